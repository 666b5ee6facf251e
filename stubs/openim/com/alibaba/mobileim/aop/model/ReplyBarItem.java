// Stand-in for com.alibaba.mobileim.aop.model.ReplyBarItem of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: an item of the input bar's expand panel.
package com.alibaba.mobileim.aop.model;

import android.view.View;

/**
 * Keeps an expand-panel item's fields as plain values behind getters and setters; in this stub
 * customData has no setter, so it stays null.
 */
public class ReplyBarItem {
    private int itemId;
    private int itemImageRes;
    private String itemImageUrl;
    private String itemLabel;
    private int itemOrder;
    private boolean needHide;
    private String customData;
    private View.OnClickListener onClicklistener;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getItemImageRes() {
        return itemImageRes;
    }

    public void setItemImageRes(int itemImageRes) {
        this.itemImageRes = itemImageRes;
    }

    public String getItemImageUrl() {
        return itemImageUrl;
    }

    public void setItemImageUrl(String itemImageUrl) {
        this.itemImageUrl = itemImageUrl;
    }

    public String getItemLabel() {
        return itemLabel;
    }

    public void setItemLabel(String itemLabel) {
        this.itemLabel = itemLabel;
    }

    public void setItemOrder(int itemOrder) {
        this.itemOrder = itemOrder;
    }

    public boolean isNeedHide() {
        return needHide;
    }

    public void setNeedHide(boolean needHide) {
        this.needHide = needHide;
    }

    public String getCustomData() {
        return customData;
    }

    public View.OnClickListener getOnClicklistener() {
        return onClicklistener;
    }

    public void setOnClicklistener(View.OnClickListener listener) {
        onClicklistener = listener;
    }
}
