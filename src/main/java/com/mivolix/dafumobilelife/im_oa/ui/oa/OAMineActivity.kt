/*
 * Shows and edits the user's own profile. On every resume the presenter refreshes, then fills the
 * fields through the setter callbacks. All clicks go through one onClick handler. Name and phone
 * edits share one dialog: the presenter's edit mode (1 for name, 2 for phone) is set before the
 * dialog opens, and the dialog's post button submits the input back through onClick. Gender is
 * picked from a builder dialog. The avatar is taken with the camera, and its result is handed to
 * the presenter.
 */
package com.mivolix.dafumobilelife.im_oa.ui.oa

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.im_oa.contract.oa.OAMineContract.OAMinePresenter
import com.mivolix.dafumobilelife.im_oa.contract.oa.OAMineContract.OAMineView
import com.mivolix.dafumobilelife.im_oa.ui.base.IMBaseActivity
import com.mivolix.dafumobilelife.utils.dialog.OAApprovalDialog
import com.app.www.lib.image.ImageLoader
import kotlinx.android.synthetic.main.activity_oa_mine.*

class OAMineActivity : IMBaseActivity<OAMinePresenter>(), OAMineView {

    // Built on first use, then reused for both name and phone edits; only the title, the hint and
    // the edit mode change between them.
    private val approvalDialog: OAApprovalDialog by lazy { OAApprovalDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oa_mine)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume reloads the profile after returning from the camera or
        // another screen.
        mPresenter.refresh()
    }

    override fun onBindPresenter(): OAMinePresenter {
        return OAMinePresenter(this)
    }

    override fun setHeadImage(imageUrl: String) {
        // If the image fails to load, the default avatar drawable is shown instead.
        val imageLoader = ImageLoader(this)
        imageLoader.loadWithError(imageUrl, oa_mine_head_iv, R.drawable.nim_avatar_default)
    }

    override fun setName(name: String) {
        oa_mine_name.text = name
    }

    override fun setGender(gender: String) {
        oa_mine_gender.text = gender
    }

    override fun setEmail(email: String) {
        oa_mine_email.setText(email)
    }

    override fun setPhone(phone: String) {
        oa_mine_phone.text = phone
    }

    override fun setInfo(info: String) {
        oa_mine_info_ed.setText(info)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            // Only the email and info text are saved here; name, phone and gender take their own
            // paths below.
            R.id.hotel_title_right_tv -> mPresenter.saveProfile(getEditStr(oa_mine_email), getEditStr(oa_mine_info_ed))
            // The camera starts at once only when checkPermission returns true; hasPermission also
            // starts it with the same request code 1.
            R.id.oa_mine_head_image_rl -> if (mPresenter.checkPermission(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                startCamera(1)
            }
            R.id.oa_mine_name_rl -> {
                // The mode is set before the dialog shows, so the presenter holds the field being
                // edited when submitInput arrives.
                mPresenter.setEditMode(1)
                approvalDialog.setTitleText("修改姓名")
                approvalDialog.setHintText(oa_mine_name.text.toString())
                approvalDialog.setPostClickListener(this)
                approvalDialog.show()
            }
            R.id.oa_mine_phone_rl -> {
                mPresenter.setEditMode(2)
                approvalDialog.setTitleText("修改手机号")
                val str = oa_mine_phone.text.toString()
                // An empty phone number shows a prompt as the hint instead of a blank.
                approvalDialog.setHintText(if (mPresenter.isStringEmpty(str)) "请输入手机号码" else str)
                approvalDialog.setPostClickListener(this)
                approvalDialog.show()
            }
            R.id.oa_mine_gender_rl -> mDialogBuild
                    .setMessage("请选择您的性别")
                    .setNegativeButton("女", DialogInterface.OnClickListener { dialog, _ ->
                        // 女
                        mPresenter.updateGender("2")
                        // The label updates right away rather than waiting for a refresh; the
                        // value sent for this choice is "2", and "1" for the other.
                        setGender("女")
                        dialog.dismiss()
                    })
                    .setPositiveButton("男", DialogInterface.OnClickListener { dialog, _ ->
                        // 男
                        mPresenter.updateGender("1")
                        setGender("男")
                        dialog.dismiss()
                    })
                    .create()
                    .show()
            R.id.dialog_approval_post -> {
                // The dialog's input goes to the presenter together with the edit mode chosen when
                // the dialog opened.
                mPresenter.submitInput(approvalDialog.getInputText())
                approvalDialog.dismiss()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The presenter receives the camera result started with request code 1.
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun hasPermission() {
        super.hasPermission()
        // After permission is granted, this starts the same camera request as the direct path in
        // onClick.
        startCamera(1)
    }

    override fun initView() {
        // The header's child views send their clicks here, including the back and right-title ids
        // handled in onClick.
        oa_mine_head.setChildViewOnClickListener(this)
        oa_mine_head_image_rl.setOnClickListener(this)
        oa_mine_name_rl.setOnClickListener(this)
        oa_mine_phone_rl.setOnClickListener(this)
        oa_mine_gender_rl.setOnClickListener(this)
    }

}
