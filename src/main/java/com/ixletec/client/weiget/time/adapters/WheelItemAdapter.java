/*
 * Contract a wheel picker reads for its row count and row labels.
 */
package com.ixletec.client.weiget.time.adapters;

/**
 * WheelView 显示的数据：条数和每条的文字
 */
public interface WheelItemAdapter {
    int getCount();

    String getText(int index);
}
