package com.mivolix.dafumobilelife.module.im;

/** A friend of the user; select marks them picked for a group. */
public class IMFriendModule extends ContactsSectionModule {
    public String userName = "";
    public String userNickName = "";
    public String userHeadUrl = "";
    public String letter = "";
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

public IMFriendModule() {
    itemType = 1;
}

/** A friend can be picked. */
public boolean iSNeedSelect() {
    return true;
}

public boolean iSSelect() {
    return select;
}
}
