/*
 * Fetches the logistics company list from the web service whenever the presenter starts. It parses
 * the reply into LogisticsCompanyModule items, sorts them in place and passes them to the view's
 * showLogisticsCompanies. Nothing reaches the view on failure or when parsing yields null.
 */
package com.mivolix.dafumobilelife.mall.constant

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.module.mall.LogisticsCompanyModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.f598.www.lib.webservice.webCompose
import com.trello.rxlifecycle2.android.ActivityEvent

class LogisticsCompanyContract {

    interface LogisticsCompanyView : BaseView3 {

        fun showLogisticsCompanies(list: List<LogisticsCompanyModule>)

    }

    class LogisticsCompanyPresenter(v: LogisticsCompanyView) : BasePresenter<LogisticsCompanyView>(v) {

        /**
         * Runs on every start, so each start issues a fresh request.
         */
        override fun onStart() {
            // 加载物流公司
            loadLogisticsCompanies()
        }

        override fun onDestroy() {

        }

        /**
         * 加载物流公司
         */
        fun loadLogisticsCompanies() {
            mWebService.getLogisticsCompanyList().webCompose(provider, ActivityEvent.STOP).subscribe(object : WebServiceObserver<LogisticsCompanyView>(mIView) {

                // Left empty, so a failed request gives no feedback and no view call.
                override fun onFail(failMsg: String) {

                }

                override fun onSuccess(json: JsonResponse2) {
                    // A null parse result skips the view update entirely.
                    val companies = json.parseList(LogisticsCompanyModule::class.java)
                    if (companies != null) {
                        // Sorts in place by LogisticsCompanyModule's own natural ordering, which
                        // the type must define.
                        companies.sort()
                        mIView.showLogisticsCompanies(companies)
                    }
                }

            })
        }
    }
}
