/*
 * Same flow as the array-based terminal popup but with lists: setAdapter lists the values, show
 * stores type and listener, and a tap closes the popup and reports type, key and value.
 */
package com.ixletec.client.popup;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * 选择航站楼（快速下单）
 */
public class SelectTerminalWindow2 extends ListWindow {

    private List<String> keys;
    private List<String> values;
    private int type;
    private TerminalListaner listener;

    public SelectTerminalWindow2(Activity context) {
        super(context, "选择航站楼");
    }

    public void setAdapter(List<String> keys, List<String> values) {
        this.keys = keys;
        this.values = values;
        setItems(values);
    }

    public void show(int type, TerminalListaner listener) {
        this.type = type;
        this.listener = listener;
        showAtBottom();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // keys and values are read at the same tapped position, so both lists must be parallel and
        // at least as long as the listed values.
        listener.onTerminaSelected(type, keys.get(position), values.get(position));
    }

    public interface TerminalListaner {
        void onTerminaSelected(int type, String terminaKey, String terminaValue);
    }
}
