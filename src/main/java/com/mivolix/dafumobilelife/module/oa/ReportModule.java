package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;
import java.util.List;

/** ReportModule as the screens read it; the JSON keys are the field names. */
public class ReportModule implements Serializable {
    public String nextId = "";
    public String lastId = "";
    public String imagePhoto = "";
    public String fullName = "";
    public String contents = "";
    public String createTime = "";
    public String title = "";
    public int type;
}
