/*
 * Three-option dialog on CloudBaseDialog: the constructor wires the top, centre and bottom views
 * through button(), so their taps reach onClick. onClick dismisses first, then calls at most one
 * listener, chosen by comparing the tapped view with the three fields. An option whose listener is
 * null only closes the dialog.
 */
package com.mivolix.dafumobilefile.cloud.activity.commom;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * 处理加入申请的选项dialog: agree (top), decline (centre) and blacklist (bottom). A tap dismisses
 * the dialog, then calls the listener set for that option. The dialog is reused, so callers set
 * the listeners again before each use.
 */
public class CustomOptionDialog extends CloudBaseDialog {

    private TextView topView;
    private TextView centerView;
    private TextView bottomView;
    private OnTopClickListener onTopClickListener;
    private OnCenterClickListener onCenterClickListener;
    private OnBottomClickListener onBottomClickListener;

    public CustomOptionDialog(Context context) {
        super(context, R.layout.cloud_option_dialog);
        topView = button(R.id.tv_option_top);
        centerView = button(R.id.tv_option_center);
        bottomView = button(R.id.tv_option_bottom);
    }

    /**
     * Replaces any earlier listener; passing null turns this option into a plain close.
     */
    public void setOnTopClickListener(OnTopClickListener onTopClickListener) {
        this.onTopClickListener = onTopClickListener;
    }

    public void setOnCenterClickListener(OnCenterClickListener onCenterClickListener) {
        this.onCenterClickListener = onCenterClickListener;
    }

    public void setOnBottomClickListener(OnBottomClickListener onBottomClickListener) {
        this.onBottomClickListener = onBottomClickListener;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the listener runs, so a listener that reopens or reuses the dialog
        // finds it closed.
        dismiss();
        if (v == topView && onTopClickListener != null) {
            onTopClickListener.OnTopClick(v);
        } else if (v == centerView && onCenterClickListener != null) {
            onCenterClickListener.OnCenterClick(v);
        } else if (v == bottomView && onBottomClickListener != null) {
            onBottomClickListener.OnBottomClick(v);
        }
    }

    public interface OnTopClickListener {
        void OnTopClick(View v);
    }

    public interface OnCenterClickListener {
        void OnCenterClick(View v);
    }

    public interface OnBottomClickListener {
        void OnBottomClick(View v);
    }
}
