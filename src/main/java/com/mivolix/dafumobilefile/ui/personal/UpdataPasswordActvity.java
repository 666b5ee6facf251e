/*
 * Displays the layout_updata_password layout and adds no listeners or other setup of its own.
 */
package com.mivolix.dafumobilefile.ui.personal;

import android.app.Activity;
import android.os.Bundle;

import com.mivolix.dafumobilelife.R;

public class UpdataPasswordActvity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_updata_password);
	}
}
