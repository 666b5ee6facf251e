package com.mivolix.dafumobilefile.ui.pulltorefish;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list under the name that some screens import.
 */
public class XListView extends com.mivolix.dafumobilefile.view.pulltorefish.XListView {

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
