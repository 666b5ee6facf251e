package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;
import java.util.List;

/** PhoneContactModule as the screens read it; the JSON keys are the field names. */
public class PhoneContactModule implements Serializable {
    public String number = "";
    public String userName = "";
    public String spaceMemberImageUrl = "";
    public String spaceMemberName = "";
    public String spaceMemberInfoName = "";
    public boolean ifSelf;
    public boolean ifFriend;
    public String letter = "";
}
