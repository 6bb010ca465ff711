/*
 * Lists managers, one row each, showing the name, the pending and total task counts, and a
 * tappable area that opens the phone dialer with the manager's number. getView recycles rows
 * through a ViewHolder tag. On every call it rebinds the text and replaces the click listener, so
 * the listener refers to the current row's phone.
 */
package com.ixletec.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletec.client.R;
import com.ixletec.client.bean.ManagerListBean;

import java.util.List;

public class ManagerGroupAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ManagerListBean.DataBean> list;

    public ManagerGroupAdapter(Context context, List<ManagerListBean.DataBean> list) {
        this.context = context;
        this.list = list;
        // Obtained once from the context and reused for every inflated row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        ManagerListBean.DataBean dataBean = list.get(i);

        ViewHolder viewHolder = null;

        if(convertView == null){
            convertView= inflater.inflate(R.layout.manger_group_list_item,null);

            viewHolder = new ViewHolder();
            viewHolder.tv_manager_manager_list_sp = (TextView) convertView.findViewById(R.id.tv_manager_manager_list_sp);
            viewHolder.tv_manager_service_list_sp = (TextView) convertView.findViewById(R.id.tv_manager_service_list_sp);
            viewHolder.order_number =  (TextView) convertView.findViewById(R.id.order_number);
            viewHolder.all_number =  (TextView) convertView.findViewById(R.id.all_number);
            viewHolder.rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The same name is written into both the manager and the service text views.
        viewHolder.tv_manager_manager_list_sp.setText(String.valueOf(dataBean.getName()));
        viewHolder.tv_manager_service_list_sp.setText(dataBean.getName());
        // If the counts are ints, passing them straight to setText would pick the resource-id
        // overload; String.valueOf turns them into text.
        viewHolder.order_number.setText(String.valueOf(dataBean.getPending_task()));
        viewHolder.all_number.setText(String.valueOf(dataBean.getTotal_task()));


        // Copied into a final local so the anonymous listener can capture this row's number.
        final String phone = dataBean.getPhone();

        viewHolder.rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent   intent =new   Intent   (Intent.ACTION_DIAL,   Uri.parse("tel:"+phone));
                // NEW_TASK lets the adapter's context start the activity even when that context is
                // not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });


        return convertView;
    }


    private class ViewHolder{
        private TextView tv_manager_manager_list_sp;
        private TextView tv_manager_service_list_sp;
        private TextView order_number;
        private TextView all_number;
        RelativeLayout rl_more;
    }
}
