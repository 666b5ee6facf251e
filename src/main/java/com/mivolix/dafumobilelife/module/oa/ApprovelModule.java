package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;
import java.util.List;

/** ApprovelModule as the screens read it; the JSON keys are the field names. */
public class ApprovelModule implements Serializable {
    public String id = "";
    public String dateStr = "";
    public String fullName = "";
    public String createdTime = "";
    public String detail = "";
    public String imagePhoto = "";
    public int status;
}
