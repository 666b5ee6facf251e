// Stand-in for com.alibaba.mobileim.fundamental.widget.shader.ShaderImageView of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: a chat picture that may be clipped to its bubble's
// shape; the stand-in keeps the settings and draws the picture plain.
package com.alibaba.mobileim.fundamental.widget.shader;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;

public class ShaderImageView extends WXNetworkImageView {
    private boolean enableCustomDraw;
    /** 0: another's picture, 1: the account's own, other: no bubble. */
    private int selfOtherOrNoEffect;

    public ShaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsEnableCustomDraw(boolean enable) {
        enableCustomDraw = enable;
    }

    public void setSelfOtherOrNoEffect(int effect) {
        selfOtherOrNoEffect = effect;
    }
}
