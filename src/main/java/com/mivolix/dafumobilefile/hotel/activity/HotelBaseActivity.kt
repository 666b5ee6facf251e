/*
 * Base activity for hotel screens that bundles shared helpers: a lazily built progress dialog and
 * menu popup, a message dialog, Baidu location updates, location permission handling and login
 * checks. location() sets up and starts one LocationClient and remembers the listener, so that
 * onDestroy can unregister it and stop the client. The permission flow runs from onCreate only
 * when isNeedLocationPermission is already true. It requests coarse and fine location under code
 * 10086, and onRequestPermissionsResult records the outcome in isHasLocationPermission. The
 * companion constants pair each screen's request code with the result code that screen sends back.
 */
package com.mivolix.dafumobilefile.hotel.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.mivolix.dafumobilefile.hotel.view.pop.HotelMenuPop
import com.mivolix.dafumobilefile.person.utils.RecieverAddressDialog
import com.mivolix.dafumobilefile.ui.DaFuApp
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity
import com.mivolix.dafumobilelife.R

abstract class HotelBaseActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Created on first use and bound to this activity. Both showLoadingDialog overloads share this
     * one dialog.
     */
    protected val mProgressDialog: ProgressDialog by lazy {
        ProgressDialog(this)
    }

    /**
     * Assigned only by showMessageDialog. Each call replaces it with a new dialog.
     */
    protected lateinit var mMessageDialog: AlertDialog

    protected val mHotelMenuPop: HotelMenuPop by lazy {
        HotelMenuPop(this)
    }

    val mLocationManager: LocationManager by lazy {
        getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    private val mLocationClient: LocationClient by lazy {
        LocationClient(this)
    }

    /**
     * Holds the listener registered by location(), so it can be swapped or unregistered. Null
     * means location() was never called or onDestroy has already cleaned up.
     */
    private var mLocationListener: BDLocationListener? = null


    /**
     * onCreate reads this once, so it must be true before onCreate runs, for example when set in a
     * subclass property initializer.
     */
    var isNeedLocationPermission = false

    /**
     * Set true on pre-M devices or when either location permission is granted, and set false after
     * a denied permission result.
     */
    var isHasLocationPermission = false

    /**
     * 展示下拉框
     */
    protected fun showHotelMenuPop() {
        // Every layout that calls this needs a hotel_title_ll view. The menu drops down from it
        // only while it is visible.
        val layoutVisibility = findViewById<LinearLayout>(R.id.hotel_title_ll).visibility
        if (layoutVisibility == View.VISIBLE) {
            mHotelMenuPop.showAtDropDownRight(findViewById<LinearLayout>(R.id.hotel_title_ll))
        }
    }

    /**
     * 显示提示dialog
     */
    fun showMessageDialog(msg: String, title: String) {
        // Builds a new dialog on each call, with a single button that dismisses it.
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
                .setMessage(msg).setNegativeButton("确定", { dialog, which ->
            dialog.dismiss()
        })
        mMessageDialog = builder.create()
        mMessageDialog.show()
    }

    /**
     * 取消提示dialog
     */
    fun dismissMessageDialog() {
        if (mMessageDialog.isShowing()) {
            mMessageDialog.dismiss()
        }
    }

    /**
     * 显示dialog
     */
    fun showLoadingDialog(msg: String, title: String) {
        mProgressDialog.setMessage(msg)
        mProgressDialog.setTitle(title)
        mProgressDialog.show()
    }

    /**
     * Unlike the two-argument version, this overload always resets to the default text and skips
     * show() when the dialog is already showing.
     */
    fun showLoadingDialog() {
        mProgressDialog.setMessage("正在加载。。。")
        mProgressDialog.setTitle("提示")
        if (mProgressDialog.isShowing()) {
            return
        }
        mProgressDialog.show()
    }

    /**
     * 取消dialog
     */
    fun dismissLoadingDialog() {
        if (mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
    }

    /**
     * 定位
     */
    fun location(locationListener: BDLocationListener) {
        // The 5000 ms scan span below makes the client deliver repeated callbacks until onDestroy
        // stops it.
        val option = LocationClientOption()
        /**
         * 需要返回地址信息
         */
        option.setIsNeedAddress(true)
        /**
         * 定位间隔5000毫秒
         */
        option.setScanSpan(5000)

        option.setOpenGps(true)
        /**
         * (5)设置定位模式
         */
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy) // 设置为高精度定位模式
        /**
         * (6)设置返回的定位坐标系类型
         */
        option.setCoorType("bd09ll") // 设置坐标类型
        /**
         * (7)开启定位
         */
        mLocationClient.setLocOption(option)
        // Each call replaces the previously registered listener on the same lazily created client.
        mLocationListener?.let { mLocationClient.unRegisterLocationListener(it) }
        // Kept so that onDestroy can unregister it.
        mLocationListener = locationListener
        mLocationClient.registerLocationListener(locationListener)
        mLocationClient.start()
    }

    /**
     * 请求定位权限 10086
     */
    fun initLocationPermissions() {
        // Below M, permissions are granted at install, so the flag is set straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requests only when both coarse and fine are denied, so either grant counts as having
            // permission. The literal 10086 equals REQUEST_PERMISSION_CODE, which
            // onRequestPermissionsResult matches.
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION), 10086)
            } else {
                isHasLocationPermission = true
            }
        } else {
            isHasLocationPermission = true
        }
    }

    /**
     * 显示提示用户解锁定位权限dialog
     */
    fun showGPSSettingDialog() {
        val dialog = RecieverAddressDialog(this, false)
        dialog.setTitle("GPS权限")
        dialog.setMessage("定位需要打开手机系统GPS，和给予示例应用定位权限")
        dialog.setLeftText("取消")
        dialog.setRightText("去设置")
        dialog.setRightTextColor("#ff09bb07")
        dialog.show()
        dialog.setOnLeftClickListener { dialog.dismiss() }
        dialog.setOnRightClickListener {
            // Opens the system settings screen with request code 0. This class does not handle
            // that result.
            val intent = Intent(Settings.ACTION_SETTINGS)
            startActivityForResult(intent, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the request starts before the subclass sets its content
        // view.
        if (isNeedLocationPermission) {
            initLocationPermissions()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Acts only if location() registered a listener. Stopping the client ends the periodic
        // updates.
        mLocationListener?.let {
            mLocationClient.unRegisterLocationListener(it)
            mLocationClient.stop()
            mLocationListener = null
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_PERMISSION_CODE -> {
                // Needs at least two grant results, one for each permission requested. An empty
                // array, as on an interrupted request, leaves the flag unchanged.
                if (grantResults.size > 0 && grantResults.size > 1) {
                    // Either grant is enough, as in initLocationPermissions. For example, coarse
                    // granted and fine denied gives true.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        isHasLocationPermission = true
                    } else {
                        isHasLocationPermission = false
                        showMessageDialog("定位权限未被允许，定位功能受限", "提示")
                    }
                }
            }
        }
    }

    fun isLogin(): Boolean {
        // A null or empty DaFuApp.account counts as logged out.
        return !TextUtils.isEmpty(DaFuApp.account)
    }

    fun goLogin() {
        val loginIntent = Intent(this, LoginActivity::class.java)
        // Tags the launch with from = "hotel". It uses startActivity, so no result comes back
        // here.
        loginIntent.putExtra("from", "hotel")
        startActivity(loginIntent)
    }

    /**
     * Request and result codes passed through startActivityForResult between hotel screens. For
     * example, EditResideActivity gets 561 when editing and answers 531, and otherwise answers
     * 306.
     */
    companion object {
        /**
         * 搜索
         */
        const val SEARCH_CONTENT_REQUEST_CODE = 273

        const val SEARCH_CONTENT_RESULT_CODE = 546

        /**
         * 添加入住人
         */
        const val ADD_RESIDE_MEMBER_REQUEST_CODE = 291

        const val ADD_RESIDE_MEMBER_RESULT_CODE = 306
        /**
         * 修改入住人
         */
        const val EDIT_RESIDE_MEMBER_REQUEST_CODE = 561

        const val EDIT_RESIDE_MEMBER_RESULT_CODE = 531
        /**
         * 删除入住人
         */
        const val DETELE_RESIDE_MEMBER_REQUEST_CODE = 801

        const val DETELE_RESIDE_MEMBER_RESULT_CODE = 786

        const val REQUEST_PERMISSION_CODE = 10086
    }
}
