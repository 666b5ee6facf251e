// Stand-in for com.alibaba.wxlib.util.RequestPermissionUtil of the OpenIM kit's wxlib, which can't be
// had here: answers success when the app holds the permissions an action needs; otherwise it asks
// the user for them and answers an error, and the user repeats the action once they are granted.
package com.alibaba.wxlib.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissionUtil {
    public static final int ERROR_NOT_GRANTED = -1;
    private static final int REQUEST_CODE = 0x7e;

    public static void requestCameraPermission(Fragment fragment, IWxCallback callback) {
        request(fragment, callback, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestReadSdCardPermission(Fragment fragment, IWxCallback callback) {
        request(fragment, callback, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void requestSDCardCameraAndRecordPermission(Fragment fragment, IWxCallback callback) {
        request(fragment, callback, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    /** The storage the chat page keeps its files in. */
    public static void requestPermissions(Fragment fragment, IWxCallback callback) {
        request(fragment, callback, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void request(Fragment fragment, IWxCallback callback, String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (fragment.getActivity() == null || ContextCompat.checkSelfPermission(fragment.getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        if (fragment.isAdded()) {
            fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
        if (callback != null) {
            callback.onError(ERROR_NOT_GRANTED, "not granted: " + missing);
        }
    }
}
