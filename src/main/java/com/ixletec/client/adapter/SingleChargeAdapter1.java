/*
 * Lists multi services, each with a checkbox and up to four option buttons whose labels all come
 * from the first item's remark. The items hold the state. A checked item's stored style is matched
 * against those labels to preselect a button. Each new choice is written back into the item and
 * passed to IOildStyleHandler, so choices survive view recycling.
 */
package com.ixletec.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixletec.client.R;
import com.ixletec.client.bean.ServiceBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 单人包场小服务界面adapter
 */
public class SingleChargeAdapter1 extends BaseAdapter {
    private Context context;
    /**
     * Items are changed in place through setSelectOildStyle, so the caller's list sees each
     * choice.
     */
    ArrayList<ServiceBean.DataBean.DataMulti> list;
    Map<String, String> selectList;
    IOildStyleHandler iOildStyleHandler;
    /**
     * The labels are split once from item 0's remark and shared by every row. They stay null for
     * an empty list, and getView never runs then because getCount returns 0.
     */
    String[] remark = null;

    public SingleChargeAdapter1(Context context, ArrayList<ServiceBean.DataBean.DataMulti> list, Map<String, String> selectList) {
        this.context = context;
        this.list = list;
        this.selectList = selectList;
        if (list.size()>0) {
            remark = list.get(0).getRemark().split(",");
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.single_charge_item_3, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_charge = (TextView) convertView.findViewById(R.id.tv_charge);
            viewHolder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
            viewHolder.rg_radio_group = (RadioGroup) convertView.findViewById(R.id.rg_radio_group);
            viewHolder.rb_check_1 = (RadioButton) convertView.findViewById(R.id.rb_check_1);
            viewHolder.rb_check_2 = (RadioButton) convertView.findViewById(R.id.rb_check_2);
            viewHolder.rb_check_3 = (RadioButton) convertView.findViewById(R.id.rb_check_3);
            viewHolder.rb_check_4 = (RadioButton) convertView.findViewById(R.id.rb_check_4);

            // The array order lines index i up with remark[i].
            viewHolder.radios = new RadioButton[]{viewHolder.rb_check_1, viewHolder.rb_check_2, viewHolder.rb_check_3,viewHolder.rb_check_4};
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHodler) convertView.getTag();
        }
        viewHolder.tv_name.setText(list.get(position).getName());
        viewHolder.tv_charge.setText("");
        // A checked item reports its stored style on every bind, so the handler must be set before
        // the list is shown and must accept repeats. The listeners and the choice a recycled row
        // had are dropped first, then the button whose label matches the stored style is checked.
        for (RadioButton radio : viewHolder.radios) {
            radio.setOnCheckedChangeListener(null);
        }
        viewHolder.rg_radio_group.clearCheck();
        if (list.get(position).isCheck()) {
            // The checkbox only mirrors isCheck. It has no listener, so tapping it changes nothing
            // stored and reports nothing.
            viewHolder.cb_check.setChecked(true);
            iOildStyleHandler.getOildStyle(list.get(position), list.get(position).getSelectOildStyle());
            // A style matching no label leaves every button unchecked. For example, with remark
            // "A,B" and the stored style "B", radios[1] is checked.
            for (int i = 0; i < remark.length; i++) {
                if (remark[i].equals(list.get(position).getSelectOildStyle())) {
                    viewHolder.radios[i].setChecked(true);
                }
            }
        } else {
            viewHolder.cb_check.setChecked(false);
        }

        // Buttons past remark.length are not touched and keep whatever visibility and text the
        // layout or an earlier bind gave them.
        for (int i = 0; i < remark.length; i++) {
            viewHolder.radios[i].setVisibility(View.VISIBLE);
            viewHolder.radios[i].setText(remark[i]);
            // These listeners are attached after the preselection, so only later choices fire
            // them. The checked button's label is reported first and then stored on the item.
            viewHolder.radios[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        iOildStyleHandler.getOildStyle(list.get(position), buttonView.getText().toString());
                        list.get(position).setSelectOildStyle(buttonView.getText().toString());
                    }
                }
            });
        }
        return convertView;
    }

    public void setIOildStyleHandler(IOildStyleHandler iOildStyleHandler) {
        this.iOildStyleHandler = iOildStyleHandler;
    }

    class ViewHodler {
        TextView tv_name;
        TextView tv_charge;
        CheckBox cb_check;
        RadioGroup rg_radio_group;
        RadioButton rb_check_1;
        RadioButton rb_check_2;
        RadioButton rb_check_3;
        RadioButton rb_check_4;
        RadioButton[] radios;
    }

    public interface IOildStyleHandler {
        void getOildStyle(ServiceBean.DataBean.DataMulti multiList, String oidStyle);
    }
}
