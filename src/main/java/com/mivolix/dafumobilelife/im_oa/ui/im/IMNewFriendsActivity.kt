/*
 * Keeps the request list in one array shared with NewFriendAdapter. The presenter refills it
 * through showNewFriends. Child clicks and long presses read the same array by position and pass
 * the request's fields back to the presenter, or to openPersonalInfo. The presenter's calls then
 * lead to a later showNewFriends.
 */
package com.mivolix.dafumobilelife.im_oa.ui.im

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.adapter.NewFriendAdapter
import com.mivolix.dafumobilelife.im_oa.contract.im.NewFriendsContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.im.IMNewFriendsModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import kotlinx.android.synthetic.main.activity_im_new_friends.*

/** The friend requests sent to and by the user: accept one, open the asker, delete one with a long press. */
class IMNewFriendsActivity : IMBaseActivity<NewFriendsContract.NewFriendsPresenter>(), NewFriendsContract.NewFriendsView {
    private val requests = arrayListOf<IMNewFriendsModule>()
    // The adapter is built on requests itself, so showNewFriends must change that list in place.
    private val adapter = NewFriendAdapter(requests)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_new_friends)
    }

    override fun onBindPresenter() = NewFriendsContract.NewFriendsPresenter(this)

    override fun initView() {
        im_new_friends_head.setChildViewOnClickListener(this)
        im_new_friends_lv.setLinearLayout(this)
        im_new_friends_lv.adapter = adapter
        // Only the accept button and the row container are handled. Clicks on any other child id
        // fall through with no action.
        adapter.setOnItemChildClickListener { _, view, position ->
            val request = requests[position]
            when (view.id) {
                // Accepting passes the request id with "1" as the handling value to the presenter.
                R.id.item_im_accept_tv -> mPresenter.handleFriendRequest(request.id, "1")
                // Opens the other side's profile by userName, with their nickname for the header.
                R.id.item_new_friend_cl -> openPersonalInfo(request.userName, request.userNickName)
            }
        }
        adapter.setOnItemLongClickListener { _, _, position ->
            mPresenter.deleteFriend(requests[position].id)
            // Returning true consumes the long press, so no ordinary item click follows it.
            true
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.hotel_back_iv) finish()
    }

    override fun showNewFriends(list: List<IMNewFriendsModule>) {
        requests.clear()
        requests.addAll(list)
        adapter.notifyDataSetChanged()
    }
}
