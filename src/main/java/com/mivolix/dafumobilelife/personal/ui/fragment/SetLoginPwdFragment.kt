/*
 * Collects a new login password from two edit fields and hands both strings to the presenter when
 * the button is pressed. The presenter reports problems back through showError. No checking or
 * comparison of the two strings happens in this fragment.
 */
package com.mivolix.dafumobilelife.personal.ui.fragment

import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.fragment.BaseFragment
import com.mivolix.dafumobilelife.personal.contract.account.SetLoginPwdContract
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.fragment_set_login_pwd.*

@NBSInstrumented
class SetLoginPwdFragment : BaseFragment<SetLoginPwdContract.Presenter>(), SetLoginPwdContract.View {

    // Sets the message and then shows the label. Nothing in this fragment hides the label again,
    // so it stays visible until something else hides it.
    override fun showError(error: String) {
        fragment_login_pwd_error.text = error
        fragment_login_pwd_error.visibility = View.VISIBLE
    }

    override fun onBindPresenter(): SetLoginPwdContract.Presenter {
        return SetLoginPwdContract.Presenter(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun initView() {
        fragment_login_pwd_btn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.fragment_login_pwd_btn -> {
                // The text of ed_1 and ed_2 is passed in that order, unchanged.
                mPresenter.setLoginPwd(mActivity.getEditStr(fragment_login_pwd_ed_1),mActivity.getEditStr(fragment_login_pwd_ed_2))
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }


    override fun setLayout(): Int = R.layout.fragment_set_login_pwd
}
