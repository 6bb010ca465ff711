/*
 * Shows order records, one row of order_record_adapter_item per OrderRecordBean.DataBean. getView
 * inflates a row once and caches its five text views in a ViewHolder stored as the view tag.
 * initInfo then fills all five from the record on every bind, so a recycled row needs no separate
 * clearing.
 */
package com.ixletec.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixletec.client.R;
import com.ixletec.client.bean.OrderRecordBean;

import java.util.List;

public class OrderRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Only the reference is stored and it is read on each call, so the caller must call
     * notifyDataSetChanged after changing the list.
     */
    private List<OrderRecordBean.DataBean> lists;
    private LayoutInflater inflater;

    public OrderRecordAdapter(Context context, List<OrderRecordBean.DataBean> lists) {
        this.context = context;
        this.lists = lists;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {

        return lists.size();
    }

    @Override
    public Object getItem(int i) {

        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {

        // The position doubles as the id, so ids shift when earlier records are added or removed.
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final OrderRecordBean.DataBean item = lists.get(i);
        ViewHolder viewHolder = null;
        if (view == null) {
            // Inflated without a parent, so layout params on the XML root are not applied.
            view = inflater.inflate(R.layout.order_record_adapter_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_record_car_data = (TextView) view
                    .findViewById(R.id.tv_record_car_data);
            viewHolder.tv__recrod_car_state = (TextView) view
                    .findViewById(R.id.tv__recrod_car_state);
            viewHolder.parking_stopcar_record_time = (TextView) view
                    .findViewById(R.id.parking_stopcar_record_time);
            viewHolder.tv_order_record_phone = (TextView) view
                    .findViewById(R.id.tv_order_record_phone);
            viewHolder.tv_car_record_infomation = (TextView) view.findViewById(R.id.tv_car_record_infomation);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        initInfo(item, viewHolder);
        return view;
    }

    private class ViewHolder {

        TextView tv_record_car_data;
        TextView tv__recrod_car_state;
        TextView parking_stopcar_record_time;
        TextView tv_order_record_phone;
        TextView tv_car_record_infomation;

    }

    private void initInfo(OrderRecordBean.DataBean item, ViewHolder viewHolder) {
        viewHolder.tv_record_car_data.setText(item.getCreate_time());
        // Only the exact status "finish" shows as completed; every other value shows as in
        // progress. A null status throws because equals is called on it.
        viewHolder.tv__recrod_car_state.setText(item.getOrder_status().equals("finish")?"已完成" : "进行中");
        viewHolder.parking_stopcar_record_time.setText(item.getPlan_park_time());
        // Name and phone are joined with two spaces; a null part appears as the text null through
        // string concatenation.
        viewHolder.tv_order_record_phone.setText(item.getContact_name() + "  " + item.getContact_phone());
        viewHolder.tv_car_record_infomation.setText(item.getCar_license_no());
    }
}
