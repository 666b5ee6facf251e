/*
 * Plain bean of one tour good: eighteen strings, a float and an int, each behind a getter and
 * setter. Nothing here parses prices, picks between paired fields or fills defaults, so an unset
 * string stays null and the float and the int read 0.
 */
package com.mivolix.dafumobilefile.entity.tourism;

/**
 * 旅游商品: a row of the goods lists (GetAllGoods, GetSellerSellingGoodsById) and one good's details (GetGoodsDetail).
 */
public class TourGood {
	private String id;
	private String name;
	private String imgUrl;
	private String introduce;
	private String price;
	/**
	 * oldprice and oldPrice are two distinct fields, since Java names differ by case, each with
	 * its own accessor pair; setting one leaves the other null.
	 */
	private String oldprice;
	private String oldPrice;
	/**
	 * price and newPrice are also separate; nothing copies one into the other, so a screen must
	 * read the field its data was stored in.
	 */
	private String newPrice;
	/**
	 * saleVolume and salesVolume are likewise two fields kept apart, both as text.
	 */
	private String saleVolume;
	private String salesVolume;
	private String typeCode;
	private String bigtype;
	private String city;
	/**
	 * Merchant id, name, address and phone are fields of the good itself; the class holds no
	 * Merchant reference, so these values are kept apart from any Merchant object.
	 */
	private String merchantId;
	private String merchantName;
	private String merchantAddress;
	private String merchantPhone;
	private String taocan;
	/**
	 * Primitive float, so a good with no grade reads 0, the same as a real zero grade; Merchant's
	 * evaluteGrade, by contrast, is a string.
	 */
	private float evaluteGrade;
	/**
	 * Primitive int count; unset, it reads 0.
	 */
	private int evaluteCount;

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

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOldprice() {
		return oldprice;
	}

	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(String newPrice) {
		this.newPrice = newPrice;
	}

	public String getSaleVolume() {
		return saleVolume;
	}

	public void setSaleVolume(String saleVolume) {
		this.saleVolume = saleVolume;
	}

	public String getSalesVolume() {
		return salesVolume;
	}

	public void setSalesVolume(String salesVolume) {
		this.salesVolume = salesVolume;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getBigtype() {
		return bigtype;
	}

	public void setBigtype(String bigtype) {
		this.bigtype = bigtype;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantAddress() {
		return merchantAddress;
	}

	public void setMerchantAddress(String merchantAddress) {
		this.merchantAddress = merchantAddress;
	}

	public String getMerchantPhone() {
		return merchantPhone;
	}

	public void setMerchantPhone(String merchantPhone) {
		this.merchantPhone = merchantPhone;
	}

	public String getTaocan() {
		return taocan;
	}

	public void setTaocan(String taocan) {
		this.taocan = taocan;
	}

	public float getEvaluteGrade() {
		return evaluteGrade;
	}

	public void setEvaluteGrade(float evaluteGrade) {
		this.evaluteGrade = evaluteGrade;
	}

	public int getEvaluteCount() {
		return evaluteCount;
	}

	public void setEvaluteCount(int evaluteCount) {
		this.evaluteCount = evaluteCount;
	}
}
