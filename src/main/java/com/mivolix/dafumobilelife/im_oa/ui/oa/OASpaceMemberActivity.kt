/*
 * Lists an enterprise's members in one of two modes, chosen by the "oa_space_member_type" extra.
 * The nested MemberPresenter reads the extras lazily. In onStart it posts the user's name and
 * token with the enterprise id to getSpaceContacts; the parsed reply comes back through
 * showMembers, which refills the list the adapter draws. In contacts mode a tap opens that
 * member's personal info. In picking mode taps flip each member's select flag, and the title's
 * right button gathers the flagged members into the result.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.im_oa.adapter.OAMemberListAdapter
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.oa.OASpaceContactsModule2
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_oa_space_member.*

interface OASpaceMemberView : BaseView3 {
    // Receives the parsed members. When parsing yields null, it receives an empty list.
    fun showMembers(list: List<OASpaceContactsModule2>)
}

/**
 * The members of an enterprise ("space_id"). As its contacts ("oa_space_member_type" =
 * "oa_space_member_contacts") a member opens their card; otherwise the members are picked and go
 * back (result 8989) as "oa_space_member_select_id", "_name" and "_img", each joined by commas.
 */
class OASpaceMemberActivity : IMBaseActivity<OASpaceMemberActivity.MemberPresenter>(), OASpaceMemberView {
    private val members = arrayListOf<OASpaceContactsModule2>()
    private val adapter = OAMemberListAdapter(members)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_space_member)
    }

    override fun onBindPresenter() = MemberPresenter(this)

    override fun initView() {
        oa_space_member_head.setChildViewOnClickListener(this)
        // The right title acts as the confirm button of picking mode, so it is visible only when
        // not in contacts mode.
        oa_space_member_head.setRightTitleTvVisibility(!mPresenter.isContacts)
        adapter.type = mPresenter.type
        oa_space_member_lv.setLinearLayout(this)
        oa_space_member_lv.adapter = adapter
        adapter.setOnItemChildClickListener { _, view, position ->
            val member = members[position]
            if (mPresenter.isContacts) {
                startActivity(OAPersonalInfoActivity::class.java, hashMapOf<String, Any>("space_id" to mPresenter.spaceId,
                    "space_name" to mPresenter.spaceName, "im_userId" to member.userName))
            } else if (view.id == R.id.item_oa_cbx || view.id == R.id.item_oa_parent_layout) {
                member.select = !member.select
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.hotel_title_right_tv -> {
                // The picked members keep list order, not the order in which they were tapped.
                val picked = members.filter { it.select }
                if (picked.isEmpty()) {
                    showToast("您未选择成员！")
                    return
                }
                val bundle = Bundle()
                // The three strings are joined from the same ordered list, so entries at the same
                // position belong together. For example, picking members a and b gives "a,b" here,
                // their full names in the same order in the next line, and their photos in the
                // line after.
                bundle.putString("oa_space_member_select_id", picked.joinToString(",") { it.userName })
                bundle.putString("oa_space_member_select_name", picked.joinToString(",") { it.fullName })
                bundle.putString("oa_space_member_select_img", picked.joinToString(",") { it.staffPhoto })
                setResult(8989, Intent().putExtra("bundle", bundle))
                finish()
            }
        }
    }

    override fun showMembers(list: List<OASpaceContactsModule2>) {
        members.clear()
        members.addAll(list)
        adapter.notifyDataSetChanged()
    }

    class MemberPresenter(v: OASpaceMemberView) : BasePresenter<OASpaceMemberView>(v) {
        /**
         * Each value is read from the bundle on first use. A missing extra gives "".
         */
        val spaceId: String by lazy { bundle?.getString("space_id") ?: "" }
        val spaceName: String by lazy { bundle?.getString("space_name") ?: "" }
        /**
         * Without the extra, the screen is in contacts mode.
         */
        val type: String by lazy { bundle?.getString("oa_space_member_type") ?: "oa_space_member_contacts" }
        val isContacts: Boolean get() = type == "oa_space_member_contacts"

        override fun onStart() {
            // mMap is a shared map, so it is cleared before the fields for this request are put
            // in.
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["enterpriseId"] = spaceId
            // (-1).toString() gives "-1". Like every other value in this map, it is sent as a
            // string.
            mMap["deptId"] = (-1).toString()
            mMap["postId"] = (-1).toString()
            // The request is bound to provider's lifecycle up to ActivityEvent.STOP.
            RequestHelper.bindLifecycle(mWebService.getSpaceContacts(mMap), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<OASpaceMemberView>(mIView) {
                    override fun onFail(msg: String) {
                        mIView.showToast(msg)
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        // A null parse result becomes an empty list, so showMembers then clears
                        // the screen.
                        mIView.showMembers(json.parseList(OASpaceContactsModule2::class.java) ?: ArrayList())
                    }
                })
        }

        override fun onDestroy() {
        }
    }
}
