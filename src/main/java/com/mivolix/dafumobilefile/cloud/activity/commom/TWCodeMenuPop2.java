/*
 * Two-row menu on CloudBasePop: row 0 (保存到手机) calls item1Click and any other row calls item2Click,
 * so here item1Click means saving, unlike in TWCodeMenuPop. The listener is not null-checked.
 */
package com.mivolix.dafumobilefile.cloud.activity.commom;

import android.content.Context;
import android.view.View;

/**
 * 群二维码页菜单: save to the phone, scan.
 */
public class TWCodeMenuPop2 extends CloudBasePop {

    private OnMenuPopClickListener listener;

    public TWCodeMenuPop2(Context context, OnMenuPopClickListener listener) {
        super(context, "保存到手机", "扫描二维码");
        this.listener = listener;
    }

    @Override
    protected void onItemClick(int index, View v) {
        if (index == 0) {
            listener.item1Click(v);
        } else {
            listener.item2Click(v);
        }
    }

    public interface OnMenuPopClickListener {
        void item1Click(View v);

        void item2Click(View v);
    }
}
