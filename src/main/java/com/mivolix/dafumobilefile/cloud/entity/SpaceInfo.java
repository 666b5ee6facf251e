/*
 * Holds the id, name and head image URL of a space as three Strings with accessors that neither
 * copy nor check them; a field never set returns null.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

/**
 * 我加入的企业空间
 */
public class SpaceInfo implements Serializable {

	private String spaceId;
	private String spaceName;
	private String spaceHeadUrl;

	public String getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(String spaceId) {
		this.spaceId = spaceId;
	}

	public String getSpaceName() {
		return spaceName;
	}

	public void setSpaceName(String spaceName) {
		this.spaceName = spaceName;
	}

	public String getSpaceHeadUrl() {
		return spaceHeadUrl;
	}

	public void setSpaceHeadUrl(String spaceHeadUrl) {
		this.spaceHeadUrl = spaceHeadUrl;
	}
}
