/*
 * Lets the user pick a location for video content. Provinces arrive from the presenter through
 * showCities into a shared list, and tapping one opens a bottom sheet of that province's cities
 * from the presenter's mCityMap. Choosing a city, tapping the located-city label, or lacking
 * permission all go through showSelectedLocation. That method shows the text and stores the name
 * and code on the presenter. The title's right icon then asks the presenter to submit, and every
 * lifecycle and input callback is wrapped in tracing hooks around its super call.
 */
package com.mivolix.dafumobilelife.video.ui

import android.Manifest
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.personal.ProvinceModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.mivolix.dafumobilelife.video.adapter.VideoCityAdapter
import com.mivolix.dafumobilelife.video.adapter.VideoTextAdapter
import com.mivolix.dafumobilelife.video.contract.VideoLocationSelectContract
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import com.f598.www.lib.customview.HeadView2
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

@NBSInstrumented
class VideoLocationSelectActivity : VideoBaseActivity<VideoLocationSelectContract.VideoLocationSelectPresenter>(),
        VideoLocationSelectContract.VideoLocationView {
    private val mProvinceList = ArrayList<String>()
    /**
     * The adapter holds this same list instance, so showCities only has to append and notify.
     */
    private val mAdapter = VideoTextAdapter(mProvinceList)
    //添加城市弹出框
    private val cityDialog: BottomSheetDialog by lazy {
        // Lazy construction means the dialog is built on the first province tap, after the
        // activity has its context. It is reused for every later tap.
        BottomSheetDialog(this)
    }

    override fun onBindPresenter(): VideoLocationSelectContract.VideoLocationSelectPresenter {
        return VideoLocationSelectContract.VideoLocationSelectPresenter(this)
    }

    override fun hasPermission() {
        super.hasPermission()
        mPresenter.requestLocation()
    }

    /**
     * Without permission the selection becomes the failure text with an empty code, so later steps
     * still see a value.
     */
    override fun hasnotPermission() {
        super.hasnotPermission()
        showToast("没有定位权限无法定位！")
        showSelectedLocation("定位失败","")
    }

    override fun showLocation(city: String) {
        findViewById<TextView>(R.id.video_location_tv).text = city
    }

    override fun initView() {
        // If the check returns false, only the located label shows the failure text. The selected
        // location is left untouched.
        if (mPresenter.checkPermission(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            mPresenter.requestLocation()
        } else {
            showLocation("定位失败")
        }
        findViewById<TextView>(R.id.video_location_tv).setOnClickListener(this)
        findViewById<HeadView2>(R.id.video_location_select_head).setChildViewOnClickListener(this)
        //省份列表
        val view = findViewById<RecyclerView>(R.id.video_location_rl)
        view.setLinearLayout(this)
        view.adapter = mAdapter
        // The province name string is the key that showCityDialog looks up in the presenter's city
        // map.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            showCityDialog(adapter.data[position] as String)
        }
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.hotel_title_right_iv -> mPresenter.submitLocation()
            // Copies whatever located name and code the presenter holds at tap time into the
            // selection.
            R.id.video_location_tv -> showSelectedLocation(mPresenter.mLocation,mPresenter.mLocationCode)
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    private fun showCityDialog(province: String) {
        // Provinces with no entry in the map do nothing on tap, and no dialog opens.
        if (mPresenter.mCityMap[province] != null) {
            val cityList = mPresenter.mCityMap[province]
            // This local adapter shadows the province adapter field. A new one is built per tap,
            // holding that province's cities.
            val mAdapter = VideoCityAdapter(cityList!!)
            mAdapter.isFirstOnly(false)
            mAdapter.setOnItemClickListener { adapter, _, position ->
                var city: ProvinceModule.City = adapter.data[position] as ProvinceModule.City
                // The label joins province and city with a hyphen, e.g. province "A" and city "B"
                // give "A-B". The code comes from the city's zipcode.
                showSelectedLocation(province + "-" + city.name, city.zipcode)
                cityDialog.dismiss()
            }
            val view = layoutInflater.inflate(R.layout.recycler_view, null)
            val recyclerView = view.findViewById<RecyclerView>(R.id.common_recycler_view)
            recyclerView.setLinearLayout(this)
            recyclerView.adapter = mAdapter
            // Each call replaces the dialog's content, so the single dialog shows only the latest
            // province.
            cityDialog.setContentView(view)
            cityDialog.show()
        }
    }

    /**
     * The presenter fields are the only record of the choice; the text views just mirror them.
     */
    private fun showSelectedLocation(location: String,code: String) {
        findViewById<LinearLayout>(R.id.video_location_select_ll).visibility = View.VISIBLE
        findViewById<TextView>(R.id.video_location_select_tv).text = location
        mPresenter.mSelectedLocation = location
        mPresenter.mSelectedLocationCode = code
    }

    /**
     * Entries are appended without clearing, so a second call would list provinces twice.
     */
    override fun showCities(list: MutableList<String>) {
        mProvinceList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super so the whole creation, including layout inflation, is
        // measured.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_location_select)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        // The super result is returned unchanged, so back and other keys behave as in the base
        // activity.
        return super.onKeyDown(keyCode, event)
    }
}
