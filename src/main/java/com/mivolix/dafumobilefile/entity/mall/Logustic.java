/*
 * Holds a shipment's courier name and tracking number as two plain string properties with no
 * checks.
 */
package com.mivolix.dafumobilefile.entity.mall;

public class Logustic {
	//物流公司名
	private String courieName;
	//物流单号
	private String awb;
	public String getCourieName() {
		return courieName;
	}
	public void setCourieName(String courieName) {
		this.courieName = courieName;
	}
	public String getAwb() {
		return awb;
	}
	public void setAwb(String awb) {
		this.awb = awb;
	}
}
