/*
 * Drives a hotel "find" screen: on start it sets a default one-night date range, asks for
 * permissions, starts a city lookup through the Tencent location SDK when they are granted, and
 * loads the screen data at once. The presenter keeps the chosen city and dates in its own fields.
 * The request reads the city from these fields, and the location callback and onActivityResult
 * write them. onActivityResult also reloads after a city is picked. The presenter is itself the
 * location listener and unregisters after the first callback or on destroy.
 */
package com.mivolix.dafumobilelife.hotel.contract.fragment

import android.Manifest
import android.content.Intent
import android.support.v4.app.Fragment
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.module.hotel.FindHorizontalEntity
import com.mivolix.dafumobilelife.module.hotel.GoodGoodsEntity
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.net.observer.BaseObserver
import com.f598.www.lib.date.DateUtils
import com.app.www.lib.image.ImageLoader
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.trello.rxlifecycle2.android.ActivityEvent
import org.json.JSONObject

/**
 * Groups the view contract and its presenter, so the screen implements FindFragmentView and builds
 * a FindFragmentPresenter with itself.
 */
class FindFragmentContract {
    interface FindFragmentView : BaseView {
        fun getFragment(): Fragment
        fun showLocationCity(city: String)
        fun showSearchCity(city: String)
        fun showIndexPictures(list: List<ImageView>)
        fun showPreferential(list: List<FindHorizontalEntity>)
        fun showDateRange(firstDay: String, lastDay: String)
        fun showGoodGoods(list: List<GoodGoodsEntity>)
    }

    /**
     * Acts as its own TencentLocationListener, so `this` is what requestLocation registers and
     * what onLocationChanged and onDestroy remove.
     */
    class FindFragmentPresenter(v: FindFragmentView) :
        BaseFragmentPresenter<FindFragmentView>(v),
        TencentLocationListener {
        var nightCount = 1
        /**
         * The manager is lazy, so it is created from fragmentContext on first use.
         */
        private val locationManager: TencentLocationManager by lazy {
            TencentLocationManager.getInstance(
                fragmentContext
            )
        }
        /**
         * Fallback city: used in the request when searchCity is empty and shown again when a
         * location fix fails.
         */
        var locationCity: String = "桂林市"
        /**
         * Empty means no city chosen; when set, it takes precedence over locationCity in the
         * request parameters.
         */
        var searchCity: String = ""
        var mPage = 1

        //入住时间
        var startDateString: String = ""

        //离店时间
        var endDateString: String = ""

        /**
         * Called from onStart, so every start resets the range to today through the next day,
         * replacing a range picked earlier.
         */
        private fun initDates() {
            startDateString = DateUtils.currentDate()
            endDateString = DateUtils.plusDays(startDateString, 1)
            mIView.showDateRange(startDateString, endDateString)
        }

        /**
         * 多合一，弃用
         *
         */
        @Deprecated("多合一，弃用")
        fun loadLegacyFindDataQuiet() {
            val hashMap = createParamMap()
            hashMap["cityName"] =
                if (searchCity.isNotEmpty()) searchCity else if (locationCity.isNotEmpty()) locationCity else "桂林市"
            hashMap["pageIndex"] = "1"
            hashMap["pageSize"] = "20"
            RequestHelper.request(
                mWebService.getFindData(hashMap),
                provider,
                ActivityEvent.STOP
            )
                .subscribe(object : BaseObserver<FindFragmentView>(mIView) {
                    override fun onFailure(t: String) {}
                    override fun onSuccess(response: JsonResponse2) {}
                })
        }

        /**
         * Each of the three sections in the response is handled on its own: a missing key leaves
         * that part of the view untouched, while present keys update their sections.
         */
        fun loadFindData() {
            val hashMap = createParamMap()
            // City precedence is searchCity, then locationCity, then the fixed default; for
            // example, an empty searchCity and a located city send the located city.
            hashMap["cityName"] =
                if (searchCity.isNotEmpty()) searchCity else if (locationCity.isNotEmpty()) locationCity else "桂林市"
            hashMap["pageIndex"] = "1"
            hashMap["pageSize"] = "20"
            RequestHelper.request(
                mWebService.getFindData(hashMap),
                provider,
                ActivityEvent.STOP
            )
                .subscribe(object : BaseObserver<FindFragmentView>(mIView) {
                    override fun onFailure(t: String) {
                        mIView.showToast(t)
                    }

                    override fun onSuccess(response: JsonResponse2) {
                        // response.data must be a JSON object string; anything else makes the
                        // JSONObject constructor throw here.
                        val jsonData = JSONObject(response.data)
                        if (jsonData.has("optimalProductList")) {
                            val data = jsonData.getJSONArray("optimalProductList")
                            val goodGoods =
                                response.parseList(data.toString(), GoodGoodsEntity::class.java) as ArrayList<GoodGoodsEntity>
                            mIView.showGoodGoods(goodGoods)
                        }
                        if (jsonData.has("IndexPic")) {
                            val pictures =
                                JSON.parseArray(jsonData.getJSONArray("IndexPic").toString(), String::class.java)
                            val imageViews: MutableList<ImageView> = ArrayList()
                            for (s in pictures) {
                                val imageView = ImageView(fragmentContext)
                                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                                val imageLoader = ImageLoader(fragmentContext)
                                imageLoader.loadInto(s, imageView)
                                imageViews.add(imageView)
                            }
                            mIView.showIndexPictures(imageViews)
                        }

                        //优惠券
                        if (jsonData.has("preferentialList")) {
                            val data = jsonData.getJSONArray("preferentialList")
                            val findHorizontalEntities: List<FindHorizontalEntity> =
                                response.parseList(data.toString(), FindHorizontalEntity::class.java) as ArrayList<FindHorizontalEntity>
                            mIView.showPreferential(findHorizontalEntities)
                        }
                    }
                })
        }

        /**
         * 已弃用
         *
         */
        @Deprecated("多合一，弃用")
        fun loadLegacyFindDataWithToast() {
            val hashMap = createParamMap()
            hashMap["cityName"] =
                if (searchCity.isNotEmpty()) searchCity else if (locationCity.isNotEmpty()) locationCity else "桂林市"
            hashMap["pageIndex"] = "1"
            hashMap["pageSize"] = "20"
            RequestHelper.request(
                mWebService.getFindData(hashMap),
                provider,
                ActivityEvent.STOP
            )
                .subscribe(object : BaseObserver<FindFragmentView>(mIView) {
                    override fun onFailure(t: String) {
                        mIView.showToast(t)
                    }

                    override fun onSuccess(response: JsonResponse2) {}
                })
        }

        /**
         * Only result codes 2403 (date range) and 23333 (city) are handled; any other code does
         * nothing beyond the base call.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (resultCode == 2403) {
                val firstDate = data?.getStringExtra("firstDate")
                val secondDate = data?.getStringExtra("secondDate")
                // If the intent or an extra is null, toString() stores the literal text "null" as
                // the date.
                startDateString = firstDate.toString()
                endDateString = secondDate.toString()
                mIView.showDateRange(startDateString, endDateString)
            } else if (resultCode == 23333) {
                // A missing place clears searchCity, so the reload below falls back to
                // locationCity.
                searchCity = data?.getStringExtra("place") ?: ""
                mIView.showSearchCity(searchCity)
                // A city change restarts paging and reloads at once, unlike a location fix, which
                // only updates fields.
                mPage = 1
                loadFindData()
            }
        }

        override fun onLocationChanged(location: TencentLocation, error: Int, reason: String?) {
            // On any error code the last known locationCity, which is the default before any fix,
            // is still shown so the view always gets a city.
            if (error == TencentLocation.ERROR_OK) {
                val city = location.city
                Logger.log(city)
                // A successful fix fills searchCity only when no city has been picked.
                // Nothing is reloaded here, so data requested in onStart keeps the city that was
                // current at that time.
                if (searchCity.isEmpty()) searchCity = city
                locationCity = city
                mIView.showLocationCity(locationCity)
            } else {
                mIView.showLocationCity(locationCity)
            }
            // Removing updates after the first callback, whether it succeeds or fails, turns the
            // periodic request into a single lookup.
            locationManager.removeUpdates(this)
        }

        override fun onStatusUpdate(p0: String?, p1: Int, p2: String?) {}

        /**
         * Order matters: dates are reset first, the location request returns at once and answers
         * later, and loadFindData runs immediately with whatever city is already stored.
         */
        override fun onStart() {
            initDates()
            val permission = arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            // Location is requested only when checkPermission reports the listed permissions as
            // granted; the data load below runs either way.
            if (checkPermission(permission, mIView.getFragment())) {
                requestLocation()
            }
            loadFindData()
        }

        fun requestLocation() {
            val request = TencentLocationRequest.create()
            // A 60000 ms interval with admin-area level is enough to get a city name, and the
            // listener removes itself after the first answer anyway.
            request.interval = 60000
            request.requestLevel = TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA
            locationManager.requestLocationUpdates(request, this)
        }

        /**
         * Unregisters in case no location callback arrived before destruction; if the manager was
         * never used, this first access creates it.
         */
        override fun onDestroy() {
            locationManager.removeUpdates(this)
        }
    }
}
