// Stand-in for com.alibaba.mobileim.utility.AccountInfoTools of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: the anonymous account that feedback chats use on this install, made once
// and kept in the kit's preferences.
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.wxlib.util.IMPrefsTools;

import java.util.UUID;

public class AccountInfoTools {
    private static final String ANNOY_UID = "annoy_uid";

    public static synchronized String getAnnoyUid() {
        String uid = IMPrefsTools.getStringPrefs(IMChannel.getApplication(), ANNOY_UID);
        if (uid == null || uid.isEmpty()) {
            uid = "annoy" + UUID.randomUUID().toString().replace("-", "");
            IMPrefsTools.setStringPrefs(IMChannel.getApplication(), ANNOY_UID, uid);
        }
        return uid;
    }
}
