// Stand-in for com.alibaba.mobileim.utility.IMNotificationUtils of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: the kit's toasts.
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.widget.Toast;

public class IMNotificationUtils {
    private static final IMNotificationUtils instance = new IMNotificationUtils();

    public static IMNotificationUtils getInstance() {
        return instance;
    }

    public void showToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int textResId, Context context) {
        Toast.makeText(context, textResId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(Context context, String text) {
        showToast(text, context);
    }
}
