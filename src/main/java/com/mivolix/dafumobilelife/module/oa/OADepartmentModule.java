package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;
import java.util.List;

/** OADepartmentModule as the screens read it; the JSON keys are the field names. */
public class OADepartmentModule implements Serializable {
    public String deptId = "";
    public String deptName = "";
    public String sortNumber = "";
    public String deptManagerFullname = "";
    public String deptManager = "";
    public String userName = "";
    public String id = "";
    public boolean select;
}
