/*
 * The presenter's mDType decides the mode. The header's right text becomes update in edit mode and
 * create otherwise, and edit mode alone shows the manager and delete rows. The manager is picked
 * in OASpaceMemberActivity. Its result goes through onActivityResult to the presenter, which
 * writes it back with setManagerName or clears it with resetManagerField. The presenter also sets
 * the title through showAddTitle or setTitle.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.contract.oa.OAAddDepartmentContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import kotlinx.android.synthetic.main.activity_oa_add_department.*

/**
 * A department: a new one ("oa_department_type" = "oa_position_type_add") or an existing one to
 * rename, re-sort, give a manager (picked among the members) or delete ("oa_position_type_edit").
 */
class OAAddDepartmentActivity : IMBaseActivity<OAAddDepartmentContract.OAAddDepartmentPresenter>(),
    OAAddDepartmentContract.OAAddDepartmentView {

    // Re-read on every access, so it follows mDType. Any value other than "oa_position_type_edit",
    // including a missing one, counts as add.
    private val isEdit get() = mPresenter.mDType == "oa_position_type_edit"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_add_department)
    }

    override fun onBindPresenter() = OAAddDepartmentContract.OAAddDepartmentPresenter(this)

    override fun initView() {
        oa_add_department_head.setChildViewOnClickListener(this)
        // Name and sort are prefilled from the presenter for both modes.
        oa_add_department_name.setText(mPresenter.mDName)
        oa_add_department_sort.setText(mPresenter.mDSort)
        oa_add_department_manager.setOnClickListener(this)
        oa_add_department_delete.setOnClickListener(this)
        // In add mode the manager and delete rows are GONE, so their branches in onClick cannot
        // run.
        val editOnly = if (isEdit) View.VISIBLE else View.GONE
        oa_add_department_manager.visibility = editOnly
        oa_add_department_delete.visibility = editOnly
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.hotel_title_right_tv -> if (isEdit) {
                // In edit mode the manager sent is the field's text: whatever setManagerName last
                // wrote, or empty after resetManagerField.
                mPresenter.updateDepartment(getEditStr(oa_add_department_name), getEditStr(oa_add_department_sort), oa_add_department_manager.text.toString())
            } else {
                // A new department is always created with an empty manager.
                mPresenter.createDepartment(getEditStr(oa_add_department_name), getEditStr(oa_add_department_sort), "")
            }
            // The member screen runs in "oa_space_member_manager" mode, and its pick returns
            // through onActivityResult to the presenter.
            R.id.oa_add_department_manager -> startActivityForResult(createIntentForResult(hashMapOf<String, Any>(
                "space_id" to mPresenter.mSpaceID, "oa_space_member_type" to "oa_space_member_manager"), OASpaceMemberActivity::class.java), 0)
            R.id.oa_add_department_delete -> mPresenter.deleteDepartment()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun setManagerName(name: String) {
        oa_add_department_manager.text = name
    }

    override fun showAddTitle() {
        oa_add_department_head.setMiddleTitle("添加部门")
    }

    override fun resetManagerField() {
        oa_add_department_manager.text = ""
    }

    override fun setTitle(title: String) {
        oa_add_department_head.setMiddleTitle(title)
    }
}
