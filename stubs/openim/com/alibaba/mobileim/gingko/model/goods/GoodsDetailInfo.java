// Stand-in for com.alibaba.mobileim.gingko.model.goods.GoodsDetailInfo of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: a Taobao item's details, which only Taobao's servers give.
package com.alibaba.mobileim.gingko.model.goods;

public class GoodsDetailInfo {
    private final String smallPicUrl;

    public GoodsDetailInfo(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }
}
