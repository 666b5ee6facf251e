/*
 * Carries an approval request's requester, department, text, status and approver for a details
 * page. All eleven fields are public strings that start empty, and each getter returns its field
 * unchanged.
 */
package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** An approval request as its details page shows it. */
public class ApprovalDetailsModule implements Serializable {
    public String id = "";
    public String userName = "";
    public String fullName = "";
    public String imagePhoto = "";
    public String deptName = "";
    public String content = "";
    public String detail = "";
    /**
     * Status is held as text alongside state, whereas ApprovelModule keeps status as an int.
     */
    public String status = "";
    public String state = "";
    public String approverFullName = "";
    public String approverImagePhoto = "";

    /**
     * The getters add no logic, so an unset field reads as an empty string rather than null.
     */
    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getImagePhoto() {
        return imagePhoto;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getContent() {
        return content;
    }

    public String getDetail() {
        return detail;
    }

    public String getStatus() {
        return status;
    }

    public String getState() {
        return state;
    }

    public String getApproverFullName() {
        return approverFullName;
    }

    public String getApproverImagePhoto() {
        return approverImagePhoto;
    }
}
