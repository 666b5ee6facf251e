/*
 * Base for dialogs pinned near the screen bottom. The constructor asks the subclass to build its
 * views, installs the content view the subclass returns, and then sizes the window.
 */
package com.mivolix.dafumobilefile.mall.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.DpToPx;

public abstract class MallBaseDialog extends Dialog {

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;

    /**
     * Calls both abstract methods from the super constructor, so a subclass's implementations run
     * before its own field initializers. initDialogView runs first, so getDialogContentView can
     * return views that it built.
     */
    public MallBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        initDialogView();
        setContentView(getDialogContentView());
        setWindowMargin();
    }

    /**
     * With Gravity.BOTTOM, lp.y is an offset upward from the bottom edge. The width is the app's
     * stored screen width less 14dp, which keeps a margin.
     */
    protected void setWindowMargin(){
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.y = DpToPx.dp2px(10, mContext);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        lp.width = DaFuApp.screenWidth - DpToPx.dp2px(14, mContext);
        w.setAttributes(lp);
    }

    abstract void initDialogView();
    abstract View getDialogContentView();

}
