/*
 * Draws a free-hand stroke by rendering the held Path with the inherited Paint.
 */
package com.ixletec.client.draw;

import android.graphics.Canvas;
import android.graphics.Path;

/**
 * 自由轨迹绘制实体
 */
public class PathDrawingInfo extends DrawingInfo {

    //轨迹实体
    Path path;

    @Override
    void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
