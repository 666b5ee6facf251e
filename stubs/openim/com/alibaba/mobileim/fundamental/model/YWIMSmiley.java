// Stand-in for com.alibaba.mobileim.fundamental.model.YWIMSmiley of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: a set of smileys for the smiley panel (type 1: pictures with text
// shortcuts, 2: pictures sent as pictures).
package com.alibaba.mobileim.fundamental.model;

public class YWIMSmiley {
    private final int type;
    private final int[] smileyResArray;
    private final String[] shortCuts;
    private final int horizontalCount;
    private final int verticalCount;

    public YWIMSmiley(int type, int[] smileyResArray, String[] shortCuts, int horizontalCount, int verticalCount) {
        this.type = type;
        this.smileyResArray = smileyResArray;
        this.shortCuts = shortCuts;
        this.horizontalCount = horizontalCount;
        this.verticalCount = verticalCount;
    }

    public int getType() {
        return type;
    }

    public int[] getSmileyResArray() {
        return smileyResArray;
    }

    public String[] getShortCuts() {
        return shortCuts;
    }

    public int getHorizontalCount() {
        return horizontalCount;
    }

    public int getVerticalCount() {
        return verticalCount;
    }
}
