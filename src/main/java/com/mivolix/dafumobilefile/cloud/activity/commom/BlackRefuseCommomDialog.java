package com.mivolix.dafumobilefile.cloud.activity.commom;

import android.content.Context;

/**
 * 黑名单、拒绝列表的删除确认dialog: the same title and two buttons as CustomDialog, whose
 * OnLeftClickListener and OnRightClickListener it takes.
 */
public class BlackRefuseCommomDialog extends CustomDialog {

    public BlackRefuseCommomDialog(Context context) {
        super(context);
    }
}
