package com.mivolix.dafumobilefile.selectarea.widget;

/**
 * Supplies the item count, item text and maximum text length for a wheel view.
 */
public interface WheelAdapter {

	/**
	 * 获取项数
	 * @return 项数
	 */
	public int getItemsCount();
	
	/**
	 * 取代表wheelview项的字符串
	 * @param index 项目索引
	 * @return 项文本
	 */
	public String getItem(int index);
	
	/**
	 * 获取项的最大长度
	 * @return 项的最大长度
	 */
	public int getMaximumLength();

}
