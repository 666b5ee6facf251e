/*
 * Shows a bottom sheet listing live-stream goods and passes each tapped item to a registered
 * listener. Construction inflates the layout, binds the recycler to an adapter that shares the
 * dialog's own goods list, and gives the window a transparent background with no dimming. Callers
 * fill the list through setGoodsList, register a listener with setGoodsListener, and may hide the
 * manage entry through updateManageVisibility.
 */
package com.mivolix.dafumobilelife.live.dialog

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.live.ui.adapter.LvieGoodsDialogAdapter
import com.mivolix.dafumobilelife.module.video.VideoGoods
import com.mivolix.dafumobilelife.util.setLinearLayout

/**
 * Desc 直播商品
 */
class LiveGoodsDialog (private val mContext: Context) : BottomSheetDialog(mContext, R.style.dialog){

    /**
     * Inflated with no parent view, and first touched when initViews calls setContentView, so the
     * layout is built during construction.
     */
    private val rootView: View by lazy { LayoutInflater.from(this.mContext).inflate(R.layout.dialog_live_goods_layout, null) }

    private val recyclerView: RecyclerView by lazy { rootView.findViewById(R.id.dialog_live_goods_recycler) as RecyclerView }
    private val manageView: TextView by lazy { rootView.findViewById(R.id.dialog_goods_manage) as TextView }

    /**
     * The adapter keeps this same list instance, so setGoodsList refills it in place rather than
     * assigning a new list.
     */
    private val goodsList= ArrayList<VideoGoods>()
    private val goodsAdapter = LvieGoodsDialogAdapter(goodsList)

    private var goodsListener: OnGoodsSelectedListener? = null

    init {
        initViews()

        val dialogWindow = window
        dialogWindow?.apply {
            setBackgroundDrawableResource(R.color.transparent)
            val dialogParams = attributes
            dialogParams.apply {
                // A dim of zero leaves whatever is behind the sheet undimmed. The edited params
                // are then assigned back to attributes so the window applies them.
                dimAmount = 0f
                //save
                attributes = dialogParams
            }
        }
    }

    private fun initViews() {
        setContentView(rootView)
        recyclerView.apply {
            setLinearLayout(mContext)
            adapter = goodsAdapter
        }

        // This fires for clicks on child views inside an item, not for whole-row clicks. With no
        // listener set, the tap is simply dropped.
        goodsAdapter.setOnItemChildClickListener { adapter, _, position ->
            val liveGoods = adapter.getItem(position) as VideoGoods
            // 商品点击的事件处理
            goodsListener?.onGoodsSelected(liveGoods)
        }
    }

    fun setGoodsListener(listener: OnGoodsSelectedListener) {
        this.goodsListener=listener
    }

    // 设置商品数据
    fun setGoodsList(list: ArrayList<VideoGoods>) {
        goodsList.clear()
        goodsList.addAll(list)
        goodsAdapter.notifyDataSetChanged()
    }

    // 更新管理入口的可见性
    fun updateManageVisibility(type: Int) {
        // Only type 0 hides the manage entry. Any other value leaves its current visibility
        // unchanged, so an entry that is already hidden stays hidden.
        if (type == 0) manageView.visibility = View.GONE
    }

    interface OnGoodsSelectedListener {
        /**
         * 直播商品弹框点击监听接口
         *
         * @param videoGoods
         */
        fun onGoodsSelected(videoGoods: VideoGoods)// 当商品被选中时回调
    }
}
