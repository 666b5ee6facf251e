/*
 * Verifies the bound phone before the account is cancelled. showPhoneHint fills the hint line, the
 * send button calls sendSmsCode, and startCountdown locks that button while the code is fresh. The
 * typed code goes to verifyCode, and onCodeVerified moves straight on to applyCancellation.
 */
package com.mivolix.dafumobilelife.personal.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.personal.contract.PhoneVerificationContract
import kotlinx.android.synthetic.main.activity_cancellation_verification.*

/**
 * Cancelling the account once it may be (CheckAccountContract): a code is sent to the bound phone;
 * the code checked, the cancellation is applied for.
 */
class CancellationVerificationActivity : BaseActivity<PhoneVerificationContract.Presenter>(), PhoneVerificationContract.View2 {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancellation_verification)
    }

    override fun onBindPresenter() = PhoneVerificationContract.Presenter(this)

    override fun initView() {
        cancel_ver_head.setChildViewOnClickListener(this)
        cancel_ver_send.setOnClickListener(this)
        cancel_ver_btn.setOnClickListener(this)
    }

    override fun showPhoneHint(phone: String) {
        cancel_ver_hint.text = phone
    }

    // A passing check leads straight to the cancellation request; this screen asks for no further
    // confirmation.
    override fun onCodeVerified() = mPresenter.applyCancellation()

    private var mCountDownTimer: CountDownTimer? = null

    // count is milliseconds as text. The button is disabled before the timer starts and enabled
    // again only in onFinish, so "60000" keeps it locked for a minute while the seconds fall.
    override fun startCountdown(count: String) {
        setSendEnabled(false)
        mCountDownTimer = object : CountDownTimer(count.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                cancel_ver_send.text = "重新发送(" + millisUntilFinished / 1000 + "s)"
            }

            override fun onFinish() {
                cancel_ver_send.text = "获取验证码"
                setSendEnabled(true)
            }
        }.start()
    }

    override fun setSendEnabled(isEnable: Boolean) {
        cancel_ver_send.isEnabled = isEnable
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.cancel_ver_send -> mPresenter.sendSmsCode()
            R.id.cancel_ver_btn -> mPresenter.verifyCode(getEditStr(cancel_ver_ed))
        }
    }

    override fun onDestroy() {
        // Cancelled so that onFinish cannot re-enable a button on a destroyed screen.
        mCountDownTimer?.cancel()
        super.onDestroy()
    }
}
