package com.mivolix.dafumobilefile.selectarea.widget;

/**
 * 滚轮变化监听器
 */
public interface OnWheelChangedListener {
	/**
	 * 当前项变化时回调
	 * @param wheel 已更改的滚轮
	 * @param oldValue 旧值
	 * @param newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
