/*
 * Presenter that fetches the list of space types from the web service as soon as it starts and
 * passes the parsed list to the view. A failed request is dropped without telling the view.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.oa.SpaceTypeModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * Description:
 *  加载空间类型
 */
class SpaceTypeContract {

    interface SpaceTypeView : BaseView3 {
        fun showSpaceTypes(list: List<SpaceTypeModule>)
    }

    class SpaceTypePresenter(v: SpaceTypeView) : BasePresenter<SpaceTypeView>(v) {

        override fun onStart() {
            // Loading is triggered from onStart, so it runs again on every start of the presenter.
            loadSpaceTypes()
        }

        override fun onDestroy() {
        }

        fun loadSpaceTypes() {
            // mMap is sent as it stands, without clearMap or any added fields.
            RequestHelper.request(mWebService.getSpaceTypes(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<SpaceTypeView>(mIView) {
                        override fun onSuccess(json: JsonResponse2) {
                            // The parsed list is cast to ArrayList before it is handed to
                            // showSpaceTypes.
                            val typeList = json.parseList(SpaceTypeModule::class.java) as ArrayList<SpaceTypeModule>
                            mIView.showSpaceTypes(typeList)
                        }

                        // Left empty, so on failure no toast is shown and showSpaceTypes is never
                        // called.
                        override fun onFail(failMsg: String) {
                        }

                    })
        }
    }

}
