/*
 * Lists the members of one department and reloads them each time the screen resumes, so changes
 * made on the screens it opens show on return. The presenter calls showMembers or showEmpty, and
 * both refill the one list the adapter reads; showTitle sets the header. A tap on a row's child
 * view opens either the member's card or, for the edit button, the edit screen with the department
 * added. The header's right button opens the department editor for a result, and that result is
 * handed on to the presenter.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.OADepartmentAdapter
import com.mivolix.dafumobilelife.im_oa.contract.oa.OADepartmentListContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.oa.OASpaceMemberReportModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import kotlinx.android.synthetic.main.activity_oa_department_list.*

/** The members of one department; the department's settings open from the header, a member's card or editing from the row. */
class OADepartmentListActivity : IMBaseActivity<OADepartmentListContract.OADepartmentListPresenter>(),
    OADepartmentListContract.OADepartmentListView {
    // Shared with the adapter by reference and only changed in place, so the adapter sees new rows
    // after notifyDataSetChanged.
    private val members = arrayListOf<OASpaceMemberReportModule>()
    private val adapter = OADepartmentAdapter(members)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_department_list)
    }

    override fun onBindPresenter() = OADepartmentListContract.OADepartmentListPresenter(this)

    override fun initView() {
        oa_department_list_head.setChildViewOnClickListener(this)
        oa_department_list_lv.setLinearLayout(this)
        oa_department_list_lv.adapter = adapter
        // Listens to child-view clicks only; any child other than the edit button opens the card.
        adapter.setOnItemChildClickListener { _, view, position ->
            val params = hashMapOf<String, Any>("space_id" to mPresenter.mSpaceID, "space_name" to mPresenter.mSpaceName,
                "im_userId" to members[position].userName)
            // The edit screen also gets the current department's id and name; the card gets only
            // the enterprise and the user.
            if (view.id == R.id.item_oa_department_edit) {
                params["oa_department_id"] = mPresenter.mDepartmentId
                params["oa_department_name"] = mPresenter.mDepartmentName
                startActivity(OAPersonalEditActivity::class.java, params)
            } else {
                startActivity(OAPersonalInfoActivity::class.java, params)
            }
        }
    }

    // Runs on every resume, first display included, so the list is fresh after coming back from
    // the card, edit or department screens.
    override fun onResume() {
        super.onResume()
        mPresenter.loadMembers()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            // Request code 0 is not checked here; the whole result is passed to the presenter in
            // onActivityResult.
            R.id.hotel_title_right_tv -> startActivityForResult(createIntentForResult(hashMapOf<String, Any>(
                "space_id" to mPresenter.mSpaceID, "oa_department_type" to "oa_position_type_edit",
                "oa_department_id" to mPresenter.mDepartmentId, "oa_department_name" to mPresenter.mDepartmentName,
                "oa_department_sort" to mPresenter.mDepartmentSort, "oa_department_manager" to mPresenter.mDepartmentManager),
                OAAddDepartmentActivity::class.java), 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The presenter decides what to do with the department editor's result.
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showMembers(list: List<OASpaceMemberReportModule>) {
        // Hides the empty view in case showEmpty showed it earlier.
        oa_department_list_empty.visibility = View.GONE
        members.clear()
        members.addAll(list)
        adapter.notifyDataSetChanged()
    }

    override fun showTitle(title: String) {
        oa_department_list_head.setMiddleTitle(title)
    }

    override fun showEmpty() {
        // The rows are cleared as well, so stale members do not stay behind the empty view.
        members.clear()
        adapter.notifyDataSetChanged()
        oa_department_list_empty.visibility = View.VISIBLE
    }
}
