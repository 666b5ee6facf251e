package com.f598.www.lib.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.f598.www.lib.R

/** The video screens' bottom bar: video, find, record, messages and mine. */
class VideoBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val tabs: List<View>

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_video_bottom_view, this)
        setBackgroundColor(0xFF111111.toInt())
        tabs = listOf(R.id.video_bottom_video, R.id.video_bottom_find, R.id.video_bottom_record,
                R.id.video_bottom_msg, R.id.video_bottom_mine).map { findViewById<View>(it) }
    }

    /** One listener for every tab; it tells them apart by id. */
    fun setLinearLayoutOnClickListener(listener: View.OnClickListener) {
        tabs.forEach { it.setOnClickListener(listener) }
    }
}
