/*
 * Shows an enterprise's settings and passes its actions to
 * OASpaceSettingContract.OASpaceSettingPresenter. initView wires the clicks, sets the disband
 * button's visibility from the presenter's mCurrentAdmin, and asks for loadSpaceInfo. The
 * presenter fills in the name, logo and type through setName, setLogo and setType. Tapping the
 * logo opens the camera. Its result, like every activity result here, goes to the presenter's
 * onActivityResult. Leaving and disbanding each run only after the user confirms in a dialog.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.contract.oa.OASpaceSettingContract
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import kotlinx.android.synthetic.main.activity_oa_space_setting.*

/**
 * An enterprise's settings ("space_id", "oa_space_is_administrators"): its logo, name and kind;
 * its details; leaving it, or disbanding it for its creator.
 */
class OASpaceSettingActivity : IMBaseActivity<OASpaceSettingContract.OASpaceSettingPresenter>(), OASpaceSettingContract.OASpaceSettingView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_space_setting)
    }

    override fun onBindPresenter() = OASpaceSettingContract.OASpaceSettingPresenter(this)

    override fun initView() {
        oa_space_setting_head.setChildViewOnClickListener(this)
        oa_space_setting_logo.setOnClickListener(this)
        oa_space_setting_info.setOnClickListener(this)
        oa_space_setting_exit.setOnClickListener(this)
        oa_space_setting_disband.setOnClickListener(this)
        // Only the exact string "true" shows disband. Any other value hides it with GONE, so it
        // takes up no room.
        oa_space_setting_disband.visibility = if (mPresenter.mCurrentAdmin == "true") View.VISIBLE else View.GONE
        mPresenter.loadSpaceInfo()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            // Asks startCamera for a single picture.
            R.id.oa_space_setting_logo -> startCamera(1)
            // Passes mCurrentAdmin on unchanged, still a string, as "oa_space_is_administrators".
            R.id.oa_space_setting_info -> startActivity(OASpaceInfoActivity::class.java, hashMapOf<String, Any>(
                "space_id" to mPresenter.mSpaceID, "oa_space_is_administrators" to mPresenter.mCurrentAdmin))
            // mDialogBuild is shared by both dialogs. Each click sets the message and both buttons
            // again before calling show.
            R.id.oa_space_setting_exit -> mDialogBuild.setMessage("确定退出该企业吗？")
                .setPositiveButton("确定") { _, _ -> mPresenter.exitSpace(mPresenter.mSpaceID) }
                .setNegativeButton("取消", null).show()
            R.id.oa_space_setting_disband -> mDialogBuild.setMessage("确定解散该企业吗？")
                .setPositiveButton("确定") { _, _ -> mPresenter.disbandEnterprise(mPresenter.mSpaceID) }
                .setNegativeButton("取消", null).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun setName(name: String) {
        oa_space_setting_name.text = name
    }

    override fun setLogo(logo: String) {
        // default_logo is given as the error image.
        ImageLoader(this).loadWithError(logo, oa_space_setting_logo, R.drawable.default_logo)
    }

    override fun setType(type: String) {
        oa_space_setting_type.text = type
    }
}
