package com.mivolix.dafumobilefile.ui.cloud;

import java.io.Serializable;

/**
 * A place a space can be created in: a province of GetCircleProvince or a city of GetCircleCity,
 * both under "province", with its code.
 */
public class GetCircleCit implements Serializable {
	private String code;
	private String province;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
