/*
 * Builds a dialog with three text items that all share one click handler. The handler dismisses
 * the dialog, then picks the stored listener by which view was clicked and calls it if one is set.
 * Each item's listener can be given as a View.OnClickListener or as the item's own one-method
 * interface, which is wrapped into one. Both setters write the same field, so the later call wins.
 */
package com.mivolix.dafumobilefile.person.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * The photo choice at the bottom of the screen: three buttons (e.g. take a photo, pick from the
 * album, cancel), each closing the dialog and telling its listener.
 */
public class TakePhotoDialog extends Dialog {

	public interface OnMenu1ClickListener {
		void onMenu1Click(View v);
	}

	public interface OnMenu2ClickListener {
		void onMenu2Click(View v);
	}

	public interface OnMenu3ClickListener {
		void onMenu3Click(View v);
	}

	private final TextView menu1;
	private final TextView menu2;
	private final TextView menu3;
	private View.OnClickListener menu1Listener;
	private View.OnClickListener menu2Listener;
	private View.OnClickListener menu3Listener;

	public TakePhotoDialog(Context context) {
		super(context, R.style.dialog2);
		setContentView(R.layout.dialog_take_photo);
		// Anchors the window to the bottom and stretches it across the screen, with its height
		// following the content.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menu1 = (TextView) findViewById(R.id.take_photo_menu1);
		menu2 = (TextView) findViewById(R.id.take_photo_menu2);
		menu3 = (TextView) findViewById(R.id.take_photo_menu3);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before calling the listener, so even an item with no listener closes
				// the dialog.
				dismiss();
				// Any view other than menu1 or menu2 falls to menu3's listener; only these three
				// views carry this handler.
				View.OnClickListener listener = v == menu1 ? menu1Listener : v == menu2 ? menu2Listener : menu3Listener;
				if (listener != null) {
					listener.onClick(v);
				}
			}
		};
		menu1.setOnClickListener(click);
		menu2.setOnClickListener(click);
		menu3.setOnClickListener(click);
	}

	public void setMenu1View(String text) {
		menu1.setText(text);
	}

	public void setMenu2View(String text) {
		menu2.setText(text);
	}

	public void setMenu3View(String text) {
		menu3.setText(text);
	}

	public void setOnMenu1ClickListener(View.OnClickListener listener) {
		menu1Listener = listener;
	}

	public void setOnMenu2ClickListener(View.OnClickListener listener) {
		menu2Listener = listener;
	}

	public void setOnMenu3ClickListener(View.OnClickListener listener) {
		menu3Listener = listener;
	}

	/**
	 * Both overloads take a one-method interface with a View argument, so a bare null or lambda
	 * argument is ambiguous and needs a cast.
	 */
	public void setOnMenu1ClickListener(final OnMenu1ClickListener listener) {
		menu1Listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMenu1Click(v);
			}
		};
	}

	public void setOnMenu2ClickListener(final OnMenu2ClickListener listener) {
		menu2Listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMenu2Click(v);
			}
		};
	}

	public void setOnMenu3ClickListener(final OnMenu3ClickListener listener) {
		menu3Listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMenu3Click(v);
			}
		};
	}
}
