package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;
import java.util.List;

/** OASpaceMemberReportModule as the screens read it; the JSON keys are the field names. */
public class OASpaceMemberReportModule implements Serializable {
    public String deptId = "";
    public String deptName = "";
    public String sortNumber = "";
    public String deptManagerFullname = "";
    public String deptManager = "";
    public String userName = "";
    public boolean isNeedTypeText;
    public boolean isNeedEdit;
    public boolean isNeedSelect;
}
