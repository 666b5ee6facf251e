/*
 * Shows the user's team as a member list whose header holds up to three team-category rows. The
 * presenter built in onBindPresenter receives this view, and the view's overridden callbacks fill
 * the screen. showLoading attaches the adapter, initTeamList adds the header and wires its rows,
 * showMyTeams appends members, and showTeamMessage sets which header rows show and their counts.
 * Title-bar icons and header rows all route to onClick, which closes the screen, opens friend
 * adding, or opens a member list for one team type.
 */
package com.mivolix.dafumobilelife.im_oa.ui.im

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.MyTeamAdapter
import com.mivolix.dafumobilelife.im_oa.contract.im.MyTeamContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.im.MyTeamMessageModule
import com.mivolix.dafumobilelife.module.im.MyTeamModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import kotlinx.android.synthetic.main.activity_my_team.*

/**
 * 我的团队
 */
class MyTeamActivity : IMBaseActivity<MyTeamContract.MyTeamPresenter>(), MyTeamContract.MyTeamView {
    // The adapter wraps this same list, so rows appear only after adding to it and calling
    // notifyDataSetChanged.
    private val mMyTeamList = ArrayList<MyTeamModule>()
    private val mMyTeamAdapter = MyTeamAdapter(mMyTeamList)

    // Inflated without a parent on first access; each lazy row below looks itself up inside this
    // header, so touching any row inflates it.
    private val mListHeadView: View by lazy { LayoutInflater.from(this).inflate(R.layout.item_my_team_list_head, null, false) }
    private val mPersonalTeamCl by lazy { mListHeadView.findViewById<ConstraintLayout>(R.id.personal_team_cl) }
    private val mHlTeamCl by lazy { mListHeadView.findViewById<ConstraintLayout>(R.id.hl_team_cl) }
    private val mOtherTeamCl by lazy { mListHeadView.findViewById<ConstraintLayout>(R.id.other_team_cl) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_team)
    }

    override fun onBindPresenter(): MyTeamContract.MyTeamPresenter {
        return MyTeamContract.MyTeamPresenter(this)
    }

    override fun initView() {
        my_team_head.setChildViewOnClickListener(this)
    }

    // Sets the list's layout before attaching the adapter.
    override fun showLoading() {
        setLinearLayout(my_team_lv, this)
        my_team_lv.adapter = mMyTeamAdapter
    }

    override fun showMyTeams(l: List<MyTeamModule>) {
        // Appends rather than replaces, so a second call keeps the earlier members and adds the
        // new ones after them.
        mMyTeamList.addAll(l)
        mMyTeamAdapter.notifyDataSetChanged()
        // The listener is set again on each call; the clicked entry's id and name are passed as
        // strings to openPersonalInfo.
        mMyTeamAdapter.setOnItemClickListener { adapter, _, position ->
            val myTeamModule = adapter.data[position] as MyTeamModule
            openPersonalInfo(myTeamModule.id.toString(), myTeamModule.name.toString())
        }
    }

    override fun initTeamList() {
        // The header must be attached here for its rows to be visible; their clicks then reach
        // onClick.
        mMyTeamAdapter.addHeaderView(mListHeadView)
        mPersonalTeamCl.setOnClickListener(this)
        mHlTeamCl.setOnClickListener(this)
        mOtherTeamCl.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.hotel_title_right_iv -> startActivity(IMAddFriendActivity::class.java)
            R.id.personal_team_cl -> openMemberList("personal")
            R.id.hl_team_cl -> openMemberList("hl")
            R.id.other_team_cl -> openMemberList("other")
        }
    }

    private fun openMemberList(memberType: String) {
        val params = createMap()
        // For example, tapping the hl row starts the member list with "hl" under this key.
        params["im_member_type"] = memberType
        startActivity(IMMemberListActivity::class.java, params)
    }

    override fun showTeamMessage(myTeamMessageModule: MyTeamMessageModule) {
        // Type 1 shows only the personal row, type 2 adds the hl row, and type 3 shows all three;
        // any other value leaves visibility unchanged.
        when (myTeamMessageModule.type) {
            1 -> {
                mPersonalTeamCl.visibility = View.VISIBLE
                mHlTeamCl.visibility = View.GONE
                mOtherTeamCl.visibility = View.GONE
            }
            2 -> {
                mPersonalTeamCl.visibility = View.VISIBLE
                mHlTeamCl.visibility = View.VISIBLE
                mOtherTeamCl.visibility = View.GONE
            }
            3 -> {
                mPersonalTeamCl.visibility = View.VISIBLE
                mHlTeamCl.visibility = View.VISIBLE
                mOtherTeamCl.visibility = View.VISIBLE
            }
        }

        val personalTeamRightTv = mListHeadView.findViewById<TextView>(R.id.item_im_head_personal_team_right_tv)
        val groupRightTv = mListHeadView.findViewById<TextView>(R.id.item_im_head_group_right_tv)
        val otherRightTv = mListHeadView.findViewById<TextView>(R.id.item_im_head_other_right_tv)
        // Each level count goes into the right-hand text of its header row.
        personalTeamRightTv.text = myTeamMessageModule.levelOne.toString()
        groupRightTv.text = myTeamMessageModule.levelTwo.toString()
        otherRightTv.text = myTeamMessageModule.levelOther.toString()
    }
}
