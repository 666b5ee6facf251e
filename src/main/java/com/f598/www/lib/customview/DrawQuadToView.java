/*
 * View that fills a white shape whose top edge is a quadratic curve dipping down toward the
 * middle, forming a groove, with straight sides running down by the view height. onSizeChanged
 * records the top endpoints (0,0) and (width,0) and the height. onDraw builds the path from those
 * values on every draw.
 */
package com.f598.www.lib.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.f598.www.lib.util.DensityUtils;

/**
 * 自定义凹槽
 */
public class DrawQuadToView extends View {

    private Paint paint;

    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int spareA;
    private int spareB;
    private int spareC;
    private int spareD;
    private int viewHeight;
    private Context context;

    public DrawQuadToView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public DrawQuadToView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point is centred horizontally and 30 dp below the endpoints; a quadratic
        // curve reaches half the control's offset at its midpoint, so the groove is 15 dp deep, at
        // x 200 for a width of 400.
        path.quadTo(
                (startX + endX) / 2,
                (startY + endY) / 2 + DensityUtils.dpToPx(30, context), endX, endY);
        // The path continues down the right side and back along the bottom at y = viewHeight to
        // close the shape.
        path.lineTo(endX, endY + viewHeight);
        path.lineTo(startX, startY + viewHeight);
        path.lineTo(startX, startY);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        startX = 0;
        endX = w;
        startY = 0;
        endY = 0;
    }
}
