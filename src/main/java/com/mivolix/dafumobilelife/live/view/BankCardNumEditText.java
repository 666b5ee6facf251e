/*
 * Keeps a card-number field grouped into fours with spaces while the user types. Across the three
 * TextWatcher callbacks the watcher counts the old spaces, copies the new text into a buffer,
 * decides whether to reformat, then rebuilds the spacing, writes it back and shifts the cursor by
 * any added spaces. The reformatting flag links these calls and keeps the nested callbacks fired
 * by setText from reformatting again.
 */
package com.mivolix.dafumobilelife.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class BankCardNumEditText extends EditText {
    public BankCardNumEditText(Context context) {
        super(context);
        addTextChangedListener(new SpaceFormatWatcher());
    }
    public BankCardNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new SpaceFormatWatcher());
    }

    /**
     * Returns the text with every space removed, or an empty string when the field is empty, e.g.
     * "1234 5678" gives "12345678".
     */
    public String getTextWithoutSpace(){
        String result = super.getText().toString();
        if(TextUtils.isEmpty(result)){
            return "";
        }else {
            return result.replace(" ","");
        }
    }
    class SpaceFormatWatcher implements TextWatcher {
        int lastLength = 0;
        int currentLength = 0;
        boolean reformatting = false;
        int cursorPosition = 0;
        private StringBuffer digits = new StringBuffer();
        int spaceCount = 0;
        private char[] charBuffer;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastLength = s.length();
            if (digits.length() > 0) {
                digits.delete(0, digits.length());
            }
            spaceCount = 0;
            //计算空格数
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    spaceCount++;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            currentLength = s.length();
            digits.append(s.toString());
            // Reformatting happens only when the length changed and exceeds three characters, so
            // short input such as "123" is left as typed.
            if (currentLength != lastLength && currentLength > 3 && !reformatting)
                reformatting = true;
            else {
                // During the nested setText the flag is still true, so this branch clears it and
                // the nested afterTextChanged skips.
                reformatting = false;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (reformatting) {
                cursorPosition = getSelectionEnd();
                int t = 0;
                //删除原有的空格
                while (t < digits.length()) {
                    if (digits.charAt(t) == ' ') {
                        digits.deleteCharAt(t);
                    } else {
                        t++;
                    }
                }
                //在第4,9,14,19位加上空格
                int addSpaceCount = 0;
                for (int i = 0; i < digits.length(); i++) {
                    // Indices are checked after earlier inserts, so each space follows a group of
                    // four: "123456789" becomes "1234 5678 9".
                    if (i == 4 || i == 9 || i == 14 || i == 19) {
                        digits.insert(i, ' ');
                        addSpaceCount++;
                    }
                }
                //计算cursor moving
                if (addSpaceCount > spaceCount) cursorPosition += addSpaceCount - spaceCount;
                charBuffer = new char[digits.length()];
                digits.getChars(0, digits.length(), charBuffer, 0);
                // The string is taken before setText, because the nested beforeTextChanged clears
                // the digits buffer.
                String str = digits.toString();
                if (cursorPosition > str.length()) {
                    cursorPosition = str.length();
                } else if (cursorPosition < 0) {
                    cursorPosition = 0;
                }
                setText(str);
                Selection.setSelection(getText(), cursorPosition);
                reformatting = false;
            }
        }
    }

}
