/*
 * EditText that shows a clear icon at its right edge and empties the text when that icon is
 * tapped, and can also switch a linked ImageView between ic_phone_red and ic_phone depending on
 * whether there is text. The view registers itself as its own focus and text listener in init, and
 * both listeners share hasFocus and hasText. onTextChanged does nothing until setImageView has
 * supplied the ImageView, so hasText and the clear icon only follow typing after that call.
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
import android.widget.ImageView;

import com.f598.www.lib.R;

/**
 * 可清除内容的输入框
 */
public class ClearEditText extends AppCompatEditText implements
        View.OnFocusChangeListener, TextWatcher {

    private Drawable clearIcon;

    private boolean hasFocus;

    private boolean hasText = false;

    private ImageView iconView;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Index 2 is the right compound drawable, so an icon set in the layout is kept and
        // ic_clear is only the default.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.ic_clear);
        }
        // Bounds must be set because setCompoundDrawables draws each drawable at its own bounds
        // rather than its intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            // On losing focus the icon stays visible if the last recorded text was non-empty.
            setClearIconVisible(hasText);
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (iconView == null) {
            return;
        }
        // Because of the early return above, hasText is never updated while no ImageView is set.
        hasText = s.length() > 0;
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
            if (hasText) {
                iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_phone_red));
            } else {
                iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_phone));
            }
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public void afterTextChanged(Editable s) {

    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit area runs from the start of the right padding, which includes the
                // drawable and its padding, to the start of the plain padding; for example width
                // 300, paddingRight 10, totalPaddingRight 50 gives x between 250 and 290.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (isInnerWidth) {
                    setText("");
                    if (iconView == null) {
                        return super.onTouchEvent(event);
                    }
                    // setText("") has already run onTextChanged, which only swaps the image while
                    // focused; this line also resets it when the field is unfocused.
                    iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_phone));
                }
            }
        }
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Only the right slot changes; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 设置图标
     *
     * @param iconView
     */
    public void setImageView(ImageView iconView) {
        this.iconView = iconView;
    }
}
