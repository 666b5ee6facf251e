/*
 * Shows one sign record's time, location, remark and a grid of image URLs, and opens a full-screen
 * pager when an image is tapped. The presenter from onBindPresenter fills the screen through
 * showSignInfo, showSignImages and showLoadError. initView has to run first, since it attaches
 * mImgAdapter to a four-column grid that does not scroll. mImgList is the single list shared by
 * the grid adapter and the pager launch.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.ReportImageAdapter
import com.mivolix.dafumobilelife.im_oa.contract.oa.OASignDetailsContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.personal.ui.ImageViewPagerActivity
import com.mivolix.dafumobilelife.util.setNoScrollGridLayout
import com.mivolix.dafumobilelife.utils.recyclerview.GridSpacingItemDecoration
import com.f598.www.lib.util.DensityUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import kotlinx.android.synthetic.main.activity_oasign_details.*

@NBSInstrumented
class OASignDetailsActivity : IMBaseActivity<OASignDetailsContract.OASignDetailsPresenter>(), OASignDetailsContract.OASignDetailsView {
    override fun showSignInfo(time: String, location: String, info: String) {
        sign_details_time_tv.text = time
        sign_details_place_tv.text = location
        // A remark that fails the presenter's isStringNotEmpty check shows the fallback text
        // instead of a blank field.
        sign_details_remake_tv.text = if (mPresenter.isStringNotEmpty(info)) {
            info
        } else {
            "无"
        }
    }

    override fun onBindPresenter(): OASignDetailsContract.OASignDetailsPresenter = OASignDetailsContract.OASignDetailsPresenter(this)

    private val mImgList = arrayListOf<String>()
    // Built over mImgList, which is cleared and refilled in place when images arrive.
    private val mImgAdapter = ReportImageAdapter(mImgList)


    override fun initView() {
        sign_details_head.setChildViewOnClickListener(this)
        val mLv = sign_details_lv
        // Four columns, and the spacing decoration below is given the same count of 4.
        mLv.setNoScrollGridLayout(this, 4)
        mLv.adapter = mImgAdapter
        // 15 dp is turned into pixels for the current screen density before it is used as the gap
        // between cells.
        mLv.addItemDecoration(GridSpacingItemDecoration(4, DensityUtils.dpToPx(15, this), true))

    }

    override fun showSignImages(list: List<String>) {
        mImgList.clear()
        mImgList.addAll(list)
        mImgAdapter.notifyDataSetChanged()
        mImgAdapter.setOnItemClickListener { _, _, position ->
            startActivity(ImageViewPagerActivity::class.java, createMap().apply {
                // position is the tapped index into mImgList, so tapping the third image opens the
                // pager at index 2 over the whole list.
                put("img_view_pager_num", position)
                put("img_view_pager_url", mImgList)
            })
        }
        // The grid is shown only once images have been delivered, and showLoadError hides it
        // again.
        sign_details_lv.visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v,this)
        when (v?.id) {
            R.id.hotel_back_iv -> {
                // The back view in the header is the only id handled, and it closes the screen.
                finish()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    lateinit var traceUnit: NBSTraceUnit
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing begins before super.onCreate so that inflating the layout falls inside the
        // traced span.
        NBSTraceEngine.startTracing(OASignDetailsActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oasign_details)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun showLoadError() {
        // Only the image grid is hidden, and any time, place or remark text already set stays
        // visible.
        sign_details_lv.visibility = View.GONE
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, OASignDetailsActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(OASignDetailsActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(OASignDetailsActivity::class.java.name)
        // Resume records only instrumentation markers and starts no data load.
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(OASignDetailsActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(OASignDetailsActivity::class.java.name)
        super.onStop()
    }
}
