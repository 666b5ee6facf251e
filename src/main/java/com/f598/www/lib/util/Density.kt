package com.f598.www.lib.util

import android.content.Context

/** This many dp, in pixels on the context's screen. */
fun Int.dp2Px(context: Context): Int = DensityUtils.dp2px(this, context)
