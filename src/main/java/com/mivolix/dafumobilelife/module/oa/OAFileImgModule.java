package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;
import java.util.List;

/** OAFileImgModule as the screens read it; the JSON keys are the field names. */
public class OAFileImgModule implements Serializable {
    public String addrURL = "";

    public String getAddrURL() {
        return addrURL;
    }

}
