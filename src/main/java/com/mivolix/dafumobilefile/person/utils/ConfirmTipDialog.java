/*
 * Shows a centred dialog with a title, a message and two text buttons. The constructor inflates
 * the layout through initDialog, installs it with setContentView and widens the window to nine
 * tenths of the screen. Setters then change texts and colours on the views found during inflation.
 * A tap on either button dismisses the dialog and then calls the matching listener, whose types
 * are borrowed from RecieverAddressDialog.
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
 * 确认提示dialog
 */

public class ConfirmTipDialog extends Dialog implements android.view.View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private View dialog_layout;
    private TextView tv_msg_txt, tv_title_txt;

    private TextView leftView;
    private TextView rightView;
    private RecieverAddressDialog.OnLeftClickListener onLeftClickListener;
    private RecieverAddressDialog.OnRightClickListener onRightClickListener;

    /**
     * initDialog must run before setContentView, since dialog_layout stays null until it does; the
     * window attributes are edited and then written back with setAttributes.
     */
    public ConfirmTipDialog(Context context, boolean specialType) {
        super(context, R.style.dialog);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initDialog();
        setContentView(dialog_layout);

        Window dialogWindow = this.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Multiplying first keeps integer precision: a 1080-pixel screen gives 1080 * 9 / 10 = 972
        // pixels, whereas 9 / 10 alone would be 0.
        lp.width = getScreenWidth(context) * 9 / 10;// width = 90% screen width
        dialogWindow.setAttributes(lp);

    }

    private void initDialog() {
        // Inflated with no parent, so the root view's own layout_ attributes are not applied.
        dialog_layout = inflater.inflate(R.layout.confirm_tip_dialog_layout, null);
        tv_title_txt = (TextView) dialog_layout.findViewById(R.id.tv_title_txt);
        tv_msg_txt = (TextView) dialog_layout.findViewById(R.id.tv_msg_txt);
        leftView = (TextView) dialog_layout.findViewById(R.id.left_txt);
        // Both buttons report to this dialog's onClick, which tells them apart by reference.
        leftView.setOnClickListener(this);
        rightView = (TextView) dialog_layout.findViewById(R.id.right_txt);
        rightView.setOnClickListener(this);
    }

    private static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels; // width in pixels
    }

    private static int Dp2Px(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
     * IllegalArgumentException for anything it cannot read.
     */
    public void setTitleColor(String colorString) {
        tv_title_txt.setTextColor(Color.parseColor(colorString));
    }

    /**
     * Hands out the message TextView itself, so callers can restyle it beyond the setters here.
     */
    public TextView getEditText() {
        return tv_msg_txt;
    }


    public void setLeftTextColor(String colorString) {
        leftView.setTextColor(Color.parseColor(colorString));
    }

    public void setRightTextColor(String colorString) {
        rightView.setTextColor(Color.parseColor(colorString));
    }

    public void setTitle(String title) {
        tv_title_txt.setText(title);
    }

    public void setMessage(String message) {
        tv_msg_txt.setText(message);
    }

    public String getMessage() {
        // Trims outer whitespace, so a message of "  ok " comes back as "ok".
        return tv_msg_txt.getText().toString().trim();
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
        // Dismissal comes first, so either button closes the dialog even with no listener, and the
        // callback runs after the dialog is already dismissed.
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
