/*
 * Shows a profile in two steps. initView puts the passed nickname on screen at once, then asks the
 * presenter to load the full user, which showUserInfo renders. The presenter owns the friend's
 * yxid, phone and avatar URL, and decides whether the remove row appears. The remark screen's
 * result goes back to the presenter through onActivityResult.
 */
package com.mivolix.dafumobilelife.im_oa.ui.im

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.contract.im.IMPersonalContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.module.im.IMUserModule
import kotlinx.android.synthetic.main.activity_im_personal.*

/**
 * An IM user's profile ("im_userId", "im_nickName"): chat with them, set a remark, ask to be
 * friends or delete the friend; a group's owner ("isGroupKing", "space_id") removes them from it.
 */
class IMPersonalActivity : IMBaseActivity<IMPersonalContract.IMPersonalPresenter>(), IMPersonalContract.IMPersonalView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_personal)
    }

    override fun onBindPresenter() = IMPersonalContract.IMPersonalPresenter(this)

    override fun initView() {
        im_personal_head.setChildViewOnClickListener(this)
        // The passed nickname fills the header right away so it isn't empty while loadUserInfo
        // runs; showUserInfo replaces it later.
        im_personal_name.text = mPresenter.getNickName()
        for (view in listOf(im_personal_chat, im_personal_remarks, im_personal_apply, im_personal_delete, im_personal_remove)) {
            view.setOnClickListener(this)
        }
        // The load starts only after every listener is set.
        mPresenter.loadUserInfo()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.im_personal_chat -> startP2PChat(mPresenter.getFriendYxid())
            // The remark screen gets whichever name is shown at tap time, passed or loaded. It
            // uses request code 0, and its result reaches the presenter.
            R.id.im_personal_remarks -> startActivityForResult(createIntentForResult(hashMapOf<String, Any>(
                "im_userId" to mPresenter.getFriendYxid(), "im_nickName" to im_personal_name.text.toString(),
                "im_phone" to mPresenter.imPhone), IMFriendRemarksActivity::class.java), 0)
            R.id.im_personal_apply -> mPresenter.applyFriend()
            R.id.im_personal_delete -> mPresenter.deleteFriend()
            // This row can only be tapped while showGroupKingState(true) keeps it visible; false
            // sets it to GONE.
            R.id.im_personal_remove -> mPresenter.deleteTeamMembers()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded without checking the request or result code.
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showGroupKingState(isShow: Boolean) {
        im_personal_remove.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun showUserInfo(user: IMUserModule) {
        im_personal_name.text = user.userNickname
        im_personal_phone.text = user.phoneNumber
        // The avatar comes from the presenter's imHeadUrl, not from the user object passed in.
        ImageLoader(this).loadWithError(mPresenter.imHeadUrl, im_personal_head_iv, R.drawable.nim_avatar_default)
    }
}
