// Stand-in for com.alibaba.mobileim.appmonitor.tiptool.DensityUtil of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here.
package com.alibaba.mobileim.appmonitor.tiptool;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
