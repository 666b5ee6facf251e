/*
 * Shows one of three member lists in the same RecyclerView: team members, space contacts or
 * friends. Which list appears depends on which show method the presenter calls. Checking a row
 * records the choice in that row's select flag, and the activity keeps the space and friend lists
 * so the click handlers and onClick can read them. Tapping the header's right title sends the
 * checked entries to the presenter, which creates a group or adds members depending on memberType.
 * When the presenter reports the new group id, showGroupId opens the team chat.
 */
package com.mivolix.dafumobilelife.im_oa.ui.im

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.im_oa.adapter.ContactsFriendsAdapter
import com.mivolix.dafumobilelife.im_oa.adapter.IMMemberTeamAdapter
import com.mivolix.dafumobilelife.im_oa.adapter.OAMemberListAdapter
import com.mivolix.dafumobilelife.im_oa.contract.im.IMMemberListContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.im.IMFriendModule
import com.mivolix.dafumobilelife.module.im.IMMemberTeamModule
import com.mivolix.dafumobilelife.module.oa.OASpaceContactsModule2
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.f598.www.lib.customview.HeadView2
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

@NBSInstrumented
class IMMemberListActivity : IMBaseActivity<IMMemberListContract.IMMemberListPresenter>(), IMMemberListContract.IMMemberListView {
    /**
     * Grows with every list passed to showSpaceContacts. Row clicks index into it by position, and
     * the confirm action hands it to buildMemberIds.
     */
    private val spaceList = ArrayList<OASpaceContactsModule2>()
    private val friendList = ArrayList<IMFriendModule>()
    /**
     * The adapter wraps friendList itself, so adding to that list and calling notifyDataSetChanged
     * refreshes the rows without building a new adapter.
     */
    private val friendAdapter = ContactsFriendsAdapter(friendList)

    /**
     * Team members can only be viewed: tapping a row opens that member's profile, and there is no
     * checkbox selection.
     */
    override fun showTeamMembers(list: List<IMMemberTeamModule>) {
        val adapter = IMMemberTeamAdapter(list)
        val rlv = findViewById<RecyclerView>(R.id.member_list_lv)
        rlv.setLinearLayout(this)
        rlv.adapter = adapter
        adapter.setOnItemClickListener({ adapter, _, position ->
            val module = adapter.data[position] as IMMemberTeamModule
            openPersonalInfo(module.id, module.name)
        })
    }
    //只显示空间联系人列表
    override fun showSpaceContacts(list: List<OASpaceContactsModule2>) {
        // Each call creates a new adapter over the incoming list, while the same items are also
        // added to spaceList for the click handler.
        val adapter = OAMemberListAdapter(list)
        spaceList.addAll(list)
        val rlv = findViewById<RecyclerView>(R.id.member_list_lv)
        rlv.setLinearLayout(this)
        rlv.adapter = adapter
        adapter.setOnItemChildClickListener({ adapter, view, position ->
            val module = spaceList[position]
            when (view.id) {
                R.id.item_oa_cbx -> {
                    val cbx = view.findViewById(R.id.item_oa_cbx) as CheckBox
                    // The checkbox has already toggled when this runs. The current user is forced
                    // back to unchecked and unselected, so buildMemberIds never sees them as
                    // selected.
                    if (module.spaceMemberUserId == UserSession2.Companion.currentUserId()) {
                        cbx.isChecked = false
                        module.select = false
                        showToast("不能选择自己加群！")
                        return@setOnItemChildClickListener
                    }
                    // The select flag follows the checkbox, and buildMemberIds reads these flags
                    // when the right title is tapped.
                    module.select = cbx.isChecked
                }
                R.id.item_oa_parent_layout -> {
                    openPersonalInfo(module.spaceMemberUserId, module.spaceMemberName)
                }
            }
        })
    }

    /**
     * Registering the activity on the header sends back and right-title taps to onClick.
     */
    override fun showTitle(typeTitle: String, right: String) {
        val title = findViewById<HeadView2>(R.id.member_head)
        title.setChildViewOnClickListener(this)
        title.setRightTitle(right)
        title.setTitle(typeTitle)
    }

    override fun onBindPresenter(): IMMemberListContract.IMMemberListPresenter {
        return IMMemberListContract.IMMemberListPresenter(this)
    }

    override fun showFriends(list: List<IMFriendModule>) {
        // The list is filled only while it is empty, so later calls keep the first list and its
        // select flags. For example, a second call with 5 items after 3 are loaded leaves the same
        // 3 rows.
        if (friendList.size == 0) {
            friendList.addAll(list)
        }
        val rlv = findViewById<RecyclerView>(R.id.member_list_lv)
        rlv.setLinearLayout(this)
        rlv.adapter = friendAdapter
        friendAdapter.notifyDataSetChanged()
        // The listener is registered again on every call, and the shared adapter keeps the latest
        // one.
        friendAdapter.setOnItemChildClickListener({ adapter, view, position ->
            val module = friendList[position]
            when (view.id) {
                R.id.item_im_cbx -> {
                    val cbx = view.findViewById(R.id.item_im_cbx) as CheckBox
                    // Friends are matched to the current user by userName rather than by a
                    // separate id field.
                    if (module.userName == UserSession2.Companion.currentUserId()) {
                        cbx.isChecked = false
                        module.select = false
                        showToast("不能选择自己加群！")
                        return@setOnItemChildClickListener
                    }
                    // When creating a group from a chat, the friend equal to friendYxid is
                    // refused. When adding members, anyone isOwner reports true for is refused.
                    // Every other memberType skips both checks.
                    when (mPresenter.memberType) {
                        "group_friend_2_friend" -> if (mPresenter.friendYxid == module.userName) {
                            module.select = false
                            cbx.isChecked = false
                            showToast("该好友已经在群里面了！")
                            return@setOnItemChildClickListener
                        }
                        "group_add_friend" -> if (mPresenter.isOwner(module.userName)) {
                            module.select = false
                            cbx.isChecked = false
                            showToast("该好友已经在群里面了！")
                            return@setOnItemChildClickListener
                        }
                    }
                    module.select = cbx.isChecked
                    // Redraws all rows so any checkbox reset above is shown.
                    adapter.notifyDataSetChanged()
                }
                R.id.item_im_parent_layout -> {
                    openPersonalInfo(module.userName, module.userNickName)
                }
            }
        })
    }
     override fun onClick(view: View?) {
        // Instrumentation enter and exit calls bracket the handling, so the exit call runs after
        // every branch.
        NBSActionInstrumentation.onClickEventEnter(view, this)
         when (view?.id) {
             R.id.hotel_back_iv -> finish()
             // The group_friend_2_friend type creates a group from the checked friends, and
             // group_add_friend adds the checked friends. Any other type creates a group at once
             // from the checked space contacts.
             R.id.hotel_title_right_tv -> when (mPresenter.memberType) {
                 "group_friend_2_friend" -> mPresenter.createGroup(mPresenter.buildFriendIds(friendList))
                 "group_add_friend" -> mPresenter.addMembers(mPresenter.buildNewMemberIds(friendList))
                 else -> {
                     mPresenter.createGroup(mPresenter.buildMemberIds(spaceList))//默认马上建群
                 }
             }
         }
         NBSActionInstrumentation.onClickEventExit()
    }

    override fun initView() {
    }

    /**
     * Called with the id of the new group, it opens that team's chat.
     */
    override fun showGroupId(yxTid: String) {
        startTeamChat(yxTid)
    }


     lateinit var traceUnit: NBSTraceUnit
     /**
      * Tracing starts before super.onCreate, and the layout is set before the end-of-create mark
      * is recorded.
      */
     override fun onCreate(savedInstanceState: Bundle?) {
         NBSTraceEngine.startTracing(IMMemberListActivity::class.java.name)
         super.onCreate(savedInstanceState)
         setContentView(R.layout.activity_immember_list)
         NBSAppInstrumentation.activityCreateEndIns()
    }

     override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
         NBSActionInstrumentation.onKeyDownAction(keyCode, IMMemberListActivity::class.java.name)
         return super.onKeyDown(keyCode, event)
    }

     override fun onStart() {
         // The activity is reported as started before super.onStart runs.
         NBSApplicationStateMonitor.getInstance().activityStarted(
             IMMemberListActivity::class.java.name
         )
         super.onStart()
         NBSAppInstrumentation.activityStartEndIns()
    }

     override fun onStop() {
         // The activity is reported as stopped before super.onStop runs.
         NBSApplicationStateMonitor.getInstance().activityStopped(
             IMMemberListActivity::class.java.name
         )
         super.onStop()
    }

     override fun onRestart() {
         // The restart begin and end marks are placed around super.onRestart.
         NBSAppInstrumentation.activityRestartBeginIns(IMMemberListActivity::class.java.name)
         super.onRestart()
         NBSAppInstrumentation.activityRestartEndIns()
    }

     override fun onResume() {
         // The resume begin and end marks are placed around super.onResume.
         NBSAppInstrumentation.activityResumeBeginIns(IMMemberListActivity::class.java.name)
         super.onResume()
         NBSAppInstrumentation.activityResumeEndIns()
    }
}
