package com.mivolix.dafumobilefile.view.avatart;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round image view under the name that some screens import.
 */
public class RoundImageView extends com.mivolix.dafumobilefile.ui.avatart.RoundImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
