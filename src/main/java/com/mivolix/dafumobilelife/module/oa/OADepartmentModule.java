package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** A department of an enterprise; select marks the picked one. */
public class OADepartmentModule implements Serializable {
    public String id = "";
    public String deptId = "";
    public String deptName = "";
    public String sortNumber = "";
    public String deptManager = "";
    public String deptManagerFullname = "";
    public String userName = "";
    public boolean select;
}
