/*
 * Activity for editing a user's profile (avatar, name, phone, gender, location and a short intro),
 * working with a presenter from VideoUserContract. The presenter fills the screen through the
 * EditView setters, and the user edits it through text fields, a bottom-sheet gender picker and
 * screens opened for a result. Every click is routed through onClick. Saving sends the current
 * intro, name and phone text to the presenter. Results from the launched screens are passed
 * straight to the presenter, which decides what to do by request code.
 */
package com.mivolix.dafumobilelife.video.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.video.contract.VideoUserContract
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import com.f598.www.lib.customview.HeadView2
import com.app.www.lib.image.ImageLoader
import com.f598.www.lib.log.Logger

class VideoPersonalEditActivity : VideoBaseActivity<VideoUserContract.EditPresenter>(), VideoUserContract.EditView {


    /**
     * Built lazily on first use and then reused, so each showGenderDialog call replaces its
     * content view instead of creating another dialog.
     */
    private val genderDialog by lazy {
        BottomSheetDialog(this, R.style.dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_personal_edit)
    }

    private fun dismissGenderDialog() {
        if (genderDialog.isShowing) {
            genderDialog.dismiss()
        }
    }

    private fun showGenderDialog() {
        // A new layout is inflated with no parent on every opening, so the listeners below are
        // attached fresh each time.
        val dialogContentView =
            layoutInflater.inflate(R.layout.dialog_video_gender, null)
        dialogContentView.findViewById<TextView>(R.id.dialog_video_title_tv).apply {
            text = "性别选择"
        }
        dialogContentView.findViewById<ImageView>(R.id.dialog_video_title_close).apply {
            setOnClickListener {
                dismissGenderDialog()
            }
        }
        // Each option sets the visible label to its own text and sends the presenter a code ("1"
        // for the first option, "2" for the second) before closing the sheet.
        dialogContentView.findViewById<TextView>(R.id.dialog_gender_nan).apply {
            setOnClickListener {
                setGender("男")
                mPresenter.setGender("1")
                dismissGenderDialog()
            }
        }
        dialogContentView.findViewById<TextView>(R.id.dialog_gender_nv).apply {
            setOnClickListener {
                setGender("女")
                mPresenter.setGender("2")
                dismissGenderDialog()
            }
        }
        genderDialog.setContentView(dialogContentView)
        genderDialog.show()
    }

    private fun bindMessageWatcher() {
        findViewById<EditText>(R.id.video_personal_ed_msg).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(e: Editable?) {
                    // The toast fires only when the length is exactly 200; the counter is
                    // refreshed after every edit.
                    if (e?.length == 200) {
                        showToast("已经达到最长字数限制啦~")
                    }
                    // With 37 characters typed, for example, the counter reads "37/200".
                    setMessageCountText(e?.length.toString())
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
    }

    private fun setMessageCountText(num: String) {
        findViewById<TextView>(R.id.video_personal_ed_msg_num).text = "$num/200"
    }

    override fun setGender(gender: String) {
        findViewById<TextView>(R.id.video_personal_ed_gender).apply {
            text = gender
        }
    }

    /**
     * A new ImageLoader is made on each call and draws the image at path as a circle into the
     * avatar view.
     */
    override fun setAvatar(path: String) {
        ImageLoader(this).loadCircleWithDefault(
            path,
            findViewById<ImageView>(R.id.video_personal_ed_iv)
        )
    }

    /**
     * setText fires the watcher added in bindMessageWatcher, so the character counter also updates
     * when the presenter fills in the intro.
     */
    override fun setIntro(intro: String) {
        findViewById<EditText>(R.id.video_personal_ed_msg).apply {
            setText(intro)
        }
    }

    override fun onBindPresenter(): VideoUserContract.EditPresenter {
        return VideoUserContract.EditPresenter(this)
    }

    override fun setPhone(phone: String) {
        findViewById<EditText>(R.id.video_personal_ed_phone).apply {
            setText(phone)
        }
    }

    override fun setLocation(location: String) {
        findViewById<TextView>(R.id.video_personal_ed_location).apply {
            text = location
        }
    }

    /**
     * Runs after the base class's own handling and starts the camera with the same argument as the
     * avatar click in onClick.
     */
    override fun hasPermission() {
        super.hasPermission()
        startCamera(1)
    }

    /**
     * Registers this activity as the click listener for the header's child views, the gender row,
     * the location row and the avatar, so all of those clicks reach onClick.
     */
    override fun initView() {
        bindMessageWatcher()
        findViewById<HeadView2>(R.id.video_personal_ed_head).apply {
            setChildViewOnClickListener(this@VideoPersonalEditActivity)
        }
        findViewById<RelativeLayout>(R.id.video_personal_ed_gender_rl).apply {
            setOnClickListener(this@VideoPersonalEditActivity)
        }
        findViewById<RelativeLayout>(R.id.video_personal_ed_location_rl).apply {
            setOnClickListener(this@VideoPersonalEditActivity)
        }
        findViewById<ImageView>(R.id.video_personal_ed_iv).apply {
            setOnClickListener(this@VideoPersonalEditActivity)
        }
    }

    /**
     * Passes every result to the presenter, including results from the 4000 and 4001 launches in
     * onClick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> { // 返回键
                finish()
            }
            R.id.hotel_title_right_iv -> { // 提交
                Logger.log("开始上传")
                // Reads the intro, name and phone text as it stands at submit time; gender was
                // already sent to the presenter when it was chosen.
                mPresenter.saveUserInfo(
                    getEditStr(findViewById(R.id.video_personal_ed_msg)),
                    getEditStr(findViewById(R.id.video_personal_ed_name)),
                    getEditStr(findViewById(R.id.video_personal_ed_phone))
                )
            }
            R.id.video_personal_ed_iv -> { // 照相
                // The camera starts here only when checkPermission returns true; otherwise it does
                // not start from this click.
                if (mPresenter.checkPermission(
                        arrayOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    )
                ) {
                    startCamera(1)
                }
            }
            R.id.video_personal_ed_gender_rl -> {
                showGenderDialog()
            }
            R.id.video_personal_ed_location_rl -> {
                // Uses request code 4001, which the presenter receives through onActivityResult;
                // the name row below uses 4000.
                startActivityForResult(
                    Intent(this, VideoLocationSelectActivity::class.java),
                    4001
                )
            }
            R.id.video_personal_ed_name_rl -> {
                startActivityForResult(Intent(this, VideoEditIdActivity::class.java), 4000)
            }
        }
    }

    override fun setName(name: String) {
        findViewById<EditText>(R.id.video_personal_ed_name).apply {
            setText(name)
        }
    }
}
