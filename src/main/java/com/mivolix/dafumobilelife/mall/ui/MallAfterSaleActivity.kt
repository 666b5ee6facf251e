/*
 * The presenter fills the goods row through showGoods. Tapping the reason field calls
 * chooseReason, and the list arrives in showReasons; the text picked there goes back through
 * selectReason, and showReason writes text onto that same field. Submitting passes the return
 * option's checked state and the description text, and leaves every check to the presenter.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.constant.MallAfterSaleContract
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule
import com.mivolix.dafumobilelife.utils.dialog.OAChoiceListDialog
import kotlinx.android.synthetic.main.activity_mall_after_sale.*

/** Applying for after-sale of an order's goods: refund or return, a reason from the list, what happened. */
class MallAfterSaleActivity : MallBaseActivity<MallAfterSaleContract.MallAfterSalePresenter>(), MallAfterSaleContract.MallAfterSaleView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_after_sale)
    }

    override fun onBindPresenter() = MallAfterSaleContract.MallAfterSalePresenter(this)

    override fun initView() {
        after_sale_head.setChildViewOnClickListener(this)
        after_sale_reason.setOnClickListener(this)
        after_sale_submit.setOnClickListener(this)
    }

    override fun showGoods(name: String, sku: String, price: String, num: String, url: String) {
        after_sale_goods_name.text = name
        after_sale_goods_sku.text = sku
        // Price and count arrive as ready text, so price "59.00" and num "2" read "￥59.00 x2".
        after_sale_goods_price.text = "￥$price x$num"
        ImageLoader(this).loadInto(url, after_sale_goods_iv)
    }

    override fun showReasons(list: List<OAChoiceListModule>) {
        // A new dialog is built on each call. Only the picked text reaches the presenter; the
        // item's id and position are dropped.
        val dialog = OAChoiceListDialog(this)
        dialog.setDialogTitle("售后原因")
        dialog.setMallAfterSaleReasons(list)
        dialog.setOnItemSelectListener(object : OAChoiceListDialog.OnItemSelectListener {
            override fun onItemSelected(id: String, text: String, pos: Int, dialog: Dialog) {
                mPresenter.selectReason(text)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    override fun showReason(reason: String) {
        after_sale_reason.text = reason
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.after_sale_reason -> mPresenter.chooseReason()
            // The flag is true when the return option is checked and false whenever it is not.
            R.id.after_sale_submit -> mPresenter.submit(after_sale_type_return.isChecked, getEditStr(after_sale_desc))
        }
    }
}
