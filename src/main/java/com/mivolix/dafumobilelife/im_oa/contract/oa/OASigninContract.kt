/*
 * Runs a sign-in screen: the presenter gathers a position, an address, a remark and up to three
 * photos, then posts them as one sign-in request. onStart starts periodic location updates when
 * permissions pass, and each update fills the shared latitude, longitude and address fields.
 * onActivityResult can overwrite those fields with a location picked on another screen, or replace
 * the photo list. submitSign reads all of this shared state, and onDestroy removes the location
 * listener.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import android.Manifest
import android.content.Intent
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.app.www.lib.image.BitmapBase64Codec
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.trello.rxlifecycle2.android.ActivityEvent
import java.text.SimpleDateFormat
import java.util.Date

class OASigninContract {

    /**
     * The presenter drives the screen only through these calls and the base view's toast and
     * loading-dialog methods.
     */
    interface OASigninView : BaseView3 {

        fun showTime(data: String)
        fun showSignInfo(info: String, urls: List<String>)
        fun showLocation(location: String)
        /**
         * Receives false whenever new sign info arrives from another screen, and true after the
         * server accepts a sign-in.
         */
        fun showSubmitResult(isSuccess: Boolean)

    }

    @NBSInstrumented
    class OASigninPresenter(view: OASigninView) : BasePresenter<OASigninContract.OASigninView>(view), TencentLocationListener {

        /**
         * Read once from the screen's bundle, empty if absent, and sent as enterpriseId.
         */
        val spaceId: String by lazy { bundle?.getString("space_id") ?: "" }

        val spaceName: String by lazy { bundle?.getString("space_name") ?: "" }

        /**
         * The address and the two coordinates stay empty strings until a location fix or a picked
         * location sets them; submitSign sends them as they are.
         */
        var address: String = ""

        var latitude: String = ""

        var longitude: String = ""

        /**
         * Holds local file paths; submitSign only encodes these when the list has three or fewer
         * entries.
         */
        val imageUrls = ArrayList<String>()

        /**
         * Formats the clock as hours and minutes, so 9:05 in the morning shows as 09:05. It also
         * closes the loading dialog, which is why each location callback calls it.
         */
        private fun showCurrentTime() {
            val simpleDateFormat = SimpleDateFormat("HH:mm")
            mIView.showTime(simpleDateFormat.format(Date()))
            mIView.dismissLoadingDialog()
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // The branch depends on the result code, not the request code, so any screen returning
            // these codes is handled here.
            when(resultCode) {
                // Code 8990 carries a picked position and address, which replace the ones from the
                // last location fix.
                8990 -> {
                    if (null != data) {
                        val bundle = data.getBundleExtra("bundle")
                        latitude = bundle.getDouble("sign_lat").toString() ?: 0f.toString()
                        longitude = bundle.getDouble("sign_lng").toString() ?: 0f.toString()
                        address = bundle.getString("sign_address") ?: ""
                        mIView.showLocation(address)
                    }
                }
                // Code 8991 carries a remark text and a list of photo paths.
                8991 -> {
                    if (data != null) {
                        val bundle = data.getBundleExtra("bundle")
                        val info = bundle.getString("sign_info") ?: ""
                        val urls = bundle.getStringArrayList("sign_urls")
                        imageUrls.clear()
                        if (urls != null) {
                            mIView.showSignInfo(info, urls)
                            // New paths replace any already held, so the list matches what the
                            // screen shows.
                            imageUrls.addAll(urls)
                        } else {
                            mIView.showSignInfo(info, ArrayList())
                        }

                        mIView.showSubmitResult(false)
                    }
                }
            }
        }

        private val locationManager: TencentLocationManager by lazy {
            TencentLocationManager.getInstance(context)
        }

        override fun onDestroy() {
            // Without this the location manager would keep calling a presenter whose screen is
            // gone.
            locationManager.removeUpdates(this)
        }

        override fun onLocationChanged(location: TencentLocation, error: Int, reson: String) {
            mIView.dismissLoadingDialog()
            if (error == TencentLocation.ERROR_OK) {
                // The address parts are joined with no separator, so the result is one run of text
                // from province down to street number.
                val sb = StringBuilder()
                sb.append(location.province)
                sb.append(location.city)
                sb.append(location.district)
                sb.append(location.town)
                sb.append(location.street)
                sb.append(location.streetNo)
                Logger.log(sb.toString())
                latitude = location.latitude.toString()
                longitude = location.longitude.toString()
                address = sb.toString()
                mIView.showLocation(address)
            } else {
                mIView.showToast("定位失败！")
                mIView.showLocation("未知！")
            }
            showCurrentTime()
        }

        override fun onStart() {
            if (checkPermission(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                startLocating()
            }
            showCurrentTime()
        }

        /**
         * Status changes are ignored; only onLocationChanged updates state.
         */
        override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
        }

        fun submitSign(remark: String) {
            clearMap()
            mMap["token"] = UserSession2.getToken()
            mMap["userName"] = UserSession2.getUserName()
            mMap["enterpriseId"] = spaceId
            // Each path is decoded to a bitmap and sent as Base64 text in order; with two paths,
            // annexURL1 and annexURL2 hold images and annexURL3 is empty. Four or more paths send
            // all three fields empty.
            when(imageUrls.size) {
                0 -> {
                    mMap["annexURL1"] = ""
                    mMap["annexURL2"] = ""
                    mMap["annexURL3"] = ""
                }
                1 -> {
                    mMap["annexURL1"] = BitmapBase64Codec.encodeBitmap(NBSBitmapFactoryInstrumentation.decodeFile(imageUrls[0])).toString()
                    mMap["annexURL2"] = ""
                    mMap["annexURL3"] = ""

                }
                2 -> {
                    mMap["annexURL1"] = BitmapBase64Codec.encodeBitmap(NBSBitmapFactoryInstrumentation.decodeFile(imageUrls[0])).toString()
                    mMap["annexURL2"] = BitmapBase64Codec.encodeBitmap(NBSBitmapFactoryInstrumentation.decodeFile(imageUrls[1])).toString()
                    mMap["annexURL3"] = ""
                }
                3 -> {
                    mMap["annexURL1"] = BitmapBase64Codec.encodeBitmap(NBSBitmapFactoryInstrumentation.decodeFile(imageUrls[0])).toString()
                    mMap["annexURL2"] = BitmapBase64Codec.encodeBitmap(NBSBitmapFactoryInstrumentation.decodeFile(imageUrls[1])).toString()
                    mMap["annexURL3"] = BitmapBase64Codec.encodeBitmap(NBSBitmapFactoryInstrumentation.decodeFile(imageUrls[2])).toString()

                }
                else -> {
                    mMap["annexURL1"] = ""
                    mMap["annexURL2"] = ""
                    mMap["annexURL3"] = ""
                }
            }
            mMap["gpsWD"] = latitude
            mMap["gpsJD"] = longitude
            mMap["address"] = address
            mMap["remark"] = remark
            // The request is tied to the activity lifecycle and is dropped once the activity
            // reaches STOP.
            RequestHelper.bindLifecycle(mWebService.oaSignin(mMap), provider, ActivityEvent.STOP).subscribe(object : WebServiceObserver<OASigninView>(mIView) {
                override fun onFail(failMsg: String) {
                    mIView.showToast(failMsg)
                }

                override fun onSuccess(result: JsonResponse2) {
                    mIView.showToast("签到成功！")
                    // Clearing the paths and the shown info keeps a second submit from resending
                    // the same photos.
                    imageUrls.clear()
                    mIView.showSignInfo("", ArrayList())
                    mIView.showSubmitResult(true)
                }
            })

        }

        fun startLocating() {
            //step1：构造TencentLocationRequest，可以通过setRequestLevel设置定位模式
            val request = TencentLocationRequest.create()
            // 这里可以设置定位周期等
            request.setInterval(60000L)
            // The request asks for administrative-area detail so the callback can fill province,
            // city, district and street. Because of the 60000 ms interval, a fix roughly every
            // minute overwrites any location picked through result 8990.
            request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
            // step2: 注册监听
            locationManager.requestLocationUpdates(request, this@OASigninPresenter)
            showCurrentTime()
        }
    }
}
