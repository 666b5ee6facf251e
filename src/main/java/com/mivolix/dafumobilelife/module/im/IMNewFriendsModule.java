package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;

/** A friend request: applicationType tells whether it waits, was accepted or came from the user. */
public class IMNewFriendsModule implements Serializable {
    public String userHeadUrl = "";
    public String userNickName = "";
    public int applicationType;
    public String id = "";
    public String userName = "";
}
