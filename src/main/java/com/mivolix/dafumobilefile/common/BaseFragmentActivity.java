package com.mivolix.dafumobilefile.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * Base of the screens that host fragments (tabs): a {@link BaseActivity}, which is already a
 * support FragmentActivity, with its loading dialog.
 */
public class BaseFragmentActivity extends BaseActivity {

	/**
	 * On a screen re-created from saved state, removes the fragments restored into the container,
	 * so that the tabs the screen adds again do not lie over them.
	 */
	protected void removeRestoredFragments(Bundle savedInstanceState, int containerId) {
		if (savedInstanceState != null) {
			FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f != null && f.getId() == containerId) {
					restoredTransaction.remove(f);
				}
			}
			restoredTransaction.commit();
		}
	}
}
