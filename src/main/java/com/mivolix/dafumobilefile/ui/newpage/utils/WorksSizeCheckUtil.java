/*
 * Enables or disables a view depending on whether a group of EditTexts is filled in, and reports
 * each decision to one listener. A TextChangeListener wraps the target view; addAllEditText
 * attaches one watcher per field, chosen by field type and num, and every keystroke in any field
 * re-runs the check. The listener is a single static shared by all TextChangeListener instances,
 * so setChangeListener must be called before typing, and the latest caller wins.
 */
package com.mivolix.dafumobilefile.ui.newpage.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mivolix.dafumobilefile.ui.newpage.view.PasswordToggleEditText;

public class WorksSizeCheckUtil {

    /**
     * While this is null the watchers do nothing at all, not even toggling the view's enabled
     * state.
     */
    static IEditTextChangListener mIEditTextChangListener = null;

    public static void setChangeListener(IEditTextChangListener l) {
        mIEditTextChangListener = l;
    }

    public static class TextChangeListener {
        private EditText[] editTexts;
        private View view;
        private Button btn;
        /**
         * Minimum length for the edited field; -1 means only non-emptiness is checked.
         */
        public int num = -1;

        public TextChangeListener(View view) {
            this.view = view;
        }

        public TextChangeListener(View view, int num) {
            this.view = view;
            this.num = num;
        }


        public void setBtn(Button btn) {
            this.btn = btn;
        }

        /**
         * Replaces the stored field array but does not remove watchers added earlier, so calling
         * it twice on the same fields attaches a second watcher to each.
         */
        public TextChangeListener addAllEditText(EditText... ets) {
            editTexts = ets;
            initEditListener();
            return this;
        }

        private void initEditListener() {
            // PasswordToggleEditText fields get a fixed 6-character minimum even when num is set;
            // other fields use num when it is not -1, else only the emptiness check.
            for (EditText editText : editTexts) {
                if (editText instanceof PasswordToggleEditText){
                    editText.addTextChangedListener(new PasswordWatcher());
                }else if (num != -1) {
                    editText.addTextChangedListener(new LengthWatcher());
                } else {
                    editText.addTextChangedListener(new EmptyWatcher());
                }
            }
        }

        /**
         * True only when every field in the array has text; an empty array yields true.
         */
        private boolean checkAllEdit() {
            for (EditText et : editTexts) {
                if (TextUtils.isEmpty("" + et.getText())) {
                    return false;
                }
            }
            return true;
        }

        private class LengthWatcher implements TextWatcher {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (mIEditTextChangListener != null) {
                    if (checkAllEdit()) {
                        // Only the field being edited is measured against num, not the others.
                        // Example: num is 4, the other field is filled and this one holds two
                        // characters, so 2 < 4 and the view is disabled.
                        if (s.length() >= num) {
                            mIEditTextChangListener.textChange(true);
                            view.setEnabled(true);
                        }else{
                            view.setEnabled(false);
                            mIEditTextChangListener.textChange(false);
                        }
                    } else {
                        view.setEnabled(false);
                        mIEditTextChangListener.textChange(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        }

        private class PasswordWatcher implements TextWatcher {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (mIEditTextChangListener != null) {
                    if (checkAllEdit()) {
                        // Same rule as LengthWatcher with the minimum fixed at 6: a 5-character
                        // password keeps the view disabled even when every field has text.
                        if (s.length() >= 6) {
                            mIEditTextChangListener.textChange(true);
                            view.setEnabled(true);
                        }else{
                            view.setEnabled(false);
                            mIEditTextChangListener.textChange(false);
                        }
                    } else {
                        view.setEnabled(false);
                        mIEditTextChangListener.textChange(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        }

        private class EmptyWatcher implements TextWatcher {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (mIEditTextChangListener != null) {
                    if (checkAllEdit()) {
                        mIEditTextChangListener.textChange(true);
                        view.setEnabled(true);
                    } else {
                        view.setEnabled(false);
                        mIEditTextChangListener.textChange(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        }
    }
}
