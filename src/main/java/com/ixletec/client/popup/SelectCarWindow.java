package com.ixletec.client.popup;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.ixletec.client.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 评价筛选：选择车场，第一项为全部车场（id 为 ""）
 */
public class SelectCarWindow extends ListWindow {

    /**
     * Kept parallel to the names given to setItems, so position i maps to ids.get(i).
     */
    private List<String> ids = new ArrayList<>();
    private PopWindowCarListaner listener;

    public SelectCarWindow(Activity context) {
        super(context, "选择车场");
    }

    public void setPopListener(PopWindowCarListaner listener) {
        this.listener = listener;
    }

    public void show(View parent) {
        // Both lists are rebuilt on every show, so the rows follow the current "park" file
        // contents and stay aligned with ids.
        ids.clear();
        List<String> names = new ArrayList<>();
        // Position 0 is always the all-parks row, with an empty id.
        ids.add("");
        names.add("全部车场");
        // Parks follow in the iteration order of the map readFile returns. For example, two stored
        // parks give three rows, and tapping row 2 passes the second entry's key.
        for (Map.Entry<String, String> entry : FileUtils.readFile(context, "park").entrySet()) {
            ids.add(entry.getKey());
            names.add(entry.getValue());
        }
        setItems(names);
        showAtBottom(parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // A listener must have been set with setPopListener before a row is tapped. The window is
        // dismissed before the callback runs.
        listener.selectCar(position, ids.get(position));
    }

    public interface PopWindowCarListaner {
        void selectCar(int position, String id);
    }
}
