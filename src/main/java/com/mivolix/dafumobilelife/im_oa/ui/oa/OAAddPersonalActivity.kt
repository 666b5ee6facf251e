/*
 * Draws the join code once in initView from the presenter's shareLink and qrLogo, then hands
 * sharing, contacts and scanning to the presenter. Applicants live in one list shared with the
 * adapter, and the presenter fills it through showList. It also shows or hides the list with
 * setListVisible and shows the empty view with showEmptyView. Scan results under 8993, like every
 * other result, are forwarded to the presenter.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.contract.oa.OAAddPersonalContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.oa.OANewPersonalModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.uuzuche.lib_zxing.activity.CaptureActivity
import com.uuzuche.lib_zxing.activity.CodeUtils
import kotlinx.android.synthetic.main.activity_oa_add_personal.*

/**
 * Adding members to an enterprise ("space_id", "space_name", "qr_bitmap"): its join code to share
 * or show, the phone's contacts, the user's friends, a scanned code, and the applications to accept.
 */
class OAAddPersonalActivity : IMBaseActivity<OAAddPersonalContract.OAAddPersonalPresenter>(),
    OAAddPersonalContract.OAAddPersonalView {
    // The adapter is built on this list, so showList must change it in place.
    private val applicants = arrayListOf<OANewPersonalModule>()
    private val adapter = object : BaseQuickAdapter<OANewPersonalModule, BaseViewHolder>(R.layout.item_oa_new_personal, applicants) {
        override fun convert(helper: BaseViewHolder, item: OANewPersonalModule) {
            // Registering the accept button is what routes its tap to the child click listener in
            // initView; without it, accept does nothing.
            helper.addOnClickListener(R.id.item_oa_new_personal_accept_tv)
            helper.setText(R.id.item_oa_new_personal_name_tv, item.fullName)
            helper.setText(R.id.item_oa_new_personal_phone_tv, item.phoneNumber)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_add_personal)
    }

    override fun onBindPresenter() = OAAddPersonalContract.OAAddPersonalPresenter(this)

    override fun initView() {
        oa_add_personal_head.setChildViewOnClickListener(this)
        // Encodes shareLink as a 400 by 400 pixel image with qrLogo passed as the logo. It is
        // drawn only here, so shareLink must be ready before initView.
        oa_add_personal_qr.setImageBitmap(CodeUtils.createImage(mPresenter.shareLink, 400, 400, mPresenter.qrLogo))
        for (view in listOf(oa_add_personal_qq, oa_add_personal_wx, oa_add_personal_contacts, oa_add_personal_friends, oa_add_personal_scan)) {
            view.setOnClickListener(this)
        }
        oa_add_personal_lv.setLinearLayout(this)
        oa_add_personal_lv.adapter = adapter
        // The only registered child is the accept button, so any child click means accept. The
        // applicant's id at that position goes to updateStaff.
        adapter.setOnItemChildClickListener { _, _, position -> mPresenter.updateStaff(applicants[position].id) }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            // share receives 0 for the QQ row and 1 for the WeChat row, and the presenter gives
            // the number its meaning.
            R.id.oa_add_personal_qq -> mPresenter.share(0)
            R.id.oa_add_personal_wx -> mPresenter.share(1)
            R.id.oa_add_personal_contacts -> mPresenter.openAddFromContacts()
            R.id.oa_add_personal_friends -> startActivity(OAInvitaMemberListActivity::class.java, hashMapOf<String, Any>("space_id" to mPresenter.mSpaceID))
            // The scanned text returns under 8993 and is handled by the presenter, not by this
            // activity.
            R.id.oa_add_personal_scan -> startActivityForResult(Intent(this, CaptureActivity::class.java), 8993)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showList(list: List<OANewPersonalModule>) {
        applicants.clear()
        applicants.addAll(list)
        adapter.notifyDataSetChanged()
    }

    // Affects only the list. showEmptyView only makes the empty view visible and nothing here
    // hides it again.
    override fun setListVisible(isShow: Boolean) {
        oa_add_personal_lv.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun showEmptyView() {
        oa_add_personal_empty.visibility = View.VISIBLE
    }
}
