package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** The user's system messages and the unread counts of each kind. */
public class SystemMsgModule implements Serializable {
    public int activityUnreadCount;
    public int messageUnreadCount;
    public int noticeUnreadCount;
    public List<SystemMessageModule> list;
}
