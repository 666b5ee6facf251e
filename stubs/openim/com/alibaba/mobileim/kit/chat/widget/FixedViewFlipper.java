// Stand-in for com.alibaba.mobileim.kit.chat.widget.FixedViewFlipper of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: the flipper that animates a playing recording.
package com.alibaba.mobileim.kit.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class FixedViewFlipper extends ViewFlipper {
    public FixedViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
