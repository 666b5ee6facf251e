/*
 * Takes listeners of this package's interfaces and registers a wrapper for each on the base wheel.
 * The wrapper passes this instance on in place of the base wheel argument.
 */
package com.mivolix.dafumobilefile.ui.selectarea.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picker wheel under the name that some screens import, with listeners that take this type.
 */
public class WheelView extends com.mivolix.dafumobilefile.selectarea.widget.WheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The base wheel's own argument is dropped; the listener gets this instance, typed as this
	 * package's WheelView, with the old and new values unchanged.
	 */
	public void addChangingListener(final OnWheelChangedListener listener) {
		addChangingListener(new com.mivolix.dafumobilefile.selectarea.widget.OnWheelChangedListener() {
			@Override
			public void onChanged(com.mivolix.dafumobilefile.selectarea.widget.WheelView wheel, int oldValue, int newValue) {
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		});
	}

	/**
	 * Both scroll callbacks are forwarded one to one in the same way.
	 */
	public void addScrollingListener(final OnWheelScrollListener listener) {
		addScrollingListener(new com.mivolix.dafumobilefile.selectarea.widget.OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(com.mivolix.dafumobilefile.selectarea.widget.WheelView wheel) {
				listener.onScrollingStarted(WheelView.this);
			}

			@Override
			public void onScrollingFinished(com.mivolix.dafumobilefile.selectarea.widget.WheelView wheel) {
				listener.onScrollingFinished(WheelView.this);
			}
		});
	}
}
