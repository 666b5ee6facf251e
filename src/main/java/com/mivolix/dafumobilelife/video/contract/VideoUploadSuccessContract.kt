/*
 * Declares an upload-success view with no extra methods and a presenter whose only state is the
 * contest id, read lazily from its bundle.
 */
package com.mivolix.dafumobilelife.video.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3

class VideoUploadSuccessContract {
    // 视图接口
    interface VideoUploadSuccessView : BaseView3 {
    }

    // 逻辑继承基类接口并实现方法
    class VideoUploadSuccessPresenter(videoUploadSuccessView: VideoUploadSuccessView)
        : BasePresenter<VideoUploadSuccessView>(videoUploadSuccessView) {

        // 比赛ID，未传入时为 "0"
        val contestId: String by lazy {
            // Read on first access; a missing bundle or a missing key both give "0".
            bundle?.getString("video_contest_id")?:"0"
        }

        override fun onDestroy() {
            // Do Nothing
        }

        override fun onStart() {

        }

    }
}
