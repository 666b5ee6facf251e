/*
 * Displays one report at a time inside the same screen. The presenter tracks the current id and
 * the ids before and after it. It fills the sender, kind, title, text and time through setters,
 * and the two lists through showImages and showComments. The previous and next buttons replace the
 * current id and reload instead of starting another activity, so back leaves the screen directly.
 * Comments are sent and deleted through the presenter.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.os.Bundle
import android.view.View
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.ReportCommentAdapter
import com.mivolix.dafumobilelife.im_oa.adapter.ReportImageAdapter
import com.mivolix.dafumobilelife.im_oa.contract.oa.OAReportDetailsContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.oa.ReportCommentModule
import com.mivolix.dafumobilelife.util.setGridLayout
import com.mivolix.dafumobilelife.util.setLinearLayout
import kotlinx.android.synthetic.main.activity_oa_report_details.*

/**
 * A work report ("space_id", "oa_report_module", "oa_report_ismine"): sender, kind, time, text and
 * photos, its comments (a long press deletes one), and the reports before and after it.
 */
class OAReportDetailsActivity : IMBaseActivity<OAReportDetailsContract.OAReportDetailsPresenter>(),
    OAReportDetailsContract.OAReportDetailsView {
    // Both lists are owned here and only changed in place, since the adapters hold these same
    // lists.
    private val images = arrayListOf<String>()
    private val imageAdapter = ReportImageAdapter(images)
    private val comments = arrayListOf<ReportCommentModule>()
    private val commentAdapter = ReportCommentAdapter(comments)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_report_details)
    }

    override fun onBindPresenter() = OAReportDetailsContract.OAReportDetailsPresenter(this)

    override fun initView() {
        report_details_head.setChildViewOnClickListener(this)
        report_details_images.setGridLayout(this, 4)
        report_details_images.adapter = imageAdapter
        report_details_comments.setLinearLayout(this)
        report_details_comments.adapter = commentAdapter
        // Passes the comment's id to the presenter's deleteReport; returning true consumes the
        // long press.
        commentAdapter.setOnItemLongClickListener { _, _, position ->
            mPresenter.deleteReport(comments[position].id)
            true
        }
        report_details_send.setOnClickListener(this)
        report_details_last.setOnClickListener(this)
        report_details_next.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.report_details_send -> mPresenter.sendComment(getEditStr(report_details_comment_ed))
            R.id.report_details_last -> open(mPresenter.mLastId)
            R.id.report_details_next -> open(mPresenter.mNexttId)
        }
    }

    /** Shows another report of the list in this screen. */
    private fun open(id: String) {
        // An empty id means there is no report in that direction, so nothing is loaded.
        if (id.isEmpty()) {
            showToast("没有更多汇报了")
            return
        }
        // The id must be set before loadReport is called, because the load is for mCurrentId.
        mPresenter.mCurrentId = id
        mPresenter.loadReport()
    }

    override fun setImage(url: String) {
        ImageLoader(this).loadWithError(url, report_details_head_iv, R.drawable.nim_avatar_default)
    }

    override fun setName(name: String) {
        report_details_name.text = name
    }

    override fun setType(name: String) {
        report_details_type.text = name
    }

    override fun setTitle(name: String) {
        report_details_title.text = name
    }

    override fun setContents(content: String) {
        report_details_contents.text = content
    }

    override fun setCreateTime(time: String) {
        report_details_time.text = time
    }

    override fun showComments(comments: List<ReportCommentModule>) {
        // The parameter shares the field's name, so "this." is needed to reach the field.
        this.comments.clear()
        this.comments.addAll(comments)
        commentAdapter.notifyDataSetChanged()
    }

    override fun showImages(list: List<String>) {
        images.clear()
        images.addAll(list)
        imageAdapter.notifyDataSetChanged()
    }

    override fun showImagesError() {
        // Because the screen is reused for other reports, a failed image load empties the grid
        // rather than leaving the previous report's photos.
        images.clear()
        imageAdapter.notifyDataSetChanged()
    }

    override fun clearInput() {
        // Empties the comment box; nothing in this class calls it.
        report_details_comment_ed.setText("")
    }
}
