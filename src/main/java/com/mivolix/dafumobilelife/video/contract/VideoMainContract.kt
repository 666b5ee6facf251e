/*
 * Presenter side of a video main screen. On start it reads a main-type string from the bundle and
 * tells the view which tab to select. loadAvatar posts the session's user name and token to fetch
 * video user info, then passes the returned avatar URL to the view.
 */
package com.mivolix.dafumobilelife.video.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.video.VideoUserModule
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class VideoMainContract {
    interface VideoMainView : BaseView3 {
        /**
         * @param index 1 when the main type is the video type, otherwise 0
         */
        fun selectTab(index:Int)
        /**
         * 如果有图片,则显示
         */
        fun showAvatar(url:String)
    }

    class VideoMainPresenter(iView: VideoMainView):BasePresenter<VideoMainView>(iView){
        var mPage = 1
        /**
         * Read once on first access; a missing bundle or key falls back to the video type, which
         * selects tab 1.
         */
        val mMainType :String by lazy {
            bundle?.getString("video_main_type") ?: "video_main_type_video"
        }
        var mIndex = 0
        override fun onStart() {
            // For example, "video_main_type_video" gives 1, and any other string gives 0.
            val type = if (mMainType == "video_main_type_video") 1
            else 0
            mIView.selectTab(type)
        }

        override fun onDestroy() {

        }


        fun loadAvatar(){
            val map = createParamMap().apply {
                val userSession2 = UserSession2.instance
                put("userName", userSession2.userName)
                put("token", userSession2.token)
            }
            val call = mWebService2020.getVideoUserInfo(createPostMap(map))
            RequestHelper.bindToLifecycle(call,provider,ActivityEvent.STOP)
                .subscribe(object :BaseObserver2<VideoMainView>(mIView){
                    override fun onSuccess(json: ApiResponse) {
                        // The response body is parsed as VideoUserModule, and only its avatar
                        // field reaches the view.
                        mIView.showAvatar((json.getObject(VideoUserModule::class.java)).avatar)
                    }

                    // On failure the view gets no call, so it keeps whatever avatar it already
                    // shows.
                    override fun onFailure(failMsg: String) {

                    }

                })
        }
    }

}
