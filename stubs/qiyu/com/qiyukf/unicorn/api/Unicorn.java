/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn): the remote customer-service
 * chat is not rebuilt. It keeps its settings; opening a consultation gives false (not opened).
 */
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    private static YSFOptions options = new YSFOptions();

    public static void updateOptions(YSFOptions newOptions) {
        options = newOptions;
    }

    public static boolean openServiceActivity(Context context, String title, ConsultSource source) {
        return false;
    }
}
