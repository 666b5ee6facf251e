/*
 * Holds the details shown for one goods item: name, picture, prices, shop and contact data, texts,
 * purchase limits and offer flags. Every field but goodtypeid is a String, so prices, limits and
 * flags such as isManjian and showCartBtn are parsed or compared by the screens that use them. It
 * extends no class, so it declares its own id, name and imgUrl rather than taking them from
 * MallGood.
 */
package com.mivolix.dafumobilefile.mall.entity;

/**
 * A goods item's details as the goods detail screens show it.
 */
public class Goods {

	private String id;
	private String name;
	private String imgUrl;
	/**
	 * newPrice and oldPrice are both text; a screen that shows a discount parses them first.
	 */
	private String newPrice;
	private String oldPrice;
	private String shopId;
	private String shopName;
	private String shopLogo;
	private String phone;
	private String introduce;
	private String desc;
	private String link;
	private String goodsno;
	/**
	 * The only int field: it starts at 0 when unset, while the strings start as null.
	 */
	private int goodtypeid;
	/**
	 * Limits kept as text; an unset limit is null, not 0, so parsing must handle that.
	 */
	private String buyMin;
	private String buyMax;
	/**
	 * A flag kept as text, like the same field of GoodsListInfo.
	 */
	private String isManjian;
	private String activityTxt;
	/**
	 * A String, so no rounding happens here.
	 */
	private String forecastDirectRebate;
	/**
	 * Also text rather than a boolean; callers compare its value.
	 */
	private String showCartBtn;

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

	public String getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(String newPrice) {
		this.newPrice = newPrice;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getGoodsno() {
		return goodsno;
	}

	public void setGoodsno(String goodsno) {
		this.goodsno = goodsno;
	}

	public int getGoodtypeid() {
		return goodtypeid;
	}

	public void setGoodtypeid(int goodtypeid) {
		this.goodtypeid = goodtypeid;
	}

	public String getBuyMin() {
		return buyMin;
	}

	public void setBuyMin(String buyMin) {
		this.buyMin = buyMin;
	}

	public String getBuyMax() {
		return buyMax;
	}

	public void setBuyMax(String buyMax) {
		this.buyMax = buyMax;
	}

	public String getIsManjian() {
		return isManjian;
	}

	public void setIsManjian(String isManjian) {
		this.isManjian = isManjian;
	}

	public String getActivityTxt() {
		return activityTxt;
	}

	public void setActivityTxt(String activityTxt) {
		this.activityTxt = activityTxt;
	}

	public String getForecastDirectRebate() {
		return forecastDirectRebate;
	}

	public void setForecastDirectRebate(String forecastDirectRebate) {
		this.forecastDirectRebate = forecastDirectRebate;
	}

	public String getShowCartBtn() {
		return showCartBtn;
	}

	public void setShowCartBtn(String showCartBtn) {
		this.showCartBtn = showCartBtn;
	}
}
