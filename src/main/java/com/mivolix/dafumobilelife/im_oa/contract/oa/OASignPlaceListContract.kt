/*
 * Lets the user pick a place near a sign-in coordinate on a Tencent map and sends it back to the
 * sign-in screen. The presenter reads the latitude and longitude from its launch bundle, marks
 * them on the map, and then runs two background HTTP requests in sequence. A place search finds
 * nearby residential-complex points of interest, which are numbered and handed to the view. A
 * walking-distance request for those points follows, and each distance is reported to the view by
 * list position. Once the view has set selectedPoi, confirmSelection returns its coordinates and
 * address as the activity result.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import android.os.AsyncTask
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.im_oa.ui.oa.OASigninActivity
import com.mivolix.dafumobilelife.module.hotel.HotelMapPoiEntity
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.f598.www.lib.log.Logger
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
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

class OASignPlaceListContract {

    /**
     * Contract the presenter drives: showPois delivers the numbered list, then showDistance is
     * called once per list index, and onDistancesLoaded follows the last one.
     */
    interface OASignPlaceListView: BaseView3 {

        fun getMapView(): MapView

        fun showPois(dataList: List<HotelMapPoiEntity>)

        fun onDistancesLoaded()

        fun showDistance(position: Int, distance: Double)
    }

    class OASignPlaceListPresenter(v: OASignPlaceListView): BasePresenter<OASignPlaceListView>(v) {

        /**当前选中的原始数据*/
        var selectedPoi: HotelMapPoiEntity? = null

        /**坐标纬度*/
        val lat: String by lazy {
            // Read from the launch bundle on first access; a missing bundle or key gives an empty
            // string, which both onStart and initMap treat as having no location.
            bundle?.getString("sign_lat") ?: ""
        }

        /**坐标经度*/
        val lng: String by lazy {
            bundle?.getString("sign_lng") ?: ""
        }

        /**腾讯地图实例*/
        val txMap: TencentMap by lazy {
            // Resolved lazily from the view's MapView, so the view must already return a ready
            // MapView when initMap first touches it.
            mIView.getMapView().map
        }

        /**
         * initMap runs first and closes the screen when a coordinate is missing; the same
         * emptiness check here keeps the search from starting in that case.
         */
        override fun onStart() {
            initMap()
            if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) return
            PlaceSearchTask().execute("房产小区")
        }

        private fun initMap() {
            if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                mIView.showToast("地图初始化失败！")
                finish()
                return
            }

            // Zoom and rotation are turned off, so the user cannot change the fixed zoom and
            // orientation that are set below.
            txMap.uiSettings.apply {
                isZoomGesturesEnabled = false
                isRotateGesturesEnabled = false
                isZoomControlsEnabled = false
            }

            val location = LatLng(lat.toDouble(), lng.toDouble())
            val marker = txMap.addMarker(MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)).draggable(true))
            txMap.setCameraCenterProportion(0.5f, 0.5f)
            marker.showInfoWindow()
            // The camera target is not the marker itself: it is offset by −0.035 latitude and
            // +0.05 longitude, at zoom 12 with no tilt or bearing.
            val position = LatLng(lat.toDouble() - 0.035,lng.toDouble() + 0.05)
            val cameraPosition = CameraPosition(position,12.0f,0.0f,0.0f)
            val cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition)
            txMap.moveCamera(cameraUpdate)
        }

        /**
         * Percent-encodes a query value in UTF-8; if the encoding is not supported, the exception
         * is printed and the raw input is returned unchanged.
         */
        fun encodeUrl(url: String): String {
            var encodeUrl = url
            try {
                encodeUrl = URLEncoder.encode(url, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            return encodeUrl
        }

        /**
         * Place search request: shows a loading dialog, fetches the first page of up to 10 results
         * within 300 m, sorted by distance, and then starts DistanceTask on the results.
         */
        @NBSInstrumented
        inner class PlaceSearchTask : AsyncTask<String, Void, String>() {

            override fun onPreExecute() {
                super.onPreExecute()
                mIView.showLoadingDialog("")
            }

            override fun doInBackground( vararg params: String?): String {
                val baseUrl = "https://apis.map.qq.com/ws/place/v1/search?"
                var paramsUrl = ""
                //关键字
                val keyword = params[0]
                //半径
                val r = 300
                //页码
                val page = 1
                //每页数量
                val pageNum = 10

                // Only the inner coordinate text is encoded, so the commas become %2C while the
                // parentheses stay literal, e.g. nearby(31.2%2C121.4%2C300).
                paramsUrl += "boundary=nearby(" + encodeUrl("$lat" + "," + lng + "," + r) + ")"
                paramsUrl += "&keyword=" + encodeUrl(keyword + "")
                paramsUrl += "&page_size=" + encodeUrl(pageNum.toString() + "")
                paramsUrl += "&page_index=" + encodeUrl(page.toString() + "")
                paramsUrl += "&orderby=" + encodeUrl("_distance")
                paramsUrl += "&key=" + encodeUrl("YOUR_TENCENT_MAP_KEY")
                val url = "$baseUrl$paramsUrl"
                var connection: HttpURLConnection? = null
                try {
                    connection = URL(url).openConnection() as HttpURLConnection
                    connection.requestMethod = "GET"
                    connection.connectTimeout = 30000
                    connection.readTimeout = 30000

                    val inputStream = connection.inputStream
                    val reader = BufferedReader(InputStreamReader(inputStream))
                    val stringBuffer = StringBuffer()
                    var line: String? = reader.readLine()
                    while (line != null) {
                        stringBuffer.append(line)
                        line = reader.readLine()
                    }
                    Logger.e(stringBuffer.toString())
                    // The response lines are concatenated without line breaks, which is harmless
                    // for JSON.
                    return stringBuffer.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    connection?.disconnect()
                }
                // Any exception, including a non-2xx response when inputStream is read, ends up
                // here, and onPostExecute receives the empty string as the failure signal.
                return ""
            }

            override fun onPostExecute(result: String?) {
                super.onPostExecute(result)
                // The dialog is dismissed before any check, so every early return below leaves it
                // closed.
                mIView.dismissLoadingDialog()
                if (result == null || TextUtils.isEmpty(result)) {
                    mIView.showToast("请求周边数据异常，请查看网络连接")
                    return
                }
                val jsonObject = JSONObject(result)
                val status = jsonObject.getInt("status")
                val msg = jsonObject.getString("message")
                // A missing count is treated as 0, which then shows the "no results" toast even if
                // data is present.
                val count = if (jsonObject.has("count"))  jsonObject.getInt("count") else 0
                val finalJson = if (jsonObject.has("data")) jsonObject.getJSONArray("data").toString() else ""

                if (status != 0) {
                    mIView.showToast(msg)
                    return
                }
                if (count == 0) {
                    mIView.showToast("暂无搜索相关内容")
                    return
                }
                if (!TextUtils.isEmpty(finalJson)) {
                    val poiList = JSON.parseArray(finalJson, HotelMapPoiEntity::class.java)
                    val poiShowList = ArrayList<HotelMapPoiEntity>()
                    var positon = 0
                    var distinPoilocation = ""
                    // Titles are prefixed in order and the locations are joined with ';' only
                    // between items; for three POIs this gives 1.A, 2.B, 3.C and loc1;loc2;loc3
                    // with no trailing separator.
                    for (poi in poiList){
                        poi.title = "${++positon}" + "." + poi.title
                        poiShowList.add(poi)
                        distinPoilocation += if (positon == poiList.size)  "${poi.location}" else  "${poi.location};"

                    }
                    mIView.showPois(poiShowList)
                    // The distance request is started only after the list is shown, so
                    // showDistance positions refer to indices in poiShowList.
                    DistanceTask().execute(distinPoilocation)
                }
            }
        }

        /**
         * Walking-distance request from the sign-in coordinate to every searched POI; no loading
         * dialog is shown for it.
         */
        @NBSInstrumented
        inner class DistanceTask :AsyncTask<String, Void, String>() {

            override fun doInBackground(vararg params: String?): String {
                val baseUrl = "https://apis.map.qq.com/ws/distance/v1/?"
                val mode = "walking"
                var paramsUrl = ""
                paramsUrl += "mode=$mode"
                // Unlike the search, the from and to values are added without encodeUrl, so the
                // joined location string is sent as-is.
                paramsUrl += "&from=$lat" + "," + lng
                paramsUrl += "&to=" + params[0]
                val key = "YOUR_TENCENT_MAP_KEY"
                paramsUrl += "&key=$key"
                val toString = params[0].toString()
                val url = baseUrl + paramsUrl
                var connection: HttpURLConnection? = null
                try {
                    connection = URL(url).openConnection() as HttpURLConnection
                    connection.requestMethod = "GET"
                    connection.connectTimeout = 30000
                    connection.readTimeout = 30000

                    val inputStream = connection.inputStream
                    val reader = BufferedReader(InputStreamReader(inputStream))
                    val stringBuffer = StringBuffer()
                    var line: String? = reader.readLine()
                    while (line != null) {
                        stringBuffer.append(line)
                        line = reader.readLine()
                    }
                    Logger.e(stringBuffer.toString())
                    return stringBuffer.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    connection?.disconnect()
                }
                return ""
            }

            override fun onPostExecute(result: String?) {
                super.onPostExecute(result)
                if (result == null || TextUtils.isEmpty(result)) {
                    mIView.showToast("请求周边数据异常，请查看网络连接~")
                    return
                }
                val jsonObject = JSONObject(result)
                val status = jsonObject.getInt("status")
                val msg = jsonObject.getString("message")
                val finalJson = if (jsonObject.has("result")) jsonObject.getJSONObject("result").toString() else ""
                if (status != 0) {
                    mIView.showToast(msg)
                    return
                }
                val distanceJson = JSONObject(finalJson)
                val distanceArray = distanceJson.getJSONArray("elements")
                val length = distanceArray.length()
                // Index i is passed as the list position, which relies on the elements coming back
                // in the same order as the destinations in the to parameter.
                for (i in 0 until length) {
                    val json = distanceArray[i] as JSONObject
                    mIView.showDistance(i,json.getDouble("distance"))
                }
                // Called only after every element has been reported; a non-zero status or an empty
                // response returns before this point.
                mIView.onDistancesLoaded()
            }
        }

        override fun onDestroy() {

        }

        /**
         * Without a selection, the screen stays open and a toast is shown; with one, the selected
         * location's lat and lng and its address go into the result intent under the same keys the
         * presenter reads from its bundle, and the screen is finished with result code 8990.
         */
        fun confirmSelection() {
            if (selectedPoi != null) {
                val map = activity.createMap()
                map["sign_lat"] = selectedPoi!!.location!!.lat
                map["sign_lng"] = selectedPoi!!.location!!.lng
                map["sign_address"] = "${selectedPoi!!.address}"
                val createIntentForResult = activity.createIntentForResult(map, OASigninActivity::class.java)
                activity.setResult(8990,createIntentForResult)
                finish()
            }else{
                mIView.showToast("您未选中一个地点！")
            }
        }


    }
}
