/*
 * Follows a new head picture from the album pick, through the crop, to the upload, against the
 * "pay" server data. The test answers each started activity by hand with receiveResult. The pick
 * returns a 4-by-4 PNG written into a temporary folder, the crop returns the same path, and
 * pressing right_txt uploads the file and saves the address. The upload is checked byte for byte
 * by decoding its Base64 field.
 */
package com.mivolix.dafumobilefile.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilefile.ui.account.CropImageActivity;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** A picture from the album is cropped, uploaded, and its address saved as the head picture. */
@RunWith(RobolectricTestRunner.class)
public class SetHeadPictureActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("pay");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theCroppedPictureIsUploadedAndSaved() throws Exception {
		Screens.signIn();
		SetHeadPictureActivity screen = Screens.open(SetHeadPictureActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SetHeadPictureActivity.class));
		screen.findViewById(R.id.setHeadPicture).performClick();
		// second_redio in the popup is the choice that starts an ACTION_PICK request for a result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.second_redio).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File picture = folder.newFile("head.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A real PNG is written so the screen has a decodable file to read and send.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		// The crop screen receives the picked file's path, which comes from the file Uri returned
		// by the pick.
		assertEquals(picture.getPath(), crop.getStringExtra("path"));
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));

		screen.findViewById(R.id.right_txt).performClick();
		// The screen finishes after saving, so the requests are read only after that.
		Screens.until(screen::isFinishing);
		Map<String, String> upload = server.requests("SafeCenterWebService", "UploadHeaderImg").get(0);
		// imgString must decode to the file's exact bytes, so the picture is sent unchanged.
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(picture.toPath()),
				Base64.decode(upload.get("imgString"), Base64.DEFAULT)));
		// UpdateInfo saves the address "/head/u8.png" as imgUrl.
		assertEquals("/head/u8.png", server.requests("SafeCenterWebService", "UpdateInfo").get(0).get("imgUrl"));
	}
}
