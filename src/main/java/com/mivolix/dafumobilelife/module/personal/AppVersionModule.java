package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;
import java.util.List;

/** AppVersionModule as the screens read it; the JSON keys are the field names. */
public class AppVersionModule implements Serializable {
    public String androidDownloadUrl = "";
    public String androidVersion = "";
    public String appVersion = "";
    public boolean shouldUpdate;
}
