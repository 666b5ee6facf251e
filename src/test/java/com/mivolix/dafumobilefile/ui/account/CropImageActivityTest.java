/*
 * Drives CropImageActivity the way an avatar picker would. The open helper writes a blank 400×300
 * PNG to the cache directory. It then starts the screen with that file's path and the target size
 * under the extras "path", "width" and "hight". Confirming must finish with RESULT_OK and a result
 * path whose decoded image has exactly the asked size. Cancelling must finish with
 * RESULT_CANCELED.
 */
package com.mivolix.dafumobilefile.ui.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Cropping a picture for an avatar: the screen hands back a file of the size asked for. */
@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

	/**
	 * Each call rewrites photo.png, so no test depends on a picture left by another.
	 */
	private ActivityController<CropImageActivity> open(int width, int height) throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// The 400×300 source is wider than tall and larger than both sizes asked for below,
			// 120×120 and 100×50.
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
				.putExtra("path", picture.getAbsolutePath()).putExtra("width", width).putExtra("hight", height);
		// setup takes the activity through create, start and resume, so crop_ok and crop_cancel
		// exist before they are clicked.
		return Robolectric.buildActivity(CropImageActivity.class, intent).setup();
	}

	@Test
	public void confirmReturnsTheCroppedPictureAtTheAskedSize() throws Exception {
		CropImageActivity activity = open(120, 120).get();
		activity.findViewById(R.id.crop_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result hands back the cropped file's path under the same "path" key the request
		// used.
		Bitmap cropped = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("path"));
		assertEquals(120, cropped.getWidth());
		assertEquals(120, cropped.getHeight());
	}

	@Test
	public void cancelReturnsNothing() throws Exception {
		CropImageActivity activity = open(100, 50).get();
		activity.findViewById(R.id.crop_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
