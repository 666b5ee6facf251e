/*
 * Holds six String fields with plain accessors and no checks, so unset fields stay null. The field
 * is deptid with a lower-case i, unlike Department's deptId, so the getters differ (getDeptid
 * versus getDeptId) and values must be copied between the two types by hand.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

public class DmPm implements Serializable {
	private String department;
	private String deptid;
	private String description;
	private String id;
	private String name;
	private String person;


	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getDeptid() {
		return deptid;
	}

	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}
}
