/*
 * Binds each LiveDetailsModule to an item_live_list row: title, host nickname, viewer count and
 * cover image. The whole row is registered as a child view for clicks. Taps therefore reach the
 * owner through the adapter's item-child click listener.
 */
package com.mivolix.dafumobilelife.live.ui.adapter

import android.widget.ImageView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.live.LiveDetailsModule

/** The live shows: cover, title, host and viewers. */
class LiveListAdapter(list: List<LiveDetailsModule>) : BaseQuickAdapter<LiveDetailsModule, BaseViewHolder>(R.layout.item_live_list, list) {
    override fun convert(helper: BaseViewHolder, item: LiveDetailsModule) {
        // Owners must listen with setOnItemChildClickListener to get taps on the row.
        helper.addOnClickListener(R.id.item_live_list_root)
        helper.setText(R.id.item_live_list_title_tv, item.title)
        helper.setText(R.id.item_live_list_name_tv, item.nickname)
        helper.setText(R.id.item_live_list_watch_tv, item.watchNum)
        // default_pic is given as the error image for the cover.
        ImageLoader(mContext).loadWithError(item.coverUrl, helper.getView<ImageView>(R.id.item_live_list_cover_iv), R.drawable.default_pic)
    }
}
