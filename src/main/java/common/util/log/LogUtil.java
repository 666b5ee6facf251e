package common.util.log;

import android.util.Log;

/** The newer tree's log lines (the pay page's results). */
public final class LogUtil {

    private static final String TAG = "DaFuLife";

    private LogUtil() {
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
