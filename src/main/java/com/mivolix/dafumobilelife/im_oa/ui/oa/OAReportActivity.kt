/*
 * Composes one work report or one notice and posts it with a nested presenter that reads the
 * launch bundle lazily. The photo picker (request 996) and the member picker (result 8989) both
 * return through onActivityResult: the first adds to the photo list the grid shows, the second
 * sets the receiver ids the presenter keeps. On send, the presenter checks the fields and builds a
 * form map with the session's user and token. It then encodes each photo and calls addNotice or
 * addReport. A success closes the screen; a failure shows the message returned.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.app.www.lib.image.BitmapBase64Codec
import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.im_oa.adapter.ReportImageAdapter
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.util.setGridLayout
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_oa_report.*

/**
 * Writing a work report ("oa_report" = "oa_report_work", of the kind "oa_report_type", to the
 * members picked) or a notice of the enterprise ("oa_report_notify"), with photos.
 */
class OAReportActivity : IMBaseActivity<OAReportActivity.ReportPresenter>(), BaseView3 {
    // Photos are only ever added, so each pick appends to the earlier ones.
    private val photos = arrayListOf<String>()
    private val photoAdapter = ReportImageAdapter(photos)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_report)
    }

    override fun onBindPresenter() = ReportPresenter(this)

    override fun initView() {
        oa_report_head.setChildViewOnClickListener(this)
        oa_report_head.setMiddleTitle(mPresenter.title())
        // Notices take no receivers, so the picker is hidden and send does not check receiverIds
        // for them.
        oa_report_receivers.visibility = if (mPresenter.isNotice) View.GONE else View.VISIBLE
        oa_report_receivers.setOnClickListener(this)
        oa_report_add_photo.setOnClickListener(this)
        oa_report_photos.setGridLayout(this, 4)
        oa_report_photos.adapter = photoAdapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            // The 9 is passed to startCamera; the picked photos are expected back under request
            // code 996 in onActivityResult.
            R.id.oa_report_add_photo -> startCamera(9)
            // Request code 0 is not checked; the picked members are recognised by result code 8989
            // instead.
            R.id.oa_report_receivers -> startActivityForResult(createIntentForResult(hashMapOf<String, Any>(
                "space_id" to mPresenter.spaceId, "space_name" to mPresenter.spaceName,
                "oa_space_member_type" to "oa_space_member_report"), OASpaceMemberActivity::class.java), 0)
            R.id.hotel_title_right_tv -> mPresenter.send(getEditStr(oa_report_title), getEditStr(oa_report_content), photos)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 996 && data != null) {
            (data.extras?.getSerializable("photos") as? List<*>)?.forEach { if (it is String) photos.add(it) }
            photoAdapter.notifyDataSetChanged()
        }
        // the members the report goes to
        if (resultCode == 8989 && data != null) {
            val bundle = data.getBundleExtra("bundle") ?: return
            mPresenter.receiverIds = bundle.getString("oa_space_member_select_id") ?: ""
            oa_report_receivers.text = bundle.getString("oa_space_member_select_name") ?: ""
        }
    }

    // Each bundle value is a lazy property, so it is read once, at its first use, and then fixed.
    class ReportPresenter(v: BaseView3) : BasePresenter<BaseView3>(v) {
        val spaceId: String by lazy { bundle?.getString("space_id") ?: "" }
        val spaceName: String by lazy { bundle?.getString("space_name") ?: "" }
        val isNotice: Boolean by lazy { bundle?.getString("oa_report") == "oa_report_notify" }
        /**
         * A missing kind is treated as a daily report.
         */
        private val reportType: String by lazy { bundle?.getString("oa_report_type") ?: "oa_report_type_day" }
        var receiverIds = ""

        /** The kinds of report, in the order of the server's type numbers 0..5. */
        private val kinds = listOf("oa_report_type_day", "oa_report_type_week", "oa_report_type_month",
            "oa_report_type_year", "oa_report_type_quarter", "oa_report_type_other")
        private val kindNames = listOf("日报", "周报", "月报", "年报", "季报", "其他汇报")

        /**
         * An unknown kind gives indexOf -1, raised to 0, so the title falls back to "日报";
         * "oa_report_type_quarter" is index 4 and gives "季报".
         */
        fun title(): String = if (isNotice) "发布通知" else kindNames[kinds.indexOf(reportType).coerceAtLeast(0)]

        override fun onStart() {
        }

        /**
         * The checks run in order and stop at the first empty field: the title only for notices,
         * the content always, and the receivers only for reports.
         */
        fun send(title: String, content: String, photos: List<String>) {
            if (isNotice && emptyTips(title, "请输入标题！")) return
            if (emptyTips(content, "内容不能为空！")) return
            if (!isNotice && emptyTips(receiverIds, "请选择汇报对象！")) return
            // Empties mMap first so values from an earlier send do not carry over.
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["enterpriseId"] = spaceId
            mMap["title"] = title
            mMap["contents"] = content
            // each photo as Base64 text, separated by "?" as the approval form sends them
            mMap["annexURL"] = photos.joinToString("") {
                // When encodeBitmap returns null the photo adds nothing; two encoded photos A and
                // B give "A?B?", with a trailing separator.
                BitmapBase64Codec.encodeBitmap(NBSBitmapFactoryInstrumentation.decodeFile(it))?.let { text -> "$text?" } ?: ""
            }
            if (!isNotice) {
                // Sends the kind's index in kinds, e.g. "2" for a monthly report; an unknown kind
                // sends "0".
                mMap["type"] = "${kinds.indexOf(reportType).coerceAtLeast(0)}"
                mMap["receivers"] = receiverIds
            }
            val call = if (isNotice) mWebService.addNotice(mMap) else mWebService.addReport(mMap)
            // Bound to the activity's DESTROY event, so the subscription ends when the screen is
            // destroyed.
            RequestHelper.bindLifecycle(call, provider, ActivityEvent.DESTROY)
                .subscribe(object : WebServiceObserver<BaseView3>(mIView) {
                    override fun onFail(msg: String) {
                        mIView.showToast(msg)
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        mIView.showToast("发送成功！")
                        // Closes the screen only on success; after a failure the input stays for
                        // another try.
                        finish()
                    }
                })
        }

        override fun onDestroy() {
        }
    }
}
