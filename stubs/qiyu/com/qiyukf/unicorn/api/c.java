/* Stand-in for the Qiyu customer-service SDK: Unicorn under its shrunk name; a = updateOptions / openServiceActivity. */
package com.qiyukf.unicorn.api;

import android.content.Context;

public class c {

    public static void a(YSFOptions options) {
        Unicorn.updateOptions(options);
    }

    public static boolean a(Context context, String title, ConsultSource source) {
        return Unicorn.openServiceActivity(context, title, source);
    }
}
