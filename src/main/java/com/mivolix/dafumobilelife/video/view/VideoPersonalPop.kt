package com.mivolix.dafumobilelife.video.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.mivolix.dafumobilelife.R

/** The video part's menu: the user's profile, revenue, prizes, settings and the way back to the mall. */
class VideoPersonalPop(context: Context) : PopupWindow(context) {
    private val itemIds = intArrayOf(R.id.pop_video_personal_personal, R.id.pop_video_personal_money, R.id.pop_video_personal_prize,
        R.id.pop_video_personal_setting, R.id.pop_video_personal_mall)

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_video_personal, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** One listener for every item; the caller tells them apart by view id. */
    fun setOnItemClickListener(listener: View.OnClickListener) {
        itemIds.forEach { contentView.findViewById<View>(it).setOnClickListener(listener) }
    }

    fun setClickListener(listener: View.OnClickListener) = setOnItemClickListener(listener)

    /** Shows the menu under the given view. */
    fun showAt(anchor: View) {
        showAsDropDown(anchor, 0, 0, Gravity.START)
    }

    fun showPop(anchor: View) = showAt(anchor)
}
