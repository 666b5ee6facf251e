// Stand-in for com.alibaba.mobileim.aop.model.GoodsInfo of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: the goods an app shows for a url in a message.
package com.alibaba.mobileim.aop.model;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class GoodsInfo {
    private final JSONObject goodsInfo;
    private final Bitmap image;

    public GoodsInfo(JSONObject goodsInfo, Bitmap image) {
        this.goodsInfo = goodsInfo;
        this.image = image;
    }

    public JSONObject getGoodsInfo() {
        return goodsInfo;
    }

    public Bitmap getImage() {
        return image;
    }
}
