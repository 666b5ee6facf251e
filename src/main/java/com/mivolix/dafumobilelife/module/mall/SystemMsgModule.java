package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** SystemMsgModule as the screens read it; the JSON keys are the field names. */
public class SystemMsgModule implements Serializable {
    public int activityUnreadCount;
    public int messageUnreadCount;
    public int noticeUnreadCount;
    public boolean list;
}
