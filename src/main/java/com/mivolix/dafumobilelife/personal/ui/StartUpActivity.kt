/*
 * Launch screen that gates entry on privacy consent. Each time it resumes it asks the presenter
 * whether consent was given, then either schedules navigation through the presenter or shows the
 * privacy dialog, whose agree and decline buttons are routed back to this activity's onClick.
 */
package com.mivolix.dafumobilelife.personal.ui

import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.View
import android.view.WindowManager
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.mall.ui.MallMainActivity
import com.mivolix.dafumobilelife.personal.contract.SplashContract
import com.mivolix.dafumobilelife.utils.dialog.PrivacyStatementDialog
import com.mivolix.dafumobilelife.util.ActivityStackManager

class StartUpActivity : BaseActivity<SplashContract.SplashPresenter>(), SplashContract.SplashView {
    /**
     * Created lazily, so the dialog is only built on the first resume that finds consent missing.
     */
    private val privacyStatementDialog: PrivacyStatementDialog by lazy { PrivacyStatementDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 判断是否是从启动图冷启动
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Finishing before setContentView and returning skips the fullscreen window setup and
            // the layout for this launch.
            finish()
            return
        }

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_start_up)
    }

    override fun initView() {}

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so coming back to this screen without consent shows the dialog
        // again.
        if (!mPresenter.isAgreed()) {
            privacyStatementDialog.show()
            privacyStatementDialog.setClickListener(this)
        } else {
            mPresenter.scheduleNavigation()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dialog_privacy_agree -> {
                // Consent is recorded through the presenter before moving to the mall screen, and
                // finishing removes this launch screen from the back stack.
                mPresenter.setAgreed()
                privacyStatementDialog.dismiss()
                startActivity(MallMainActivity::class.java)
                this@StartUpActivity.finish()
            }
            R.id.dialog_privacy_not_agree -> {
                ActivityStackManager.ExitHelper.exitApp()
                Process.killProcess(Process.myPid())
                privacyStatementDialog.dismiss()
            }
        }
    }

    override fun onBindPresenter(): SplashContract.SplashPresenter = SplashContract.SplashPresenter(this)
}
