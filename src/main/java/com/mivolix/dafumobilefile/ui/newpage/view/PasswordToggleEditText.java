/*
 * Keeps visibility in mVisible and, on each switch, sets the visible or hidden password input type
 * and the matching right-hand icon, then puts the cursor back. A tap counts as a switch when it
 * lifts inside the right drawable's area. An optional separate ImageView only reflects whether the
 * field holds text.
 */
package com.mivolix.dafumobilefile.ui.newpage.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mivolix.dafumobilelife.R;

/**
 * A password field whose right-hand eye shows or hides the password on a tap; the icon given with
 * setImageView turns red while the field holds text.
 */
public class PasswordToggleEditText extends AppCompatEditText {

    private Drawable mShowIcon;
    private Drawable mHideIcon;
    private boolean mVisible;
    private ImageView mIconView;

    public PasswordToggleEditText(Context context) {
        this(context, null);
    }

    public PasswordToggleEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordToggleEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Bounds are set because setCompoundDrawables draws a drawable only within the bounds it
        // already has.
        mShowIcon = getResources().getDrawable(R.drawable.ic_pwd_show);
        mHideIcon = getResources().getDrawable(R.drawable.ic_pwd_hide);
        mShowIcon.setBounds(0, 0, mShowIcon.getIntrinsicWidth(), mShowIcon.getIntrinsicHeight());
        mHideIcon.setBounds(0, 0, mHideIcon.getIntrinsicWidth(), mHideIcon.getIntrinsicHeight());
        // The field starts hidden, with the hide icon.
        setPasswordVisible(false);
    }

    private void setPasswordVisible(boolean visible) {
        mVisible = visible;
        // Saved before the input type changes so the cursor can be restored afterwards.
        int selection = getSelectionEnd();
        setInputType(InputType.TYPE_CLASS_TEXT | (visible
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mShowIcon : mHideIcon, drawables[3]);
        if (selection >= 0) {
            // Clamped to the current length; -1 means no selection, which is skipped.
            setSelection(Math.min(selection, length()));
        }
    }

    public boolean isPasswordVisible() {
        return mVisible;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right icon lies between width minus total right padding and width minus plain
        // padding: width 400, padding 10, total 60 gives x between 340 and 390.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setPasswordVisible(!mVisible);
        }
        // Always passed on, so focus and cursor handling still happen after a toggle.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Null until setImageView is called, including calls made while the constructor runs.
        if (mIconView != null) {
            mIconView.setImageResource(text.length() > 0 ? R.drawable.ic_pwd_red : R.drawable.ic_pwd);
        }
    }

    public void setImageView(ImageView iconView) {
        mIconView = iconView;
    }
}
