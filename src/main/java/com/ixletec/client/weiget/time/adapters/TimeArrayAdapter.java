/*
 * getItem formats each 15-minute slot on demand with no stored array: hour is index/4 and minutes
 * (index%4)*15, e.g. index 37 gives 09:15.
 */
package com.ixletec.client.weiget.time.adapters;

import android.content.Context;

import java.util.Locale;

/**
 * 一天内每15分钟一项："00:00" ... "23:45"，共96项
 */
public class TimeArrayAdapter implements WheelItemAdapter {

    private static final int COUNT = 96;

    public TimeArrayAdapter(Context context) {
    }

    public String getItem(int index) {
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%02d:%02d", index / 4, index % 4 * 15);
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public String getText(int index) {
        return getItem(index);
    }
}
