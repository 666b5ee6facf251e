/*
 * Six boxes mirror a 1-by-1 hidden EditText that holds the real text. Every edit passes through
 * afterTextChanged, which redraws the boxes and notifies the listener. Visibility is a flag that
 * show reads when filling the boxes, and setting the password type also resets that flag.
 */
package com.mivolix.dafumobilefile.view.passwordview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pay password entry: six boxes, one a character, shown as dots unless made visible. The
 * characters go into a hidden text field; a tap on the row opens the keyboard. The listener hears
 * every change, and onMaxLength once all boxes are filled.
 */
public class GridPasswordView extends LinearLayout implements PasswordView, TextWatcher {

	/**
	 * Called after every change to the text, including clearing it; onMaxLength follows onChanged
	 * once six characters are entered.
	 */
	public interface OnPasswordChangedListener {
		void onChanged(String psd);

		void onMaxLength(String psd);
	}

	/**
	 * Number of boxes and the cap on the hidden field's length.
	 */
	private static final int LENGTH = 6;

	/**
	 * Holds the real text; the boxes only display it.
	 */
	private final EditText input;
	private final TextView[] boxes = new TextView[LENGTH];
	private OnPasswordChangedListener listener;
	/**
	 * When false, each entered character shows as a dot.
	 */
	private boolean visible;
	private PasswordType type = PasswordType.NUMBER;

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		input = new EditText(context);
		// The filter also applies to setText, so a longer value passed to setPassword is cut to
		// six characters.
		input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(LENGTH)});
		input.addTextChangedListener(this);
		// One pixel square, so the field takes focus and input without being seen.
		addView(input, new LayoutParams(1, 1));
		for (int i = 0; i < LENGTH; i++) {
			boxes[i] = new TextView(context);
			boxes[i].setGravity(Gravity.CENTER);
			boxes[i].setTextSize(20);
			boxes[i].setTextColor(Color.BLACK);
			boxes[i].setBackgroundColor(Color.parseColor("#EEEEEE"));
			LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			params.setMargins(4, 0, 4, 0);
			addView(boxes[i], params);
		}
		// Runs before any listener is set, so only the input type and the boxes are set up.
		setPasswordType(type);
		// A tap anywhere on the row moves focus to the hidden field and asks for the keyboard.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				input.requestFocus();
				((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
		listener = onPasswordChangedListener;
	}

	@Override
	public void clearPassword() {
		// Goes through afterTextChanged, so the listener hears onChanged("").
		input.setText("");
	}

	@Override
	public void setPassword(String password) {
		input.setText(password);
	}

	@Override
	public String getPassWord() {
		return input.getText().toString();
	}

	@Override
	public void setPasswordVisibility(boolean passwordVisibility) {
		visible = passwordVisibility;
		show(getPassWord());
	}

	@Override
	public void setPasswordType(PasswordType passwordType) {
		type = passwordType;
		// NUMBER gives a numeric keyboard; any other type gives a text keyboard with password
		// input.
		input.setInputType(passwordType == PasswordType.NUMBER ? InputType.TYPE_CLASS_NUMBER
				: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Only TEXTVISIBLE starts visible, so changing the type overrides an earlier toggle.
		setPasswordVisibility(passwordType == PasswordType.TEXTVISIBLE);
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!visible);
	}

	private void show(String text) {
		for (int i = 0; i < LENGTH; i++) {
			// Boxes past the text stay blank; "12" hidden fills two dots and leaves four boxes
			// empty.
			boxes[i].setText(i >= text.length() ? "" : visible ? String.valueOf(text.charAt(i)) : "●");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		show(text);
		if (listener != null) {
			listener.onChanged(text);
			// Only the full six characters trigger onMaxLength, and only when a listener is set.
			if (text.length() == LENGTH) {
				listener.onMaxLength(text);
			}
		}
	}
}
