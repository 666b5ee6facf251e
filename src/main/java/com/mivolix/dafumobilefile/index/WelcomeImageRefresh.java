/*
 * Holds one parsed entry of the app info list: a key checked for "AppStartImg", a string value
 * with an image URL or a comma-separated URL list, and a nullable integer compared against cached
 * values.
 */
package com.mivolix.dafumobilefile.index;

public class WelcomeImageRefresh {
	private Integer objectIntValue;
	private String objectStringValue;
	private String objectKey;

	public Integer getObjectIntValue() {
		return objectIntValue;
	}

	public void setObjectIntValue(Integer objectIntValue) {
		this.objectIntValue = objectIntValue;
	}

	public String getObjectStringValue() {
		return objectStringValue;
	}

	public void setObjectStringValue(String objectStringValue) {
		this.objectStringValue = objectStringValue;
	}

	public String getObjectKey() {
		return objectKey;
	}

	public void setObjectKey(String objectKey) {
		this.objectKey = objectKey;
	}
}
