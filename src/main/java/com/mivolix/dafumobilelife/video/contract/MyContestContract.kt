/*
 * Declares a tab-selecting view and a presenter with empty lifecycle hooks that only exposes a
 * starting tab.
 */
package com.mivolix.dafumobilelife.video.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3

class MyContestContract {

    interface MyContestView: BaseView3{

        fun selectTab(position: Int)

    }

    class MyContestPresenter(iView: MyContestView): BasePresenter<MyContestView>(iView){

        /**
         * Read on first access; a missing bundle or key gives 0.
         */
        val mFirstTab: Int by lazy {
            val bundle = getBundle()
            bundle?.getInt("video_my_contest_type") ?: 0
        }

        override fun onStart() {
        }

        override fun onDestroy() {
        }

    }

}
