/*
 * Holds one team member as a Serializable bean, so it can go through Java serialization, as into
 * an Intent extra. All six properties are Strings, clientLevel, isfriend and joinTime included, so
 * a caller parses or compares them itself; nothing is checked or defaulted.
 */
package com.mivolix.dafumobilefile.person.myteam.entity;

import java.io.Serializable;

public class MyTeamLevelOne implements Serializable {
	private String clientLevel;
	private String dafuId;
	private String icon;
	private String isfriend;
	private String joinTime;
	private String name;


	public String getClientLevel() {
		return clientLevel;
	}

	public void setClientLevel(String clientLevel) {
		this.clientLevel = clientLevel;
	}

	public String getDafuId() {
		return dafuId;
	}

	public void setDafuId(String dafuId) {
		this.dafuId = dafuId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(String isfriend) {
		this.isfriend = isfriend;
	}

	public String getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
