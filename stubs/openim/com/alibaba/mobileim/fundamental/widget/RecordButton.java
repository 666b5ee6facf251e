// Stand-in for com.alibaba.mobileim.fundamental.widget.RecordButton of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: the hold-to-talk button, which an app may draw itself.
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class RecordButton extends Button {
    /** Draws over the button. */
    public interface CustomDraw {
        void onCustomDrawRecordButton(Canvas canvas, RecordButton button);
    }

    private CustomDraw customDraw;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomDraw(CustomDraw customDraw) {
        this.customDraw = customDraw;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (customDraw != null) {
            customDraw.onCustomDrawRecordButton(canvas, this);
        }
    }
}
