/*
 * Hosts SetPayPwdFragment in set_pay_pwd_container under a head whose back arrow closes the
 * screen.
 */
package com.mivolix.dafumobilelife.personal.ui

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.personal.ui.fragment.SetPayPwdFragment
import com.mivolix.dafumobilelife.presenter.PageContract
import kotlinx.android.synthetic.main.activity_set_pay_pwd.*

/** Setting the six-digit pay password (SetPayPwdFragment), which answers 9995 when it is set. */
class SetPayPwdActivity : BaseActivity<PageContract.PagePresenter>(), PageContract.PageView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_pay_pwd)
        // After recreation the fragment manager restores the fragment it held, so adding it only
        // on a fresh start keeps a single copy.
        if (savedInstanceState == null) {
            // commit runs later on the main thread, so the fragment is not yet attached when
            // onCreate returns.
            supportFragmentManager.beginTransaction().replace(R.id.set_pay_pwd_container, SetPayPwdFragment()).commit()
        }
    }

    override fun onBindPresenter() = PageContract.PagePresenter(this)

    override fun initView() {
        set_pay_pwd_head.setChildViewOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.hotel_back_iv) finish()
    }
}
