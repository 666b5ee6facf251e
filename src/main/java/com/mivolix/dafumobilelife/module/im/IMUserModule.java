package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;

/** An IM user as their profile shows them. */
public class IMUserModule implements Serializable {
    public String userNickname = "";
    public String userHeadUrl = "";
    public String phoneNumber = "";

    public String getUserNickname() {
        return userNickname;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }
}
