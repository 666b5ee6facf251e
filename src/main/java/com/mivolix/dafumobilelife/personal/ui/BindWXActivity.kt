/*
 * Binds a WeChat identity to a phone account. The extras bundle supplies nickname, headimgurl,
 * openid and unionid. The code button passes the typed phone to sendVerificationCode, and the bind
 * button sends phone, code, openid and unionid to bindWechat. The presenter answers through
 * startCountDown, onLoginSucceed (to the mall) or onWechatUserInfo (on to SetUserActivity, closing
 * this screen).
 */
package com.mivolix.dafumobilelife.personal.ui

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.personal.contract.LoginContract
import kotlinx.android.synthetic.main.activity_bind_wx.*

/**
 * A WeChat account that no account has yet (WXEntryActivity): the WeChat user is shown, a phone
 * and its text message code bind it, and the bound account is signed in.
 */
class BindWXActivity : BaseActivity<LoginContract.LoginPresenter>(), LoginContract.LoginView {

    // Read on first use; with no bundle an empty one stands in, so each getString below yields its
    // "" default.
    private val wxBundle: Bundle by lazy { bundle ?: Bundle() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_wx)
    }

    override fun onBindPresenter() = LoginContract.LoginPresenter(this)

    override fun initView() {
        bind_wx_head.setChildViewOnClickListener(this)
        bind_wx_nickname.text = wxBundle.getString("nickname", "")
        ImageLoader(this).loadCirclePlaceholder(wxBundle.getString("headimgurl", ""), bind_wx_avatar, R.drawable.nim_avatar_default)
        bind_wx_get_code.setOnClickListener(this)
        bind_wx_btn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.bind_wx_get_code -> mPresenter.sendVerificationCode(getAccount())
            R.id.bind_wx_btn -> mPresenter.bindWechat(getAccount(), getEditStr(bind_wx_code_ed),
                    wxBundle.getString("openid", ""), wxBundle.getString("unionid", ""))
        }
    }

    override fun getAccount(): String = getEditStr(bind_wx_phone_ed)

    private var mCountDownTimer: CountDownTimer? = null

    override fun startCountDown(countDown: String) {
        // countDown is milliseconds as text and must parse as a Long. onTick runs as soon as the
        // timer starts, so the button is disabled from the first tick. The label shows whole
        // seconds left, floored: 59999 ms reads 59s.
        mCountDownTimer = object : CountDownTimer(countDown.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                bind_wx_get_code.isEnabled = false
                bind_wx_get_code.text = "重新发送(" + millisUntilFinished / 1000 + "s)"
            }

            override fun onFinish() {
                bind_wx_get_code.isEnabled = true
                bind_wx_get_code.text = "获取验证码"
            }
        }.start()
    }

    override fun onLoginSucceed() = goMallMain()

    override fun onLoginFinished() {
    }

    // A head URL that is the text "null" is passed on as "", so SetUserActivity gets no avatar
    // link. Both values travel under "wx_nick_name" and "wx_url" inside the "bundle" extra.
    override fun onWechatUserInfo(nike: String, head: String) {
        startActivity(Intent(this, SetUserActivity::class.java).putExtra("bundle",
                setIntentData(mapOf("wx_nick_name" to nike, "wx_url" to if (head == "null") "" else head))))
        finish()
    }

    override fun onDestroy() {
        // Stopped before super, so no later tick writes to this screen's views.
        mCountDownTimer?.cancel()
        super.onDestroy()
    }
}
