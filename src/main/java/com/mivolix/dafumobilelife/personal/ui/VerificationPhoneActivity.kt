/*
 * Phone verification screen that runs an SMS-code check through its presenter and then swaps in a
 * follow-up form. The code label requests a code and the button submits the typed code. The
 * presenter answers through the view callbacks: it counts down on the label and, after a
 * successful check, calls one of the step methods. No views are kept as fields, so each callback
 * looks up its views by id again.
 */
package com.mivolix.dafumobilelife.personal.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.personal.contract.VerificationPhoneContract
import com.mivolix.dafumobilelife.personal.ui.fragment.ChangePhoneFragment
import com.mivolix.dafumobilelife.personal.ui.fragment.SetLoginPwdFragment
import com.mivolix.dafumobilelife.personal.ui.fragment.SetPayPwdFragment
import com.f598.www.lib.customview.HeadView2
import com.f598.www.lib.replaceFragment

class VerificationPhoneActivity : BaseActivity<VerificationPhoneContract.VerificationPhonePresenter>(), VerificationPhoneContract.VerificationPhoneView {
    /**
     * Registers the activity as the single click listener for the code label, the verify button
     * and the header's children, so every tap is dispatched in onClick.
     */
    override fun initView() {
        val tvCode: TextView = findViewById(R.id.ver_phone_tv)
        val back: HeadView2 = findViewById(R.id.ver_phone_head)
        val btnCheck: Button = findViewById(R.id.ver_phone_btn)
        btnCheck.setOnClickListener(this)
        tvCode.setOnClickListener(this)
        back.setChildViewOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification_phone)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the header child with id hotel_back_iv closes the screen; other ids fall
            // through the when without effect.
            R.id.hotel_back_iv -> finish()
            R.id.ver_phone_btn -> {
                // The code field is read at the moment of the tap, so whatever is typed then is
                // what the presenter verifies.
                val smsCode: EditText = findViewById(R.id.ver_phone_ed)
                mPresenter.verifyCode(getEditStr(smsCode))
            }
            R.id.ver_phone_tv -> {
                mPresenter.sendSmsCode()
            }
        }

    }

    override fun onBindPresenter(): VerificationPhoneContract.VerificationPhonePresenter = VerificationPhoneContract.VerificationPhonePresenter(this)
    /**
     * Each step hides the verification form, reveals the fragment container, retitles the header
     * and replaces the container's content with a new fragment instance.
     */
    override fun showStep2() {
        val container: LinearLayout = findViewById(R.id.ver_phone_container)
        container.visibility = View.GONE
        val fragmentContainer: FrameLayout = findViewById(R.id.ver_phone_fragment_container)
        fragmentContainer.visibility = View.VISIBLE
        val back: HeadView2 = findViewById(R.id.ver_phone_head)
        back.setMiddleTitle("设置登录密码")
        replaceFragment(this,SetLoginPwdFragment(),R.id.ver_phone_fragment_container)
    }

    override fun showStep3() {
        val container: LinearLayout = findViewById(R.id.ver_phone_container)
        container.visibility = View.GONE
        val fragmentContainer: FrameLayout = findViewById(R.id.ver_phone_fragment_container)
        fragmentContainer.visibility = View.VISIBLE
        val back: HeadView2 = findViewById(R.id.ver_phone_head)
        back.setMiddleTitle("绑定手机号")
        // The phone value is taken from the presenter when this step opens, so it reflects
        // whatever the presenter holds at that moment.
        replaceFragment(this,ChangePhoneFragment.newInstance("3",mPresenter.mPhone),R.id.ver_phone_fragment_container)

    }

    override fun showStep4() {
        val container: LinearLayout = findViewById(R.id.ver_phone_container)
        container.visibility = View.GONE
        val fragmentContainer: FrameLayout = findViewById(R.id.ver_phone_fragment_container)
        fragmentContainer.visibility = View.VISIBLE
        val back: HeadView2 = findViewById(R.id.ver_phone_head)
        back.setMiddleTitle("设置交易密码")
        replaceFragment(this,SetPayPwdFragment(),R.id.ver_phone_fragment_container)
    }

    override fun showMessage(msg: String) {
        val text: TextView = findViewById(R.id.ver_phone_info)
        text.text = msg
    }

    override fun showCountdown(startSecond: Long) {
        val text: TextView = findViewById(R.id.ver_phone_tv)
        // Overwrites the label on each tick; for example, startSecond 60 gives 重新发送(60s).
        text.text = "重新发送(${startSecond}s)"
    }

    override fun showCountdownStarted() {
        val text: TextView = findViewById(R.id.ver_phone_tv)
        // A disabled label receives no clicks, so no further code request can be sent until
        // showCountdownFinished enables it again.
        text.isEnabled = false
    }

    override fun showCountdownFinished() {
        val text: TextView = findViewById(R.id.ver_phone_tv)
        text.isEnabled = true
        // Replaces the last countdown text with the original prompt.
        text.text = "获取验证码"
    }
}
