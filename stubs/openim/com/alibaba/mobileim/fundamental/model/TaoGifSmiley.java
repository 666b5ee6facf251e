// Stand-in for com.alibaba.mobileim.fundamental.model.TaoGifSmiley of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: a set of GIF smileys, sent by their url.
package com.alibaba.mobileim.fundamental.model;

public class TaoGifSmiley extends YWIMSmiley {
    public TaoGifSmiley(int[] smileyResArray, int horizontalCount, int verticalCount) {
        super(2, smileyResArray, null, horizontalCount, verticalCount);
    }
}
