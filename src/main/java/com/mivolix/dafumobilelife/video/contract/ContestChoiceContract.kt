/*
 * Loads the contest type list for the current session and shows it, then hides the loading
 * indicator. onStart triggers loadContestTypes, which posts userName and token through mMap and
 * binds the request to the lifecycle provider with ActivityEvent.DESTROY. On failure, a toast that
 * includes the failure message appears and finish() is called. On success, the view receives the
 * list only if it is non-empty.
 */
package com.mivolix.dafumobilelife.video.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.video.ContestChoiceModule
import com.mivolix.dafumobilelife.module.video.ContestChoiceTypeModule
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class ContestChoiceContract {

    interface ContestChoiceView : BaseView3 {
        fun showContestTypes(list: List<ContestChoiceTypeModule>)
        fun showContestChoices(id: Int, list: MutableList<ContestChoiceModule>)
        fun setLoadingVisible(isEnable: Boolean)
    }

    class ContestChoicePresenter(v: ContestChoiceView) : BasePresenter<ContestChoiceView>(v) {
        var mContestTypeID = 0
        var mContestChoiceId = ""
        var mContestChoiceName = ""

        override fun onStart() {
            loadContestTypes()
        }

        override fun onDestroy() {

        }

        fun loadContestTypes() {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            val observable = mWebService2020.getContestTypeList(createPostMap())
            RequestHelper.bind(observable, provider, ActivityEvent.DESTROY).subscribe(object : BaseObserver2<ContestChoiceView>(mIView) {
                override fun onFailure(failMsg: String) {
                    mIView.showToast("初始化失败！$failMsg")
                    finish()
                }

                override fun onSuccess(json: ApiResponse) {
                    // Reads the list stored under the contestTypeList key of the response.
                    val data = json.getListByKey(ContestChoiceTypeModule::class.java, "contestTypeList")
                    if (!data.isNullOrEmpty()) {
                        data.first().isSelect()
                        mIView.showContestTypes(data)
                    }
                    // Runs whether or not the list was empty, so the indicator hides even when no
                    // types arrive; the failure path never reaches it.
                    mIView.setLoadingVisible(false)
                }
            })
        }
    }

}
