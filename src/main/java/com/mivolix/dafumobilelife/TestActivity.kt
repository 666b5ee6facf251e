/*
 * Runs a test screen that ties together location updates, an embedded map, QQ sharing, a QR
 * scanner and a photo picker. On creation it asks the presenter to check location, phone-state and
 * storage permissions, and the buttons all route through onClick to start other screens or a
 * share. Results return through onActivityResult, first to UMShareAPI and then by request code: 0
 * for the picked photo and 1233 for the scan. Location updates run only between onResume and
 * onPause, and every lifecycle callback is also passed on to the tx_map view.
 */
package com.mivolix.dafumobilelife

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.util.session.UserSession2 as UserSession
import com.f598.www.lib.log.Logger
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.uuzuche.lib_zxing.activity.CaptureActivity
import com.zzti.fengyongge.imagepicker.PhotoSelectorActivity
import kotlinx.android.synthetic.main.activity_test.*
import common.ui.toast.ActivityLifecycleTracker

class TestActivity : BaseActivity<TestPresenter>(), ActivityView,
    TencentLocationListener, UMShareListener {


    /**
     * 初始化定位请求
     */
    private fun initLocation(): TencentLocationRequest {
        // A new request is built on each resume, so changes here apply at the next resume.
        val locationRequest = TencentLocationRequest.create()
        locationRequest.interval = 5000 // 设置定位时间间隔，单位为ms
        locationRequest!!.requestLevel = 3
        return locationRequest
    }

    /**
     * Created on first use, which is the first resume or pause, and tied to this activity's
     * context.
     */
    private val mLocationManager: TencentLocationManager by lazy {
        TencentLocationManager.getInstance(this)
    }

    override fun onBindPresenter(): TestPresenter {
        return TestPresenter(this)
    }

    override fun showToast(msg: String) {
        ActivityLifecycleTracker.toast(msg)
    }

    /**
     * Calls the base behavior first, then only logs.
     */
    override fun hasPermission() {
        super.hasPermission()
        Logger.debug("has Permission!")
    }

    /**
     * All four buttons share this activity as their listener, so onClick tells them apart by view
     * id.
     */
    override fun initView() {
        btn.setOnClickListener(this)
        btn_code.setOnClickListener(this)
        btn_take_photo.setOnClickListener(this)
        btn_123.setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)

        Logger.info("App Start! First pager")
        Logger.debug(UserSession.current().toString())

        // The layout must be set first, or the synthetic view lookups would find nothing.
        text.text = "app"
        mPresenter.checkPermission(arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION
            , Manifest.permission.READ_PHONE_STATE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
        ))
    }

    private fun getLocationManager(): TencentLocationManager {
        return mLocationManager
    }

    private fun startLocationUpdates() {
        val request = initLocation()
        getLocationManager().requestLocationUpdates(request, this)
    }

    /**
     * A null view yields a null id, which matches no branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_take_photo -> {
                val intent = Intent(this, PhotoSelectorActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                // A limit of 1 asks the picker for a single photo; request code 0 selects the
                // photo branch in onActivityResult.
                intent.putExtra("limit", 1)
                startActivityForResult(intent, 0)
            }
            R.id.btn_123 -> {
                mPresenter.onStart()
                System.out.print(18.toByte())
            }
            R.id.btn_code -> {//二维码
                // The scanner is started with request code 1233, which selects the scan branch in
                // onActivityResult.
                mPresenter.checkPermission(arrayOf(Manifest.permission.CAMERA)).run {
                    startActivityForResult(Intent(this@TestActivity, CaptureActivity::class.java), 1233);
                }
            }
            R.id.btn -> {
                // The with block sets the title, thumbnail and description on the web media and
                // returns that same object.
                val web = with(UMWeb("https://www.baidu.com")) {
                    setTitle("This is music title")//标题
                    setThumb(UMImage(this@TestActivity, R.mipmap.ic_launcher))  //缩略图
                    description = "my description"//描述
                    return@with this
                }
                // Progress and outcome come back through this activity's UMShareListener methods.
                ShareAction(this@TestActivity)
                    .withMedia(web)
                    .setPlatform(SHARE_MEDIA.QQ)//传入平台
                    .setCallback(this@TestActivity)//回调监听器
                    .share();
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK before the request-code dispatch, so a share
        // flow can finish whatever code it used.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        when (requestCode) {
            0 -> {
                data?.run {
                    // Only the first path is read, to match the limit of 1 set when the picker was
                    // opened.
                    val photos = data!!.extras?.getSerializable("photos") as List<*>
                    Logger.debug(photos[0].toString())
                    BitmapFactory.decodeFile(photos[0] as String?).let { iv.setImageBitmap(it) }
                }
            }
            1233 -> {
                if (data != null) {
                    // With no extras the whole method returns, because nothing follows this when.
                    val b = data.extras ?: return
                    // A result_type of 1 carries the decoded text in result_string, 2 means
                    // decoding failed, and any other value is ignored.
                    if (b.getInt("result_type") == 1) {
                        Toast.makeText(this, "解析结果:" + b.getString("result_string"), Toast.LENGTH_LONG).show()
                    } else if (b.getInt("result_type") == 2) {
                        Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    override fun onStatusUpdate(p0: String?, p1: Int, p2: String?) {
    }

    override fun onLocationChanged(location: TencentLocation, error: Int, reason: String?) {
        // Any error code other than ERROR_OK is dropped, leaving the text as it was.
        if (error == TencentLocation.ERROR_OK) {
            // 定位成功
            val lat = location.latitude // 获取纬度
            val lng = location.longitude // 获取经度
            val accuracy = location.accuracy // 获取精度信息
            val provider = location.provider // 获取定位信息的来源
            val address = location.city// 获取所在城市
            text.text = "(纬度=$lat,经度=$lng,精度=$accuracy), 来源=$provider, 地址=$address"
        }
    }

    override fun onStart() {
        super.onStart()
        tx_map.onStart()
    }

    override fun onStop() {
        super.onStop()
        tx_map.onStop()
    }

    override fun onResume() {
        super.onResume()
        tx_map.onResume()
        // This pairs with removeUpdates in onPause, so the listener is registered only once while
        // the screen is in the foreground.
        startLocationUpdates()

    }

    override fun onPause() {
        super.onPause()
        tx_map.onPause()
        getLocationManager().removeUpdates(this)
    }

    override fun onRestart() {
        super.onRestart()
        tx_map.onRestart()
    }

    override fun onDestroy() {
        super.onDestroy()
        tx_map.onDestroy()
    }

    /**
     * This share-listener onStart takes a SHARE_MEDIA and is separate from the lifecycle onStart;
     * it and the three callbacks below only log.
     */
    override fun onStart(p0: SHARE_MEDIA?) {
        Logger.debug("onStart" + p0)
    }

    override fun onResult(p0: SHARE_MEDIA?) {
        Logger.debug("onResult" + p0)
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        Logger.debug("onError->" + p0 + "p1->" + p1?.message)
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        Logger.debug("onCancel" + p0)
    }

}
