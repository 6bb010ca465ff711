/*
 * Builds the price breakdown rows of one order, one row per service charge, from the service list
 * and the whole order bean. Each row is inflated once and its two text views cached in a
 * ViewHolder tag. getView picks the wording by charge type. The parking-space fee spells out the
 * daily rate using day and, unless the order source is pc_distributor, a separate first-day price.
 * The ZI_XING_TYPE charge shows as a negative amount, and every other charge shows its title and
 * price.
 */
package com.ixletec.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixletec.client.Constants;
import com.ixletec.client.R;
import com.ixletec.client.bean.SelfOrderDetailsBean;

import java.util.List;

public class OrderPayDetailedAdapter extends BaseAdapter {

    private List<SelfOrderDetailsBean.DataBean.OrderBean.ServiceBean> list;
    private Context context;
    private SelfOrderDetailsBean bean;

    /**
     * Number of days billed. 0 gives the plain fee label, and for non-distributor orders the first
     * day is listed apart, so the daily rate covers day minus one.
     */
    private int day;


    public OrderPayDetailedAdapter(Context context, List<SelfOrderDetailsBean.DataBean.OrderBean.ServiceBean> list,SelfOrderDetailsBean bean,int day) {
        this.context = context;
        this.list = list;
        this.day = day;
        this.bean = bean;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.order_pay_detailed_item, null);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

         SelfOrderDetailsBean.DataBean.OrderBean.ServiceBean serviceBean = list.get(position);

        if (serviceBean.getChargetype().equals(Constants.ServiceID.CAR_MONEY_TYPE)) { // 车位费
            // Both prices are parsed for every parking-fee row, so each must be a whole-number
            // string or parseInt throws. Integer division by 100 drops any remainder, e.g. "1999"
            // shows 19.
            int fristDay = Integer.parseInt(serviceBean.getFirst_day_price())/100;
            int moneyDay = Integer.parseInt(serviceBean.getStrike_price())/100;
            // Example with strike_price "1500" and day 3: a pc_distributor order reads 15元x3天. Any
            // other source, with first_day_price "2000", reads 首日20元 + 15元x2天.
            if(bean.getData().getOrder().getOrder_source().equals("pc_distributor")){
                viewHolder.tv_name.setText("车位费(" + moneyDay + "元x" + day + "天)");
                viewHolder.tv_money.setText("￥"+serviceBean.getStrike_price_show()/100);
            }else{
                if (day == 0) {
                    viewHolder.tv_name.setText("车位费");
                    // The amount shown comes from strike_price_show, not from the day arithmetic
                    // in the label; zero is shown as a fixed string with a space.
                    if (serviceBean.getStrike_price_show() != 0) {
                        viewHolder.tv_money.setText("￥"+serviceBean.getStrike_price_show()/100);
                    } else {
                        viewHolder.tv_money.setText("￥ 0");
                    }
                } else {
                    viewHolder.tv_name.setText("车位费(首日" + fristDay + "元 + " + moneyDay + "元x" + (day-1) + "天)");
                    if (serviceBean.getStrike_price_show() != 0) {
                        viewHolder.tv_money.setText("￥"+serviceBean.getStrike_price_show()/100);
                    } else {
                        viewHolder.tv_money.setText("￥ 0");
                    }
                }
            }
        } else if (serviceBean.getChargetype().equals(Constants.ServiceID.ZI_XING_TYPE)) { // shown as a deduction
            viewHolder.tv_name.setText(serviceBean.getTitle());
            // The same whole-number parse and truncating division by 100 apply here and in the
            // last branch.
            int money = Integer.parseInt(serviceBean.getStrike_price())/100;
            viewHolder.tv_money.setText("-￥"+money);
        }else {
            viewHolder.tv_name.setText(serviceBean.getTitle());
            int money = Integer.parseInt(serviceBean.getStrike_price())/100;
            viewHolder.tv_money.setText("￥"+money);
        }
        return convertView;
    }

    class ViewHolder{
        public TextView tv_name;
        public TextView tv_money;
    }
}
