/*
 * Builds the whole dialog in code: a white, padded vertical layout holding a title, a one-line
 * field and a row of two equal-width buttons. The confirm button passes the trimmed field text to
 * the registered OnRightClickListener and leaves the dialog open. Closing it, or disabling the
 * button, is up to the caller through dismiss and setRightEnabled; the cancel button only
 * dismisses.
 */
package com.mivolix.dafumobilefile.person.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * Asks for the buyer's ID card number, which orders of imported goods need. The right button
 * hands the number to its listener; the left one closes the dialog.
 */
public class IDCardEditDialog extends Dialog {

	private EditText idNumber;
	/**
	 * Kept as a field, unlike the left button, so that setRightEnabled can reach it after the
	 * constructor has run.
	 */
	private Button right;
	private OnRightClickListener onRightClickListener;

	public IDCardEditDialog(Context context) {
		super(context, R.style.dialog);
		int pad = context.getResources().getDimensionPixelSize(R.dimen.mall_dialog_padding);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xffffffff);
		content.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(context);
		title.setTextColor(0xff333333);
		title.setText(R.string.id_card_title);
		content.addView(title);
		idNumber = new EditText(context);
		idNumber.setSingleLine(true);
		idNumber.setHint(R.string.id_card_hint);
		content.addView(idNumber);
		LinearLayout buttons = new LinearLayout(context);
		Button left = new Button(context);
		left.setText(R.string.id_card_cancel);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		right = new Button(context);
		right.setText(R.string.id_card_confirm);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a tap on confirm does nothing; the text is trimmed, so a
				// value typed with spaces around it arrives without them and one of only spaces
				// arrives as an empty string.
				if (onRightClickListener != null) {
					onRightClickListener.onRightClick(idNumber.getText().toString().trim());
				}
			}
		});
		// -2 is LayoutParams.WRAP_CONTENT for the height; zero width with weight 1 on both buttons
		// gives each half of the row.
		buttons.addView(left, new LinearLayout.LayoutParams(0, -2, 1));
		buttons.addView(right, new LinearLayout.LayoutParams(0, -2, 1));
		content.addView(buttons);
		setContentView(content);
	}

	public void setOnRightClickListener(OnRightClickListener onRightClickListener) {
		this.onRightClickListener = onRightClickListener;
	}

	/** Turned off while a number is being checked, so it is not sent twice. */
	public void setRightEnabled(boolean enabled) {
		right.setEnabled(enabled);
	}

	public interface OnRightClickListener {
		void onRightClick(String idNumber);
	}
}
