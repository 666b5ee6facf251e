/*
 * Countdown that dismisses a PromptPopWindow two seconds after start() is called; it ticks every
 * second but does nothing on each tick.
 */
package com.mivolix.dafumobilefile.ui.newpage.utils;

import android.os.CountDownTimer;

import com.mivolix.dafumobilefile.ui.newpage.view.PromptPopWindow;

public class PopTimer extends CountDownTimer {
    private PromptPopWindow mPromptPopWindow;
    public PopTimer(PromptPopWindow promptPopWindow) {
        // 第一个参数表示总时间，第二个参数表示间隔时间
        super(1000 * 2, 1000);
        mPromptPopWindow = promptPopWindow;

    }

    // 在倒计时完成时
    @Override
    public void onFinish() {
        // Checked first because the window may already have been closed during the two seconds.
        if (mPromptPopWindow.isShowing()) {
            mPromptPopWindow.dismiss();
        }
    }

    // 在倒计时过程中
    @Override
    public void onTick(long millisUntilFinished) {

    }
}
