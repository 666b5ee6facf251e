/*
 * Runs a two-step phone-change form through a presenter that this fragment creates with itself as
 * the view. The main button acts on the presenter's step counter: step 0 sends a code and step 1
 * checks one. The text view always sends a code. The presenter drives the screen back through
 * startCountdown, resetCodeButton, resetInputFields and showInfo. The message type and phone come
 * from the arguments that newInstance sets.
 */
package com.mivolix.dafumobilelife.personal.ui.fragment

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.fragment.BaseFragment
import com.mivolix.dafumobilelife.personal.contract.account.ChangePhoneContract
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.trello.rxlifecycle2.components.support.RxFragment
import kotlinx.android.synthetic.main.fragment_change_phone.*

@NBSInstrumented
class ChangePhoneFragment : BaseFragment<ChangePhoneContract.Presenter>(), ChangePhoneContract.View{

    companion object {
        /**
         * The keys written here must match the ones read in getMsgType and getPhone, including the
         * "coed" spelling.
         */
        fun newInstance(msgType: String,phone:String): ChangePhoneFragment {
            val fragment = ChangePhoneFragment()
            val bundle = Bundle()
            bundle.putString("get_msg_coed",msgType)
            bundle.putString("personal_phone",phone)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onBindPresenter(): ChangePhoneContract.Presenter {
        return ChangePhoneContract.Presenter(this)
    }

    override fun getMsgType(): String {
        // Returns an empty string when arguments are absent or the key is missing, never null.
        return arguments?.getString("get_msg_coed")?:""
    }

    override fun getPhone(): String {
        return arguments?.getString("personal_phone")?:""
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun resetCodeButton() {
        fragment_change_phone_tv.isEnabled = true
        fragment_change_phone_tv.text = "获取验证码"
    }

    // Disables the resend text view while a countdown runs and shows the seconds left, e.g. num =
    // 30 shows "重新发送(30s)". resetCodeButton enables it again.
    override fun startCountdown(num: Long) {
        fragment_change_phone_tv.isEnabled = false
        fragment_change_phone_tv.text = "重新发送(${num}s)"
    }

    override fun showInfo(info: String) {
        fragment_change_phone_info.text = info
    }

    override fun initView() {
        fragment_change_phone_btn.setOnClickListener(this)
        fragment_change_phone_tv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The enter and exit instrumentation calls bracket the whole click handler, so anything
        // added must go between them.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.fragment_change_phone_btn -> {
                // Step values other than 0 and 1 make the button do nothing.
                when(mPresenter.getStep()){
                    0 -> {
                        // Both steps read the same edit field, so its contents mean whatever the
                        // current step expects.
                        mPresenter.sendCode(mActivity.getEditStr(fragment_change_phone_ed))
                    }
                    1 -> {
                        mPresenter.checkCode(mActivity.getEditStr(fragment_change_phone_ed))
                    }
                }
            }
            // Resending ignores the step and always asks the presenter to send a code again.
            R.id.fragment_change_phone_tv -> {
                mPresenter.sendCode(mActivity.getEditStr(fragment_change_phone_ed))
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    // Prepares the field for code entry by clearing its text, changing the hint and making the
    // resend text view visible.
    override fun resetInputFields() {
        fragment_change_phone_tv.visibility = View.VISIBLE
        fragment_change_phone_ed.setText("")
        fragment_change_phone_ed.hint = "请输入验证码"
    }

    override fun getRxFragment(): RxFragment = this

    override fun setLayout(): Int = R.layout.fragment_change_phone
}
