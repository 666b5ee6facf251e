/*
 * Shows media articles as rows of picture, title and time. convert copies imgUrl, title and time
 * from each item straight into the views, the time as given with no formatting, and the holder
 * finds each of the three views once.
 */
package com.mivolix.dafumobilelife.mall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.mall.MediaListModule

/** The media articles: picture, title and time. */
class MediaListAdapter(list: List<MediaListModule>) : BaseQuickAdapter<MediaListModule, MediaListAdapter.ViewHolder>(R.layout.item_media, list) {

    override fun convert(helper: ViewHolder, item: MediaListModule) {
        ImageLoader(mContext).loadInto(item.imgUrl, helper.iv)
        helper.title.text = item.title
        helper.time.text = item.time
    }

    class ViewHolder(v: View) : BaseViewHolder(v) {
        val iv: ImageView by lazy { v.findViewById<View>(R.id.item_media_iv) as ImageView }
        val title: TextView by lazy { v.findViewById<View>(R.id.item_media_title) as TextView }
        val time: TextView by lazy { v.findViewById<View>(R.id.item_media_time) as TextView }
    }
}
