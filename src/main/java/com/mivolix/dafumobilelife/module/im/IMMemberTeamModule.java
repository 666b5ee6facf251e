package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;

/** A member of the user's team or of a group chat; select marks them picked. */
public class IMMemberTeamModule implements Serializable {
    public String id = "";
    public String tid = "";
    public String userName = "";
    public String name = "";
    public String icon = "";
    public String letter = "";
    public String memberNickname = "";
    public String spaceMemberUserId = "";
    public String spaceMemberName = "";
    public boolean select;

    public String getUserName() {
        return userName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

public boolean iSNeedSelect() {
    return true;
}

public boolean iSSelect() {
    return select;
}
}
