// Stand-in for com.alibaba.mobileim.contact.IYWContactHeadClickCallback of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: what a tap on a contact's head in a chat opens.
package com.alibaba.mobileim.contact;

import android.content.Context;
import android.content.Intent;

public interface IYWContactHeadClickCallback {
    Intent onShowProfileActivity(String userId, String appKey);

    Intent onDisposeProfileHeadClick(Context context, String userId, String appKey);
}
