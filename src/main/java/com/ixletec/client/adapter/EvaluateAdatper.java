/*
 * Lists evaluations, each row showing a contact phone, a star rating from the score, the creation
 * time, an optional tag and a remark collapsed to one line. Rows are recycled through a ViewHolder
 * tag. Each getView call rebinds every field, resets visibility and line limits, and reattaches
 * the expand click listener, which grows the description and hides the expand control.
 */
package com.ixletec.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixletec.client.R;
import com.ixletec.client.bean.EvaluateListBean;

import java.util.List;

public class EvaluateAdatper extends BaseAdapter {
    private Context context;
    private List<EvaluateListBean.DataBean> lists;

    public EvaluateAdatper(Context context, List<EvaluateListBean.DataBean> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.evaluate_item_1, null);
            viewHolder = new ViewHolder();

            viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.tv_singe = (TextView) convertView.findViewById(R.id.tv_singe);
            viewHolder.rb_rating = (RatingBar) convertView.findViewById(R.id.rb_rating);
            viewHolder.btn_zk = (TextView) convertView.findViewById(R.id.btn_zk);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.btn_zk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Allows one line per 20 characters plus one, so a 45-character remark gets 45 /
                // 20 + 1 = 3 lines.
                viewHolder.tv_desc.setMaxLines((viewHolder.tv_desc.length() / 20)+1);
                viewHolder.btn_zk.setVisibility(View.GONE);
            }
        });

        final EvaluateListBean.DataBean dataBean = lists.get(position);
        viewHolder.tv_phone.setText(dataBean.getContact_phone());
        // The score arrives as a string and must parse as a whole number, or Integer.valueOf
        // throws NumberFormatException.
        viewHolder.rb_rating.setRating(Integer.valueOf(dataBean.getScore()));
        String tmpTime =   dataBean.getCreate_time();
        // Drops the last three characters of the creation time; the value needs at least three
        // characters or substring throws.
        String createTime = tmpTime.substring(0,tmpTime.length()-3);
        viewHolder.tv_time.setText(createTime);
        // An empty tag string hides the tag view. Both branches set visibility, so a recycled row
        // never keeps the previous item's state.
        if (dataBean.getTags().equals("")) {
            viewHolder.tv_singe.setVisibility(View.GONE);
        } else {
            viewHolder.tv_singe.setVisibility(View.VISIBLE);
            viewHolder.tv_singe.setText(dataBean.getTags());
        }
        // Below 20 characters the expand control is hidden; at 20 or more it is shown, in line
        // with the 20-characters-per-line rule of the click handler.
        if(dataBean.getRemark().length()<20){
            viewHolder.btn_zk.setVisibility(View.GONE);
        }else{
            viewHolder.btn_zk.setVisibility(View.VISIBLE);
        }
        // A recycled row may have been expanded, so the description goes back to the layout's
        // one line.
        viewHolder.tv_desc.setMaxLines(1);
        viewHolder.tv_desc.setText(dataBean.getRemark());

        return convertView;
    }

    class ViewHolder {
        TextView tv_phone;
        TextView tv_time;
        TextView tv_desc;
        TextView tv_singe;
        RatingBar rb_rating;
        TextView btn_zk;
    }
}
