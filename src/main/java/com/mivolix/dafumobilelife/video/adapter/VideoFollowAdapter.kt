/*
 * Binds each followed person into a row showing avatar, nickname, works and fan counts, a follow
 * button and, when isShowVideo is set, a horizontal strip of that person's videos. convert fills a
 * VideoFollowViewHolder, whose views are looked up once per holder through lazy properties. Clicks
 * on the follow button and the avatar are only registered here and go to the adapter's child-click
 * listener. Tapping a video in the strip opens VideoPlayActivity for that single video.
 */
package com.mivolix.dafumobilelife.video.adapter

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.VideoFollowPersonalModule
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.video.ui.VideoPlayActivity
import com.f598.www.lib.format.PriceFormatter

class VideoFollowAdapter( list: MutableList<VideoFollowPersonalModule>) : BaseQuickAdapter<VideoFollowPersonalModule,VideoFollowAdapter.VideoFollowViewHolder>(R.layout.item_video_follow,list) {

    /**
     * Read on each bind, so a change only affects rows bound afterwards; rows already shown keep
     * their state until they are rebound.
     */
    var isShowVideo: Boolean = true

    override fun convert(helper: VideoFollowViewHolder, item: VideoFollowPersonalModule) {

        helper.addOnClickListener(R.id.item_video_follow_interested_follow)
        helper.addOnClickListener(R.id.item_video_follow_video_head)

        ImageLoader(mContext).loadCircleWithDefault(item.avatar,helper.headIv)
        helper.nameTv.text = item.nickname
        if(isShowVideo) {
            helper.lv.visibility = View.VISIBLE
            helper.lv.apply {
                val list = item.videoList
                if (!list.isNullOrEmpty()) {
                    val adapter = VideoFollowVideoAdapter(item.videoList!!)
                    // The lambda's adapter parameter shadows the nested adapter. Its data item is
                    // cast to the video item type, and the vid and the single-player type travel
                    // inside a Bundle under the "bundle" extra.
                    adapter.setOnItemClickListener { adapter, view, position ->
                        val module = adapter.data[position] as VideoFollowPersonalModule.VideoFollowVideoListModule
                        val clickIntent = Intent(mContext, VideoPlayActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("video_vid", module.id)
                        bundle.putString("video_player_type", "video_player_type_single")
                        clickIntent.putExtra("bundle", bundle)
                        mContext.startActivity(clickIntent)
                    }
                    setAdapter(adapter)
                } else {
                    setAdapter(null)
                }
                // A new horizontal LinearLayoutManager is set on every bind, even when the strip
                // has no adapter.
                val layout = LinearLayoutManager(mContext)
                layout.orientation = LinearLayoutManager.HORIZONTAL
                setLayoutManager(layout)
            }
        }else{
            helper.lv.visibility = View.GONE
        }
        // followed is compared with the string "1"; any other value, including null, gives the
        // unfollowed state. In the followed state the button is hidden, though its background and
        // text are still set.
        if(item.followed == "1"){
            helper.followTv.visibility = View.GONE
            helper.followTv.setBackgroundResource(R.drawable.bg_gradd9d9d9_0_30dp)
            helper.followTv.text = "已关注"
        }else{
            // no follow button on the current user's own entry
            helper.followTv.visibility = if(item.userName== UserSession2.currentUserName()){
                View.GONE
            }else{
                View.VISIBLE
            }
            helper.followTv.setBackgroundResource(R.drawable.bg_blue_0_30dp)
            helper.followTv.text = "关注"
        }
        // The works count is shown as is, while the fan count goes through PriceFormatter.format.
        helper.infoTvIv.text = "作品  ${item.worksNum}  粉丝  ${PriceFormatter.format(item.fans)}"
        // Only a value of exactly 1 shows the head badge; every other value hides it.
        if(item.isParticipant == 1){
            helper.headTypeIv.visibility = View.VISIBLE
        }else{
            helper.headTypeIv.visibility = View.GONE
        }
        // 11 puts the personal certification icon left of the name and 12 the organization icon.
        // Any other value clears the drawables, so a recycled row drops a stale icon.
        when(item.auth){
            11 ->{
                helper.nameTv.setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.drawable.video_personal_certification), null, null, null)

            }
            12 ->{
                helper.nameTv.setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.drawable.video_organization_certification), null, null, null)

            }
            else -> helper.nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * Each view is found on first access and cached for the holder's life. A missing id or a view
     * of another type makes the cast throw on that first access.
     */
    class VideoFollowViewHolder(v: View) : BaseViewHolder(v){
        val headIv by lazy {
            v.findViewById(R.id.item_video_follow_video_head) as ImageView
        }
        val nameTv by lazy {
            v.findViewById(R.id.item_video_follow_video_name) as TextView
        }
        val infoTvIv by lazy {
            v.findViewById(R.id.item_video_follow_video_info) as TextView
        }
        val followTv by lazy {
            v.findViewById(R.id.item_video_follow_interested_follow) as TextView
        }
        val lv by lazy {
            v.findViewById(R.id.item_video_follow_video_lv) as RecyclerView
        }
        val headTypeIv by lazy {
            v.findViewById(R.id.item_video_follow_video_head_type) as ImageView
        }

    }
}
