/*
 * ArrayAdapter over a fixed string array that draws the closed spinner with one app layout and its
 * open list with another.
 */
package com.ixletec.client.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ixletec.client.R;

/**
 * 标题栏下拉框，getItem返回选中的文字
 */
public class SpinnearAdatper extends ArrayAdapter<String> {

    public SpinnearAdatper(Context context, String[] items) {
        super(context, R.layout.simple_spinner_item, items);
        setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
    }
}
