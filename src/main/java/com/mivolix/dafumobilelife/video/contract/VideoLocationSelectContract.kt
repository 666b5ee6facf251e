/*
 * Builds the location picker's data and result. On start it reads the bundled pr.json asset,
 * parses it with Gson, groups each province's cities under the province name in mCityMap and hands
 * the province names to the view. requestLocation separately asks the Tencent SDK for the device
 * location. The first callback, success or failure, records a "province-city" label and city code,
 * then stops updates. submitLocation picks a label and a code and returns them to the calling
 * Activity before finishing.
 */
package com.mivolix.dafumobilelife.video.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.personal.ProvinceModule
import com.mivolix.dafumobilelife.video.ui.VideoPersonalEditActivity
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.google.gson.Gson
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

class VideoLocationSelectContract {
    interface VideoLocationView : BaseView3{
        fun showCities(cities : MutableList<String>)
        fun showLocation(location: String)
    }


    class VideoLocationSelectPresenter(v: VideoLocationView) : BasePresenter<VideoLocationView>(v) , TencentLocationListener {


        /**
         * Keyed by province name; a later province with the same name replaces the earlier entry.
         */
        val mCityMap = HashMap<String,ArrayList<ProvinceModule.City>>()
        private val listP = ArrayList<ProvinceModule.Province>()
        private val mLocationManager : TencentLocationManager by lazy {
            TencentLocationManager.getInstance(getActivity())
        }



        /**
         * submitLocation prefers the selected label over the located one, and takes the code only
         * from mSelectedLocationCode.
         */
        var mSelectedLocation : String = ""
        var mSelectedLocationCode :String = ""
        var mLocation : String = ""
        var mLocationCode : String = ""

        fun requestLocation(){
            val request = TencentLocationRequest.create()
            // The 60000 ms interval only matters until the first callback, because
            // onLocationChanged removes the listener.
            request.setInterval(60000)
            request.setRequestLevel(3)
            mLocationManager.requestLocationUpdates(request,this)
        }


        override fun onStatusUpdate(name: String?, status: Int, desc: String?) {

        }

        override fun onLocationChanged(location: TencentLocation, error: Int, reson: String) {
            // In the Tencent SDK, an error of 0 means a usable fix.
            if (error == 0){
                Logger.debug(location.city)
                Logger.debug("城市编码->${location.cityCode}")
                mLocationCode = location.cityCode
                mLocation = "${location.province}-${location.city}"
                getMIView().showLocation(mLocation)
            } else {
                // Clearing the label stops submitLocation from falling back to a stale located
                // value; mLocationCode is left as it was.
                mLocation = ""
                getMIView().showToast("定位失败")
            }
            // Unsubscribing here turns the periodic request into a single result.
            mLocationManager.removeUpdates(this)
        }

        override fun onStart() {
            loadProvinceJson()
        }

        override fun onDestroy() {
            // Releases the listener if the Activity is destroyed before any callback arrives.
            mLocationManager.removeUpdates(this)
        }

        private fun loadProvinceJson() {
            // The asset read is bound to the lifecycle and disposed at the Activity's STOP event.
            RequestHelper.bindToLifecycle(Observable.create(object : ObservableOnSubscribe<String> {
                override fun subscribe(emitter: ObservableEmitter<String>) {
                    //使用内置json
                    getActivity().getAssets().open("pr.json").use { inputStream ->
                        val buffer = ByteArray(inputStream.available())
                        inputStream.read(buffer)
                        // The whole asset is emitted as a single string.
                        emitter.onNext(String(buffer))
                    }
                    emitter.onComplete()
                }
            }),getProvider(), ActivityEvent.STOP).subscribe(
                    object: Consumer<String> {
                        override fun accept(t: String?) {
                            // The !! throws if the JSON has no province array.
                            val province = Gson().fromJson(t, ProvinceModule::class.java).province!!
                            // Clearing first keeps repeated onStart calls from duplicating
                            // provinces.
                            listP.clear()
                            listP.addAll(province)
                            Logger.info("省市区构建成功！！")
                            buildCityMap()
                        }

                    }
            )
        }

        private fun buildCityMap() {
            val cities = mutableListOf<String>()
            listP.forEach{ province ->
                cities.add(province.name)
                val ps = ArrayList<ProvinceModule.City>()
                // The !! throws if a province has no city list.
                province.city!!.forEach { ps.add(it) }
                mCityMap[province.name] = ps
            }
            getMIView().showCities(cities)
        }

        fun submitLocation() {
            val resultMap = createMap()
            // If the selected label is "A-B" and the located one is "C-D", "A-B" is used. If both
            // are empty, a toast is shown and no result is set.
            val location = if (!isStringEmpty(mSelectedLocation)) mSelectedLocation
            else if (!isStringEmpty(mLocation)) mLocation
            else {
                getMIView().showToast("请选择所在地区!")
                return
            }
            resultMap["video_location"] = location
            // A located-only choice still stops here, because mLocationCode is never used as a
            // fallback.
            val code = if (!isStringEmpty(mSelectedLocationCode)) mSelectedLocationCode
            else {
                getMIView().showToast("请选择所在地区!")
                return
            }
            resultMap["video_location_code"] = code
            val intent = getActivity().createIntentForResult(resultMap,VideoPersonalEditActivity::class.java)
            // The caller receives result code 4001 with both values in the intent.
            getActivity().setResult(4001,intent)
            finish()
        }
    }

}
