package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;
import java.util.List;

/** OAPositionModule as the screens read it; the JSON keys are the field names. */
public class OAPositionModule implements Serializable {
    public String postName = "";
    public String deptName = "";
    public String deptId = "";
    public String postId = "";
    public String sortNumber = "";
    public String id = "";
    public boolean select;
}
