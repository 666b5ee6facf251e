/*
 * Edits where a member sits in an enterprise. The presenter holds the chosen department and post
 * ids, while this screen shows their names and opens the choice dialogs. The department dialog is
 * filled by showDepartmentList, and the presenter keeps the post dialogs by department id, so the
 * post dialog shown depends on the department chosen. The header's right button saves through the
 * presenter, and the delete view asks it to remove the member.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.contract.oa.OAPersonalEditContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule
import com.mivolix.dafumobilelife.utils.dialog.OAChoiceListDialog
import kotlinx.android.synthetic.main.activity_oa_personal_edit.*

/** A member's department and post in an enterprise ("space_id", "im_userId"), or their removal from it. */
class OAPersonalEditActivity : IMBaseActivity<OAPersonalEditContract.OAPersonalEditPresenter>(),
    OAPersonalEditContract.OAPersonalEditView {
    // Created on first access, by the first tap on the department field or by showDepartmentList,
    // whichever comes first.
    private val departmentDialog by lazy { OAChoiceListDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_personal_edit)
    }

    override fun onBindPresenter() = OAPersonalEditContract.OAPersonalEditPresenter(this)

    override fun initView() {
        oa_personal_edit_head.setChildViewOnClickListener(this)
        oa_personal_edit_department.setOnClickListener(this)
        oa_personal_edit_position.setOnClickListener(this)
        oa_personal_edit_delete.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.hotel_title_right_tv -> mPresenter.saveStaffPosition()
            R.id.oa_personal_edit_department -> departmentDialog.show()
            // Looks up the post dialog for the current department id; if the map has no entry for
            // that id, a toast is shown instead.
            R.id.oa_personal_edit_position -> mPresenter.mChoiceDialogMap[mPresenter.mDepartmentId]?.show()
                ?: showToast("该部门暂无岗位")
            R.id.oa_personal_edit_delete -> mPresenter.deleteStaff()
        }
    }

    override fun showSpaceName(spaceName: String) {
        oa_personal_edit_space.text = spaceName
    }

    override fun showDepartmentList(list: List<OAChoiceListModule>) {
        departmentDialog.setDialogTitle("部门选择")
        departmentDialog.setOAChoiceItems(list)
        departmentDialog.setOnItemSelectListener(object : OAChoiceListDialog.OnItemSelectListener {
            override fun onItemSelected(id: String, text: String, pos: Int, dialog: Dialog) {
                // Picking a different department clears the post, since the post dialogs are per
                // department; picking the same one again keeps the post.
                if (id != mPresenter.mDepartmentId) {
                    mPresenter.mPositionId = ""
                    oa_personal_edit_position.text = ""
                }
                // Set only after the comparison above, which needs the old id.
                mPresenter.mDepartmentId = id
                showDepartmentName(text)
                dialog.dismiss()
            }
        })
    }

    override fun showDepartmentName(departmentName: String) {
        oa_personal_edit_department.text = departmentName
    }

    override fun showPositionName(positionName: String) {
        oa_personal_edit_position.text = positionName
    }
}
