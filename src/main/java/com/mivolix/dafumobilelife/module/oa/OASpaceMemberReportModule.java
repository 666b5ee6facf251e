package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** A department row of the department list; the is-need flags say how the row is drawn. */
public class OASpaceMemberReportModule implements Serializable {
    public String deptId = "";
    public String deptName = "";
    public String sortNumber = "";
    public String deptManager = "";
    public String deptManagerFullname = "";
    public String userName = "";
    public boolean isNeedTypeText;
    public boolean isNeedEdit;
    public boolean isNeedSelect;
    public String department = "";
    public String fullName = "";
    public String staffPhoto = "";
    public String post = "";
}
