/*
 * Checks that QR codes from CreateQRCode decode back to the text they were built from. The static
 * createCode is tested with a logo drawn in and with an empty link, and an instance is tested
 * after sizing it through setQRSize. The read helper copies a bitmap's pixels and runs ZXing's
 * QRCodeReader over them, so each test asserts on the decoded string rather than on pixels.
 */
package com.mivolix.dafumobilefile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The promotion and share QR codes read back as the link they carry, logo or not. */
@RunWith(RobolectricTestRunner.class)
public class CreateQRCodeTest {

	/**
	 * Decodes a bitmap with ZXing; decode throws if it finds no code, which fails the test.
	 */
	private static String read(Bitmap code) throws Exception {
		// One ARGB int per pixel, with the row stride equal to the width; for example, 300×300
		// gives 90000 entries.
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
	}

	@Test
	public void theCodeCarriesTheLinkUnderItsLogo() throws Exception {
		Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		logo.eraseColor(Color.RED);
		// A solid red 40×40 logo on a 300×300 code, with the last argument 1 passed as shown; the
		// read below proves the code still decodes with the logo over it.
		Bitmap code = CreateQRCode.createCode("https://mall.example:446/reg?recommender=u9", 300, 300, logo, 1);
		assertEquals(300, code.getWidth());
		assertEquals("https://mall.example:446/reg?recommender=u9", read(code));
	}

	@Test
	public void theSizedCodeAndAnEmptyLink() throws Exception {
		CreateQRCode qr = new CreateQRCode("互联力量");
		qr.setQRSize(200, 200);
		assertEquals("互联力量", read(qr.createQRImage()));
		// An empty link with no logo gives null instead of a bitmap.
		assertNull(CreateQRCode.createCode("", 200, 200, null, 0));
	}
}
