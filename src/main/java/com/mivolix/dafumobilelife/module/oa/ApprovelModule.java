package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** An approval request in a list: status 0 waits, grouped by its day. */
public class ApprovelModule implements Serializable {
    public String id = "";
    public String dateStr = "";
    public String fullName = "";
    public String createdTime = "";
    public String detail = "";
    public String imagePhoto = "";
    public int status;
}
