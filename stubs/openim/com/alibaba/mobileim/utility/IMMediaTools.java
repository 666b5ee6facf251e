// Stand-in for com.alibaba.mobileim.utility.IMMediaTools of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: asks the system's camera for a photo and checks intents.
package com.alibaba.mobileim.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

public class IMMediaTools {
    public static boolean hasIntentHandler(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Opens the camera to take a photo into file; the result comes to the fragment. */
    public static void startCameraActivity(Activity activity, Fragment fragment, File file, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        if (hasIntentHandler(activity, intent)) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
