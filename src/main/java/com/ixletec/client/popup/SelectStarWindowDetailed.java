/*
 * A fixed five-row star filter. It reports the tapped row's zero-based position to a listener.
 */
package com.ixletec.client.popup;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import java.util.Arrays;

/**
 * 评价筛选：选择星级，第 type 行为 type+1 星
 */
public class SelectStarWindowDetailed extends ListWindow {

    private SelectStarInterface listener;

    public SelectStarWindowDetailed(Activity context) {
        super(context, "选择星级");
        // The rows are set once in the constructor and never change.
        setItems(Arrays.asList("1星", "2星", "3星", "4星", "5星"));
    }

    public void showPopupWindow(View parent) {
        showAtBottom(parent);
    }

    public void setStarListener(SelectStarInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // Passes the raw position, 0 for the first row through 4 for the last. setStarListener
        // must have been called before a row is tapped.
        listener.getStar(position);
    }

    public interface SelectStarInterface {
        void getStar(int type);
    }
}
