/*
 * Lists selectable services, one select_servcie_item_2 row per ServiceyType, showing the title,
 * price and description. Each row is inflated once with its views cached in a ViewHodler tag, and
 * initView refills them on every bind. A tap on a row's touch_onclick area goes to one listener
 * that the host registers through setSelectServiceTouchListener.
 */
package com.ixletec.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletec.client.R;
import com.ixletec.client.bean.ServiceyType;

import java.util.List;

public class SelectService2Adapter extends BaseAdapter {

    private Context context;
    private List<ServiceyType> services;

    public SelectService2Adapter(Context context, List<ServiceyType> services) {
        this.context = context;
        this.services = services;
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (convertView == null) {
            // Inflated without a parent, so layout params on the XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.select_servcie_item_2, null);
            viewHodler = new ViewHodler();

            viewHodler.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            viewHodler.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHodler.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHodler.touch_onclick = (RelativeLayout) convertView.findViewById(R.id.touch_onclick);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        ServiceyType service = services.get(position);
        initView(viewHodler, service);
        return convertView;
    }

    private void initView(ViewHodler viewHodler, ServiceyType service){
        viewHodler.tv_title.setText(service.title);
        // money must be a whole-number string or parseInt throws. Integer division by 100 drops
        // the remainder, e.g. "2550" shows ￥25.
        int intMoney = Integer.parseInt(service.money);
        viewHodler.tv_money.setText("￥" + String.valueOf(intMoney/100));
        viewHodler.tv_desc.setText(service.desc);
        // The listener field is called directly, so one must be registered before any row can be
        // tapped. It receives no position or service, so every row reports the same event.
        viewHodler.touch_onclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectServiceTouchListener.onTouchListener();
            }
        });

    }
    /**
     * Shared by all rows. The click handlers read this field only when clicked, so setting it
     * again takes effect for rows already bound.
     */
    private SelectService2Adapter.SelctServiceOnTouchListener selectServiceTouchListener;

    public void setSelectServiceTouchListener(SelectService2Adapter.SelctServiceOnTouchListener selectServiceTouchListener){
        this.selectServiceTouchListener = selectServiceTouchListener;
    }
    /**
     * Callback for a tap on any row; it takes no arguments.
     */
    public interface SelctServiceOnTouchListener{
        void onTouchListener();
    }

    class ViewHodler {
        TextView tv_desc;
        TextView tv_money;
        TextView tv_title;
        RelativeLayout touch_onclick;
    }
}
