// Stand-in for com.alibaba.mobileim.kit.video.view.CircularProgressDrawable of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: a turning arc shown while a video gets ready.
package com.alibaba.mobileim.kit.video.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class CircularProgressDrawable extends Drawable implements Animatable {
    private static final long TURN_MILLIS = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime = -1;

    public CircularProgressDrawable(int color, int strokeWidth) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        RectF oval = new RectF(getBounds());
        oval.inset(inset, inset);
        float angle = isRunning() ? 360f * ((SystemClock.uptimeMillis() - startTime) % TURN_MILLIS) / TURN_MILLIS : 0;
        canvas.drawArc(oval, angle, 270, false, paint);
        if (isRunning()) {
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        startTime = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void stop() {
        startTime = -1;
    }

    @Override
    public boolean isRunning() {
        return startTime >= 0;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
