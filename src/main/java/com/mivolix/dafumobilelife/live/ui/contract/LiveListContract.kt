/*
 * Loads the live list for the live tab one page at a time. loadLiveList posts the user's name and
 * token, the page index and a fixed page size of 10 to getLiveList. On success it passes the
 * parsed LiveListModule to showLiveList, then calls onLoadFinished with a state that says whether
 * this was the first page. A failure reports the same state without any data. watchLive only shows
 * a toast.
 */
package com.mivolix.dafumobilelife.live.ui.contract

import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.module.live.LiveListModule
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * The video home's "live" tab: the live shows going on, page by page. Watching one needs the live
 * player, a renderer that is not rebuilt here.
 */
class LiveListContract {

    interface LiveListView : BaseView {
        /** 0: a first page came (the list starts again), 1: a later page came. */
        fun onLoadFinished(state: Int)
        fun showLiveList(listModule: LiveListModule)
    }

    class LiveListPresenter(v: LiveListView) : BaseFragmentPresenter<LiveListView>(v) {
        override fun onStart() {
        }

        fun loadLiveList(pageIndex: Int) {
            // Every value is a string, including pageIndex and pageSize.
            val map: HashMap<String, Any?> = hashMapOf("userName" to UserSession2.getUserName(), "token" to UserSession2.getToken(),
                "pageIndex" to "$pageIndex", "pageSize" to "10")
            // Bound to provider's lifecycle up to ActivityEvent.DESTROY.
            RequestHelper.bindLifecycle(mWebService2020.getLiveList(createPostMap(map)), provider, ActivityEvent.DESTROY)
                .subscribe(object : BaseObserver2<LiveListView>(mIView) {
                    override fun onSuccess(response: ApiResponse) {
                        val module = response.getObject(LiveListModule::class.java)
                        // A missing list is replaced by an empty one before showLiveList, so the
                        // view never gets a null list.
                        if (module.list == null) module.list = ArrayList()
                        mIView.showLiveList(module)
                        // Pages count from 1. pageIndex 1 gives state 0; pages 2, 3 and later give
                        // state 1.
                        mIView.onLoadFinished(if (pageIndex == 1) 0 else 1)
                    }

                    override fun onFailure(failMsg: String) {
                        // The view still gets its finished state, with no list.
                        mIView.onLoadFinished(if (pageIndex == 1) 0 else 1)
                    }
                })
        }

        fun watchLive(userName: String) {
            // userName is not used. The toast says that watching a live show is not supported yet.
            mIView.showToast("暂不支持观看直播")
        }

        override fun onDestroy() {
        }
    }
}
