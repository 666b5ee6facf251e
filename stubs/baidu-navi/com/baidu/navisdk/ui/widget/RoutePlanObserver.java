/*
 * Stand-in for the Baidu navigation SDK (com.baidu.navisdk.ui.widget.RoutePlanObserver): the SDK's
 * own progress display of a route plan. Nothing is shown.
 */
package com.baidu.navisdk.ui.widget;

import android.app.Activity;

public class RoutePlanObserver {
    public interface IJumpToDownloadListener {
        void onJumpToDownloadOfflineData();
    }

    final Activity activity;

    public RoutePlanObserver(Activity activity, IJumpToDownloadListener listener) {
        this.activity = activity;
    }
}
