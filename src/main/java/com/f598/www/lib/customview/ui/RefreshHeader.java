/*
 * Contract for a pull-to-refresh header: report its content height, show a refresh time, and react
 * to state changes.
 */
package com.f598.www.lib.customview.ui;

public interface RefreshHeader {
	/**
	 * 获取HeaderView的所需高度
	 */
	int getHeaderContentHeight();

	/**
	 * 设置刷新时间
	 */
	void setRefreshTime(String time);

	/**
	 * 设置状态
	 */
	void setState(XRefreshViewState state);
}
