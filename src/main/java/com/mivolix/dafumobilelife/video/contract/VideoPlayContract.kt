/*
 * Pairs a player view contract with a presenter that reads launch options from the bundle and, on
 * start, tells the view to play either one video or a user's list. Each option is read lazily on
 * first access, then cached, with a default used when the bundle is absent.
 */
package com.mivolix.dafumobilelife.video.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.util.session.UserSession2

class VideoPlayContract {

     interface PlayerView: BaseView3 {
        // 播放单独的视频
         fun playSingleVideo()
        // 播放用户的视频列表
         fun playListVideo()
    }

    class VideoPlayPresenter(v: PlayerView): BasePresenter<PlayerView>(v) {

        // 播放类型
        private val mVideoType : String by lazy { getBundle()?.getString("video_player_type") ?: "video_player_type_personal_my"   }
        // 该用户id
        private val mUserId : String by lazy { getBundle()?.getString("video_userId") ?: UserSession2.instance.userId }
        // 传递进来的第一个视频id
        private val  mVideoId : String by lazy { getBundle()?.getString("video_vid") ?: "" }
        // 传递进来的视频位置
        private val  mPosition : Int by lazy { getBundle()?.getInt("video_player_position") ?: 0 }

        override fun onDestroy() {

        }

        override fun onStart() {
            // Only the exact value "video_player_type_single" picks single playback; any other
            // type, including the default personal type, plays the list.
            if(getVideoType() == "video_player_type_single")
                getMIView().playSingleVideo()
            else
                getMIView().playListVideo()
        }

        /**
         * Returns 0 when no bundle is available.
         */
        fun getPosition() = mPosition

        fun getUserId() = mUserId

        fun getVideoId() = mVideoId

        fun getVideoType() = mVideoType

    }
}
