package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** A manager of an enterprise: staffIdentity "3" is its creator. */
public class OAManagerModule implements Serializable {
    public String staffIdentity = "";
    public String userName = "";
    public String fullName = "";
    public String staffPhoto = "";
}
