/*
 * Stores three pairs of strings, departmentId with dname, postId with pname and authority with
 * aname, and can go through Java serialization.
 */
package com.mivolix.dafumobilefile.cloud.entity;

import java.io.Serializable;

/**
 * 云空间所有成员用的，用来区分成员所在部门
 */
public class MemberTool implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances compatible across rebuilds while the field
	 * set stays compatible.
	 */
	private static final long serialVersionUID = -469743703492079150L;
	/**
	 * The fields are public as well as having accessors, so callers and serializers can read or
	 * write them directly without going through the setters.
	 */
	public String departmentId;
    public String dname;
    public String postId;
    public String pname;
    public String authority;
    public String aname;
    
    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getAname() {
        return aname;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

}
