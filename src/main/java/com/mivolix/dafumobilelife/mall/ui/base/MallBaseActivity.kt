package com.mivolix.dafumobilelife.mall.ui.base

import android.content.Intent

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.mall.ui.GoodsCarActivity
import com.mivolix.dafumobilelife.mall.ui.MallMainActivity
import com.mivolix.dafumobilelife.mall.ui.MallSortActivity
import com.mivolix.dafumobilelife.mall.ui.MallVIPActivity
import com.mivolix.dafumobilelife.mvp.BasePresenter2
import com.mivolix.dafumobilelife.personal.ui.PersonalCenterActivity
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

    /**
     * The mall's bottom bar (MallBottomView): a tab opens its screen over the ones it already has
     * and this screen closes; the tab of this screen does nothing. False for any other view.
     */
    protected fun openBottomTab(id: Int?): Boolean {
        val target: Class<*> = when (id) {
            R.id.mall_bottom_main -> MallMainActivity::class.java
            R.id.mall_bottom_sort -> MallSortActivity::class.java
            R.id.mall_bottom_vip -> MallVIPActivity::class.java
            R.id.mall_bottom_car -> GoodsCarActivity::class.java
            R.id.mall_bottom_mine -> PersonalCenterActivity::class.java
            else -> return false
        }
        if (target != javaClass) {
            startActivity(target, null, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            finish()
        }
        return true
    }
}
