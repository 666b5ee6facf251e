/*
 * Builds a centred two-button warning dialog with a title and a message line. The constructor
 * stores specialType, inflates permission_dialog_layout through initDialog, where a true
 * specialType hides the message, then sets the content and widens the window to nine tenths of the
 * screen. setMessageGravity restyles the message with a fixed size and density-scaled padding from
 * Dp2Px. Each button tap dismisses the dialog and then calls the matching RecieverAddressDialog
 * listener, if one is set.
 */
package com.mivolix.dafumobilefile.person.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * 指引用户去权限设置的dialog
 *
 */

public class PermissionSettingDialog extends Dialog implements android.view.View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private View dialog_layout;
    private TextView warning_msg_txt, warning_title_txt;

    private TextView leftView;
    private TextView rightView;
    private RecieverAddressDialog.OnLeftClickListener onLeftClickListener;
    private RecieverAddressDialog.OnRightClickListener onRightClickListener;
    private boolean specialType = false;

    public PermissionSettingDialog(Context context, boolean specialType) {
        super(context, R.style.dialog);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Must be assigned before initDialog, which reads it; moving this line later would leave
        // the message always visible.
        this.specialType = specialType;
        initDialog();
        setContentView(dialog_layout);

        Window dialogWindow = this.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // On a 1440-pixel screen: 1440 * 9 / 10 = 1296 pixels wide.
        lp.width = getScreenWidth(context) * 9 / 10;// width = 90% screen width
        dialogWindow.setAttributes(lp);

    }

    private void initDialog() {
        dialog_layout = inflater.inflate(R.layout.permission_dialog_layout, null);
        warning_title_txt = (TextView) dialog_layout.findViewById(R.id.warning_title_txt);
        warning_msg_txt = (TextView) dialog_layout.findViewById(R.id.warning_msg_txt);
        leftView = (TextView) dialog_layout.findViewById(R.id.left_txt);
        leftView.setOnClickListener(this);
        rightView = (TextView) dialog_layout.findViewById(R.id.right_txt);
        rightView.setOnClickListener(this);
        // GONE removes the message from layout entirely, so the dialog shrinks to title and
        // buttons; setMessage still writes text to the hidden view.
        if (specialType) {
            warning_msg_txt.setVisibility(View.GONE);
        }

    }


    /**
     * Besides gravity, fixes the message at 18sp and 10dp side padding, overriding any size or
     * padding from the layout XML.
     */
    public void setMessageGravity(int gravity) {
        warning_msg_txt.setGravity(gravity);
        warning_msg_txt.setTextSize(18);
        warning_msg_txt.setPadding(Dp2Px(context, 10), 0, Dp2Px(context, 10), 0);
    }


    private static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels; // width in pixels
    }

    /**
     * Converts dp to pixels rounding to nearest: at density 2.0, 10dp gives 10 * 2.0 + 0.5 = 20.5,
     * cast to 20; at 2.625 it gives 26.75, cast to 26.
     */
    private static int Dp2Px(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    public void setTitleColor(String colorString) {
        warning_title_txt.setTextColor(Color.parseColor(colorString));
    }

    /**
     * Same parsing rules as setTitleColor: an unreadable colour string throws
     * IllegalArgumentException.
     */
    public void setMessageColor(String colorString) {
        warning_msg_txt.setTextColor(Color.parseColor(colorString));
    }

    public void setLeftTextColor(String colorString) {
        leftView.setTextColor(Color.parseColor(colorString));
    }

    public void setRightTextColor(String colorString) {
        rightView.setTextColor(Color.parseColor(colorString));
    }

    public void setTitle(String title) {
        warning_title_txt.setText(title);
    }

    public void setMessage(String message) {
        warning_msg_txt.setText(message);
    }

    public void setLeftText(String text) {
        leftView.setText(text);
    }

    public void setRightText(String text) {
        rightView.setText(text);
    }


    public void setOnLeftClickListener(RecieverAddressDialog.OnLeftClickListener onLeftClickListener) {
        this.onLeftClickListener = onLeftClickListener;
    }

    public void setOnRightClickListener(RecieverAddressDialog.OnRightClickListener onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
    }

    @Override
    public void onClick(View v) {
        // Closing happens before dispatch, so the dialog is gone whether or not a listener was
        // registered.
        dismiss();
        if (v == leftView) {
            if (onLeftClickListener != null) {
                onLeftClickListener.OnLeftClick(v);
            }
        } else if (v == rightView) {
            if (onRightClickListener != null) {
                onRightClickListener.OnRightClick(v);
            }
        }
    }

    public interface OnLeftClickListener {
        void OnLeftClick(View v);
    }

    public interface OnRightClickListener {
        void OnRightClick(View v);
    }
}
