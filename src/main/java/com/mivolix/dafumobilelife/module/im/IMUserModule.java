package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;
import java.util.List;

/** IMUserModule as the screens read it; the JSON keys are the field names. */
public class IMUserModule implements Serializable {
    public String phoneNumber = "";
    public String userHeadUrl = "";
    public String userNickname = "";

    public String getUserNickname() {
        return userNickname;
    }

}
