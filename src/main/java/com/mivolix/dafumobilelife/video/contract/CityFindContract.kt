/*
 * Fetches the find-type list and the province-to-city data for the current session and hands each
 * result to the view. The presenter's onStart runs loadFindTypes at once, while loadProvinces runs
 * only when something calls it. Both requests send the session's userName and token, are bound to
 * the lifecycle provider with ActivityEvent.DESTROY, and report back through BaseObserver2
 * callbacks. A failed or empty find-type load shows an initialization-failure toast and calls
 * finish(), while a failed province load is ignored.
 */
package com.mivolix.dafumobilelife.video.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.video.VideoCityModule
import com.mivolix.dafumobilelife.module.video.VideoFindTypeModule
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class CityFindContract {

    interface CityFindView : BaseView3 {
        fun showSelectedCity(city: String)
        fun showFindTypes(list: List<VideoFindTypeModule>)
        /**
         * The two lists are index-parallel: city[i] holds the cities of province[i].
         */
        fun showProvinceCities(province: MutableList<String>, city: List<MutableList<VideoCityModule.City>>)
    }

    class CityFindPresenter(v: CityFindView) : BasePresenter<CityFindView>(v) {

        override fun onStart() {
            loadFindTypes()
        }

        override fun onDestroy() {

        }

        fun loadFindTypes() {
            // Fills the presenter's shared mMap, after clearMap, with the session credentials that
            // createPostMap() is called without arguments to send.
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            val observable = mWebService2020.getFindTypes(createPostMap())
            RequestHelper.bind(observable, provider, ActivityEvent.DESTROY).subscribe(object : BaseObserver2<CityFindView>(mIView) {
                override fun onFailure(failMsg: String) {
                    mIView.showToast("初始化失败！")
                    finish()
                }

                override fun onSuccess(json: ApiResponse) {
                    val data = json.getListForKey(VideoFindTypeModule::class.java)
                    // Null and empty lists both count as failure, since the screen cannot work
                    // without find types.
                    if (data.isNullOrEmpty()) {
                        mIView.showToast("初始化失败！")
                        finish()
                    } else {
                        mIView.showFindTypes(data)
                    }
                }
            })
        }

        fun loadProvinces() {
            // Uses its own map from createParamMap instead of the shared mMap that loadFindTypes
            // fills.
            val paramMap = createParamMap()
            paramMap["userName"] = UserSession2.getUserName()
            paramMap["token"] = UserSession2.getToken()
            val observable = mWebService2020.getProvinces(createPostMap(paramMap))
            RequestHelper.bind(observable, provider, ActivityEvent.DESTROY).subscribe(object : BaseObserver2<CityFindView>(mIView) {
                override fun onFailure(failMsg: String) {
                }

                override fun onSuccess(json: ApiResponse) {
                    val data = json.parseListForKey(VideoCityModule::class.java, "provinceList")
                    // A null list skips the view entirely; an empty but non-null list still calls
                    // showProvinceCities with two empty lists.
                    if (null != data) {
                        val provinceList = mutableListOf<String>()
                        val cityList = mutableListOf<MutableList<VideoCityModule.City>>()
                        for (province in data) {
                            provinceList.add(province.shortName)
                            val city = mutableListOf<VideoCityModule.City>()
                            // Each province must carry a non-null cityList, or !! throws here; the
                            // loop copies it into a new mutable list. For example, provinces with
                            // 3 and 1 cities give a provinceList of size 2 and a cityList of [[3
                            // cities], [1 city]].
                            for (c in province.cityList!!) {
                                city.add(c)
                            }
                            cityList.add(city)
                        }
                        mIView.showProvinceCities(provinceList, cityList)
                    }
                }
            })
        }

    }

}
