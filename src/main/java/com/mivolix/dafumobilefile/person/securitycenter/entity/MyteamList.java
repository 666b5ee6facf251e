/*
 * Holds one team member as five String properties with plain getters and setters. letter is stored
 * as given, not worked out from name, so a list grouped by it follows whatever the setter
 * received; nothing else is checked or defaulted.
 */
package com.mivolix.dafumobilefile.person.securitycenter.entity;

/**
 * One member of the user's team, with the first letter it is sorted under (GetMyTeamMemberList2018).
 */
public class MyteamList {
	private String id;
	private String name;
	private String icon;
	private String phone;
	private String letter;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
}
