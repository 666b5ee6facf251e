/*
 * Plain bean of seven strings and a boolean, each behind a getter and setter; price and state stay
 * text, so any arithmetic or status check is left to the caller.
 */
package com.mivolix.dafumobilefile.entity.tourism;

/**
 * 收藏的旅游商品: a row of GetGoodsCollectionList.
 */
public class TourCollectGood {
	private String id;
	private String name;
	private String imgUrl;
	private String state;
	private String price;
	private String soid;
	private String groupType;
	/**
	 * Primitive boolean, false on each new instance, so a freshly filled list starts with nothing
	 * selected until setSelect(true) is called per row.
	 */
	private boolean select;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSoid() {
		return soid;
	}

	public void setSoid(String soid) {
		this.soid = soid;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
