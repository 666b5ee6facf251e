/*
 * Base class for the video screens that, on API 21 and above, turns the status bar white after the
 * superclass onCreate has run. Below that level nothing is changed.
 */
package com.mivolix.dafumobilelife.video.ui.base

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.mvp.BasePresenter2

/**
 * 介绍：视频Activity的父类，涉及到状态栏的颜色
 */
abstract class VideoBaseActivity<P : BasePresenter2> : BaseActivity<P>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window

            // The status bar colour only takes effect when the translucent flag is cleared and the
            // system bar background flag is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.white)
        }
    }
}
