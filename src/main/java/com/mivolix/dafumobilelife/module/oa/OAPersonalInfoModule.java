package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;
import java.util.List;

/** OAPersonalInfoModule as the screens read it; the JSON keys are the field names. */
public class OAPersonalInfoModule implements Serializable {
    public String fullName = "";
    public String department = "";
    public String email = "";
    public String phoneNumber = "";
    public String gender = "";
    public String post = "";
    public String staffPhoto = "";
    public boolean ifFriend;
}
