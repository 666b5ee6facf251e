package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** A person to invite into an enterprise; select marks them picked. */
public class OAInviteMemberModule implements Serializable {
    public boolean select;
    public String userName = "";
    public String userNickName = "";
    public String userHeadUrl = "";
    public String letter = "";
}
