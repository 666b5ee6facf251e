/*
 * Shows the details of one mall order and responds to what the user does with it. The presenter
 * from onBindPresenter reloads the order on every onResume. It pushes the results back through the
 * show* view callbacks, which fill in text, toggle layouts and build the goods list. The bottom
 * button labels come from the numeric step passed to showOrderStatus, but what a tap does depends
 * on the presenter's mOrderType string, so the two must agree. Taps either open a confirm dialog
 * that calls the presenter, or start another screen with a map of extras built from the item and
 * presenter fields.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.adapter.MallOrderDetailsGoodsAdapter
import com.mivolix.dafumobilelife.mall.constant.MallOrderDetailsContract
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.mivolix.dafumobilelife.module.mall.HlllGetOrderDetailGoodsModel
import com.mivolix.dafumobilelife.module.mall.MallOrderDetailsModule
import com.f598.www.lib.customview.HeadView2
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

/**
 * Implements the contract's view. mPresenter, created by onBindPresenter, holds the order state
 * (type, code, id, logistics fields, goods URL) that the click handlers read.
 */
@NBSInstrumented
class MallOrderDetailsActivity : MallBaseActivity<MallOrderDetailsContract.MallOrderDetailsPresenter>(),
    MallOrderDetailsContract.MallOrderDetailsView {
    lateinit var traceUnit : NBSTraceUnit

    /**
     * Handles the left bottom button. order_mall_type_wait_pay, order_mall_type_after and
     * order_mall_type_close get a delete prompt; order_mall_type_wait_get and
     * order_mall_type_wait_post get a cancel prompt; any other mOrderType shows nothing. The
     * positive button calls the presenter and then dismisses, while the negative button only
     * dismisses.
     */
    private fun showDeleteOrCancelDialog() {
        when (mPresenter.mOrderType) {
            "order_mall_type_wait_pay",
            "order_mall_type_after",
            "order_mall_type_close" ->
                mDialogBuild
                    .setMessage("是否删除订单?")
                    .setPositiveButton("确定") { di, _ ->
                        this@MallOrderDetailsActivity.mPresenter.deleteOrder()
                        di.dismiss()
                    }
                    .setNegativeButton("取消") { dialogInterface, _ -> dialogInterface.dismiss() }
                    .create()
                    .show()

            "order_mall_type_wait_get", "order_mall_type_wait_post" ->
                mDialogBuild
                    .setMessage("是否取消订单?")
                    .setPositiveButton("确定") { di, _ ->
                        this@MallOrderDetailsActivity.mPresenter.cancelOrder()
                        di.dismiss()
                    }
                    .setNegativeButton("取消") { dialogInterface, _ -> dialogInterface.dismiss() }
                    .create()
                    .show()
        }
    }

    /**
     * Handles the red button. For order_mall_type_wait_pay it calls payOrder at once, with no
     * dialog. For order_mall_type_wait_get it asks the user to confirm only after the goods
     * arrive, then calls confirmReceipt. Any other type ignores the tap.
     */
    private fun showConfirmReceiptDialog() {
        when (mPresenter.mOrderType) {
            "order_mall_type_wait_pay" -> mPresenter.payOrder()
            "order_mall_type_wait_get" -> {
                mDialogBuild
                    .setMessage("为保障您的合法权益，请您收到货后再确认！您要确认收货吗？")
                    .setPositiveButton("确定") { di, _ ->
                        this@MallOrderDetailsActivity.mPresenter.confirmReceipt()
                        di.dismiss()
                    }
                    .setNegativeButton("取消") { dialogInterface, _ -> dialogInterface.dismiss() }
                    .create()
                    .show()
            }
        }
    }

    /**
     * Maps the step to the two bottom buttons: 0 delete only, 1 delete plus pay, 2 cancel only, 3
     * confirm receipt only, 4 delete only. In steps 2 to 4 the hidden button still gets a label. A
     * step outside 0 to 4 leaves both buttons as they were.
     */
    private fun updateOrderButtons(currentStep: Int) {
        when (currentStep) {
            0 -> {
                findViewById<TextView>(R.id.mall_order_details_black_3).apply {
                    visibility = View.VISIBLE
                    text = "删除订单"
                }
                findViewById<TextView>(R.id.mall_order_details_red).visibility = View.GONE
            }

            1 -> {
                findViewById<TextView>(R.id.mall_order_details_black_3).apply {
                    visibility = View.VISIBLE
                    text = "删除订单"
                }
                findViewById<TextView>(R.id.mall_order_details_red).apply {
                    visibility = View.VISIBLE
                    text = "立即付款"
                }
            }

            2 -> {
                findViewById<TextView>(R.id.mall_order_details_black_3).apply {
                    visibility = View.VISIBLE
                    text = "取消订单"
                }
                findViewById<TextView>(R.id.mall_order_details_red).apply {
                    visibility = View.GONE
                    text = "立即付款"
                }
            }

            3 -> {
                findViewById<TextView>(R.id.mall_order_details_black_3).apply {
                    visibility = View.GONE
                    text = "取消订单"
                }
                findViewById<TextView>(R.id.mall_order_details_red).apply {
                    visibility = View.VISIBLE
                    text = "确认收货"
                }
            }

            4 -> {
                findViewById<TextView>(R.id.mall_order_details_black_3).apply {
                    visibility = View.VISIBLE
                    text = "删除订单"
                }
                findViewById<TextView>(R.id.mall_order_details_red).apply {
                    visibility = View.GONE
                    text = "确认收货"
                }
            }

        }
    }

    /**
     * Needs a non-empty list, because the first item's imageUrl is read with no check and an empty
     * list throws. That URL is kept on the presenter, so the logistics screen opened from onClick
     * can show it.
     */
    override fun showGoodsList(goodsList: List<HlllGetOrderDetailGoodsModel>) {
        mPresenter.mGoodsUrl = goodsList[0].imageUrl
        // The adapter gets a mutable copy of the list plus the presenter's mGoodsPurpose. A single
        // child-click listener dispatches on the id of the tapped view.
        MallOrderDetailsGoodsAdapter(goodsList.toMutableList(), mPresenter.mGoodsPurpose).apply adapter@{
            findViewById<RecyclerView>(R.id.mall_order_details_goods_lv).apply {
                adapter = this@adapter
                com.mivolix.dafumobilelife.util.setNoScrollLinearLayout(this, this@MallOrderDetailsActivity)
            }
            setOnItemChildClickListener { _, view, position ->
                (data[position] as HlllGetOrderDetailGoodsModel).let { gs ->
                    when (view.id) {
                        // Tapping the row opens the goods details screen, passing the item's gooid
                        // as a string extra.
                        R.id.item_mall_order_details_parent -> {
                            createMap().let { hm ->
                                hm["mall_goods_id"] = gs.gooid.toString()
                                startActivity(GoodsDetailsActivity::class.java, hm)
                            }
                        }

                        // Contacting service passes the name, sku and price, plus an absolute
                        // image address made by prefixing the item's relative imgUrl with a fixed
                        // image host.
                        R.id.item_mall_order_details_black -> {
                            with(gs) {
                                mPresenter.contactService(name, sku, "https://www.imagehost.example$imgUrl", price)
                            }
                        }

                        // 售后
                        R.id.item_mall_order_details_black_2 -> {
                            // The after-sale screen receives item fields and order-level fields
                            // from the presenter, with the same image-host prefixing as above, so
                            // it can handle one order line without reloading the order.
                            createMap().apply {
                                this["order_goods_price"] = gs.price
                                this["order_goods_sku"] = gs.sku
                                this["order_goods_name"] = gs.name
                                this["order_goods_num"] = gs.number
                                this["order_goods_iv_url"] =
                                        "https://www.imagehost.example${gs.imgUrl}"
                                this["order_goods_details_id"] =
                                        gs.orderdetailid
                                this["order_code"] =
                                        mPresenter.mOrderCode
                                this["order_id"] = mPresenter.mOrderId
                                this["order_type"] =
                                        mPresenter.mOrderType
                                this["mall_goods_purpose"] =
                                        mPresenter.mGoodsPurpose
                            }.let { startActivity(MallAfterSaleActivity::class.java, it) }
                        }
                    }
                }
            }
        }
    }

    override fun showOrderCode(orderCode: String) {
        findViewById<TextView>(R.id.mall_order_details_order_code).text = orderCode
    }

    /**
     * An empty value hides the freight row, but the text is assigned either way.
     */
    override fun showFreight(freight: String) {
        findViewById<RelativeLayout>(R.id.mall_order_details_post_price_rl).visibility =
            if (mPresenter.isStringEmpty(freight)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.mall_order_details_post_price).text = freight
    }

    /**
     * Name and phone share one line, separated by a tab.
     */
    override fun showReceiverInfo(name: String, address: String, phone: String) {
        findViewById<TextView>(R.id.mall_order_details_name).text = "$name\t$phone"
        findViewById<TextView>(R.id.mall_order_details_address).text = address
    }

    /**
     * The buttons are always updated first. Step 0 returns right after that, leaving the progress
     * dots and the close/common layouts untouched. For other steps, dots before the step turn red,
     * the dot at the step gets the selected icon, and later dots stay white. For example, step 2
     * gives red, red, selected, white, white, and step 5 or more turns all five red.
     */
    override fun showOrderStatus(currentStep: Int) {
        updateOrderButtons(currentStep)
        if (currentStep == 0) return
        imageViews.forEachIndexed { index, imageView ->
            imageView.setImageResource(
                when (index) {
                    in 0 until currentStep -> R.drawable.bg_red_dot
                    currentStep -> R.drawable.goods_selected_icon
                    else -> R.drawable.bg_white_red_30dp
                }
            )
        }
        // Any non-zero step shows the common layout and hides the closed layout, the reverse of
        // what showCloseState does.
        findViewById<RelativeLayout>(R.id.mall_order_details_close).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.mall_order_details_common_type).visibility = View.VISIBLE
    }

    /**
     * An empty code hides the logistics row, and the toast appears only when the presenter's
     * isLogistics flag is set. Otherwise the row is shown with the code, and tapping it leads to
     * the logistics screen through onClick.
     */
    override fun showLogisticsInfo(logisticsCode: String) {
        if (mPresenter.isStringEmpty(logisticsCode)) {
            findViewById<LinearLayout>(R.id.mall_order_details_post_ll).visibility = View.GONE
            if (mPresenter.isLogistics) {
                showToast("暂时没有物流信息")
            }
        } else {
            findViewById<LinearLayout>(R.id.mall_order_details_post_ll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mall_order_details_post_code).text = logisticsCode
        }


    }

    /**
     * Creates the presenter with this activity as its view.
     */
    override fun onBindPresenter(): MallOrderDetailsContract.MallOrderDetailsPresenter =
        MallOrderDetailsContract.MallOrderDetailsPresenter(this)

    override fun showCloseState() {
        findViewById<RelativeLayout>(R.id.mall_order_details_close).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.mall_order_details_common_type).visibility = View.GONE
    }

    override fun showTotalAmount(money: String) {
        findViewById<TextView>(R.id.mall_order_details_order_price).text = money
    }

    override fun showCreatedTime(timeStr: String) {
        findViewById<TextView>(R.id.mall_order_details_order_date).text = timeStr
    }

    /**
     * Registers this activity as the click listener for the header's children, both bottom buttons
     * and the logistics row; onClick routes each tap by view id.
     */
    override fun initView() {
        findViewById<HeadView2>(R.id.mall_order_details_head).setChildViewOnClickListener(this)
        findViewById<TextView>(R.id.mall_order_details_black_3).setOnClickListener(this)
        findViewById<TextView>(R.id.mall_order_details_red).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mall_order_details_post_ll).setOnClickListener(this)
    }

    /**
     * Every tap is handled between the instrumentation enter and exit calls. The logistics row
     * passes the presenter's logistics code and company, plus the goods image URL stored by
     * showGoodsList.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.hotel_back_iv -> {
                finish()
            }
            R.id.mall_order_details_black_3 -> showDeleteOrCancelDialog()
            R.id.mall_order_details_red -> showConfirmReceiptDialog()
            R.id.mall_order_details_post_ll -> createMap().apply {
                this["logistics_code"] = mPresenter.mLogisticsCode
                this["logistics_company"] = mPresenter.mLogisticsCompany
                this["logistics_url"] = mPresenter.mGoodsUrl
            }.let { startActivity(MallLogisticsActivity::class.java, it) }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Built on first access, once the layout is set. The array follows the order of the steps, so
     * an index compared with currentStep in showOrderStatus refers to the matching stage dot.
     */
    private val imageViews: Array<ImageView> by lazy {
        arrayOf(
            findViewById<ImageView>(R.id.mall_order_details_xiadan),
            findViewById<ImageView>(R.id.mall_order_details_zhifu),
            findViewById<ImageView>(R.id.mall_order_details_peihuo),
            findViewById<ImageView>(R.id.mall_order_details_yunshu),
            findViewById<ImageView>(R.id.mall_order_details_wancheng)
        )
    }

    /**
     * Tracing starts before super.onCreate. The layout must be set before any of this class's
     * findViewById lookups run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(MallOrderDetailsActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_order_details)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * The order is reloaded on every resume, not only on creation, so returning from another
     * screen shows current data.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MallOrderDetailsActivity::class.java.name)
        super.onResume()
        mPresenter.loadOrderDetail()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Only characters from index 4 to the end are colored mall red, so the first four stay plain.
     * For example, a 10-character string colors indices 4 to 9. A string shorter than 4 characters
     * makes setSpan throw.
     */
    override fun showPayAmount(money: String) {
        val mString = SpannableString(money)
        mString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.mall_red)),
            4, money.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.mall_order_details_pay_price).text = mString
    }

    /**
     * The remark text is written only when it is non-empty. An empty remark hides the row and
     * leaves the old text in place.
     */
    override fun showFreightRemark(freightRemark: String) {
        findViewById<RelativeLayout>(R.id.mall_order_details_is_self_rl).visibility =
                if (mPresenter.isStringNotEmpty(freightRemark)) {
                    findViewById<TextView>(R.id.mall_order_details_is_self_tv).text = freightRemark
                    View.VISIBLE
                } else {
                    View.GONE
                }
    }

    /**
     * The key event is reported to monitoring, then handled by the default implementation, whose
     * result is returned unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MallOrderDetailsActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MallOrderDetailsActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    /**
     * Monitoring is told the activity started before super.onStart runs, and the start end hook
     * runs after it.
     */
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MallOrderDetailsActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * Monitoring records the stop before super.onStop runs.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MallOrderDetailsActivity::class.java.name)
        super.onStop()
    }

}
