/*
 * Pairs an eTypeId with an eTypes label, both Strings. The accessors follow the field names, so
 * they read geteTypeId and geteTypes.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

/**
 * 名片类型
 */
public class EnterpriseType implements Serializable {

	private String eTypeId;
	private String eTypes;

	public String geteTypeId() {
		return eTypeId;
	}

	public void seteTypeId(String eTypeId) {
		this.eTypeId = eTypeId;
	}

	public String geteTypes() {
		return eTypes;
	}

	public void seteTypes(String eTypes) {
		this.eTypes = eTypes;
	}
}
