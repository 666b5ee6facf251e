// Stand-in for com.alibaba.mobileim.ui.thridapp.UITransGate of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: hands a Taobao item over to the Taobao or Tmall app. Those apps' screens
// are opened by their item page's url, when an app on the device takes it.
package com.alibaba.mobileim.ui.thridapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.mobileim.utility.IMMediaTools;

public class UITransGate {
    private static final String ITEM_PAGE = "https://item.taobao.com/item.htm?id=";
    private static final String TMALL_SKU_PAGE = "https://detail.tmall.com/item.htm?sku=1&id=";

    /** True when an app took the item's page. */
    public static boolean ToGoodsInfo(Activity activity, String callerPackage, String itemId) {
        return open(activity, ITEM_PAGE + itemId);
    }

    public static boolean ToTmallSKU(Activity activity, String callerPackage, String itemId) {
        return open(activity, TMALL_SKU_PAGE + itemId);
    }

    /** The name of this app, as the other app is told where the user came from. */
    public static String getToAppTag(Activity activity) {
        return activity.getPackageName();
    }

    private static boolean open(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!IMMediaTools.hasIntentHandler(activity, intent)) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
