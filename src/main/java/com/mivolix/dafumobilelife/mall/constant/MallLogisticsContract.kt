/*
 * Presents a parcel-tracking screen: the presenter reads a waybill code, a tracking URL and a
 * carrier name from its bundle. On start it passes them to the view, then queries the tracking
 * service. The query fills the shared request map with the session's user name, its identifiers
 * and the waybill code. The view's showKdList then receives either the returned entry list or a
 * one-entry placeholder list.
 */
package com.mivolix.dafumobilelife.mall.constant

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.mall.MallLogisticsModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class MallLogisticsContract {
    class MallLogisticsPresenter(view: LogisticsView):
        BasePresenter<LogisticsView>(view) {
        /**
         * Each bundle value is read on first access and then cached, so later bundle changes are
         * not seen; a missing bundle or key gives an empty string, never null.
         */
        private val mLogisticsCode by lazy {
            bundle?.getString("logistics_code").orEmpty()
        }
        private val mLogisticsUrl by lazy {
            bundle?.getString("logistics_url").orEmpty()
        }
        private val mLogisticsCompany by lazy {
            bundle?.getString("logistics_company").orEmpty()
        }

        fun getLogisticsCode(): String = mLogisticsCode

        fun getLogisticsCompany(): String = mLogisticsCompany

        fun getLogisticsUrl(): String = mLogisticsUrl

        // Shows a single placeholder entry when no tracking data is available
        private fun showEmptyLogistics() {
            val logisticsList = ArrayList<MallLogisticsModule.KdList>()
            val kd = MallLogisticsModule.KdList().apply {
                context = "暂无快递信息"
                time = ""
            }
            logisticsList.add(kd)
            mIView.showKdList(logisticsList)
        }

        fun queryLogistics() {
            // The request map is shared presenter state, so it is reset before this request's keys
            // are added.
            clearMap()
            val sessionInfo = UserSession2
            mMap["userName"] = sessionInfo.userName
            mMap["identifiers"] = sessionInfo.identifiers
            // An empty waybill code is still sent as is; only the response decides what the list
            // shows.
            mMap["waybillNumber"] = getLogisticsCode()

            RequestHelper.request(mWebService.getLogisticsTrack(mMap), provider, ActivityEvent.STOP)
                .subscribe(object: WebServiceObserver<LogisticsView>(mIView) {
                    // A failed request also ends in the placeholder entry, so the list area is
                    // never left without content.
                    override fun onFail(failMsg: String) {
                        showEmptyLogistics()
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        val logisticsModule = json.toObject(MallLogisticsModule::class.java)
                        // A null list and an empty list take the same path, so showKdList always
                        // receives at least one entry.
                        if(logisticsModule.kd100List == null) {
                            showEmptyLogistics()
                            return
                        }

                        if(logisticsModule.kd100List!!.isEmpty()) {
                            showEmptyLogistics()
                            return
                        }

                        mIView.showKdList(logisticsModule.kd100List!!)
                    }

                }
                )
        }

        override fun onDestroy() {
        }

        override fun onStart() {
          // Only the carrier name gets a fallback label when isStringEmpty reports it empty; the
          // code and URL go to the view unchanged, even if empty.
          val showCompany = if(isStringEmpty(getLogisticsCompany())) {
                "未知物流公司"
            } else {
              getLogisticsCompany()
            }
            mIView.showLogisticsInfo(showCompany, getLogisticsCode(), getLogisticsUrl())
            // The header info is shown first, so it is visible while the tracking request is still
            // pending.
            queryLogistics()
        }
    }

    interface LogisticsView: BaseView3 {

        fun showLogisticsInfo(company: String, code: String, url: String)

        fun showKdList(list: List<MallLogisticsModule.KdList>)
    }
}
