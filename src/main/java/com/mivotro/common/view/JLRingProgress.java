/*
 * Draws a full ring in one colour and a 45-degree arc in another, with the arc's start angle
 * following mProgress from 0 to 100. start() turns the arc into a spinner: each onDraw draws,
 * schedules the next frame after mAnimationDuration milliseconds and moves progress by one, until
 * stop() clears mInAnimation. initialize() builds the paints once. The setters change the paints
 * or the size fields in place, and only setProgress and stop request a redraw.
 */
package com.mivotro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class JLRingProgress extends View {
	
	private Paint mCirclePaint ;
	private Paint mProgressPaint ;
	private int circleColor ;
	private int progressColor ;
	/**
	 * Arc position in hundredths of a turn; 0 and 100 draw at the same angle.
	 */
	private int mProgress;
	/**
	 * Ring box size in raw pixels, not scaled by density; a size of 0 by 0 makes the ring fill the
	 * view.
	 */
	private int mOvalHeight ;
	private int mOvalWidth ;
	private float mDensity ;
	private boolean mInAnimation ;
	/**
	 * Delay between frames in milliseconds, one hundredth of the duration of a full turn.
	 */
	private long mAnimationDuration ;

	public JLRingProgress(Context context) {
		this(context,null);
	}
	
	public JLRingProgress(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	public JLRingProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize() ;
	}
	
	private void initialize() {
		circleColor = Color.parseColor("#ff292929") ;
		progressColor = Color.parseColor("#ffb83126") ;
		mProgress = 100 ;
		mOvalHeight = 50 ; 	//宽高均为0时，圆环铺满整个控件
		mOvalWidth = 50 ;
		mDensity = getContext().getResources().getDisplayMetrics().density ;
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
        mCirclePaint.setStyle(Paint.Style.STROKE);  
        mCirclePaint.setColor(circleColor);
        // Stroke widths are given in dp and converted with density, so 2 becomes 4 pixels at
        // density 2.
        mCirclePaint.setStrokeWidth(2*mDensity);
        
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setColor(progressColor);
        mProgressPaint.setStrokeWidth(2*mDensity);
	}
	
	/**
	 * 启动动画
	 */
	public void start(){
		start(100);
	}
	
	/**
	 * 启动动画
	 * @param duration	转一圈的时长（毫秒）
	 */
	public void start(long duration) {
		mInAnimation = true ;
		// A turn is 100 steps, so the delay is duration/100 in integer milliseconds: 1000 gives 10
		// ms, and any duration under 100 gives a delay of 0.
		mAnimationDuration = ((duration)/100);
		postInvalidateDelayed(mAnimationDuration);
	}
	
	/**
	 * 停止动画
	 */
	public void stop(){
		mInAnimation = false ;
		// With mInAnimation false, onDraw stops rescheduling, and the arc stays at its last
		// position.
		mAnimationDuration = 0 ;
		invalidate() ;
	}
	
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);  
    }
    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawProgress(canvas);
        if (mInAnimation) {
            // Each frame schedules the next, so the loop runs for as long as mInAnimation stays
            // true.
            postInvalidateDelayed(mAnimationDuration);
            mProgress += 1;
            // The modulo wraps 99 + 1 back to 0, so the animated value never reaches 100.
            mProgress = mProgress % 100;
        }
	}
	
	/**
	 * 画进度
	 * @param canvas
	 */
	private void drawProgress(Canvas canvas) {
		
        float strokeWidth = mCirclePaint.getStrokeWidth();
        // Half the ring stroke is kept inside the box so that the centred stroke stays within it.
        float inset = strokeWidth / 2;
        // The box is centred using integer division: a 200-pixel-wide view with a 50-pixel oval
        // gives left 75 + inset and right 125 - inset.
        RectF rect = new RectF((getWidth() - mOvalWidth)/2 + inset, (getHeight() - mOvalHeight)/2 + inset,
                (getWidth() + mOvalWidth)/2 - inset, (getHeight() + mOvalHeight)/2 - inset); 
        if(mOvalWidth==0&&mOvalHeight==0){
        	rect = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        }
        canvas.drawArc(rect, 0f, 360, false, mCirclePaint);
        // Angles run clockwise from three o'clock, so progress 25 starts the 45-degree arc at 90
        // degrees, the bottom of the ring.
        canvas.drawArc(rect, (mProgress / 100f)*360, 45f, false, mProgressPaint);
	}

	public boolean isInAnimation() {
		return mInAnimation;
	}

	/**
	 * 设置进度值
	 * @param mProgress
	 */
	public void setProgress(int mProgress) {
		// Both 0 and 100 are accepted; values outside that range throw instead of being clamped.
		if (mProgress < 0 || mProgress > 100) {
            throw new IllegalArgumentException("Progress Should Be Between 0 And 100.");
        }
		this.mProgress = mProgress ;
		invalidate() ;
	}
	
	/**
	 * 设置环形框颜色
	 * @param color
	 */
	public void setCirclePaintColor(int color){
		mCirclePaint.setColor(color);
	}
	
	/**
	 * 设置进度条颜色
	 * @param color
	 */
	public void setProgressPaintColor(int color){
		mProgressPaint.setColor(color);
	}
	
	/**
	 * 宽高均为0时，圆环铺满整个控件；
	 * @param mOvalWidth	弧度宽
	 * @param mOvalHeight	弧度高
	 */
	public void setOvalSize(int mOvalWidth, int mOvalHeight) {
		// No redraw is requested here, so the new size takes effect on the next draw.
		this.mOvalWidth = mOvalWidth;
		this.mOvalHeight = mOvalHeight;
	}
	
	/**
	 * 设置描笔宽度
	 * @param circlePaintWidth	环形画笔宽
	 * @param progressPaintWidth 进度画笔宽
	 */
	public void setStrokeWidth(float circlePaintWidth,float progressPaintWidth){
		mCirclePaint.setStrokeWidth(circlePaintWidth*mDensity);
		mProgressPaint.setStrokeWidth(progressPaintWidth*mDensity);
	}
	
	/**
	 * 设置进度条颜色
	 * @param color	进度条颜色
	 */
	public void setProgressColor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
		// leaves the old colour in place.
		this.progressColor = Color.parseColor(color);
		mProgressPaint.setColor(progressColor);
	}
	
	/**
	 * 设置环形框颜色
	 * @param color 环形框颜色
	 */
	public void setCircleColor(String color) {
		this.circleColor = Color.parseColor(color);
		mCirclePaint.setColor(circleColor);
	}
}
