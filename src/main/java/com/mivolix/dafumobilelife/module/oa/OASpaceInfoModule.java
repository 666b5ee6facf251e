package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;
import java.util.List;

/** OASpaceInfoModule as the screens read it; the JSON keys are the field names. */
public class OASpaceInfoModule implements Serializable {
    public String name = "";
    public String logo = "";
    public String categorizeName = "";
    public String circleIntroduction = "";
    public String areaTitle = "";
    public String subCategorizeID = "";
}
