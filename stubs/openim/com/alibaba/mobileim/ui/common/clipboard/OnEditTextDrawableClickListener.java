// Stand-in for com.alibaba.mobileim.ui.common.clipboard.OnEditTextDrawableClickListener of the OpenIM
// (Alibaba Baichuan IM) kit, which can't be had here: told of a tap on the chat input's right icon.
package com.alibaba.mobileim.ui.common.clipboard;

import android.view.View;

public interface OnEditTextDrawableClickListener {
    void onClick(View view);
}
