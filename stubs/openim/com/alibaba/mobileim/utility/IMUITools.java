// Stand-in for com.alibaba.mobileim.utility.IMUITools of the OpenIM (Alibaba Baichuan IM) kit, which
// can't be had here.
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

public class IMUITools {
    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Inflates the view when it is still a ViewStub; true when it did so now. */
    public static boolean inflateViewStubIfNecessary(View view) {
        if (view instanceof ViewStub && view.getParent() != null) {
            ((ViewStub) view).inflate();
            return true;
        }
        return false;
    }
}
