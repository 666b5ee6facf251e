/*
 * Four-row menu on CloudBasePop that dispatches by row index: 0 groupChatClick, 1 addFriendsClick,
 * 2 addCircle (the 创建企业 row) and, through default, 3 scanQRCodeClick. A label added after 扫一扫
 * would also reach scanQRCodeClick until a case is added for it. The listener is called without a
 * null check.
 */
package com.mivolix.dafumobilefile.cloud.activity.commom;

import android.content.Context;
import android.view.View;

/**
 * 通讯录右上角菜单: group chat, add friends, create an enterprise, scan a QR code.
 */
public class CloudMenuPop extends CloudBasePop {

    private OnMenuPopClickListener listener;

    public CloudMenuPop(Context context, OnMenuPopClickListener listener) {
        super(context, "发起群聊", "添加朋友", "创建企业", "扫一扫");
        this.listener = listener;
    }

    @Override
    protected void onItemClick(int index, View v) {
        switch (index) {
            case 0:
                listener.groupChatClick(v);
                break;
            case 1:
                listener.addFriendsClick(v);
                break;
            case 2:
                listener.addCircle(v);
                break;
            default:
                listener.scanQRCodeClick(v);
                break;
        }
    }

    public interface OnMenuPopClickListener {
        void scanQRCodeClick(View v);

        void addCircle(View v);

        void groupChatClick(View v);

        void addFriendsClick(View v);
    }
}
