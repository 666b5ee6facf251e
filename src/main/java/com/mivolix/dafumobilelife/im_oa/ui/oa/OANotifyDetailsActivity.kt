/*
 * Displays a notice loaded by the presenter, which fills the text fields through showDetails. It
 * also fills two lists: photos in a four-column grid and comments in a vertical list, each backed
 * by a list owned here and changed only in place. The send button passes the comment box's text to
 * the presenter, which calls onCommentSent to empty the box. A long press on a comment hands that
 * comment's id to the presenter's deleteNotify.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.ReportCommentAdapter
import com.mivolix.dafumobilelife.im_oa.adapter.ReportImageAdapter
import com.mivolix.dafumobilelife.im_oa.contract.oa.OANotifyDetailsContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.oa.ReportCommentModule
import com.mivolix.dafumobilelife.util.setGridLayout
import com.mivolix.dafumobilelife.util.setLinearLayout
import kotlinx.android.synthetic.main.activity_oa_notify_details.*

/** A notice of an enterprise ("space_id", "notify_id"): title, time, text, photos and comments (a long press deletes one). */
class OANotifyDetailsActivity : IMBaseActivity<OANotifyDetailsContract.OANotifyDetailsPresenter>(),
    OANotifyDetailsContract.OANotifyDetailsView {
    // The strings the image adapter shows; the adapter holds this same list.
    private val images = arrayListOf<String>()
    private val imageAdapter = ReportImageAdapter(images)
    private val comments = arrayListOf<ReportCommentModule>()
    private val commentAdapter = ReportCommentAdapter(comments)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_notify_details)
    }

    override fun onBindPresenter() = OANotifyDetailsContract.OANotifyDetailsPresenter(this)

    override fun initView() {
        notify_details_head.setChildViewOnClickListener(this)
        notify_details_images.setGridLayout(this, 4)
        notify_details_images.adapter = imageAdapter
        notify_details_comments.setLinearLayout(this)
        notify_details_comments.adapter = commentAdapter
        // The position indexes comments, so this list must match what the adapter shows; returning
        // true consumes the long press.
        commentAdapter.setOnItemLongClickListener { _, _, position ->
            mPresenter.deleteNotify(comments[position].id)
            true
        }
        notify_details_send.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            // The box is read at click time and cleared only when onCommentSent is called.
            R.id.notify_details_send -> mPresenter.sendComment(getEditStr(notify_details_comment_ed))
        }
    }

    override fun showDetails(title: String, time: String, contents: String) {
        notify_details_title.text = title
        notify_details_time.text = time
        notify_details_contents.text = contents
    }

    override fun showImages(imgList: List<String>) {
        images.clear()
        images.addAll(imgList)
        imageAdapter.notifyDataSetChanged()
    }

    override fun onImagesLoadFailed() {
        // A failed load leaves the grid empty rather than keeping photos shown before.
        images.clear()
        imageAdapter.notifyDataSetChanged()
    }

    override fun showComments(list: List<ReportCommentModule>) {
        comments.clear()
        comments.addAll(list)
        commentAdapter.notifyDataSetChanged()
    }

    override fun onCommentSent() {
        // the presenter reloads the comments itself
        notify_details_comment_ed.setText("")
    }
}
