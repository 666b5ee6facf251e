package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** An enterprise notice in a list. */
public class OANotifyModule implements Serializable {
    public String id = "";
    public String title = "";
    public String createTime = "";
    public String fullName = "";
}
