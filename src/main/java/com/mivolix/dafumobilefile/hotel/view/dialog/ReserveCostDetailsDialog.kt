/*
 * Shows a bottom-anchored dialog with a booking's total price and a list of cost line items. The
 * constructor inflates the layout, sets it as content and sizes the window. Callers then pass a
 * ReserveCostEntity to setDialogMessage to fill in the price and the list. Each view is a lazy
 * lookup in the one inflated layout.
 */
package com.mivolix.dafumobilefile.hotel.view.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.mivolix.dafumobilefile.hotel.adapter.ReserveCostDetailsAdapter
import com.mivolix.dafumobilefile.hotel.entity.ReserveCostEntity
import com.mivolix.dafumobilefile.ui.DaFuApp
import com.mivolix.dafumobilefile.utils.DpToPx
import com.mivolix.dafumobilelife.R

class ReserveCostDetailsDialog(private val mContext: Context) : Dialog(mContext, R.style.dialog) {

    /**
     * Inflated with no parent, so the layout root's own size attributes are not applied and the
     * window attributes set in initDialog decide the size.
     */
    private val mView by lazy {
        LayoutInflater.from(mContext).inflate(R.layout.dialog_reserve_cost_details_layout, null)
    }

    /*View*/
    private val mCloseIv by lazy {
        mView.findViewById<View>(R.id.dialog_cost_details_close_iv) as ImageView
    }
    private val mYouhuiTv by lazy {
        mView.findViewById<View>(R.id.dialog_cost_details_youhui_price_tv) as TextView
    }
    private val mYajinTv by lazy {
        mView.findViewById<View>(R.id.dialog_cost_details_yajin_price_tv) as TextView
    }
    private val mFangFeiTv by lazy {
        mView.findViewById<View>(R.id.dialog_cost_details_gongji_price_tv) as TextView
    }
    private val mRecyclerView by lazy {
        mView.findViewById<View>(R.id.dialog_cost_details_lv) as RecyclerView
    }

    init {
        initDialog()
    }

    private fun initDialog() {
        // The content view is set here, before the window attributes below are changed.
        initView()

        val window = window!!
        val mLayoutParams = window.attributes

        //设置窗口出现的位置
        mLayoutParams.gravity = Gravity.BOTTOM
        // With bottom gravity, y lifts the dialog 10dp above the bottom edge of the screen.
        mLayoutParams.y = DpToPx.dp2px(10, mContext)

        //设置对话框高度
        val outMetrics = DisplayMetrics()
        val mWm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = mWm.defaultDisplay
        display.getMetrics(outMetrics)
        // Height is 80% of the display height, truncated: a 1920 px display gives a dialog 1536 px
        // tall.
        mLayoutParams.height = (display.height * .8).toInt()

        // 设置对话框的宽度
        mLayoutParams.width = DaFuApp.screenWidth - DpToPx.dp2px(10, context)
        // Width is the app's stored screen width less 10dp; the changed attributes take effect
        // only once they are assigned back here.
        window.attributes = mLayoutParams
    }

    private fun initView() {
        setContentView(mView)
        mCloseIv.setOnClickListener { dismiss() }
    }

    @SuppressLint("SetTextI18n")
    fun setDialogMessage(entity: ReserveCostEntity) {
        mFangFeiTv.text = "￥" + entity.Pricetotal
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        //费用明细
        val cdItemList = entity.cdList
        var adapter: ReserveCostDetailsAdapter? = null
        // With a null cdList the adapter stays null, so the list shows no rows instead of keeping
        // an earlier adapter.
        if (cdItemList != null) {
            Log.i("费用明细List", "cdList->${entity.cdList}")
            adapter = ReserveCostDetailsAdapter(cdItemList)
        }
        mRecyclerView.adapter = adapter
        // Nested scrolling is off, so the list does not hand its scrolling to an enclosing
        // scrolling parent.
        mRecyclerView.isNestedScrollingEnabled = false
    }
}
