package com.ixletec.client.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 可绘制实体类的基类
 */
public abstract class DrawingInfo {

    //画笔
    Paint paint;

    /**
     * 绘制实体
     */
    abstract void draw(Canvas canvas);

}
