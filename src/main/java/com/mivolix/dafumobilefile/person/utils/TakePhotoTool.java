package com.mivolix.dafumobilefile.person.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Opens the camera for the screens that attach a photo. The photo goes to the fixed file that
 * their results read back (the one EvaluateActivity names: "DaFuKongJian" under
 * images/screenshots on external storage); the result comes back to the screen (an Activity)
 * that asks, with the request code it gives, else 2.
 */
public class TakePhotoTool {

	public static final int REQUEST_TAKE_PHOTO = 2;

	public static void takePhoto(Context context) {
		takePhoto(context, REQUEST_TAKE_PHOTO);
	}

	public static void takePhoto(Context context, int requestCode) {
		File dir = new File(Environment.getExternalStorageDirectory(), "images/screenshots");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, "DaFuKongJian")));
		try {
			((Activity) context).startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			// no camera on this device
		}
	}
}
