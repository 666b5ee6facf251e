/*
 * Holds an enterprise's display data as strings defaulting to empty, plus an isAdmin flag that
 * stays false unless set.
 */
package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** An enterprise as its info page shows it. */
public class OASpaceInfoModule implements Serializable {
    public String name = "";
    public String logo = "";
    public String categorizeName = "";
    public String subCategorizeName = "";
    public String subCategorizeID = "";
    public String circleIntroduction = "";
    public String areaTitle = "";
    public boolean isAdmin;
}
