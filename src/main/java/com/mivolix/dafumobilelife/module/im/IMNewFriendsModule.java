package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;
import java.util.List;

/** IMNewFriendsModule as the screens read it; the JSON keys are the field names. */
public class IMNewFriendsModule implements Serializable {
    public String userHeadUrl = "";
    public String userNickName = "";
    public int applicationType;
}
