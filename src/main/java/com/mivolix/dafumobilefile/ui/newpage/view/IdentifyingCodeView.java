/*
 * Accepts digits only and at most LENGTH of them through a LengthFilter. A TextWatcher compares
 * each change's removed and inserted counts: a shrink calls deleteContent, and reaching LENGTH
 * calls inputComplete. Without a listener, changes are only shown.
 */
package com.mivolix.dafumobilefile.ui.newpage.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * The four-digit field of the text-message code: it tells its listener when the fourth digit is
 * typed and when a digit is deleted.
 */
public class IdentifyingCodeView extends AppCompatEditText {

    /**
     * Used by both the length filter and the completion check, so the two stay equal.
     */
    private static final int LENGTH = 4;

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    private InputCompleteListener mListener;

    public IdentifyingCodeView(Context context) {
        this(context, null);
    }

    public IdentifyingCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mListener == null) {
                    return;
                }
                // More characters removed than inserted: deleting one digit of "123" gives before
                // 1 and count 0. Checked first, so a shrink never reports completion.
                if (before > count) {
                    mListener.deleteContent();
                } else if (s.length() == LENGTH) {
                    mListener.inputComplete();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        mListener = listener;
    }

    public int getTextCount() {
        return getText().length();
    }

    public String getTextContent() {
        return getText().toString();
    }

    public void clearAllText() {
        // Clearing a non-empty field is a shrink, so it calls deleteContent.
        setText("");
    }
}
