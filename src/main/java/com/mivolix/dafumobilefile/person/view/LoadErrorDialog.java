/*
 * Uses one centred, padded text view on a white ground as the whole dialog, in the shared dialog
 * style and padding. The text is the only touch target, so taps on it are what close the dialog.
 */
package com.mivolix.dafumobilefile.person.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * Tells that a screen's data could not be loaded; a tap closes it.
 */
public class LoadErrorDialog extends Dialog {

	public LoadErrorDialog(Context context) {
		super(context, R.style.dialog);
		TextView text = new TextView(context);
		int pad = context.getResources().getDimensionPixelSize(R.dimen.mall_dialog_padding);
		text.setPadding(pad, pad, pad, pad);
		text.setGravity(Gravity.CENTER);
		text.setBackgroundColor(0xffffffff);
		text.setTextColor(0xff333333);
		text.setText(R.string.mall_load_error);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(text);
	}
}
