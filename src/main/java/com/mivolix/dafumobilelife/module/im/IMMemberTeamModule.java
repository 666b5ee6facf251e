package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;
import java.util.List;

/** IMMemberTeamModule as the screens read it; the JSON keys are the field names. */
public class IMMemberTeamModule implements Serializable {
    public String tid = "";
    public String userName = "";
    public String id = "";
    public String spaceMemberUserId = "";
    public boolean select;
    public String isSelect = "";
    public String letter = "";
    public String name = "";
    public String icon = "";

    public String getUserName() {
        return userName;
    }

    // TODO method iSNeedSelect

}
