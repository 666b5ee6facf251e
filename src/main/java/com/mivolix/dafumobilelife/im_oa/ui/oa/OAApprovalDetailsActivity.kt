/*
 * Shows one OA approval record and lets the viewer agree, reject with a typed reason, or open
 * attached images full screen. The presenter made in onBindPresenter pushes data in through the
 * set* and show* callbacks, which write straight into the layout's synthetic views. setType also
 * decides whether the bottom action bar is visible. Clicks from the header, the action buttons and
 * the reject dialog all go through one onClick.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.ReportImageAdapter
import com.mivolix.dafumobilelife.im_oa.contract.oa.OAApprovalDetailsContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.personal.ui.ImageViewPagerActivity
import com.mivolix.dafumobilelife.util.setNoScrollGridLayout
import com.mivolix.dafumobilelife.utils.dialog.OAApprovalDialog
import com.mivolix.dafumobilelife.utils.recyclerview.GridSpacingItemDecoration
import com.f598.www.lib.util.DensityUtils
import com.app.www.lib.image.ImageLoader
import kotlinx.android.synthetic.main.activity_oaapproval_details.*

class OAApprovalDetailsActivity : IMBaseActivity<OAApprovalDetailsContract.OAApprovalDetailsPresenter>(),
        OAApprovalDetailsContract.OAApprovalDetailsView {
    // Backing list shared with imgAdapter, so showImages changes it in place instead of replacing
    // it.
    private val mImgList = arrayListOf<String>()
    private val imgAdapter = ReportImageAdapter(mImgList)

    // Built only on the first reject tap. The same instance is reused, so onClick can read its
    // input text when the post button fires.
    private val dialog by lazy { OAApprovalDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oaapproval_details)
    }

    override fun onBindPresenter(): OAApprovalDetailsContract.OAApprovalDetailsPresenter {
        return OAApprovalDetailsContract.OAApprovalDetailsPresenter(this)
    }

    override fun initView() {
        // Sends header child clicks here too; the hotel_back_iv case in onClick finishes the
        // screen.
        approval_details_head.setChildViewOnClickListener(this)

        //审批
        approval_details_agree.setOnClickListener(this)
        approval_details_reject.setOnClickListener(this)
        approval_details_forward.setOnClickListener(this)

        // Four-column grid whose spacing is 15dp converted to pixels for this device.
        approval_details_other_info.setNoScrollGridLayout(this, 4)
        approval_details_other_info.adapter = imgAdapter
        approval_details_other_info.addItemDecoration(GridSpacingItemDecoration(4, DensityUtils.dp2px(15, this), true))
    }

    override fun setDetail(msg: String) {
        approval_details_msg_info.text = msg
    }

    override fun setApprovalId(num: String) {
        approval_details_num_info.text = num
    }


    override fun setApprover(url: String, name: String, msg: String, andMan: String) {
        // An empty approver name hides the whole approver block. Otherwise the avatar (default
        // image on load error), name, remark and the CC line are filled.
        if (mPresenter.isStringEmpty(name)) {
            approval_details_agree_man.visibility = View.GONE
        } else {
            ImageLoader(this).loadWithError(url, approval_details_head_iv2, R.drawable.nim_avatar_default)
            approval_details_name2.text = name
            approval_details_agree_msg.text = msg
            approval_details_sendman.text = "抄送人:$andMan"
        }
    }

    override fun setDeptName(d: String) {
        // Falls back to "暂无部门" when the department is empty.
        approval_details_department_info.text = if (mPresenter.isStringEmpty(d)) "暂无部门" else d
    }

    override fun setName(name: String) {
        approval_details_name.text = name
    }

    override fun setType(type: String) {
        // Each branch styles the label and evaluates to its text, which run then assigns. "0"
        // shows the bottom bar only when the record is not the viewer's own; "1" and "2" hide it.
        // Any other value clears the text and leaves the bar's visibility unchanged.
        when (type) {
            "0" -> {
                if (mPresenter.isMine) {
                    approval_details_bottom.visibility = View.GONE
                } else {
                    approval_details_bottom.visibility = View.VISIBLE
                }
                approval_details_type.setTextColor(resources.getColor(R.color.im_blue))
                approval_details_type.setBackgroundResource(R.drawable.bg_white_blue_0dp)
                "审批中"
            }
            "1" -> {
                approval_details_bottom.visibility = View.GONE
                approval_details_type.setTextColor(resources.getColor(R.color.green_approval))
                approval_details_type.setBackgroundResource(R.drawable.bg_white_green_0dp)
                "已通过"
            }
            "2" -> {
                approval_details_bottom.visibility = View.GONE
                approval_details_type.setTextColor(resources.getColor(R.color.red_approval))
                approval_details_type.setBackgroundResource(R.drawable.bg_white_red_0dp)
                "驳回"
            }
            else -> {
                approval_details_type.setTextColor(resources.getColor(R.color.white))
                ""
            }
        }.run { approval_details_type.text = this }
    }

    override fun setImageUrl(url: String) {
        ImageLoader(this).loadWithError(url, approval_details_head_iv, R.drawable.nim_avatar_default)
    }

    override fun setContent(title: String) {
        approval_details_title_info.text = title
    }

    override fun showImages(imgList: List<String>) {
        // clear plus addAll keeps the instance the adapter holds, so notifyDataSetChanged sees the
        // new URLs.
        mImgList.clear()
        mImgList.addAll(imgList)
        imgAdapter.notifyDataSetChanged()
        approval_details_other_info.visibility = View.VISIBLE
        // Set again on every call, replacing the previous listener.
        imgAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Passes the tapped index and the full URL list. For example, tapping the third
                // image opens the pager at position 2.
                var map = createMap()
                map.put("img_view_pager_num", position)
                map.put("img_view_pager_url", mImgList)
                startActivity(ImageViewPagerActivity::class.java, map)
            }

        })
    }

    // Only hides the image grid; the other fields keep whatever was set.
    override fun showError() {
        approval_details_other_info.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.approval_details_agree -> {
                // Agreeing submits status "1" with an empty remark, with no dialog.
                mPresenter.submitApproval("1", "")
            }
            R.id.approval_details_reject -> {
                // Registers this activity as the dialog's post listener, so dialog_approval_post
                // clicks arrive in this same when.
                dialog.setPostClickListener(this)
                dialog.show()
            }
            R.id.dialog_approval_post -> {
                // Rejection sends status "2" with the typed reason before closing the dialog.
                mPresenter.submitApproval("2", dialog.getInputText())
                dialog.dismiss()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Adds nothing; key handling is left to the base class.
        return super.onKeyDown(keyCode, event)
    }
}
