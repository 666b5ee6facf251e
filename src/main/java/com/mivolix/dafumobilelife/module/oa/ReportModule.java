package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** A work report as its details page shows it: type 1 daily, 2 weekly, 3 monthly. */
public class ReportModule implements Serializable {
    public String title = "";
    public String contents = "";
    public String createTime = "";
    public String fullName = "";
    public String imagePhoto = "";
    public int type;
    public String nextId = "";
    public String lastId = "";
}
