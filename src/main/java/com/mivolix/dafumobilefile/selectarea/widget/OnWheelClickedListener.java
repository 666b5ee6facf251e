package com.mivolix.dafumobilefile.selectarea.widget;

/**
 * 滚轮点击侦听器
*/
public interface OnWheelClickedListener {
    /**
     * 滚轮项点击回调
     * @param wheel 被点击的滚轮
     * @param itemIndex 点击项目的索引
     */
    void onItemClicked(final WheelView wheel, final int itemIndex);
}
