/*
 * Bottom list popup for picking an employee: setAdapter keeps the beans and lists their names, the
 * listener is set separately, and a tap reports the bean's id and name.
 */
package com.ixletec.client.popup;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.ixletec.client.bean.SelecterPersonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择员工
 */
public class SelecterPersonnelWindow extends ListWindow {

    private List<SelecterPersonBean.DataBean> list;
    private SelecterPersonnelListener listener;

    public SelecterPersonnelWindow(Activity context) {
        super(context, "选择员工");
    }

    public void setAdapter(List<SelecterPersonBean.DataBean> list) {
        this.list = list;
        // Names are added in list order, so a row position maps straight back to the same bean in
        // onItemClick.
        List<String> names = new ArrayList<>();
        for (SelecterPersonBean.DataBean person : list) {
            names.add(person.getName());
        }
        setItems(names);
    }

    public void setSelecterPersonnelListener(SelecterPersonnelListener listener) {
        this.listener = listener;
    }

    public void show() {
        showAtBottom();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelecterPersonBean.DataBean person = list.get(position);
        // Unlike the terminal popups, the listener runs before dismiss, while the popup is still
        // showing.
        listener.hander(person.getId(), person.getName());
        dismiss();
    }

    public interface SelecterPersonnelListener {
        void hander(String id, String name);
    }
}
