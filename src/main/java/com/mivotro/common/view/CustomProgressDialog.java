package com.mivotro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * The "loading" dialog: an animated picture ({@code loadingImageView}, whose background is an
 * animation the caller starts) over the message.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String message) {
		super(context, R.style.dialog);
		setContentView(R.layout.custom_progress_dialog);
		TextView text = (TextView) findViewById(R.id.loading_msg);
		text.setText(message);
		text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}
}
