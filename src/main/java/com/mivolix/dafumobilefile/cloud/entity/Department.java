/*
 * Ties a deptId and a department name to an array of SpaceMember. MembersNestedAdapter uses the
 * name as a row title and lists the members' nicknames, treating a null array as empty.
 */
package com.mivolix.dafumobilefile.cloud.entity;

/**
 * 部门及其成员
 */
public class Department {

	private String deptId;
	private String department;
	private SpaceMember[] members;

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public SpaceMember[] getMembers() {
		return members;
	}

	public void setMembers(SpaceMember[] members) {
		this.members = members;
	}
}
