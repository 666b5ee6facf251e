/*
 * Defines the view callbacks and presenter for a paged list of subjects. The presenter fetches
 * eight items per request. It starts at page 1 when it starts and passes each received list to the
 * view. The page counter is shared by the success and failure handlers, so it decides whether a
 * failure shows an empty screen or a load-more error.
 */
package com.mivolix.dafumobilelife.mall.constant

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.mall.HlllIndexSubjectPageModel
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class MallIndexSubjectContract {
    interface MallIndexSubjectView : BaseView3 {
        fun showSubjects(datas: List<HlllIndexSubjectPageModel.HlllIndexSubjectModel>)
        fun showEmptyView()
        fun hideLoading()
        fun showLoadMoreError()
    }

    class MallIndexSubjectPresenter(v: MallIndexSubjectView) : BasePresenter<MallIndexSubjectView>(v) {
        /**
         * Index of the next page to request. It advances only after a response whose list is
         * non-null, so a failed call or a null list makes the next loadPage call ask for the same
         * index again.
         */
        var page = 1
        override fun onStart() {
            loadPage()
        }

        override fun onDestroy() {
        }

        fun loadPage() {
            val map = createParamMap()
            map["pageIndex"] = page.toString()
            map["pageSize"] = "8"
            RequestHelper.bind(mWebService2020.getSubjectPage(createPostMap(map)), provider, ActivityEvent.STOP)
                    .subscribe(object : BaseObserver2<MallIndexSubjectView>(mIView) {
                        override fun onSuccess(json: ApiResponse) {
                            val model = json.getObject(HlllIndexSubjectPageModel::class.java)
                            if (model.list != null) {
                                mIView.showSubjects(model.list!!)
                                page++
                            }
                            mIView.hideLoading()
                        }

                        override fun onFailure(failMsg: String) {
                            // Page is still 1 only while no list has been received, so this
                            // failure means the first load failed. Any later failure is reported
                            // as a load-more error instead.
                            if (page.toString() == "1") {
                                mIView.showEmptyView()
                            } else {
                                mIView.showLoadMoreError()
                            }
                        }
                    })
        }
    }
}
