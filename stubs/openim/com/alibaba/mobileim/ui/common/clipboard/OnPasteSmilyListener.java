// Stand-in for com.alibaba.mobileim.ui.common.clipboard.OnPasteSmilyListener of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: told of a paste into the chat input.
package com.alibaba.mobileim.ui.common.clipboard;

import android.view.View;

public interface OnPasteSmilyListener {
    void onPaste(View view);
}
