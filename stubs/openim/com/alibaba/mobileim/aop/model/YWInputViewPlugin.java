// Stand-in for com.alibaba.mobileim.aop.model.YWInputViewPlugin of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: a view of the input bar and its place in the bar's order.
package com.alibaba.mobileim.aop.model;

import android.view.View;

public class YWInputViewPlugin implements Comparable<YWInputViewPlugin> {
    private final View view;
    private int index;
    private boolean needHide;

    public YWInputViewPlugin(View view, int index) {
        this.view = view;
        this.index = index;
    }

    public View getView() {
        return view;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isNeedHide() {
        return needHide;
    }

    @Override
    public int compareTo(YWInputViewPlugin other) {
        return Integer.compare(index, other.index);
    }
}
