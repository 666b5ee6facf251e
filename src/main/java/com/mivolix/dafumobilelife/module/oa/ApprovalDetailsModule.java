package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;
import java.util.List;

/** ApprovalDetailsModule as the screens read it; the JSON keys are the field names. */
public class ApprovalDetailsModule implements Serializable {
    public String userName = "";
    public String content = "";
    public String detail = "";
    public String imagePhoto = "";
    public String fullName = "";
    public String status = "";
    public String id = "";
    public String approverImagePhoto = "";
    public String deptName = "";

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public String getDetail() {
        return detail;
    }

    public String getImagePhoto() {
        return imagePhoto;
    }

    public String getFullName() {
        return fullName;
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getApproverImagePhoto() {
        return approverImagePhoto;
    }

    public String getDeptName() {
        return deptName;
    }

}
