package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;
import java.util.List;

/** OAInviteMemberModule as the screens read it; the JSON keys are the field names. */
public class OAInviteMemberModule implements Serializable {
    public String select = "";
}
