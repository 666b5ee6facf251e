package com.mivolix.dafumobilefile.cloud.activity.commom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * The centred dialogs of the cloud screens: a layout four fifths of the screen wide, whose
 * buttons report to onClick (which does nothing unless overridden).
 */
public abstract class CloudBaseDialog extends Dialog implements View.OnClickListener {

    protected View layout;

    protected CloudBaseDialog(Context context, int layoutId) {
        super(context, R.style.dialog);
        layout = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(layout);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        dialogWindow.setAttributes(lp);
    }

    /**
     * The button with this id, its clicks sent to onClick.
     */
    protected TextView button(int id) {
        TextView view = (TextView) layout.findViewById(id);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
    }
}
