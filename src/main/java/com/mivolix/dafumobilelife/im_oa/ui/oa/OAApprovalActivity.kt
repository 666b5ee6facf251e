/*
 * Owns the lists behind two four-column grids: photo paths and the picked approvers. The presenter
 * fills them through showPhotos and showApprovers, and reads the photos back through
 * getPhotoPaths. Title and content go to submitApproval on submit. Picking approvers goes through
 * OASpaceMemberActivity, whose result, like every result, is forwarded to the presenter. initForm
 * asks the presenter to mark the three required labels.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.ReportImageAdapter
import com.mivolix.dafumobilelife.im_oa.contract.oa.OAApprovalContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.util.setGridLayout
import kotlinx.android.synthetic.main.activity_oa_approval.*

/** A new approval request ("space_id", "space_name"): title, content, photos and the approver, picked among the members. */
class OAApprovalActivity : IMBaseActivity<OAApprovalContract.OAApprovalPresenter>(), OAApprovalContract.OAApprovalView {
    private val photos = arrayListOf<String>()
    // The adapter wraps photos directly, so showPhotos changes it in place.
    private val photoAdapter = ReportImageAdapter(photos)
    private val approvers = arrayListOf<String>()
    private val approverNames = arrayListOf<String>()
    // Built with the true flag over approvers and approverNames. The two lists are refilled
    // together in showApprovers so each image lines up with its name by index.
    private val approverAdapter = ReportImageAdapter(true, approvers, approverNames)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_approval)
    }

    override fun onBindPresenter() = OAApprovalContract.OAApprovalPresenter(this)

    override fun initView() {
        oa_approval_head.setChildViewOnClickListener(this)
        oa_approval_add_photo.setOnClickListener(this)
        oa_approval_add_approver.setOnClickListener(this)
        oa_approval_submit.setOnClickListener(this)
        // Both grids use four columns per row.
        oa_approval_photos.setGridLayout(this, 4)
        oa_approval_photos.adapter = photoAdapter
        oa_approval_approvers.setGridLayout(this, 4)
        oa_approval_approvers.adapter = approverAdapter
    }

    override fun initForm() {
        mPresenter.markRequiredLabel(oa_approval_title_label)
        mPresenter.markRequiredLabel(oa_approval_content_label)
        mPresenter.markRequiredLabel(oa_approval_approver_label)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.oa_approval_add_photo -> startCamera(9)
            R.id.oa_approval_add_approver -> startActivityForResult(createIntentForResult(hashMapOf<String, Any>(
                "space_id" to mPresenter.mSpaceId, "space_name" to mPresenter.mSpaceName,
                "oa_space_member_type" to "oa_space_member_approval"), OASpaceMemberActivity::class.java), 0)
            // Only title and content pass here; the photo paths reach the presenter through
            // getPhotoPaths.
            R.id.oa_approval_submit -> mPresenter.submitApproval(getEditStr(oa_approval_title), getEditStr(oa_approval_content))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    // Replaces both approver lists, so each pick shows exactly the chosen set. Images and names go
    // to their own lists, kept in matching order.
    override fun showApprovers(nameList: List<String>, imgList: List<String>) {
        approvers.clear()
        approvers.addAll(imgList)
        approverNames.clear()
        approverNames.addAll(nameList)
        approverAdapter.notifyDataSetChanged()
    }

    override fun showPhotos(paths: List<String>) {
        // Appends, unlike showApprovers, so each batch adds to the earlier photos. Nothing here
        // removes one.
        photos.addAll(paths)
        photoAdapter.notifyDataSetChanged()
    }

    // Returns the live list, not a copy, so what the presenter holds changes with later showPhotos
    // calls.
    override fun getPhotoPaths(): List<String> = photos
}
