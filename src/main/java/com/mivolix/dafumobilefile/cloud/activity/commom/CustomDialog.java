/*
 * Confirmation dialog on CloudBaseDialog's centred layout: the constructor finds the title and
 * wires the two buttons through button(), whose clicks reach onClick. Callers set texts and
 * listeners through the setters, before or after showing. Each tap ends in dismiss() whether or
 * not a listener is set, and any listener runs after the dialog is already dismissed.
 */
package com.mivolix.dafumobilefile.cloud.activity.commom;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * 云空间确认dialog: a title with a left and a right button. Either button dismisses the dialog,
 * then calls its listener if one is set.
 */
public class CustomDialog extends CloudBaseDialog {

    private TextView titleView;
    private TextView leftView;
    private TextView rightView;
    private OnLeftClickListener onLeftClickListener;
    private OnRightClickListener onRightClickListener;

    public CustomDialog(Context context) {
        super(context, R.layout.cloud_custom_dialog);
        titleView = (TextView) layout.findViewById(R.id.tv_dialog_title);
        leftView = button(R.id.tv_dialog_left);
        rightView = button(R.id.tv_dialog_right);
    }

    /**
     * Takes a String, so it overloads Dialog.setTitle(CharSequence) rather than overriding it; a
     * call typed as CharSequence goes to Dialog's own title instead of tv_dialog_title.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftText(String text) {
        leftView.setText(text);
    }

    public void setRightText(String text) {
        rightView.setText(text);
    }

    /**
     * colorString is parsed by Color.parseColor, e.g. "#000000".
     */
    public void setRightTextColor(String colorString) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        rightView.setTextColor(Color.parseColor(colorString));
    }

    public void setOnLeftClickListener(OnLeftClickListener onLeftClickListener) {
        this.onLeftClickListener = onLeftClickListener;
    }

    public void setOnRightClickListener(OnRightClickListener onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v == leftView && onLeftClickListener != null) {
            onLeftClickListener.OnLeftClick(v);
        } else if (v == rightView && onRightClickListener != null) {
            onRightClickListener.OnRightClick(v);
        }
    }

    public interface OnLeftClickListener {
        void OnLeftClick(View v);
    }

    public interface OnRightClickListener {
        void OnRightClick(View v);
    }
}
