package com.f598.www.lib.util;

import android.content.Context;

/** Converts density-independent pixels to pixels for the screen of a context. */
public class DensityUtils {

    public static int dp2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(int dp, Context context) {
        return dp2px((float) dp, context);
    }

    public static int dip2px(float dp, Context context) {
        return dp2px(dp, context);
    }

    public static int dip2px(int dp, Context context) {
        return dp2px((float) dp, context);
    }

    public static int dpToPx(float dp, Context context) {
        return dp2px(dp, context);
    }

    public static int dpToPx(int dp, Context context) {
        return dp2px((float) dp, context);
    }
}
