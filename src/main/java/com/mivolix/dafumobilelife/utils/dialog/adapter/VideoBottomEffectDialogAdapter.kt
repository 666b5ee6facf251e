/*
 * Binds a list of video effects into item rows. Each row loads the effect's image from its URL
 * into the ImageView, shows the effect's name, and gives the image one of two background frames
 * depending on the effect's isSelect flag. The view holder looks up its two views only when they
 * are first used, and later binds of that holder reuse them.
 */
package com.mivolix.dafumobilelife.utils.dialog.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.VideoEffectModule

class VideoBottomEffectDialogAdapter(list: List<VideoEffectModule>) : BaseQuickAdapter<VideoEffectModule,
        VideoBottomEffectDialogAdapter.VideoBottomEffectViewHolder>(R.layout.item_video_bottom_horizontal_lv_layout, list) {

    override fun convert(helper: VideoBottomEffectViewHolder, item: VideoEffectModule) {
        ImageLoader(mContext).loadInto(item.imageUrl, helper.imageView)
        helper.textView.text = item.name
        // The selected effect gets a highlighted frame
        if (item.isSelect) {
            helper.imageView.setBackgroundResource(R.drawable.bg_white_blue_5dp)
        } else {
            // Both branches set a background because recycled holders would otherwise keep the
            // highlighted frame from an earlier item.
            helper.imageView.setBackgroundResource(R.drawable.bg_white_0_5dp)
        }
    }


    inner class VideoBottomEffectViewHolder(v: View) : BaseViewHolder(v) {
        /**
         * Each lookup runs once per holder and is cached, and the cast throws if the inflated
         * layout lacks the id.
         */
        val imageView by lazy { v.findViewById<View>(R.id.item_video_bottom_iv) as ImageView }
        val textView by lazy { v.findViewById<View>(R.id.item_video_bottom_tv) as TextView }
    }

}
