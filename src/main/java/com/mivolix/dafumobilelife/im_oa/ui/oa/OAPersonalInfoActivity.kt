/*
 * A passive view: the presenter pushes each field of the member's card through the setters. The
 * screen only forwards the friend-request button to applyForFriend, and whether that button is
 * shown is decided through setFriendVisible.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.os.Bundle
import android.view.View
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.contract.oa.OAPersonalInfoContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import kotlinx.android.synthetic.main.activity_oa_personal_info.*

/** A member's card in an enterprise ("space_id", "space_name", "im_userId"), with a friend request. */
class OAPersonalInfoActivity : IMBaseActivity<OAPersonalInfoContract.OAPersonalInfoPresenter>(),
    OAPersonalInfoContract.OAPersonalInfoView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_personal_info)
    }

    override fun onBindPresenter() = OAPersonalInfoContract.OAPersonalInfoPresenter(this)

    override fun initView() {
        oa_personal_info_head.setChildViewOnClickListener(this)
        // Header clicks and the friend button share onClick and are told apart by view id.
        oa_personal_info_add_friend.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.oa_personal_info_add_friend -> mPresenter.applyForFriend()
        }
    }

    override fun setName(name: String) {
        oa_personal_info_name.text = name
    }

    override fun setDepartment(name: String) {
        oa_personal_info_department.text = name
    }

    override fun setEmail(email: String) {
        oa_personal_info_email.text = email
    }

    override fun setPhone(phone: String) {
        oa_personal_info_phone.text = phone
    }

    override fun setGender(gender: String) {
        oa_personal_info_gender.text = gender
    }

    override fun setPost(name: String) {
        oa_personal_info_post.text = name
    }

    override fun setPhotoUrl(url: String) {
        // Falls back to the default avatar drawable if the image cannot be loaded.
        ImageLoader(this).loadWithError(url, oa_personal_info_photo, R.drawable.nim_avatar_default)
    }

    override fun setFriendVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        oa_personal_info_add_friend.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setSpaceName(name: String) {
        oa_personal_info_space.text = name
    }
}
