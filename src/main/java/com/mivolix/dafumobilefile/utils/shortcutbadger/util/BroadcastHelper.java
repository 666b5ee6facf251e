/*
 * Checks whether any installed receiver would accept a given broadcast intent, so callers can test
 * before sending it.
 */
package com.mivolix.dafumobilefile.utils.shortcutbadger.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class BroadcastHelper {

    public static boolean canResolveBroadcast(Context context, Intent intent){
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent,0);
        // A null list and an empty list from PackageManager both count as no receiver.
        return (receivers!=null && receivers.size()>0);
    }

}
