// Stand-in for com.alibaba.mobileim.utility.ResourceLoader of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: a resource's id by its type and name.
package com.alibaba.mobileim.utility;

import android.content.Context;

public class ResourceLoader {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
