package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** A sign-in: when, where and the note left. */
public class OASignModule implements Serializable {
    public String id = "";
    public String createTime = "";
    public String address = "";
    public String message = "";
}
