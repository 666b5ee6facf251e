package com.mivolix.dafumobilefile.view.sidebar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The input box with a clear button (the f598 library's) under the name that some screens import.
 */
public class ClearEditText extends com.f598.www.lib.customview.ClearEditText {

	public ClearEditText(Context context) {
		super(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
