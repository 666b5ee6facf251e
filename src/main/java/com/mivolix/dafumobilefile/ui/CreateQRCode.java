package com.mivolix.dafumobilefile.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Makes the QR codes that the share and promotion screens show: black on white, with a logo in
 * the middle when one is given (the high error correction keeps the code readable under it).
 */
public class CreateQRCode {

	private static final int DEFAULT_SIZE = 400;

	private final String content;
	private int width = DEFAULT_SIZE;
	private int height = DEFAULT_SIZE;

	public CreateQRCode(String content) {
		this.content = content;
	}

	public void setQRSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** The code of this object's content at its size, without a logo; null if it can't be made. */
	public Bitmap createQRImage() {
		return createCode(content, width, height, null, 1);
	}

	/** The code of the content in the given format, with the logo in the middle. */
	public Bitmap createCode(String content, Bitmap logo, BarcodeFormat format) throws WriterException {
		return draw(encode(content, width, height, format, 1), logo);
	}

	/**
	 * The QR code of the content at the size in pixels, with the logo (or none) in the middle and
	 * a white margin of that many modules; null if the content can't be encoded.
	 */
	public static Bitmap createCode(String content, int width, int height, Bitmap logo, int margin) {
		if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
			return null;
		}
		try {
			return draw(encode(content, width, height, BarcodeFormat.QR_CODE, margin), logo);
		} catch (WriterException e) {
			return null;
		}
	}

	private static BitMatrix encode(String content, int width, int height, BarcodeFormat format, int margin)
			throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, margin);
		return new MultiFormatWriter().encode(content, format, width, height, hints);
	}

	private static Bitmap draw(BitMatrix matrix, Bitmap logo) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		if (logo != null) {
			int side = Math.min(width, height) / 5;
			int left = (width - side) / 2;
			int top = (height - side) / 2;
			new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
		}
		return bitmap;
	}
}
