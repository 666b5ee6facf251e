/*
 * An activity that only calls the base onCreate and sets no content view.
 */
package com.mivolix.dafumobilefile.ui.personal;

import android.app.Activity;
import android.os.Bundle;

public class UpdataPasswordSuccessActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
