/*
 * Loads a group's data in two independent async calls, run from the presenter's onStart and again
 * after a member change. The team call fills the name. The member call fills memberNames and swaps
 * in a member grid fragment. Those names and the shown name are what the add and code actions pass
 * on. When a returning screen reports a change, onActivityResult drops this team's member cache
 * and calls loadTeam again.
 */
package com.mivolix.dafumobilelife.im_oa.ui.im

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.improvider.IMTeamProviderManager
import com.mivolix.dafumobilelife.im_oa.improvider.ipml.IMTeamMember
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.im_oa.ui.fragment.IMGroupMemberListFragment
import com.mivolix.dafumobilelife.mvp.BasePresenter2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.netease.nim.uikit.api.model.SimpleCallback
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import kotlinx.android.synthetic.main.activity_im_group_setting.*

/**
 * A group chat's settings ("space_id" is its team id): its name, its members (a grid), adding
 * friends to it, and its join code.
 */
class IMGroupSettingActivity : IMBaseActivity<BasePresenter2>() {
    // Lazy, so the bundle is read on first use rather than at construction. A missing extra
    // becomes an empty id, which is then passed to every team call.
    private val teamId: String by lazy { bundle?.getString("space_id") ?: "" }
    // Usernames of the current members, passed to the picker as "group_usernames". The list is
    // filled only inside the member callback, so a tap before that sends an empty array.
    private val memberNames = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_group_setting)
    }

    override fun onBindPresenter(): BasePresenter2 = object : BasePresenter2 {
        override fun onStart() {
            // Loading happens in the presenter's start, and onActivityResult repeats it after
            // members change.
            loadTeam()
        }

        override fun onDestroy() {
        }
    }

    override fun initView() {
        im_group_setting_head.setChildViewOnClickListener(this)
        im_group_setting_add.setOnClickListener(this)
        im_group_setting_qr.setOnClickListener(this)
    }

    private fun loadTeam() {
        // The success flag is ignored. If no team comes back, the name falls back to the manager's
        // teamsById map. If both are null, the name keeps its current text.
        IMTeamProviderManager.instance.fetchTeam(teamId, object : SimpleCallback<Team> {
            override fun onResult(success: Boolean, result: Team?, code: Int) {
                (result ?: IMTeamProviderManager.instance.teamsById[teamId])?.let { im_group_setting_name.text = it.name }
            }
        })
        IMTeamProviderManager.instance.getTeamMembers(teamId, object : SimpleCallback<List<TeamMember>> {
            override fun onResult(success: Boolean, result: List<TeamMember>?, code: Int) {
                // Only members that are IMTeamMember carry a module, so any others are dropped. A
                // null result returns early and leaves the names and the fragment as they were.
                val members = result?.mapNotNull { (it as? IMTeamMember)?.module } ?: return
                memberNames.clear()
                memberNames.addAll(members.map { it.userName })
                val args = Bundle()
                // putParcelableArrayList needs an ArrayList of Parcelable, so the member module
                // type must be Parcelable.
                args.putParcelableArrayList("member_list_data", ArrayList(members))
                // replace swaps in a fresh fragment on each reload instead of stacking another
                // one. commitAllowingStateLoss lets a late callback commit even after the state is
                // saved.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.im_group_setting_members, IMGroupMemberListFragment.newInstance(args))
                    .commitAllowingStateLoss()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            // Request code 0, but onActivityResult checks only the result code, so any screen
            // returning 8998 or 8994 triggers the reload.
            R.id.im_group_setting_add -> startActivityForResult(createIntentForResult(hashMapOf<String, Any>(
                "im_member_type" to "group_add_friend", "space_id" to teamId,
                "group_usernames" to memberNames.toTypedArray()), IMMemberListActivity::class.java), 0)
            // The code screen receives the name as currently displayed, so it gets the view's
            // existing text until the team fetch returns.
            R.id.im_group_setting_qr -> startActivity(IMQRCodeActivity::class.java, hashMapOf<String, Any>(
                "space_id" to teamId, "space_name" to im_group_setting_name.text.toString(), "qr_code_type" to "qr_code_type_group"))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // members added (8998) or removed (8994): the cached members are out of date
        if (resultCode == 8998 || resultCode == 8994) {
            // The cache entry is removed before loadTeam, which then refreshes both the name and
            // the member grid.
            IMTeamProviderManager.instance.getTeamMemberCache().remove(teamId)
            loadTeam()
        }
    }
}
