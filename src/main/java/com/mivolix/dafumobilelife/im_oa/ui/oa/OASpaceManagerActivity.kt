/*
 * Shows an enterprise's managers and lets an administrator remove one. initView binds the list and
 * asks the presenter for the staff. The presenter answers through showAdminList, which refills the
 * admins list the adapter draws from. A long press does something only when the presenter's
 * mCurrentAdmin is the string "true". After the user confirms, the delete request is sent and the
 * row is dropped from the local list at once, without waiting for the request's outcome.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.app.www.lib.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.contract.oa.OASpaceManagerContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.oa.OAManagerModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import kotlinx.android.synthetic.main.activity_oa_space_manager.*

/** The managers of an enterprise ("space_id"); an administrator removes one with a long press. */
class OASpaceManagerActivity : IMBaseActivity<OASpaceManagerContract.OASpaceManagerPresenter>(), OASpaceManagerContract.AdminListView {
    private val admins = arrayListOf<OAManagerModule>()
    // The adapter renders admins directly, so every change to admins must be followed by
    // notifyDataSetChanged.
    private val adapter = object : BaseQuickAdapter<OAManagerModule, BaseViewHolder>(R.layout.item_oa_manager, admins) {
        override fun convert(helper: BaseViewHolder, item: OAManagerModule) {
            helper.setText(R.id.item_oa_manager_name_tv, item.fullName)
            // nim_avatar_default is given as the error image for the staff photo.
            ImageLoader(mContext).loadWithError(item.staffPhoto, helper.getView<ImageView>(R.id.item_oa_manager_head_iv), R.drawable.nim_avatar_default)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_space_manager)
    }

    override fun onBindPresenter() = OASpaceManagerContract.OASpaceManagerPresenter(this)

    override fun initView() {
        oa_space_manager_head.setChildViewOnClickListener(this)
        oa_space_manager_lv.setLinearLayout(this)
        oa_space_manager_lv.adapter = adapter
        adapter.setOnItemLongClickListener { _, _, position ->
            if (mPresenter.mCurrentAdmin == "true") {
                // The admin is taken before the dialog opens, so the confirmed removal applies to
                // the row that was pressed.
                val admin = admins[position]
                mDialogBuild.setMessage("确定删除管理员${admin.fullName}吗？")
                    .setPositiveButton("确定") { _, _ ->
                        mPresenter.deleteAdmin(admin.userName)
                        // Removes by object, not by position.
                        admins.remove(admin)
                        adapter.notifyDataSetChanged()
                    }
                    .setNegativeButton("取消", null).show()
            }
            // The long press is reported as consumed even when no dialog was shown.
            true
        }
        mPresenter.loadStaffList()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.hotel_back_iv) finish()
    }

    override fun showAdminList(list: List<OAManagerModule>) {
        admins.clear()
        admins.addAll(list)
        adapter.notifyDataSetChanged()
    }
}
