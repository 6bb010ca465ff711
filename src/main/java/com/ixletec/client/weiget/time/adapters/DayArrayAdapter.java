/*
 * Builds, once in the constructor, 90 date strings for consecutive days starting on the
 * construction day; getItem and getText both return the same entry.
 */
package com.ixletec.client.weiget.time.adapters;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 从今天起的日期，每项为 "yyyy-MM-dd"
 */
public class DayArrayAdapter implements WheelItemAdapter {

    private static final int DAYS = 90;

    private String[] days = new String[DAYS];

    public DayArrayAdapter(Context context) {
        Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        for (int i = 0; i < DAYS; i++) {
            days[i] = format.format(calendar.getTime());
            // Adding one day at a time rolls over month and year ends, and the list stays fixed
            // even if the adapter outlives midnight.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public String getItem(int index) {
        return days[index];
    }

    @Override
    public int getCount() {
        return DAYS;
    }

    @Override
    public String getText(int index) {
        return days[index];
    }
}
