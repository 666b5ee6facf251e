/*
 * Builds a centred, untitled dialog with a title line and a content line, whose width is the
 * screen width minus 100dp. The constructor inflates the layout through init, then installs it and
 * sizes the window. Callers then set the text, visibility and colour of each line, choosing the
 * title with index 0 and the content with index 1.
 */
package com.mivolix.dafumobilefile.person.securitycenter.custom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

public class SecurityDialog extends Dialog {

    /**
     * 上下文对象
     */
    public Context context;

    /**
     * 弹出框的标题
     */
    public TextView title;

    /**
     * 弹出框的内容
     */
    public TextView content;
    /**
     * inflater
     */
    private LayoutInflater inflater;
    /**
     * view布局
     */
    private View view;

    /**
     * The order matters: init must run before setContentView, or view is still null.
     * requestWindowFeature must come before setContentView, which Android requires. Example: on a
     * 1080px-wide screen at density 3.0, the width is 1080 - 300 = 780px.
     */
    public SecurityDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        inflater = LayoutInflater.from(context);
        init();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        //设置显示宽度为屏幕宽度减去100dp
        lp.width = getScreenWidth(context) - Dp2Px(context, 100);
        dialogWindow.setAttributes(lp);
    }

    @SuppressLint("InflateParams")
    protected void init() {
        view = inflater.inflate(R.layout.newperson_custom_dialog_one, null);
        content = (TextView) view.findViewById(R.id.tv_security_dialog_content);
        title = (TextView) view.findViewById(R.id.tv_security_dialog_title);
    }

    //获取屏幕宽度
    private static int getScreenWidth(Context context) {
        // Reads the full default display width in pixels.
        WindowManager mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    //将dp转换为px
    private static int Dp2Px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 7dp at density
        // 1.5 gives 10.5 + 0.5 = 11px rather than 10.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public void setDialogTitle(String t) {
        title.setText(t);
    }

    public void setDialogContent(String c) {
        content.setText(c);
    }

    // i为0时设置标题，为1时设置内容
    public void setDialogTextVisibility(int i, boolean visibility) {
        if (i == 0) {
            if (visibility) {
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
        } else if (i == 1) {
            if (visibility) {
                content.setVisibility(View.VISIBLE);
            } else {
                content.setVisibility(View.GONE);
            }
        }
    }

    // 设置标题(i为0)或内容(i为1)的文字颜色
    public void setDialogButtonVisibility(int i, int color) {
        if (i == 0) {
            title.setTextColor(color);
        } else if (i == 1) {
            content.setTextColor(color);
        }
    }
}
