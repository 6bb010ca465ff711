/*
 * Bottom list popup for picking a terminal: setAdapter must run before show, which stores a
 * caller-chosen type and listener; a tap closes the popup and reports the choice.
 */
package com.ixletec.client.popup;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import java.util.Arrays;

/**
 * 选择航站楼（现场下单）
 */
public class SelectTerminalWindow extends ListWindow {

    private String[] ids;
    private String[] names;
    private int type;
    private TerminalListaner listener;

    public SelectTerminalWindow(Activity context) {
        super(context, "选择航站楼");
    }

    public void setAdapter(String[] ids, String[] names) {
        this.ids = ids;
        this.names = names;
        setItems(Arrays.asList(names));
    }

    public void show(int type, TerminalListaner listener) {
        this.type = type;
        this.listener = listener;
        showAtBottom();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // The tapped position indexes both arrays, so ids and names must match in length and
        // order; type comes back unchanged so one listener can tell calls apart.
        listener.onTerminaSelected(type, ids[position], names[position]);
    }

    public interface TerminalListaner {
        void onTerminaSelected(int type, String id, String name);
    }
}
