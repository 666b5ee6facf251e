package com.mivolix.dafumobilefile.safecenter.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a picture code: the given characters on a light ground, each a little shifted, over a few
 * random lines, for the user to type back before an SMS code is asked for.
 */
public class VerifyCodeUtils {

	private static final int WIDTH = 200;
	private static final int HEIGHT = 70;
	private final Random random = new Random();

	public Bitmap createBitmap(String code) {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(2);
		for (int i = 0; i < 4; i++) {
			paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		paint.setTextSize(HEIGHT * 0.6f);
		paint.setFakeBoldText(true);
		int step = WIDTH / (code.length() + 1);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			canvas.drawText(String.valueOf(code.charAt(i)), step * i + step / 2 + random.nextInt(10),
					HEIGHT * 0.7f + random.nextInt(10) - 5, paint);
		}
		return bitmap;
	}
}
