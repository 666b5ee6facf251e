package com.mivolix.dafumobilefile.utils.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.mivolix.dafumobilefile.utils.SingleToast;

/**
 * The QR code scanner. Scanning takes the device's camera, which is not rebuilt here: the user is
 * told that no code can be scanned, and the screen closes without a result.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SingleToast.makeText(this, "无法使用相机扫码", Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}
}
