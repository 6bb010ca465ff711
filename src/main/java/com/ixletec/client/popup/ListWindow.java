/*
 * Base for bottom-sheet pick lists. The constructor inflates a titled ListView, fills the screen
 * with a backdrop, and closes on any touch outside the list. Subclasses call setItems with row
 * labels, show the window with showAtBottom, and implement onItemClick. The clicked position is
 * the index into the list they passed to setItems. The hosting Activity is kept so subclasses can
 * build adapters and find a parent view.
 */
package com.ixletec.client.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixletec.client.R;

import java.util.List;

/**
 * 从底部弹出的单选列表，点击空白处关闭
 */
public abstract class ListWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    protected Activity context;
    private ListView mListView;

    @SuppressLint("InflateParams")
    public ListWindow(Activity context, String title) {
        this.context = context;
        // Inflated with a null parent, because a PopupWindow's content has no parent when it is
        // created.
        View mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_check_1, null);
        mListView = (ListView) mMenuView.findViewById(R.id.popup_listview);
        // The window is its own click listener, so each subclass decides in onItemClick what a
        // tapped row does.
        mListView.setOnItemClickListener(this);
        ((TextView) mMenuView.findViewById(R.id.tv_pop_text_title)).setText(title);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-screen height makes the root view cover everything, so touches outside the list
        // land on it.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the window takes input, including the back key, ahead of the Activity
        // beneath it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // Touches handled by list rows do not reach the root. Any touch that does reach it closes
        // the window, and returning true consumes that touch.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    /**
     * Replaces any earlier adapter. Row i shows names.get(i), and onItemClick reports i as its
     * position.
     */
    protected void setItems(List<String> names) {
        mListView.setAdapter(new ArrayAdapter<>(context, R.layout.popwindow_list_item_1, names));
    }

    protected void showAtBottom() {
        // Anchors to the Activity's decor view for callers that have no view of their own.
        showAtBottom(context.getWindow().getDecorView());
    }

    protected void showAtBottom(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
