/*
 * Lets the user set a nickname and avatar before going on to the mall screen. Launch extras read
 * in initData may supply a head image path, nickname, username and identifier; when all four are
 * present the avatar and nickname are prefilled. The nickname watcher enables the submit button
 * only for non-blank text. Submitting, or uploading a picked photo, goes through the presenter
 * with the extras' username and identifier when both exist, and otherwise with those from
 * UserSession2. Back and the header's left text both leave through onNicknameSaved.
 */
package com.mivolix.dafumobilelife.personal.ui

import android.Manifest.permission
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.mall.ui.MallMainActivity
import com.mivolix.dafumobilelife.personal.contract.ProfileAvatarContract
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.log.Logger
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import kotlinx.android.synthetic.main.activity_set_user.*

@NBSInstrumented
class SetUserActivity : BaseActivity<ProfileAvatarContract.UploadPresenter>(), ProfileAvatarContract.UploadView {
    // Returns to MallMainActivity; with FLAG_ACTIVITY_CLEAR_TOP an instance already in the task is
    // brought forward and the activities above it, this one included, are finished instead of a
    // new copy being stacked.
    override fun onNicknameSaved() {
        val intent = Intent(this, MallMainActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP }
        startActivity(intent)
    }

    override fun onBindPresenter(): ProfileAvatarContract.UploadPresenter {
        return ProfileAvatarContract.UploadPresenter(this)
    }

    // Filled only by initData from the launch bundle; username and identifier stay null when their
    // keys are missing, which makes onClick and onActivityResult fall back to the session.
    private var wxUsername: String? = null
    private var wxNickName: String? = null
    private var wxIdentifier: String? = null
    private var wxHeadUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_user)
        // Runs after setContentView because it writes into the avatar image and the nickname
        // field.
        initData()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun initView() {
        headview_set_user_activity.setLeftTvTextOnClikListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                onNicknameSaved()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        // The submit button and both images are handled by onClick below.
        into_hulian_set_user_activity_btn.setOnClickListener(this)
        avatar_set_user_activity_img.setOnClickListener(this)
        camera_set_user_activity_img.setOnClickListener(this)

        nickname_set_user_activity_ed.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Blank input such as three spaces trims to nothing, so the button is disabled with
            // the other background; typing any visible character enables it and switches icon and
            // background to red. A null sequence leaves the state unchanged.
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (charSequence != null) {
                    if (charSequence.toString().trim().isNotEmpty()) {
                        person_set_user_activity_img.setImageDrawable(resources.getDrawable(R.drawable.ic_person_red))
                        into_hulian_set_user_activity_btn.isEnabled = true
                        into_hulian_set_user_activity_btn.setBackgroundResource(R.drawable.login_ac_login_rl_red_bg)
                    } else {
                        person_set_user_activity_img.setImageDrawable(resources.getDrawable(R.drawable.ic_person))
                        into_hulian_set_user_activity_btn.isEnabled = false
                        into_hulian_set_user_activity_btn.setBackgroundResource(R.drawable.login_ac_login_rl_grad_bg)
                    }
                }
            }
        })
    }

    private fun initData() {
        // Copies the inherited bundle into a local so the null check smart-casts it.
        val bundle = bundle
        if (bundle != null) {
            wxHeadUrl = bundle.getString("wx_url", "")
            wxNickName = bundle.getString("wx_nick_name", "")
            wxUsername = bundle.getString("wx_username")
            wxIdentifier = bundle.getString("wx_identifier")
        }
        // Prefill needs all four extras; if, say, only username and identifier arrive, nothing is
        // shown, but they are still used for saving.
        if (!TextUtils.isEmpty(wxHeadUrl) && !TextUtils.isEmpty(wxNickName) && !TextUtils.isEmpty(wxUsername) && !TextUtils.isEmpty(wxIdentifier)) {
            val imgUrl = "https://img.example"+wxHeadUrl
            mPresenter.loadAvatar(imgUrl, avatar_set_user_activity_img)
            nickname_set_user_activity_ed.setText(wxNickName)
        }
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.into_hulian_set_user_activity_btn -> {
                // Both extras must be non-null to be used, otherwise the pair comes from
                // UserSession2; the nickname is whatever the field currently holds.
                if (wxIdentifier != null && wxUsername != null) {
                    mPresenter.updateNickname(wxUsername!!, wxIdentifier!!, nickname_set_user_activity_ed.getEditStr())
                } else {
                    val session = UserSession2
                    mPresenter.updateNickname(session.getUsername(), session.getIdentifier(), nickname_set_user_activity_ed.getEditStr())
                }
            }
            // Camera and avatar taps act alike; if checkPermission returns false nothing starts
            // here, and the hasPermission override also calls startCamera(1).
            R.id.camera_set_user_activity_img , R.id.avatar_set_user_activity_img -> if (mPresenter.checkPermission(arrayOf(permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE)))
                startCamera(1)
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun hasPermission() {
        super.hasPermission()
        startCamera(1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 996: photos chosen for the avatar
        if (requestCode == 996 && data != null) {
            // Only the first returned path is used: it is decoded to a bitmap for upload with the
            // same credential choice as the nickname update, then shown locally from that path.
            val photos = data.extras?.getSerializable("photos") as List<String>
            Logger.log(photos[0])
            val bitmap = NBSBitmapFactoryInstrumentation.decodeFile(photos[0])
            if (wxIdentifier != null && wxUsername != null) {
                mPresenter.uploadAvatar(wxUsername!!, wxIdentifier!!, bitmap)
            } else {
                val session = UserSession2
                mPresenter.uploadAvatar(session.getUsername(), session.getIdentifier(), bitmap)
            }
            mPresenter.loadAvatar(photos[0], avatar_set_user_activity_img)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        // Back is consumed by returning true, so the default finish never runs and the user goes
        // to the mall screen instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onNicknameSaved()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // The remaining overrides only wrap the superclass call in NBS timing and state calls, as
        // in the other activities.
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}
