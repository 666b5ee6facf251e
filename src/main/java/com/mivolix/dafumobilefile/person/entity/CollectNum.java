/*
 * Holds three collection counts, for favourite goods, favourite shops and footprints, as unparsed
 * strings with plain getters and setters.
 */
package com.mivolix.dafumobilefile.person.entity;

public class CollectNum {
	private String goodsNum;// 收藏商品
	private String shopsNum;// 收藏店铺
	private String footPrintsNum;// 我的足迹
	public String getGoodsNum() {
		return goodsNum;
	}
	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}
	public String getShopsNum() {
		return shopsNum;
	}
	public void setShopsNum(String shopsNum) {
		this.shopsNum = shopsNum;
	}
	public String getFootPrintsNum() {
		return footPrintsNum;
	}
	public void setFootPrintsNum(String footPrintsNum) {
		this.footPrintsNum = footPrintsNum;
	}
}
