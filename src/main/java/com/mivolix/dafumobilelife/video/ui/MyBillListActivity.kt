/*
 * Lists bill records in pages of 10 for the bill type in the bundle. The title is chosen from the
 * same key, and BillPresenter reads it again for each request. Pull-to-refresh calls refresh,
 * which resets page to 1, while load-more calls load with the current page. Answers and failures
 * both end in showBills, which clears the list only for the first page and shows the empty view
 * when nothing is held.
 */
package com.mivolix.dafumobilelife.video.ui

import android.os.Bundle
import android.view.View
import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.video.MyBillFudouModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.mivolix.dafumobilelife.video.adapter.MyVideoBillAdapter
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_video_bill_list.*

interface VideoBillView : BaseView3 {
    fun showBills(list: List<MyBillFudouModule.MyBillData>, isFirstPage: Boolean)
}

/** The records of the fudou, short-video or live income ("video_bill_type"), page by page. */
class MyBillListActivity : VideoBaseActivity<MyBillListActivity.BillPresenter>(), VideoBillView {
    /**
     * The adapter is built over this same list, so changes to it show after notifyDataSetChanged.
     */
    private val bills = arrayListOf<MyBillFudouModule.MyBillData>()
    private val adapter = MyVideoBillAdapter(bills)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_bill_list)
    }

    override fun onBindPresenter() = BillPresenter(this)

    override fun initView() {
        video_bill_head.setChildViewOnClickListener(this)
        // Any other value, or none, gives the fudou title. The presenter likewise sends
        // "video_bill_type_fudou" when the key is missing.
        video_bill_head.setMiddleTitle(when (bundle?.getString("video_bill_type")) {
            "video_bill_type_video" -> "短视频收益记录"
            "video_bill_type_live" -> "直播收益记录"
            else -> "福豆记录"
        })
        video_bill_lv.setLinearLayout(this)
        video_bill_lv.adapter = adapter
        video_bill_refresh.setOnRefreshListener { mPresenter.refresh() }
        video_bill_refresh.setOnLoadMoreListener { mPresenter.load() }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.hotel_back_iv) finish()
    }

    override fun showBills(list: List<MyBillFudouModule.MyBillData>, isFirstPage: Boolean) {
        if (isFirstPage) bills.clear()
        bills.addAll(list)
        adapter.notifyDataSetChanged()
        video_bill_refresh.finishRefresh()
        // Depends on the whole held list, so an empty later page keeps the empty view hidden when
        // earlier bills exist.
        video_bill_empty.visibility = if (bills.isEmpty()) View.VISIBLE else View.GONE
    }

    class BillPresenter(v: VideoBillView) : BasePresenter<VideoBillView>(v) {
        private var page = 1

        override fun onStart() {
            refresh()
        }

        fun refresh() {
            page = 1
            load()
        }

        fun load() {
            // mMap is shared by every request of this presenter, so it is cleared before the keys
            // are put back.
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["billType"] = bundle?.getString("video_bill_type") ?: "video_bill_type_fudou"
            mMap["pageIndex"] = "$page"
            mMap["pageSize"] = "10"
            RequestHelper.bindLifecycle(mWebService2020.getVideoBillList(createPostMap()), provider, ActivityEvent.STOP)
                .subscribe(object : BaseObserver2<VideoBillView>(mIView) {
                    override fun onSuccess(response: ApiResponse) {
                        val list = response.getObject(MyBillFudouModule::class.java).list ?: ArrayList()
                        // page == 1 is read when the answer arrives. Example: a first page of 10
                        // sets page to 2, and an empty page leaves it unchanged.
                        mIView.showBills(list, page == 1)
                        if (list.isNotEmpty()) page++
                    }

                    override fun onFailure(failMsg: String) {
                        // A failure on the first page clears the list and shows the empty view; on
                        // later pages nothing is added.
                        mIView.showBills(ArrayList(), page == 1)
                    }
                })
        }

        override fun onDestroy() {
        }
    }
}
