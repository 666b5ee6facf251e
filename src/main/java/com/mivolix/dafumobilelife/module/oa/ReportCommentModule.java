package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** A comment on a report or notice, with its picture. */
public class ReportCommentModule implements Serializable {
    public String addrURL = "";
    public String fullName = "";
    public String imagePhoto = "";
    public String contents = "";
    public String createTime = "";
    public String id = "";
}
