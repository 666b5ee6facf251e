/*
 * Adapts a contacts entry to the member-row interface. The row shows the photo, the full name and
 * a department-and-post line, and offers a selection box backed by the select field. The type
 * text, edit image, right arrow and select-all are all switched off.
 */
package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** A member of an enterprise in its contacts list; select marks them picked. */
public class OASpaceContactsModule2 implements IOASpaceMember, Serializable {
    public String userName = "";
    public String fullName = "";
    public String staffPhoto = "";
    public String department = "";
    public String post = "";
    /**
     * Kept apart from userName; getSpaceMemberUserId returns this field, not userName.
     */
    public String spaceMemberUserId = "";
    public boolean select;

    public String getUserName() {
        return userName;
    }

    public String getDepartment() {
        return department;
    }

    public String getPost() {
        return post;
    }

    public boolean isSelect() {
        return select;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

@Override
public String getSpaceMemberImageUrl() {
    return staffPhoto;
}

@Override
public String getSpaceMemberInfoName() {
    // Joins the two parts with one space even when one is empty, so department "Sales" with post
    // "" gives "Sales ".
    return department + " " + post;
}

@Override
public String getSpaceMemberTypeName() {
    // Always empty, matching iSNeedTypeText returning false.
    return "";
}

@Override
public String getSpaceMemberName() {
    return fullName;
}

@Override
public String getSpaceMemberUserId() {
    return spaceMemberUserId;
}

/**
 * Reads the same select field as isSelect, so setSelect changes both.
 */
@Override
public boolean iSSelect() {
    return select;
}

@Override
public boolean iSNeedSelect() {
    return true;
}

@Override
public boolean iSNeedSpaceMemberInfoName() {
    return true;
}

@Override
public boolean iSNeedTypeText() {
    return false;
}

@Override
public boolean iSNeedEditImage() {
    return false;
}

@Override
public boolean iSNeedRightArrow() {
    return false;
}

@Override
public boolean iSNeedSelectAll() {
    return false;
}
}
