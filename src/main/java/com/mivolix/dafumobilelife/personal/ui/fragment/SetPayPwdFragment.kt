/*
 * Runs a six-digit payment password setup screen. Taps on an on-screen keypad fill a custom
 * password field, and each time the field reaches six characters the entry is handed to the
 * presenter. The presenter's nextStep value tracks progress: 0 waits for the first entry, 1 waits
 * for the confirmation, and 2 means both are stored and submit has been called.
 */
package com.mivolix.dafumobilelife.personal.ui.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.fragment.BaseFragment
import com.mivolix.dafumobilelife.personal.contract.account.SetPayPwdContract
import com.f598.www.lib.customview.CustomPasswordEditText
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class SetPayPwdFragment : BaseFragment<SetPayPwdContract.SetPayPwdPresenter>(), SetPayPwdContract.SetPayPwdView,
    TextWatcher {
    override fun setLayout(): Int {
        return R.layout.fragment_set_pay_pwd
    }
    override fun onBindPresenter(): SetPayPwdContract.SetPayPwdPresenter {
        return SetPayPwdContract.SetPayPwdPresenter(this)
    }
    override fun clearInputs() {
        // Used through the view contract and also by the first-entry step in afterTextChanged.
        requireView().findViewById<CustomPasswordEditText>(R.id.fragment_pay_pwd_ed).clearText()
    }
    override fun showError(error: String) {
        val textViewPayHint = requireView().findViewById<TextView>(R.id.fragment_pay_pwd_err)
        textViewPayHint.visibility = View.VISIBLE
        textViewPayHint.text = error
    }
    override fun initView() {
        // The keypad container is walked recursively so every nested key gets this fragment as its
        // click listener.
        bindClickListeners(requireView().findViewById<LinearLayout>(R.id.fragment_pay_pwd_ll))
        requireView().findViewById<CustomPasswordEditText>(R.id.fragment_pay_pwd_ed).addTextChangedListener(this)
    }
    // Registers this fragment as click listener on every leaf view of the keypad
    private fun bindClickListeners(viewGroup: ViewGroup) {
        for (i in 0 until viewGroup.childCount) {
            val view = viewGroup.getChildAt(i)
            if (view is ViewGroup) {
                bindClickListeners(view)
            } else {
                view.setOnClickListener(this)
            }
        }
    }
    override fun onClick(v: View?) {
        // TextView keys append their own label, so a digit key enters whatever text it shows;
        // ImageView keys delete the last character.
        if (v is TextView) {
            requireView().findViewById<CustomPasswordEditText>(R.id.fragment_pay_pwd_ed).appendText(v.text.toString())
        }
        if (v is ImageView) {
            requireView().findViewById<CustomPasswordEditText>(R.id.fragment_pay_pwd_ed).deleteLast()
        }
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Any non-empty content empties the error text, leaving its view visible but blank, so an
        // earlier message disappears as typing resumes.
        if (s?.length!! > 0) {
            showError("")
        }
    }
    override fun afterTextChanged(s: Editable?) {
        // Acts only at exactly six characters; shorter input is ignored.
        if (s?.length == 6) {
            when {
                // First entry: keep it, empty the field, show the re-entry hint, then advance to
                // step 1.
                mPresenter.nextStep == 0 -> {
                    mPresenter.firstPwd = requireView().findViewById<CustomPasswordEditText>(R.id.fragment_pay_pwd_ed).password
                    clearInputs()
                    showHint("请再次输入交易密码")
                    mPresenter.nextStep = 1
                }
                mPresenter.nextStep == 1 -> {
                    mPresenter.secondPwd = requireView().findViewById<CustomPasswordEditText>(R.id.fragment_pay_pwd_ed).password
                    // Step becomes 2 before submit, so while it stays 2 neither branch runs again;
                    // this fragment never compares firstPwd with secondPwd.
                    mPresenter.nextStep = 2
                    mPresenter.submit()
                }
            }
        }
    }
    override fun showHint(info: String) {
        val textViewPayHint = requireView().findViewById<TextView>(R.id.fragment_pay_pwd_info)
        textViewPayHint.text = info
    }

}
