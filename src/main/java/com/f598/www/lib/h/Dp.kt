package com.f598.www.lib.h

import android.content.Context
import com.f598.www.lib.util.DensityUtils

/** This many dp, in pixels on the context's screen. */
fun Int.dp(context: Context): Int = DensityUtils.dp2px(this, context)
