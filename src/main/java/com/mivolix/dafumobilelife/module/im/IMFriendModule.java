package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;
import java.util.List;

/** IMFriendModule as the screens read it; the JSON keys are the field names. */
public class IMFriendModule implements Serializable {
    public String isSelect = "";
    public String userName = "";
    public String letter = "";
    public String userNickName = "";
    public String userHeadUrl = "";

    public String getUserName() {
        return userName;
    }

    // TODO method iSNeedSelect

}
