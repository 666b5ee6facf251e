package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** An enterprise message: its kind (messageSubType) and what it is about. */
public class OAMsgModule implements Serializable {
    public String messageSubType = "";
    public String msg = "";
    public String objectId = "";
    public String subObjectId = "";
    public String createTime = "";
}
