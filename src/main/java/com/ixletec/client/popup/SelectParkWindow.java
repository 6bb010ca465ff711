/*
 * A park picker fed by three parallel arrays. A tapped row reports the id, name and description at
 * that position.
 */
package com.ixletec.client.popup;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import java.util.Arrays;

/**
 * 选择车场（现场下单），选中后由调用方关闭
 */
public class SelectParkWindow extends ListWindow {

    private String[] ids;
    private String[] names;
    private String[] descs;
    private PopWindowListaner listener;

    public SelectParkWindow(Activity context) {
        super(context, "选择车场");
    }

    /**
     * All three arrays must be at least as long as names, because onItemClick indexes each one by
     * the same row position.
     */
    public void setAdapter(String[] ids, String[] names, String[] descs) {
        this.ids = ids;
        this.names = names;
        this.descs = descs;
        setItems(Arrays.asList(names));
    }

    public void setPopListener(PopWindowListaner listener) {
        this.listener = listener;
    }

    public void show() {
        showAtBottom();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The window stays open here. A listener must be set first, or this call throws.
        listener.onPopSelected(ids[position], names[position], descs[position]);
    }

    public interface PopWindowListaner {
        void onPopSelected(String parkId, String parkName, String parkDesc);
    }
}
