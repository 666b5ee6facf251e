/*
 * Keeps the cart list in step with the presenter. Each onResume asks it to load the cart, and it
 * answers through showCart with the goods and their sum, or through showEmpty with a message. Both
 * answers refill the one list the adapter was built on, so the adapter only needs a notify. Each
 * answer also sets the empty view and the settle bar to opposite visibilities. Settling hands the
 * presenter's cartIds to the settlement screen, and every other registered click goes to
 * openBottomTab.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.os.Bundle
import android.view.View
import com.f598.www.lib.format.PriceFormatter
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.adapter.SettlementGoodsAdapter
import com.mivolix.dafumobilelife.mall.constant.GoodsCarContract
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.mivolix.dafumobilelife.module.mall.SettlementCarItemModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import kotlinx.android.synthetic.main.activity_goods_car.*

/**
 * The shopping cart, the fourth tab of the mall's bottom bar: the cart's goods and their sum;
 * settling opens the settlement of all of them.
 */
class GoodsCarActivity : MallBaseActivity<GoodsCarContract.GoodsCarPresenter>(), GoodsCarContract.GoodsCarView {

    // The adapter holds this same list, so it is cleared and refilled in place rather than
    // replaced.
    private val mGoods = ArrayList<SettlementCarItemModule>()
    private val mAdapter = SettlementGoodsAdapter(mGoods, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_car)
    }

    override fun onBindPresenter() = GoodsCarContract.GoodsCarPresenter(this)

    override fun initView() {
        goods_car_bottom_view.setLayoutOnClickListener(this)
        goods_car_settle.setOnClickListener(this)
        goods_car_lv.setLinearLayout(this)
        goods_car_lv.adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than once in initView reloads the cart each time the screen comes
        // back to the front, for example on returning from the settlement screen.
        mPresenter.loadCart()
    }

    override fun showCart(list: List<SettlementCarItemModule>, sumPrice: Float) {
        goods_car_empty.visibility = View.GONE
        goods_car_settle_layout.visibility = View.VISIBLE
        mGoods.clear()
        mGoods.addAll(list)
        mAdapter.notifyDataSetChanged()
        // The Float sum is turned to text first, so 12.5 becomes "12.5", and PriceFormatter shapes
        // that text after the label.
        goods_car_sum.text = "合计:￥" + PriceFormatter.formatPriceShow(sumPrice.toString())
    }

    override fun showEmpty(text: String) {
        mGoods.clear()
        mAdapter.notifyDataSetChanged()
        goods_car_settle_layout.visibility = View.GONE
        goods_car_empty.visibility = View.VISIBLE
        empty_iv.setImageResource(R.drawable.no_shopping_cart)
        empty_tv.text = text
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.goods_car_settle) {
            startActivity(MallSettlementActivity::class.java, createMap().also { it["mall_shopping_car_id"] = mPresenter.cartIds })
        } else {
            openBottomTab(v?.id)
        }
    }
}
