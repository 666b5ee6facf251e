package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** A picture attached to an approval, report, notice or sign-in. */
public class OAFileImgModule implements Serializable {
    public String addrURL = "";

    public String getAddrURL() {
        return addrURL;
    }
}
