/*
 * A park picker fed with TermialParkBean entries. A tapped row returns that entry's id, name,
 * remark and support flag.
 */
package com.ixletec.client.popup;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.ixletec.client.bean.TermialParkBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择航站楼下的车场（快速下单）
 */
public class SelectParkWindow2 extends ListWindow {

    private List<TermialParkBean.DataBean> list;
    private PopWindowListaner listener;

    public SelectParkWindow2(Activity context) {
        super(context, "选择车场");
    }

    /**
     * Rows appear in list order. The list is kept by reference, and onItemClick looks up the
     * chosen entry in it.
     */
    public void setAdapter(List<TermialParkBean.DataBean> list) {
        this.list = list;
        List<String> names = new ArrayList<>();
        for (TermialParkBean.DataBean park : list) {
            names.add(park.getName());
        }
        setItems(names);
    }

    /**
     * The listener is supplied at each show, so setAdapter and this call must both come before a
     * row can be tapped.
     */
    public void show(PopWindowListaner listener) {
        this.listener = listener;
        showAtBottom();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The window is closed before the callback, so the listener sees it already dismissed.
        dismiss();
        TermialParkBean.DataBean park = list.get(position);
        listener.onPopSelected(park.getId(), park.getName(), park.getRemark(), park.getIs_support_oneself());
    }

    public interface PopWindowListaner {
        void onPopSelected(String parkID, String parkName, String parkDesc, int is_support_oneself);
    }
}
