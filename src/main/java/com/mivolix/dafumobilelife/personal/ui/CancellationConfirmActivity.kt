/*
 * Last step of account cancellation: the confirm button calls the presenter's logout and then
 * opens the mall main screen. The back arrow only closes this screen.
 */
package com.mivolix.dafumobilelife.personal.ui

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.personal.contract.CancellationContract
import kotlinx.android.synthetic.main.activity_cancellation_confirm.*

/** The cancellation was applied for: done signs out and goes back to the mall. */
class CancellationConfirmActivity : BaseActivity<CancellationContract.Presenter>(), CancellationContract.View2 {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancellation_confirm)
    }

    override fun onBindPresenter() = CancellationContract.Presenter(this)

    override fun initView() {
        cancel_confirm_head.setChildViewOnClickListener(this)
        cancel_confirm_btn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.cancel_confirm_btn -> {
                // logout is started before goMallMain, so the sign-out is under way by the time
                // the mall screen opens.
                mPresenter.logout()
                goMallMain()
            }
        }
    }
}
