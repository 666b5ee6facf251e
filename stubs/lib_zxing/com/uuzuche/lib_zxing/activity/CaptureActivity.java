/*
 * Stand-in for lib_zxing (com.uuzuche.lib_zxing): the camera scanner. The camera is a device not
 * rebuilt, so the screen closes at once, cancelled, with nothing scanned.
 */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
