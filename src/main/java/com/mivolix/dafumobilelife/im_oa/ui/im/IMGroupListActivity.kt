/*
 * Shows the presenter's groups through an adapter that shares one backing list with the activity.
 * initView attaches the adapter first and then calls loadGroups. The presenter answers through
 * showGroups, which refills that list in place. A tap reads the same list by position to find the
 * team id for the chat.
 */
package com.mivolix.dafumobilelife.im_oa.ui.im

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.contract.im.GroupListContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.im.IMGroupListModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import kotlinx.android.synthetic.main.activity_im_group_list.*

/** The user's group chats; a tap opens the chat. */
class IMGroupListActivity : IMBaseActivity<GroupListContract.GroupListPresenter>(), GroupListContract.GroupListView {
    // The adapter holds this exact list object, so it must be changed in place with clear and
    // addAll. Assigning a new list would leave the adapter showing the old rows.
    private val groups = arrayListOf<IMGroupListModule>()
    private val adapter = object : BaseQuickAdapter<IMGroupListModule, BaseViewHolder>(R.layout.item_im_group, groups) {
        override fun convert(helper: BaseViewHolder, item: IMGroupListModule) {
            helper.setText(R.id.item_im_group_name_tv, item.name)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_group_list)
    }

    override fun onBindPresenter() = GroupListContract.GroupListPresenter(this)

    override fun initView() {
        im_group_list_head.setChildViewOnClickListener(this)
        im_group_list_lv.setLinearLayout(this)
        im_group_list_lv.adapter = adapter
        // The position indexes groups directly, which is valid because the adapter has no header
        // rows and is built on this same list.
        adapter.setOnItemClickListener { _, _, position -> startTeamChat(groups[position].yxTid) }
        // The load starts only after the adapter is attached, so the result has a ready list to
        // land in.
        mPresenter.loadGroups()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.hotel_back_iv) finish()
    }

    // Replaces the rows instead of appending, so each call shows exactly the list given. An empty
    // list clears the screen.
    override fun showGroups(groups: List<IMGroupListModule>) {
        this.groups.clear()
        this.groups.addAll(groups)
        adapter.notifyDataSetChanged()
    }
}
