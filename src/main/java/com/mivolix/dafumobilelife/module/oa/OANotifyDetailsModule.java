package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** An enterprise notice as its details page shows it. */
public class OANotifyDetailsModule implements Serializable {
    public String title = "";
    public String createTime = "";
    public String contents = "";
}
