/*
 * Two-row menu on CloudBasePop: row 0 (添加客户) calls addCustomClick, and any other row calls
 * addVisitRecordClick. The nested listener type shares its name, but not its type, with
 * CloudCustomDetailMenuPop's, so a class implementing both must qualify them.
 */
package com.mivolix.dafumobilefile.cloud.activity.commom;

import android.content.Context;
import android.view.View;

/**
 * 客户管理页菜单: add a customer, add a visit record.
 */
public class CloudCustomManagerMenuPop extends CloudBasePop {

    private CloudCustomManagerMenuPopClickListener listener;

    public CloudCustomManagerMenuPop(Context context, CloudCustomManagerMenuPopClickListener listener) {
        super(context, "添加客户", "添加回访记录");
        this.listener = listener;
    }

    @Override
    protected void onItemClick(int index, View v) {
        if (index == 0) {
            listener.addCustomClick(v);
        } else {
            listener.addVisitRecordClick(v);
        }
    }

    public interface CloudCustomManagerMenuPopClickListener {
        void addVisitRecordClick(View view);

        void addCustomClick(View view);
    }
}
