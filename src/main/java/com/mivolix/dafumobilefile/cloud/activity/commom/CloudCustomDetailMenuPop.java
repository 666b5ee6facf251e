/*
 * Three-row menu on CloudBasePop. The row order, not the interface's method order, fixes the
 * dispatch: row 0 calls addChangeCustomMessageClick, row 1 addVisitRecordClick and row 2
 * CheackVisitRecordClick. Reordering the labels needs the same change in onItemClick. Its listener
 * interface is a separate type from the one of the same name in CloudCustomManagerMenuPop.
 */
package com.mivolix.dafumobilefile.cloud.activity.commom;

import android.content.Context;
import android.view.View;

/**
 * 客户详情页菜单: edit the customer, add a visit record, see the visit records.
 */
public class CloudCustomDetailMenuPop extends CloudBasePop {

    private CloudCustomManagerMenuPopClickListener listener;

    public CloudCustomDetailMenuPop(Context context, CloudCustomManagerMenuPopClickListener listener) {
        super(context, "修改客户信息", "添加回访记录", "查看回访记录");
        this.listener = listener;
    }

    @Override
    protected void onItemClick(int index, View v) {
        if (index == 0) {
            listener.addChangeCustomMessageClick(v);
        } else if (index == 1) {
            listener.addVisitRecordClick(v);
        } else {
            listener.CheackVisitRecordClick(v);
        }
    }

    public interface CloudCustomManagerMenuPopClickListener {
        void addVisitRecordClick(View view);

        void addChangeCustomMessageClick(View view);

        void CheackVisitRecordClick(View view);
    }
}
