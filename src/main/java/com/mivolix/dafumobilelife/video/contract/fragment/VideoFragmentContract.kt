/*
 * Defines the video fragment's MVP pair: the view adds nothing to BaseView, and on start the
 * presenter only asks UserSession2 to check login with the fragment context.
 */
package com.mivolix.dafumobilelife.video.contract.fragment

import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.util.session.UserSession2

class VideoFragmentContract {
    interface VideoFragmentView : BaseView {

    }

    class VideoFragmentPresenter(v: VideoFragmentView)
        : BaseFragmentPresenter<VideoFragmentView>(v) {
        override fun onStart() {
            UserSession2.checkLogin(fragmentContext)
        }

        override fun onDestroy() {

        }
    }
}
