/*
 * Three-row menu on CloudBasePop. The index handed to onItemClick selects cardAssortClick for row
 * 0, addTypeClick for row 1 and addCardClick for anything else, matching the label order. The
 * listener passed in is called without a null check.
 */
package com.mivolix.dafumobilefile.cloud.activity.commom;

import android.content.Context;
import android.view.View;

/**
 * 企业名片页菜单: card types, new type, new card.
 */
public class CloudEnterpriseMenuPop extends CloudBasePop {

    private OnEnterpriseMenuPopClickListener listener;

    public CloudEnterpriseMenuPop(Context context, OnEnterpriseMenuPopClickListener listener) {
        super(context, "名片分类", "新建分类", "新建名片");
        this.listener = listener;
    }

    @Override
    protected void onItemClick(int index, View v) {
        if (index == 0) {
            listener.cardAssortClick(v);
        } else if (index == 1) {
            listener.addTypeClick(v);
        } else {
            listener.addCardClick(v);
        }
    }

    public interface OnEnterpriseMenuPopClickListener {
        void cardAssortClick(View view);

        void addTypeClick(View view);

        void addCardClick(View view);
    }
}
