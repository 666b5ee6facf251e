/*
 * Serializable record of one cart line. It holds the goods identity and sku, the owning shop,
 * prices as strings, the chosen quantity against stock, full-reduction campaign data, and the
 * goods and shop selection flags. Defaults are manjianId "0", buyMin and buyMax 0, both selection
 * flags false and manjianTitle null. Apart from getManjianId, each getter and setter only returns
 * or stores its field.
 */
package com.mivolix.dafumobilefile.mall.entity;

import java.io.Serializable;

/**
 * 购物车的商品信息类（包含商品信息）
 */
public class CartGoods implements	Serializable {

	/**
	 * A fixed serial id keeps instances serialized by one build readable by another build;
	 * changing it makes objects serialized earlier fail to read.
	 */
	private static final long serialVersionUID = 1165855191694247221L;

	private String goodsId; // 产品编号
	
	private int goodtypeid;//商品类型
	private String goodsno;//商品编号
	
	private int shopId;//所属店铺编号
	private String shopName;//所属店铺名称

	private String skuId;//商品sku编号
	private String cartId; // 购物车ID
	private String goodsName; // 商品名称
	private String goodsLogoUrl; // 商品图片
	private String goodsPrice; // 商品价格
	private String goodsOldPrice;// 原件
	private String sku; // 商品型号
	private int goodsSelNum; // 已选数量
	private int stock; // 库存数量（当前型号）
	private boolean hasIdentifier; // 是否有商品图（true：表示有）

	//商品满减属性
	private String manjianTitle=null;	//商品满减标题
	private String manjianId = "0";//满减编号
	private int buyMin = 0;//最少购买件数
	private int buyMax = 0;//1.最多购买件数  2.限购件数

	private boolean isGoodsSelected = false; // 商品是否被选中
	private boolean isShopSelected = false; // 店铺是否被选中

	//getters and setters
	//==================================================================
	public int getBuyMin() {
		return buyMin;
	}

	public void setBuyMin(int buyMin) {
		this.buyMin = buyMin;
	}

	public int getBuyMax() {
		return buyMax;
	}

	public void setBuyMax(int buyMax) {
		this.buyMax = buyMax;
	}

	public String getManjianTitle() {
		return manjianTitle;
	}

	public void setManjianTitle(String manjianTitle) {
		this.manjianTitle = manjianTitle;
	}

	/**
	 * Normalizes on read: a null or empty id is overwritten with "0" in the field itself and then
	 * returned. After setManjianId("") a call returns "0", so callers never get null or empty
	 * here.
	 */
	public String getManjianId() {
		if(manjianId==null||manjianId.equals(""))
			manjianId="0";
		return manjianId;
	}

	public void setManjianId(String manjianId) {
		this.manjianId = manjianId;
	}
	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	
	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	
	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsLogoUrl() {
		return goodsLogoUrl;
	}

	public void setGoodsLogoUrl(String goodsLogoUrl) {
		this.goodsLogoUrl = goodsLogoUrl;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public int getGoodsSelNum() {
		return goodsSelNum;
	}

	public void setGoodsSelNum(int goodsSelNum) {
		this.goodsSelNum = goodsSelNum;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public boolean isHasIdentifier() {
		return hasIdentifier;
	}

	public void setHasIdentifier(boolean hasIdentifier) {
		this.hasIdentifier = hasIdentifier;
	}

	public boolean isGoodsSelected() {
		return isGoodsSelected;
	}

	public void setGoodsSelected(boolean isGoodsSelected) {
		this.isGoodsSelected = isGoodsSelected;
	}

	public boolean isShopSelected() {
		return isShopSelected;
	}

	public void setShopSelected(boolean isShopSelected) {
		this.isShopSelected = isShopSelected;
	}
	public String getGoodsOldPrice() {
		return goodsOldPrice;
	}

	public void setGoodsOldPrice(String goodsOldPrice) {
		this.goodsOldPrice = goodsOldPrice;
	}
	//==================================================================
	@Override
	public String toString() {
		// Prints only some fields. goodtypeid, goodsno, skuId, manjianTitle, manjianId, buyMin and
		// buyMax are left out.
		return "CartGoods [goodsId=" + goodsId + ", shopId=" + shopId
				+ ", shopName=" + shopName + ", cartId=" + cartId
				+ ", goodsName=" + goodsName + ", goodsLogoUrl="
				+ goodsLogoUrl + ", goodsPrice=" + goodsPrice + ", goodsOldPrice="+ goodsOldPrice +
				", sku=" + sku + ", goodsSelNum=" + goodsSelNum + ", stock="
				+ stock + ", hasIdentifier=" + hasIdentifier
				+ ", isGoodsSelected=" + isGoodsSelected + ", isShopSelected="
				+ isShopSelected + "]";
	}

	public int getGoodtypeid() {
		return goodtypeid;
	}

	public void setGoodtypeid(int gooodtypeid) {
		this.goodtypeid = gooodtypeid;
	}

	public String getGoodsno() {
		return goodsno;
	}

	public void setGoodsno(String goodsno) {
		this.goodsno = goodsno;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	
	
}
