/*
 * Shows multi services as rows with a name and a checkbox. Each row's checked state comes from its
 * item's isCheck flag. Every bind of a checked item passes that item to IBackServiceInterface, so
 * the handler must be set before the list is drawn and sees an item again each time its row is
 * rebound. Nothing here changes the items, and the checkbox has no listener.
 */
package com.ixletec.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixletec.client.R;
import com.ixletec.client.bean.ServiceBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 单人包场小服务界面adapter
 */
public class SingleChargeAdapter2 extends BaseAdapter {
    private Context context;
    ArrayList<ServiceBean.DataBean.DataMulti> list;
    Map<String, String> selectList;
    IBackServiceInterface iBackServiceInterface;

    public SingleChargeAdapter2(Context context, ArrayList<ServiceBean.DataBean.DataMulti> list, Map<String, String> selectList) {
        this.context = context;
        this.list = list;
        this.selectList = selectList;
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
            // The layout also holds an edit field, but only the name, charge and checkbox views
            // are looked up here.
            convertView = LayoutInflater.from(context).inflate(R.layout.single_charge_item_2, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_charge = (TextView) convertView.findViewById(R.id.tv_charge);
            viewHolder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHodler) convertView.getTag();
        }
        viewHolder.tv_name.setText(list.get(position).getName());
        viewHolder.tv_charge.setText("");
        // An unchecked item produces no callback, so the handler learns only of checked items.
        if (list.get(position).isCheck()) {
            viewHolder.cb_check.setChecked(true);
            iBackServiceInterface.getServcieHandler(list.get(position));
        } else {
            viewHolder.cb_check.setChecked(false);
        }

        return convertView;
    }

    /**
     * The handler is read on every bind, so a replacement affects all rows bound afterwards.
     */
    public void setIBackServiceInterface(IBackServiceInterface iBackServiceInterface) {
        this.iBackServiceInterface = iBackServiceInterface;
    }

    class ViewHodler {
        TextView tv_name;
        TextView tv_charge;
        CheckBox cb_check;
    }

    public interface IBackServiceInterface {
        void getServcieHandler(ServiceBean.DataBean.DataMulti serviceList);
    }
}
