package com.mivolix.dafumobilefile.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picture for an avatar, logo or attachment. Takes the picture's "path" and the size
 * wanted ("width", "hight"); on confirm it cuts the largest centred part of that shape, scales
 * it to the size, saves it as a PNG and returns its "path" with RESULT_OK. Cancel returns
 * RESULT_CANCELED.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	private Bitmap source;
	private int width;
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_crop_image);
		width = getIntent().getIntExtra("width", 0);
		height = getIntent().getIntExtra("hight", 0);
		String path = getIntent().getStringExtra("path");
		source = path == null ? null : BitmapFactory.decodeFile(path);
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(source);
		findViewById(R.id.crop_cancel).setOnClickListener(this);
		findViewById(R.id.crop_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.crop_ok && source != null && width > 0 && height > 0) {
			try {
				File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
				FileOutputStream stream = new FileOutputStream(out);
				try {
					crop(source, width, height).compress(Bitmap.CompressFormat.PNG, 100, stream);
				} finally {
					stream.close();
				}
				setResult(RESULT_OK, new Intent().putExtra("path", out.getAbsolutePath()));
			} catch (IOException e) {
				setResult(RESULT_CANCELED);
			}
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/** The largest centred part of the picture with the wanted shape, at the wanted size. */
	static Bitmap crop(Bitmap picture, int width, int height) {
		int cutWidth = picture.getWidth();
		int cutHeight = cutWidth * height / width;
		if (cutHeight > picture.getHeight()) {
			cutHeight = picture.getHeight();
			cutWidth = cutHeight * width / height;
		}
		Bitmap cut = Bitmap.createBitmap(picture, (picture.getWidth() - cutWidth) / 2,
				(picture.getHeight() - cutHeight) / 2, Math.max(cutWidth, 1), Math.max(cutHeight, 1));
		return Bitmap.createScaledBitmap(cut, width, height, true);
	}
}
