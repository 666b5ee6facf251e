/*
 * EditText variant that shows a clear icon on the right while it has focus and text, empties
 * itself when that icon is tapped, and can play a horizontal shake animation. The view registers
 * itself as its own focus and text listener in init. Both callbacks route through
 * setClearIconVisible, which replaces only the right compound drawable and keeps the other three.
 * The touch handler clears the text only when that right drawable is currently shown.
 */
package com.f598.www.lib.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.f598.www.lib.R;

public class ClearEditText2 extends AppCompatEditText implements
        View.OnFocusChangeListener, TextWatcher {

    private Drawable clearIcon;

    public ClearEditText2(Context context) {
        this(context, null);
    }

    public ClearEditText2(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * CycleInterpolator turns the 0-to-10 px translation into counts full sine cycles over 1000
     * ms, so the view swings between about -10 and +10 px; with counts 5 each cycle lasts 200 ms.
     */
    public static Animation createShakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    private void init() {
        // Index 2 is the right compound drawable, so an icon set in the layout is kept and the
        // cancel button image is only the default.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(
                    R.drawable.emotionstore_progresscancelbtn);
        }
        // setCompoundDrawables draws each drawable at its own bounds, so they are set here to the
        // intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * 晃动
     */
    public void shake() {
        Animation translateAnimation = ClearEditText2.createShakeAnimation(5);
        this.setAnimation(translateAnimation);
    }

    /**
     * 当EditText焦点发生变化，有焦点且有内容时显示清除图标，否则不显示
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 当输入内容发生变化，根据内容是否为空决定清除图标的显示与隐藏
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This ignores focus, so text set programmatically while the field is unfocused also shows
        // the icon.
        setClearIconVisible(s.length() > 0);
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public void afterTextChanged(Editable s) {
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 触屏事件触发，判断手指点击时绘制的清除图标是否存在， 若存在再判断为手指离开屏幕事件并且真实点击的区域在清除图标的绘制范围内；
     * 符合条件后设为空字符串
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit area is the icon's intrinsic width just left of the right padding; for
                // example width 300, paddingRight 10 and a 40 px icon give x between 250 and 290.
                boolean isInnerWidth = (event.getX() > (getWidth()
                        - getPaddingRight() - clearIcon.getIntrinsicWidth()))
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                // 若判断为点击了清除按钮，调用setText("")为EditText清除内容
                if (isInnerWidth) {
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
