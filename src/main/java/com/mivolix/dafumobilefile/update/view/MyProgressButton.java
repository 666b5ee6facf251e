/*
 * Draws a rounded, button-like bar whose left part fills with a foreground color in proportion to
 * progress/max, with centered text on top. Size, max and initial progress come from XML attributes
 * in init; later setters change fields that onDraw reads on its next pass. Only setProgress
 * schedules a redraw itself. Touches are consumed and forwarded to one listener on finger-up.
 */
package com.mivolix.dafumobilefile.update.view;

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

import com.mivolix.dafumobilelife.R;

public class MyProgressButton extends View{

    private String text;
    /**
     * Expected to stay between 0 and max; setProgress rejects values above max but not negative
     * ones.
     */
    private int progress = 0;
    private int foreground;
    private int backgroundColor;
    private Paint paint;
    private Paint.FontMetrics fm;
    private int textColor = Color.WHITE;
    private float textSize  = 10.0f;
    /**
     * Divisor in onDraw, so it must not be zero.
     */
    private int max = 100;
    private int corner = 10;


    private OnProgressButtonClickListener buttonClickListener;

    public MyProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray  typearray = context.obtainStyledAttributes(attrs, R.styleable.MyProgressButton);

        backgroundColor = Color.parseColor("#ffffff");
        foreground = Color.parseColor("#EB4F38");
        // Both colors are fixed here, not read from XML.
        textColor = typearray.getInteger(R.styleable.MyProgressButton_textcolor,Color.BLACK);
        max = typearray.getInteger(R.styleable.MyProgressButton_max,100);
        progress = typearray.getInteger(R.styleable.MyProgressButton_progress,0);
        text = "检查更新";
        // getDimension returns pixels converted from the XML unit; the default of 30 is used as
        // raw pixels.
        textSize = typearray.getDimension(R.styleable.MyProgressButton_textSize,30f);

        typearray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint is built on every draw, so no paint state carries over between frames.
        paint = new Paint();
        paint.setAntiAlias(true);//去除锯齿
        paint.setStrokeWidth(5);
        RectF rectF = new RectF(0,0,getWidth(),getHeight());

        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rectF, corner, corner, paint);

        paint.setColor(foreground);
        // For small fills the bar is shrunk vertically and its radius reduced so it fits its
        // narrow width. With width 300, height 60, max 100 and corner 10, progress 5 gives the
        // rect (0,5,15,55) with radius 5, while progress 50 takes the else branch and gives
        // (0,0,150,60) with radius 10.
        if(progress <= corner) {
            canvas.drawRoundRect(new RectF(0 ,corner - progress,getWidth() * progress / max,
                    getHeight() - corner + progress), progress , progress, paint);
        } else {
            canvas.drawRoundRect(new RectF(0 , 0,getWidth() * progress / max, getHeight()), corner, corner, paint);
        }
        if (text == null || "".equals(text)) return;

        paint.setTextSize(textSize);
        fm = paint.getFontMetrics();
        paint.setColor(textColor);
        // Baseline that centres the glyph box vertically: ascent is negative, so (descent -
        // ascent)/2 is half the text height. getHeight()/2 is integer division.
        float textHeight = getHeight() / 2 - fm.descent + (fm.descent - fm.ascent) / 2;
        // Free horizontal space; half of it is the left margin that centres the text.
        float textWidth = getMeasuredWidth() - paint.measureText(text);
        canvas.drawText(text, textWidth / 2, textHeight, paint);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setForeground(int foreground) {
        this.foreground = foreground;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setProgress(int val) {
        // Values above max are ignored. postInvalidate may be called from any thread, so progress
        // can be pushed from a download thread.
        if(val > max) return;
        this.progress = val;
        postInvalidate();
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public String getText() {
        return text;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Fires on every finger-up, even if the finger moved off the view. The method returns
        // true, so the view claims the whole gesture.
        if(action == MotionEvent.ACTION_UP && buttonClickListener != null) {
            buttonClickListener.onClickListener();
        }
        return true;
    }

    public void setOnProgressButtonClickListener(OnProgressButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public interface OnProgressButtonClickListener {
        void onClickListener();
    }
}
