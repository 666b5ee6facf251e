/*
 * Shows a hotel's coordinates on a Tencent map and looks up nearby places with walking distances
 * to them. The presenter reads the coordinates lazily from the activity intent's "lat" and "lng"
 * extras. In onStart it sets up the map, places a marker and moves the camera, or shows a toast
 * and finishes if either coordinate is missing. Given a keyword, SearchPoiTask queries the
 * place-search web service around those coordinates and gives the view a numbered list. It then
 * starts DistanceTask, which asks for walking distances to every listed place and reports each one
 * by index before signalling completion.
 */
package com.mivolix.dafumobilelife.hotel.contract

import android.os.AsyncTask
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.hotel.HotelMapPoiEntity
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.f598.www.lib.log.Logger
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

class HotelMapContract {
    /**
     * onDistanceResult receives the position of each element in the distance response's elements
     * array, and onDistancesLoaded is called once after all of them.
     */
    interface HotelMapView : BaseView3 {
        fun showPois(list: MutableList<HotelMapPoiEntity>)
        fun getMapView(): MapView

        fun onDistanceResult(index: Int, distance: Double)
        fun onDistancesLoaded()
    }

    class HotelMapPresenter(v: HotelMapView): BasePresenter<HotelMapView>(v) {
        /**
         * JvmName renames the generated getter so it does not clash on the JVM with the explicit
         * getLatitude() below. Being lazy, the intent is read on first access, not at
         * construction.
         */
        @get:JvmName("latitudeValue")
        private val latitude by lazy {  activity.intent.getStringExtra("lat") }
        @get:JvmName("longitudeValue")
        private val longitude by lazy { activity.intent.getStringExtra("lng") }
        @get:JvmName("tencentMapValue")
        private val tencentMap by lazy { mIView.getMapView().map }

        fun getLatitude(): String {
            return latitude
        }

        fun getLongitude(): String {
            return longitude
        }

        fun getTencentMap(): TencentMap {
            return tencentMap
        }

        override fun onDestroy() {

        }

        /**
         * initMap runs on every onStart, so each start adds one more marker.
         */
        override fun onStart() {
            initMap()
        }

        private fun initMap() {
            // Both coordinates must be non-empty; otherwise the user gets a failure toast and the
            // screen is finished.
            if (!TextUtils.isEmpty(getLatitude()) && !TextUtils.isEmpty(getLongitude())) {

                getTencentMap().also {
                    // Zoom and rotate gestures and the zoom buttons are disabled, so the user
                    // cannot change the zoom level set below.
                    val uiSettings = it.uiSettings
                    uiSettings.isZoomGesturesEnabled = false //缩放手势
                    uiSettings.isRotateGesturesEnabled = false //旋转手势
                    uiSettings.isZoomControlsEnabled = false //缩放按钮
                }
                // Despite its name, this point holds both latitude and longitude and is where the
                // draggable marker is placed.
                val lng = LatLng(getLatitude().toDouble(), getLongitude().toDouble())
                val marker = getTencentMap().addMarker(
                    MarkerOptions().position(lng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)).draggable(true) //可拖动
                )
                getTencentMap().setCameraCenterProportion(0.5f, 0.5f)
                marker.showInfoWindow()
                // The camera target is offset from the hotel. For lat 30.0 and lng 120.0 the
                // target is (29.965, 120.05) at zoom 12 with no tilt or rotation, so the marker is
                // not in the centre.
                val arr: LatLng = LatLng(getLatitude().toDouble() - 0.035, getLongitude().toDouble() + 0.05)
                val cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(arr, 12f, 0f, 0f))
                getTencentMap().moveCamera(cameraUpdate)
            } else {
                mIView.showToast("地图初始化失败！")
                finish()
            }

        }



        @NBSInstrumented
        inner class SearchPoiTask: AsyncTask<String, Void, String>() {
            /**
             * @description 后台任务，第一个参数是要搜索的关键词
             */
            override fun doInBackground(vararg str: String?): String {
                // Stays empty if the request throws. onPostExecute treats an empty result as a
                // network error.
                var res: String = ""
                // Searches within a nearby boundary built from the hotel coordinates and 1000. It
                // asks for the first page of 10 results ordered by distance, and each query value
                // is percent-encoded through urlEncode.
                val url = ("https://apis.map.qq.com/ws/place/v1/search?" +
                        "boundary=" + "nearby" + "(" + urlEncode("$latitude,$longitude,1000") + ")" +
                        "&keyword=" + urlEncode(str[0].toString()) +
                        "&page_size=" + urlEncode("10") +
                        "&page_index=" + urlEncode("1") +
                        "&orderby=" + urlEncode("_distance") +
                        "&key=" + urlEncode("YOUR_TENCENT_MAP_KEY"))
                var connection: HttpURLConnection? = null
                try {
                    connection = NBSInstrumentation.openConnection(URL(url).openConnection()) as HttpURLConnection
                    connection.setRequestMethod("GET")
                    connection.setConnectTimeout(30_000)
                    connection.setReadTimeout(30_000)
                    // Lines are joined without separators. use closes the reader even when reading
                    // throws.
                    BufferedReader(InputStreamReader(connection.getInputStream())).use {
                        val sb = StringBuffer()
                        var line: String?
                        while (it.readLine().also { line = it } != null) {
                             sb.append(line)
                        }
                        sb
                    }.also {
                        Logger.e(it.toString())
                        res = it.toString()
                    }

                } catch (e: Exception){
                    // Any failure is only printed, and the empty res is returned.
                    e.printStackTrace();
                } finally {
                    connection?.disconnect();
                }
                return res;
            }

            override fun onPreExecute() {
                super.onPreExecute()
                // Runs on the main thread before doInBackground. The dialog is dismissed at the
                // start of onPostExecute, whether or not the request succeeded.
                mIView.showLoadingDialog("")
            }

            override fun onPostExecute(result: String?) {
                super.onPostExecute(result)
                mIView.dismissLoadingDialog()
                if (null != result && !TextUtils.isEmpty(result)) {
                    val obj = JSONObject(result)
                    val status = obj.getInt("status")
                    val msg = obj.optString("message")
                    // A missing count is treated as 0, so the "no results" toast is shown.
                    val total = if (obj.has("count")) obj.getInt("count") else 0
                    val data = if (obj.has("data")) NBSJSONArrayInstrumentation.toString(obj.getJSONArray("data")) else ""
                    // A non-zero status shows the service's own message, and no list is produced.
                    if (status != 0) {
                        mIView.showToast(msg)
                    } else {
                        if (total == 0) {
                            mIView.showToast("暂无搜索相关内容")
                        } else {
                            if (!TextUtils.isEmpty(data)) {
                                val poiList = JSON.parseArray(data, HotelMapPoiEntity::class.java)
                                var destinations = ""
                                val data2 = mutableListOf<HotelMapPoiEntity>().also { list ->
                                    poiList.forEachIndexed { index, entity ->
                                        entity.title = "${index + 1}" + "." + entity.title
                                        list.add(entity)
                                        // Locations are joined with ';' and there is no trailing
                                        // separator. Three entities give "a;b;c", one gives "a".
                                        destinations += if (index == poiList.size - 1) {
                                            entity.location
                                        } else {
                                            "${entity.location};"
                                        }
                                    }
                                }
                                mIView.showPois(data2)

                                // Distances are requested only after the list is shown, and only
                                // when the data array was non-empty. The destinations stay in list
                                // order.
                                DistanceTask().execute(destinations)
                            }
                        }
                    }
                } else {
                    mIView.showToast("请求周边数据异常，请查看网络连接")
                }
            }


        }

        @NBSInstrumented
        inner class DistanceTask: AsyncTask<String, Void, String>() {
            override fun doInBackground(vararg destinations: String?): String {
                var res = ""
                // Walking distances are measured from the hotel coordinates to the joined
                // destinations string, which is placed in the URL without urlEncode.
                val url = ("https://apis.map.qq.com/ws/distance/v1/?" + "mode=walking&from=" + "$latitude,$longitude" +
                        "&to=" + "${destinations[0]}" + "&key=" + "YOUR_TENCENT_MAP_KEY")
                destinations[0].toString()
                var connection: HttpURLConnection? = null
                try {
                    connection = NBSInstrumentation.openConnection(URL(url).openConnection()) as HttpURLConnection
                    connection.setRequestMethod("GET")
                    connection.setConnectTimeout(30_000)
                    connection.setReadTimeout(30_000)
                    // The response is read in the same way as in SearchPoiTask, and an empty
                    // string is returned on any exception.
                    BufferedReader(InputStreamReader(connection.getInputStream())).use {
                        val sb = StringBuffer()
                        var line: String?
                        while (it.readLine().also { line = it } != null) {
                            sb.append(line)
                        }
                        sb
                    }.also {
                        Logger.e(it.toString())
                        res = it.toString()
                    }

                } catch (e: Exception){
                    e.printStackTrace();
                } finally {
                    connection?.disconnect();
                }
                return res;
            }

            /**
             * No loading dialog is used here, so the one from SearchPoiTask is already dismissed
             * while distances load.
             */
            override fun onPostExecute(result: String?) {
                super.onPostExecute(result)
                if (null != result && !TextUtils.isEmpty(result)) {
                    val obj = JSONObject(result)
                    val status = obj.getInt("status")
                    val msg = obj.optString("message")
                    val data = if (obj.has("result")) NBSJSONObjectInstrumentation.toString(obj.getJSONObject("result")) else ""
                    if (status != 0) {
                        mIView.showToast(msg)
                    } else {
                        // Each element's distance is passed on together with its index, then
                        // completion is signalled once. An empty elements array still triggers
                        // onDistancesLoaded.
                        val elements = JSONObject(data).getJSONArray("elements")
                        for (index in 0 until elements.length()) {
                            val en = elements.get(index) as JSONObject
                            mIView.onDistanceResult(index, en.getDouble("distance"))
                        }
                        mIView.onDistancesLoaded()
                    }
                } else {
                    // An empty response from the distance request shows its own network toast,
                    // which ends with '~'.
                    mIView.showToast("请求周边数据异常，请查看网络连接~")
                }
            }
        }

        /**
         * Percent-encodes s as UTF-8, so "30.1,120.2,1000" becomes "30.1%2C120.2%2C1000". If the
         * charset is rejected, s is returned unchanged.
         */
        fun urlEncode(s: String): String {
            var result: String = s
            try {
                result = URLEncoder.encode(s, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace();
            }
            return result
        }

    }

}
