/*
 * Drives a city-picker screen: the presenter fills a view with the device's current city, a
 * history list, a hot-city list and a sorted list of all provincial cities. onStart is the entry
 * point. It asks for one location fix when the permissions are granted, then starts the three list
 * loads, and each load reports to the view on its own. The fix comes back through the
 * TencentLocationListener callbacks, which store the city in locationCity and unregister the
 * listener. History is read synchronously from shared preferences, hot cities come from a web call
 * and provinces from a bundled asset through Observables.
 */
package com.mivolix.dafumobilelife.hotel.contract

import android.Manifest
import android.content.Context
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.hotel.SearchCityItemEntity
import com.mivolix.dafumobilelife.module.personal.ProvinceModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.github.promeg.pinyinhelper.Pinyin
import com.google.gson.Gson
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import org.json.JSONObject
import java.io.InputStream
import java.util.ArrayList

class SearchCityContract {

    /**
     * Each result arrives through its own method, so the four lists and the located city can reach
     * the view in any order.
     */
    interface SearchCityView : BaseView3 {

        fun showLocationCity(city:String)

        fun showHistoryCities(list:List<SearchCityItemEntity>)

        fun showHotCities(list:List<SearchCityItemEntity>)

        fun showProvinceCities(list:List<SearchCityItemEntity>)

        fun setLocating(locating:Boolean)

    }

    /**
     * The presenter is its own location listener, so the same instance is registered in
     * requestLocation and removed in onLocationChanged and onDestroy.
     */
    class SearchCityPresenter(miView: SearchCityView) : BasePresenter<SearchCityView>(miView),TencentLocationListener {


        /**
         * Created on first access, in requestLocation or onDestroy, from the presenter's activity.
         */
        private val mLocationManager:TencentLocationManager by lazy {
            TencentLocationManager.getInstance(activity)
        }

        /**
         * Holds the city of the last successful fix; it stays empty if location failed or was
         * never requested.
         */
        var locationCity = ""

        /**
         * A one-minute interval (60 * 1000 ms) is set, but onLocationChanged removes the listener
         * after its first callback, so in effect one result is delivered.
         */
        fun requestLocation(){
            val locationRequest = TencentLocationRequest.create()
            locationRequest.setInterval(60 * 1000L)
            locationRequest.setRequestLevel(3)
            mLocationManager.requestLocationUpdates(locationRequest,this)
        }

        override fun onLocationChanged(location: TencentLocation, error: Int, reson: String?) {
            if (error == TencentLocation.ERROR_OK){

                Logger.log(location.city)
                this.locationCity = location.city
                mIView.setLocating(true)
                mIView.showLocationCity(location.city)
            }else{
                mIView.setLocating(false)
                mIView.showToast("定位失败！")
            }
            // Runs on both success and failure, which makes the request one-shot.
            mLocationManager.removeUpdates(this)
        }

        override fun onStart() {
            if (checkPermission(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE))){
                mIView.setLocating(true)
                requestLocation()
            }else{
                mIView.setLocating(false)
                mIView.showToast("没有定位权限，定位功能无法使用")
            }
            // The three loads run whatever the permission result was.
            loadHotCities()

            loadHistory()

            loadProvinces()

        }

        private fun loadProvinces(){
            val observable = Observable.create(ObservableOnSubscribe<String> { emitter ->
                activity.getAssets().open("pr.json").use { inputStream: InputStream ->

                    val size = inputStream.available()
                    val buffer = ByteArray(size)
                    inputStream.read(buffer)
                    emitter.onNext(String(buffer))
                }
                emitter.onComplete()
            })

            RequestHelper.bindToLifecycle(observable, provider, ActivityEvent.STOP).subscribe(Consumer<String> { result ->
                val prModule = Gson().fromJson<ProvinceModule>(result, ProvinceModule::class.java)
                // The !! assertions throw if the asset has no province list or a province has no
                // cities.
                val provinces = prModule!!.province
                val list = ArrayList<SearchCityItemEntity>()
                for (i in 0 until provinces!!.size) {
                    val cities = provinces!![i].city
                    for (c in cities!!) {
                        // Entries whose name contains 单位 are left out of the list.
                        if (c.name.contains("单位"))
                            continue
                        // second entity field is built character by character from the city name
                        val buffer = StringBuffer()
                        // Each character is converted on its own, so a two-character name yields
                        // its two pinyin syllables joined with no separator.
                        for (j in 0 until c.name.length) {
                            buffer.append(Pinyin.toPinyin(c.name.toCharArray()[j]))
                        }
                        list.add(SearchCityItemEntity(c.name, buffer.toString()))
                    }
                }
                // The order comes from SearchCityItemEntity's own comparison.
                list.sort()
                Logger.info("省市区构建成功！！")
                mIView.showProvinceCities(list)
            })
        }

        fun loadHistory(){
            val preferences = activity.getSharedPreferences("searchCityHistory", Context.MODE_PRIVATE)
            val historyList = ArrayList<SearchCityItemEntity>()
            // -1 means nothing was saved. Only a positive count reads keys Cityhistorylist0 to
            // Cityhistorylist(size-1); for example, size 3 reads three entries. A missing key
            // gives a null city.
            val size = preferences.getInt("listCitySize",-1)
            if (size != -1 && size > 0){
                for (i in 0 until size){
                    val entity = SearchCityItemEntity().apply {
                        city = preferences.getString("Cityhistorylist$i",null)
                    }
                    historyList.add(entity)
                }
            }



            mIView.showHistoryCities(historyList)
        }

        fun loadHotCities(){
            val call = mWebService.getHotCity()

            RequestHelper.bindToLifecycle(call, provider, ActivityEvent.STOP).subscribe(object : WebServiceObserver<SearchCityView>(mIView) {
                override fun onFail(failMsg: String) {
                    mIView.showToast(failMsg)
                }

                override fun onSuccess(jsonm: JsonResponse2) {

                    val `object` = JSONObject(jsonm.json())


                    // Without a hotcity key, the view's hot list is not updated at all.
                    if (`object`.has("hotcity")) {
                        val hotCity = `object`.get("hotcity") as String
                        // A value like A,B,C gives three items. Nothing is trimmed, so spaces
                        // after commas stay in the names.
                        val cities = hotCity.split(",")
                        val list = ArrayList<SearchCityItemEntity>()
                        for (c in cities) {
                            val item = SearchCityItemEntity()
                            item.city = c
                            list.add(item)
                        }

                        mIView.showHotCities(list)
                    }


                }

            })
        }

        /**
         * Status updates are ignored.
         */
        override fun onStatusUpdate(name: String?, status: Int, desc: String?) {

        }

        /**
         * Unregisters the listener in case the screen closes before a fix arrives.
         */
        override fun onDestroy() {
            mLocationManager.removeUpdates(this)
        }

    }
}
