/*
 * Holds the option lists of a goods item and the stock behind them. colors and sizes are lists of
 * strings, property3 to property6 single strings, propertys3 to propertys6 string lists, and
 * skuMap maps String keys to StockInfo entries. It is Serializable, so the whole set can go into
 * an Intent or Bundle.
 */
package com.mivolix.dafumobilefile.mall.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * No serialVersionUID is declared, so Java derives one from the class; adding or removing a member
 * changes it and earlier serialized copies can no longer be read.
 */
public class GoodsStockColorSize implements Serializable {
	/**
	 * Lists are stored and returned by reference, so changing a returned list changes this object.
	 */
	private List<String> colors;
	private String property3;
	private String property4;
	private String property5;
	private String property6;
	private String property_bottom;
	private String property_top;
	private List<String> propertys3;
	private List<String> propertys4;
	private List<String> propertys5;
	private List<String> propertys6;
	private List<String> sizes;
	/**
	 * Writing this object out also writes the map and each StockInfo, so they must be serializable
	 * too.
	 */
	private Map<String,StockInfo> skuMap;
	/**
	 * An int, so 0 when never set.
	 */
	private int totalStack;


	public List<String> getColors() {
		return colors;
	}

	public void setColors(List<String> colors) {
		this.colors = colors;
	}

	public String getProperty3() {
		return property3;
	}

	public void setProperty3(String property3) {
		this.property3 = property3;
	}

	public String getProperty4() {
		return property4;
	}

	public void setProperty4(String property4) {
		this.property4 = property4;
	}

	public String getProperty5() {
		return property5;
	}

	public void setProperty5(String property5) {
		this.property5 = property5;
	}

	public String getProperty6() {
		return property6;
	}

	public void setProperty6(String property6) {
		this.property6 = property6;
	}

	public String getProperty_bottom() {
		return property_bottom;
	}

	public void setProperty_bottom(String property_bottom) {
		this.property_bottom = property_bottom;
	}

	public String getProperty_top() {
		return property_top;
	}

	public void setProperty_top(String property_top) {
		this.property_top = property_top;
	}

	public List<String> getPropertys3() {
		return propertys3;
	}

	public void setPropertys3(List<String> propertys3) {
		this.propertys3 = propertys3;
	}

	public List<String> getPropertys4() {
		return propertys4;
	}

	public void setPropertys4(List<String> propertys4) {
		this.propertys4 = propertys4;
	}

	public List<String> getPropertys5() {
		return propertys5;
	}

	public void setPropertys5(List<String> propertys5) {
		this.propertys5 = propertys5;
	}

	public List<String> getPropertys6() {
		return propertys6;
	}

	public void setPropertys6(List<String> propertys6) {
		this.propertys6 = propertys6;
	}

	public List<String> getSizes() {
		return sizes;
	}

	public void setSizes(List<String> sizes) {
		this.sizes = sizes;
	}

	public Map<String,StockInfo> getSkuMap() {
		return skuMap;
	}

	public void setSkuMap(Map<String,StockInfo> skuMap) {
		this.skuMap = skuMap;
	}

	public int getTotalStack() {
		return totalStack;
	}

	public void setTotalStack(int totalStack) {
		this.totalStack = totalStack;
	}
}
