package com.mivolix.dafumobilelife.mall.ui.base

import android.content.Intent

import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.mvp.BasePresenter2
import com.mivolix.dafumobilelife.utils.dialog.ShareDialog
import com.uuzuche.lib_zxing.activity.CaptureActivity

/**
 * Describe: 商城基类Activity
 */
abstract class MallBaseActivity<P : BasePresenter2> : BaseActivity<P>() {


    /**
     * Built on first use, once the activity exists, not when the activity is constructed.
     */
    protected val mShareDialog: ShareDialog by lazy{
        ShareDialog(this@MallBaseActivity)
    }

    /**
     * 扫码
     */
    fun startScan(){
        // Callers must check request code 6667 in onActivityResult to read the scan result.
        startActivityForResult(Intent(this,CaptureActivity::class.java),6667)
    }
}
