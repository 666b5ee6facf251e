/*
 * Builds in code a white, padded dialog with a title, a one-line name field and two equal-width
 * buttons. Neither button closes the dialog or reads the field by itself. Each one passes the
 * tapped view to its own listener, and those listeners decide whether to dismiss. The caller reads
 * the name through getEditTxtValue, can prefill it with setEditTxtValue and can mark the field
 * with setEditTxtBg.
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
 * Asks for the name that a recommendation is shared under: the left button hands the click to its
 * listener to give up, the right one to use the name typed in.
 */
public class ShareDialog extends Dialog {

	/**
	 * Holds the only state that the caller and the buttons share; the caller reads and writes it
	 * through getEditTxtValue and setEditTxtValue.
	 */
	private final EditText editTxt;
	private OnLeftClickListener onLeftClickListener;
	private OnRightClickListener onRightClickListener;

	public ShareDialog(Context context) {
		super(context, R.style.dialog);
		int pad = context.getResources().getDimensionPixelSize(R.dimen.share_dialog_padding);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xffffffff);
		content.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(context);
		title.setTextColor(0xff333333);
		title.setText(R.string.share_name_title);
		content.addView(title);
		editTxt = new EditText(context);
		editTxt.setSingleLine(true);
		editTxt.setHint(R.string.share_name_hint);
		content.addView(editTxt);
		LinearLayout buttons = new LinearLayout(context);
		Button left = new Button(context);
		left.setText(R.string.share_name_cancel);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the tap does nothing at all, and the dialog stays open.
				if (onLeftClickListener != null) {
					onLeftClickListener.OnLeftClick(v);
				}
			}
		});
		Button right = new Button(context);
		right.setText(R.string.share_name_confirm);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRightClickListener != null) {
					onRightClickListener.OnRightClick(v);
				}
			}
		});
		// -2 is WRAP_CONTENT for the height; zero width with weight 1 on each button splits the
		// row in half.
		buttons.addView(left, new LinearLayout.LayoutParams(0, -2, 1));
		buttons.addView(right, new LinearLayout.LayoutParams(0, -2, 1));
		content.addView(buttons);
		setContentView(content);
	}

	public String getEditTxtValue() {
		// Trimmed, so a name of only spaces comes back as an empty string.
		return editTxt.getText().toString().trim();
	}

	public void setEditTxtValue(String value) {
		editTxt.setText(value);
	}

	/** A drawable marks the field that needs filling; 0 takes the mark away. */
	public void setEditTxtBg(int resId) {
		editTxt.setBackgroundResource(resId);
	}

	public void setOnLeftClickListener(OnLeftClickListener onLeftClickListener) {
		this.onLeftClickListener = onLeftClickListener;
	}

	public void setOnRightClickListener(OnRightClickListener onRightClickListener) {
		this.onRightClickListener = onRightClickListener;
	}

	public interface OnLeftClickListener {
		void OnLeftClick(View v);
	}

	public interface OnRightClickListener {
		void OnRightClick(View v);
	}
}
