package com.mivolix.dafumobilelife.module.im;

/** A person among the contacts, under the first letter of their name. */
public class HlllGetContactsInfoModel extends ContactsSectionModule {
    public String letter = "";
    public String nickname = "";
    public String avatarUrl = "";

public HlllGetContactsInfoModel() {
    itemType = 1;
}
}
