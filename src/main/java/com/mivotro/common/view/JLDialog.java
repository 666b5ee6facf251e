package com.mivotro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.mivolix.dafumobilelife.R;

/**
 * A dialog whose subclass names its layout ({@link #layoutId}) and sets up the window once the
 * layout is in place.
 */
public abstract class JLDialog extends Dialog {

	protected int layoutId;
	private boolean built;

	public JLDialog(Context context) {
		super(context, R.style.dialog);
	}

	public abstract void initSetting(Window window);

	public void open() {
		if (!built) {
			setContentView(layoutId);
			initSetting(getWindow());
			built = true;
		}
		show();
	}

	public void close() {
		dismiss();
	}
}
