/*
 * Two-row menu on CloudBasePop: row 0 (添加部门) calls addDepartmentClick, and any other row, here
 * only row 1, calls addJobClick. The listener is called without a null check, so the constructor
 * must get a non-null one.
 */
package com.mivolix.dafumobilefile.cloud.activity.commom;

import android.content.Context;
import android.view.View;

/**
 * 部门、职位管理页的添加菜单: add a department, add a position.
 */
public class CloudAddJobPop extends CloudBasePop {

    private OnAddJobMenuPopClickListener listener;

    public CloudAddJobPop(Context context, OnAddJobMenuPopClickListener listener) {
        super(context, "添加部门", "添加职位");
        this.listener = listener;
    }

    @Override
    protected void onItemClick(int index, View v) {
        if (index == 0) {
            listener.addDepartmentClick(v);
        } else {
            listener.addJobClick(v);
        }
    }

    public interface OnAddJobMenuPopClickListener {
        void addDepartmentClick(View v);

        void addJobClick(View v);
    }
}
