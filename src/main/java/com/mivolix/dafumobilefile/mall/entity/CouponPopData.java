package com.mivolix.dafumobilefile.mall.entity;

/**
 * An entry of the coupon list's filter popup; type 1 to 3 tells which filter it belongs to.
 */
public class CouponPopData {

	private String id;
	private String name;
	private int type;

	public CouponPopData(String id, String name, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
