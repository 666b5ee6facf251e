package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;
import java.util.List;

/** OASpaceContactsModule2 as the screens read it; the JSON keys are the field names. */
public class OASpaceContactsModule2 implements Serializable {
    public String isSelect = "";
    public String userName = "";

    public String getUserName() {
        return userName;
    }

    // TODO method iSNeedSelect

}
