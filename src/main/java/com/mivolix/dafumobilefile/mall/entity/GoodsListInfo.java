/*
 * Adds a list item's old price, activity text and offer flag to MallGood's id, name, image and
 * price.
 */
package com.mivolix.dafumobilefile.mall.entity;

/**
 * A goods item of a goods list; isManjian "1" marks a full-reduction offer.
 */
public class GoodsListInfo extends MallGood {

	/**
	 * Text like the inherited price; null until set.
	 */
	private String oldPrice;
	private String activityTxt;
	private String isManjian;

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getActivityTxt() {
		return activityTxt;
	}

	public void setActivityTxt(String activityTxt) {
		this.activityTxt = activityTxt;
	}

	public String getIsManjian() {
		return isManjian;
	}

	public void setIsManjian(String isManjian) {
		this.isManjian = isManjian;
	}
}
