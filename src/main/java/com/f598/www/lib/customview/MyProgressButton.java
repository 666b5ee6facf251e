/*
 * Draws a custom view as a rounded rectangle in the background color, with a rounded fill on top
 * whose width follows progress out of max, and a centered label. XML attributes set the text
 * color, max, starting progress and text size, while the label, both colors and the corner radius
 * start from fixed values. setProgress posts a redraw; the other setters only store their value
 * for the next draw. Every touch release calls the click listener.
 */
package com.f598.www.lib.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.f598.www.lib.R;

public class MyProgressButton extends View {

    private Paint paint;

    private Paint.FontMetrics fontMetrics;

    /**
     * Default label; initAttributes assigns the same value again.
     */
    private String text = "检查更新";

    private int textColor = -1;

    /**
     * Corner radius in pixels. It is also the progress threshold at or below which onDraw shrinks
     * the fill.
     */
    private int cornerRadius = 10;

    private float textSize = 10;

    private int progress = 0;

    private int max = 100;

    private int backgroundColor;

    private int foregroundColor;

    private ProgressClickListener clickListener;

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public String getText() {
        return text;
    }

    public MyProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public MyProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Only text color, max, progress and text size come from XML, with text size defaulting to 30
     * px. The colors and text are fixed here.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyProgressButton);

        backgroundColor = Color.parseColor("#ffffff");
        foregroundColor = Color.parseColor("#EB4F38");

        textColor = typedArray.getInteger(R.styleable.MyProgressButton_textcolor, Color.BLACK);

        max = typedArray.getInteger(R.styleable.MyProgressButton_max, 100);

        progress = typedArray.getInteger(R.styleable.MyProgressButton_progress, 0);

        text = "检查更新";
        textSize = typedArray.getDimension(R.styleable.MyProgressButton_textSize, 30);



        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);

        // The background covers the whole view and uses the fixed corner radius.
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        paint.setColor(foregroundColor);
        // At progress up to the radius, the fill is inset vertically by radius minus progress and
        // uses progress as its radius. Example: height 60, width 200, max 100 and progress 4 give
        // top 6, bottom 54, right 8 and radius 4. The test compares raw progress, not pixel width.
        // The width uses integer math, so 199 times 3 over 100 gives 5.
        if (progress <= cornerRadius) {
            rect = new RectF(0, cornerRadius - progress, getWidth() * progress / max, getHeight() - cornerRadius + progress);
            canvas.drawRoundRect(rect, progress, progress, paint);
        } else {
            rect = new RectF(0, 0, getWidth() * progress / max, getHeight());
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        if (!"".equals(text) && text != null) {
            paint.setTextSize(textSize);
            fontMetrics = paint.getFontMetrics();
            paint.setColor(textColor);
            // Centers the text vertically: baseline = half height - descent + (descent -
            // ascent)/2. Example: height 60, ascent -28 and descent 7 give 30 - 7 + 17.5 = 40.5.
            float baseLine = getHeight() / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
            canvas.drawText(text, (getMeasuredWidth() - paint.measureText(text)) / 2, baseLine, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so the view keeps getting the whole gesture. Each
        // ACTION_UP fires the listener wherever the finger is lifted.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                if (clickListener != null) {
                    clickListener.onProgressButtonClick();
                }
                break;
        }
        return true;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setForeground(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setOnProgressButtonClickListener(ProgressClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Values above max are dropped with no redraw. Any other value, negatives included, is stored
     * and a redraw is posted, and posting works from any thread.
     */
    public void setProgress(int progress) {
        if (progress > max) {
            return;
        }
        this.progress = progress;
        postInvalidate();
    }

    /**
     * Text, color and size setters do not trigger a redraw themselves. Their values show on the
     * next draw, for example after setProgress.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public interface ProgressClickListener {
        void onProgressButtonClick();
    }
}
