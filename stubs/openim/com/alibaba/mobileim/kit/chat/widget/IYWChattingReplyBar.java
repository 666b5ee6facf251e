// Stand-in for com.alibaba.mobileim.kit.chat.widget.IYWChattingReplyBar of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: what the chat page asks of its input bar.
package com.alibaba.mobileim.kit.chat.widget;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.alibaba.mobileim.ui.common.clipboard.OnEditTextDrawableClickListener;

public interface IYWChattingReplyBar {
    void setBackgroundColor(int colorResId);

    EditText getInputEditTextView();

    void setInputEditTextRightDrawable(Drawable rightDrawable, OnEditTextDrawableClickListener listener);

    void showReplyFragment(Fragment fragment, int height);

    void hideReplyFragment();

    void showRecordWindow();

    void hideRecordWindow();

    void showKeyboard();

    void hideKeyBoard();
}
