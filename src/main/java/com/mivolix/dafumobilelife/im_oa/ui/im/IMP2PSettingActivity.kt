/*
 * Forwards the chat settings rows to the presenter, which holds the friend's yxid and the switch
 * states. Toggles and clearing are only requests to the presenter. It reports the result back
 * through showNotifyState, showTopState and showUserInfo, which are the only places the views
 * change.
 */
package com.mivolix.dafumobilelife.im_oa.ui.im

import android.os.Bundle
import android.view.View
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.contract.im.IMP2PSettingContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import kotlinx.android.synthetic.main.activity_im_p2p_setting.*

/** The settings of a chat with one friend ("im_userId"): their profile, a group with them, notices, keeping it on top, clearing it. */
class IMP2PSettingActivity : IMBaseActivity<IMP2PSettingContract.IMP2PSettingPresenter>(), IMP2PSettingContract.IMP2PSettingView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_p2p_setting)
    }

    override fun onBindPresenter() = IMP2PSettingContract.IMP2PSettingPresenter(this)

    override fun initView() {
        im_p2p_head.setChildViewOnClickListener(this)
        // One loop registers all five rows. A new row needs both an entry here and a branch in
        // onClick.
        for (view in listOf(im_p2p_user, im_p2p_create_group, im_p2p_notify, im_p2p_top, im_p2p_clear)) {
            view.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            // Uses the name currently shown, so before showUserInfo arrives it passes the view's
            // existing text.
            R.id.im_p2p_user -> openPersonalInfo(mPresenter.yxid, im_p2p_name.text.toString())
            // The group picker starts in "group_friend_2_friend" mode with this friend's yxid as
            // "im_userId".
            R.id.im_p2p_create_group -> startActivity(IMMemberListActivity::class.java, hashMapOf<String, Any>(
                "im_member_type" to "group_friend_2_friend", "im_userId" to mPresenter.yxid))
            // The click only asks for a toggle. The presenter decides the new state and sets it
            // back through showNotifyState.
            R.id.im_p2p_notify -> mPresenter.toggleMessageNotify()
            R.id.im_p2p_top -> mPresenter.toggleStickTop()
            R.id.im_p2p_clear -> mPresenter.clearChatHistory()
        }
    }

    override fun showUserInfo(nikeName: String, headUrl: String) {
        im_p2p_name.text = nikeName
        // R.drawable.nim_avatar_default is the error image given to loadWithError for the head
        // picture.
        ImageLoader(this).loadWithError(headUrl, im_p2p_head_iv, R.drawable.nim_avatar_default)
    }

    override fun showNotifyState(isNotif: Boolean) {
        im_p2p_notify.isChecked = isNotif
    }

    override fun showTopState(isTop: Boolean) {
        im_p2p_top.isChecked = isTop
    }
}
