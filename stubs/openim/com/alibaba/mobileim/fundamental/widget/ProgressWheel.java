// Stand-in for com.alibaba.mobileim.fundamental.widget.ProgressWheel of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: a ring filled to a picture's download or upload progress
// (0 to 100), with its percent in the middle. It also keeps the file's length while it loads.
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int barColor;
    private int rimColor;
    private int textColor;
    private int barWidth;
    private int rimWidth;
    private int textSize;
    private int barLength;
    private int spinSpeed;
    private int progress;
    private String text;
    private Object length;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBarColor(int color) {
        barColor = color;
    }

    public void setRimColor(int color) {
        rimColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setBarWidth(int width) {
        barWidth = width;
    }

    public void setRimWidth(int width) {
        rimWidth = width;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public void setBarLength(int length) {
        barLength = length;
    }

    public void setSpinSpeed(int speed) {
        spinSpeed = speed;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The file's length as its loader reports it. */
    public void setLength(Object length) {
        this.length = length;
    }

    public Object getLength() {
        return length;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        text = this.progress + "%";
        invalidate();
    }

    public void setupBounds() {
        int inset = Math.max(barWidth, rimWidth);
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
    }

    public void setupPaints() {
        barPaint.setColor(barColor);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(rimColor);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupBounds();
        setupPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        canvas.drawArc(bounds, -90, 360 * progress / 100f, false, barPaint);
        if (text != null) {
            canvas.drawText(text, bounds.centerX(), bounds.centerY(), textPaint);
        }
    }
}
