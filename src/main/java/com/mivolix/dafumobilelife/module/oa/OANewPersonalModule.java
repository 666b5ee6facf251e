package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** A person asking to join an enterprise. */
public class OANewPersonalModule implements Serializable {
    public String id = "";
    public String fullName = "";
    public String staffPhoto = "";
    public String phoneNumber = "";
    public String status = "";
}
