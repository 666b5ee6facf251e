package com.mivolix.dafumobilelife.personal.ui

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.ui.AllOrderActivity
import com.mivolix.dafumobilelife.mall.ui.GoodsCollectionActivity
import com.mivolix.dafumobilelife.mall.ui.InputCouponNumberActivity
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.mivolix.dafumobilelife.personal.contract.UserAssetContract
import com.mivolix.dafumobilelife.util.session.UserSession2
import kotlinx.android.synthetic.main.activity_personal_center.*

/**
 * The personal centre, the last tab of the mall's bottom bar: the signed-in user and assets, and
 * the user's screens (orders, collections, bills, profit, profile, coupons, about). Signed out,
 * the user row and every entry but "about" open the sign-in.
 */
class PersonalCenterActivity : MallBaseActivity<UserAssetContract.UserAssetPresenter>(), UserAssetContract.UserAssetView {

    /** What LoginActivity returns to after signing in from here. */
    private val loginBack = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_center)
    }

    override fun onBindPresenter() = UserAssetContract.UserAssetPresenter(this)

    override fun initView() {
        personal_center_bottom_view.setLayoutOnClickListener(this)
        for (v in arrayOf(personal_center_user, personal_center_order, personal_center_collection, personal_center_bill,
                personal_center_profit, personal_center_info, personal_center_coupon, personal_center_about, personal_center_logout)) {
            v.setOnClickListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (UserSession2.isLoggedIn()) {
            personal_center_name.text = UserSession2.nickname.ifEmpty { UserSession2.getUserName() }
            personal_center_logout.visibility = View.VISIBLE
            mPresenter.loadUserInfo()
        } else {
            personal_center_name.text = "登录/注册"
            personal_center_logout.visibility = View.GONE
            showUserAssets("0", "0", "0", "0")
        }
    }

    override fun showUserAssets(yue: String, zsy: String, fubi: String, fubao: String) {
        personal_center_yue.text = "余额\n$yue"
        personal_center_zsy.text = "总收益\n$zsy"
        personal_center_fubi.text = "福币\n$fubi"
        personal_center_fubao.text = "福宝\n$fubao"
    }

    override fun onClick(v: View?) {
        if (openBottomTab(v?.id)) return
        if (v?.id == R.id.personal_center_about) {
            startActivity(AboutActivity::class.java)
            return
        }
        if (!isLogin(loginBack)) return
        when (v?.id) {
            R.id.personal_center_user, R.id.personal_center_info -> startActivity(PersonalInfoActivity::class.java)
            R.id.personal_center_order -> startActivity(AllOrderActivity::class.java, createMap().also {
                it["all_order_type"] = "order_type_mall"
                it["all_order_state"] = 0
            })
            R.id.personal_center_collection -> startActivity(GoodsCollectionActivity::class.java, createMap().also { it["collection_type"] = 0 })
            R.id.personal_center_bill -> startActivity(MyBillActivity::class.java)
            R.id.personal_center_profit -> startActivity(MyProfitActivity::class.java)
            R.id.personal_center_coupon -> startActivity(InputCouponNumberActivity::class.java)
            R.id.personal_center_logout -> {
                mPresenter.logout()
                onResume()
            }
        }
    }
}
