package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;
import java.util.List;

/** OAMsgModule as the screens read it; the JSON keys are the field names. */
public class OAMsgModule implements Serializable {
    public String messageSubType = "";
    public String msg = "";
}
