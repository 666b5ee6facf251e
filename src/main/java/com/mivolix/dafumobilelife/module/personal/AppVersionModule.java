package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;

/** The newest app version; shouldUpdate forces the update. */
public class AppVersionModule implements Serializable {
    public String appVersion = "";
    public String androidVersion = "";
    public String androidDownloadUrl = "";
    public boolean shouldUpdate;
}
