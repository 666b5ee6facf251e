package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** A member of an enterprise as their card shows them. */
public class OAPersonalInfoModule implements Serializable {
    public String fullName = "";
    public String department = "";
    public String email = "";
    public String phoneNumber = "";
    public String gender = "";
    public String post = "";
    public String staffPhoto = "";
    public boolean ifFriend;
    public String intro = "";
}
