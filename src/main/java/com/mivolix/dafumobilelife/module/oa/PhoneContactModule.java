package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** A person of the phone's contacts, and whether they are already a friend or the user. */
public class PhoneContactModule implements Serializable {
    public String userName = "";
    public String number = "";
    public String letter = "";
    public String spaceMemberImageUrl = "";
    public String spaceMemberName = "";
    public String spaceMemberInfoName = "";
    public boolean ifSelf;
    public boolean ifFriend;
}
