// Stand-in for com.alibaba.mobileim.utility.IMUtil of the OpenIM (Alibaba Baichuan IM) kit, which
// can't be had here.
package com.alibaba.mobileim.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class IMUtil {
    private static final long MB = 1024 * 1024;

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A size in bytes as "512B", "1.5K" or "2.0M", with the given decimals. */
    public static String bytes2KOrM(int bytes, int kDecimals, int mDecimals) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < MB) {
            return String.format(Locale.US, "%." + kDecimals + "fK", bytes / 1024f);
        }
        return String.format(Locale.US, "%." + mDecimals + "fM", bytes / (float) MB);
    }

    /** "HH:mm" of the time. */
    public static String getHourMinFormatTime(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** Free space of the external storage in MB, -1 where there is none. */
    public static long getSDFreeSize() {
        java.io.File dir = Environment.getExternalStorageDirectory();
        return dir == null ? -1 : dir.getUsableSpace() / MB;
    }

    public static String getActivityPageName(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    /** The cache key of a Taobao item url's preview, with its picture or as plain text. */
    public static String getSpecialItemUrl(String url, boolean withItem) {
        return withItem ? url : url + "#text";
    }

    /** Drops the oldest entries of the set beyond max. */
    public static <T> void removeLinkedHashSet(Set<T> set, int max) {
        if (set == null) {
            return;
        }
        Iterator<T> it = set.iterator();
        for (int extra = set.size() - max; extra > 0 && it.hasNext(); extra--) {
            it.next();
            it.remove();
        }
    }
}
