/*
 * Binds video entries into rows of a competition list, with BaseQuickAdapter inflating
 * item_video_competition_layout and calling convert for each position. Only VideoItemModule items
 * get bound; any other IVideoSource leaves the recycled row showing whatever it held before. The
 * view holder finds each child view on first access and reuses it on later binds.
 */
package com.mivolix.dafumobilelife.video.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.IVideoSource
import com.mivolix.dafumobilelife.module.video.VideoItemModule
import com.app.www.lib.image.ImageLoader
import com.f598.www.lib.format.PriceFormatter

class VideoCompetitionAdapter(list: List<IVideoSource>):BaseQuickAdapter<IVideoSource, VideoCompetitionAdapter.VideoCompetitionViewHolder>(R.layout.item_video_competition_layout,list) {

    override fun convert(helper: VideoCompetitionViewHolder, item: IVideoSource) {
        if(item is VideoItemModule) {
            ImageLoader(mContext).loadCircleWithDefault(item.avatarUrl, helper.headIv)
            ImageLoader(mContext).loadInto(item.cover, helper.bgIv)
            // Only the value 1 shows the badge; 0 or any other value hides it, so a recycled row
            // never keeps a stale badge.
            if (item.isParticipant == 1) {
                helper.typeIv.visibility = View.VISIBLE
            } else {
                helper.typeIv.visibility = View.GONE
            }

            helper.nikeNameTv.text = item.getNikeNameText()
            helper.numTv.text = PriceFormatter.formatNumber(item.viewsnum)
            // 11: personal certification, 12: organization certification
            when (item.auth) {
                11 -> {
                    helper.nikeNameTv.setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.drawable.video_personal_certification), null, null, null);
                }

                12 -> {
                    helper.nikeNameTv.setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.drawable.video_organization_certification), null, null, null)
                }
                else -> {
                    // Clearing is needed because rows are recycled; without it, an uncertified
                    // author would inherit the previous item's certification icon.
                    helper.nikeNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        }
    }

    /**
     * Each getter casts with "as", so a missing id or a view of another type throws on first
     * access rather than when the holder is created.
     */
    class VideoCompetitionViewHolder(v: View) : BaseViewHolder(v) {
        val headIv by lazy {
            v.findViewById<View>(R.id.item_video_competition_iv) as ImageView
        }
        val bgIv by lazy {
            v.findViewById<View>(R.id.item_video_competition_bg) as ImageView
        }
        val typeIv by lazy {
            v.findViewById<View>(R.id.item_video_competition_type_iv) as ImageView
        }
        val nikeNameTv by lazy {
            v.findViewById<View>(R.id.item_video_competition_nikename) as TextView
        }
        val numTv by lazy {
            v.findViewById<View>(R.id.item_video_show_competition_num) as TextView
        }

        val infoTv by lazy {
            v.findViewById<View>(R.id.item_video_info) as TextView
        }
    }
}
