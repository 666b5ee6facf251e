/*
 * Displays the layout_unbind_sucess layout and adds no listeners or other setup of its own.
 */
package com.mivolix.dafumobilefile.ui.personal;

import android.app.Activity;
import android.os.Bundle;

import com.mivolix.dafumobilelife.R;

public class UnbindSuccessActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_unbind_sucess);
	}
}
