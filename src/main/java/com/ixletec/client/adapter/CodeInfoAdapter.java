/*
 * Feeds a ListView with one row per CodeInfoItem, showing its title, code, use time and price in
 * four text views. getView inflates a row only when no recycled view is given, caches the text
 * views in a ViewHolder stored as the view's tag, and initInfo then fills them from the item at
 * that position.
 */
package com.ixletec.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixletec.client.R;
import com.ixletec.client.adapter.listAdapter.CodeInfoItem;

import java.util.List;

public class CodeInfoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Only the reference is stored, so getCount and getItem read the caller's list directly and
     * see its later changes after notifyDataSetChanged.
     */
    private List<CodeInfoItem> items;

    public CodeInfoAdapter(Context context,List<CodeInfoItem> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id names a slot in the list, not a particular
        // item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CodeInfoItem info = items.get(position);

        ViewHolder viewHolder = null;
        if(convertView == null){
            // Inflated with a null parent, so layout parameters set on the row's root in XML are
            // not applied.
            convertView = inflater.inflate(R.layout.code_info_adapter_item,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_cod_info_code_name = (TextView) convertView.findViewById(R.id.tv_cod_info_code_name);
            viewHolder.tv_code_dianzima =  (TextView) convertView.findViewById(R.id.tv_code_dianzima);
            viewHolder.tv_code_use_time =  (TextView) convertView.findViewById(R.id.tv_code_use_time);
            viewHolder.tv_code_price_1 =  (TextView) convertView.findViewById(R.id.tv_code_price_1);

            convertView.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs for new and recycled rows alike, so every field is overwritten and no earlier
        // item's text remains.
        initInfo(info,viewHolder);

        return convertView;
    }

    private void initInfo(CodeInfoItem info, ViewHolder viewHolder){
        viewHolder.tv_cod_info_code_name.setText(info.getTitle());
        viewHolder.tv_code_dianzima.setText(info.getCode());
        viewHolder.tv_code_use_time.setText(info.getUseTime());
        viewHolder.tv_code_price_1.setText(info.getPrice());

    }

    private class ViewHolder{
        private TextView tv_cod_info_code_name;
        private TextView tv_code_dianzima;
        private TextView tv_code_use_time;
        private TextView tv_code_price_1;

    }
}
