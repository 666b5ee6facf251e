package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** A position of an enterprise; select marks the picked one. */
public class OAPositionModule implements Serializable {
    public String id = "";
    public String postId = "";
    public String postName = "";
    public String deptId = "";
    public String deptName = "";
    public String sortNumber = "";
    public boolean select;
}
