/*
 * Three-row menu on CloudBasePop whose listener methods are numbered by row: row 0 (分享) calls
 * item1Click, row 1 (保存到手机) item2Click, and any other row item3Click. The listener is called
 * without a null check.
 */
package com.mivolix.dafumobilefile.cloud.activity.commom;

import android.content.Context;
import android.view.View;

/**
 * 二维码页菜单 (person or enterprise): share, save to the phone, scan.
 */
public class TWCodeMenuPop extends CloudBasePop {

    private OnMenuPopClickListener listener;

    public TWCodeMenuPop(Context context, OnMenuPopClickListener listener) {
        super(context, "分享", "保存到手机", "扫描二维码");
        this.listener = listener;
    }

    @Override
    protected void onItemClick(int index, View v) {
        if (index == 0) {
            listener.item1Click(v);
        } else if (index == 1) {
            listener.item2Click(v);
        } else {
            listener.item3Click(v);
        }
    }

    public interface OnMenuPopClickListener {
        void item1Click(View v);

        void item2Click(View v);

        void item3Click(View v);
    }
}
