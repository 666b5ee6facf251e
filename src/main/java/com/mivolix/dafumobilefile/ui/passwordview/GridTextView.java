/*
 * Keeps the typed number in an almost invisible EditText and copies it into four TextView boxes. A
 * click on the row focuses that EditText and asks for the soft keyboard. Each text change then
 * reaches afterTextChanged, which redraws every box and notifies the listener. The number-only
 * input type and the length filter limit what can reach the boxes.
 */
package com.mivolix.dafumobilefile.ui.passwordview;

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
 * A row of four boxes for a number typed on the keyboard, each box showing one digit in plain
 * text. The digits go into a hidden EditText; a click on the row focuses it and opens the
 * keyboard. The listener hears every change, and onMaxLength once all four boxes are filled.
 */
public class GridTextView extends LinearLayout implements View.OnClickListener, TextWatcher {

    /**
     * LENGTH sets the number of boxes, the length filter's cap and the length that fires
     * onMaxLength, so changing it changes all three together.
     */
    private static final int LENGTH = 4;

    private EditText input;
    private TextView[] boxes = new TextView[LENGTH];
    private GridPasswordView.OnPasswordChangedListener listener;

    public GridTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter caps the text at LENGTH characters, so charAt in afterTextChanged never
        // reaches past the last box; a longer insertion is cut to what fits.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.addTextChangedListener(this);
        // A 1x1 pixel size keeps the EditText in the view tree, so it can hold focus and take
        // input while staying practically out of sight. It is added first, so the boxes sit at
        // child indexes 1 to 4.
        addView(input, new LayoutParams(1, 1));
        for (int i = 0; i < LENGTH; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(24);
            boxes[i].setTextColor(Color.BLACK);
            boxes[i].setBackgroundColor(Color.parseColor("#EEEEEE"));
            // Zero width with weight 1 splits the row's width evenly among the four boxes; the
            // margins of 8 are in pixels.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(8, 0, 8, 0);
            addView(boxes[i], lp);
        }
        setOnClickListener(this);
    }

    public void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the EditText, not the boxes; both hold the same text because each change is copied
     * across.
     */
    public String getPassWord() {
        return input.getText().toString();
    }

    @Override
    public void onClick(View v) {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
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
        for (int i = 0; i < LENGTH; i++) {
            // Boxes past the text's end are cleared, so deleting the last digit of "1237" leaves
            // "1", "2", "3" and an empty box.
            boxes[i].setText(i < text.length() ? String.valueOf(text.charAt(i)) : "");
        }
        if (listener != null) {
            listener.onChanged(text);
            // Runs after onChanged on every change that leaves exactly LENGTH digits, and only
            // when a listener is set.
            if (text.length() == LENGTH) {
                listener.onMaxLength(text);
            }
        }
    }
}
