// Stand-in for com.alibaba.mobileim.channel.util.AccountUtils of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here. A long user id is an 8-character prefix and the short id; the
// accounts of this app take PREFIX_APP, the Taobao group's accounts PREFIX_ALI_GROUP. A child
// account is written "main:child".
package com.alibaba.mobileim.channel.util;

import android.text.TextUtils;

public class AccountUtils {
    public static final String PREFIX_APP = "cnopenim";
    public static final String PREFIX_ALI_GROUP = "cntaobao";
    private static final int PREFIX_LENGTH = 8;

    public static String getLongUserId(String shortUserId, String appKey) {
        return hasPrefix(shortUserId) ? shortUserId : PREFIX_APP + shortUserId;
    }

    public static String getShortUserID(String userId) {
        return hasPrefix(userId) ? userId.substring(PREFIX_LENGTH) : userId;
    }

    public static String getPrefixFromUserId(String userId) {
        return hasPrefix(userId) ? userId.substring(0, PREFIX_LENGTH) : "";
    }

    public static boolean isAliGroupAccount(String userId) {
        return userId != null && userId.startsWith(PREFIX_ALI_GROUP);
    }

    /** The channel app ids 1 and 2 are the Taobao group's own apps. */
    public static boolean isAliGroupAppId(String appId) {
        return "1".equals(appId) || "2".equals(appId);
    }

    public static String getMainAccouintId(String userId) {
        int colon = userId == null ? -1 : userId.indexOf(':');
        return colon < 0 ? userId : userId.substring(0, colon);
    }

    public static String getChildAccountId(String userId) {
        int colon = userId == null ? -1 : userId.indexOf(':');
        return colon < 0 ? userId : userId.substring(colon + 1);
    }

    private static boolean hasPrefix(String userId) {
        return !TextUtils.isEmpty(userId) && userId.length() > PREFIX_LENGTH
                && (userId.startsWith(PREFIX_APP) || userId.startsWith(PREFIX_ALI_GROUP));
    }
}
