package com.mivolix.dafumobilefile.selectarea.widget;

/**
 * 滚轮滚动侦听器接口
 */
public interface OnWheelScrollListener {
    /**
     * 开始滚动回调
     * @param wheel 滚动的滚轮
     */
    void onScrollingStarted(WheelView wheel);
    /**
     * 滚动结束
     * @param wheel 滚动的滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
