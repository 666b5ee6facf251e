/*
 * Shows a bottom sheet that lists video goods with a count header and passes a tapped item to a
 * caller-set listener. The init block installs the layout and adapter, then clears the window
 * background and dimming. setGoodsList refills the list that the adapter reads. The listener is
 * read at tap time, so it can be set before or after the list.
 */
package com.mivolix.dafumobilelife.video.view

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.VideoGoods
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.mivolix.dafumobilelife.video.adapter.VideoGoodsDialogAdapter

class VideoGoodsDialog(private val context: Context) : BottomSheetDialog(context, R.style.dialog) {

    private var itemClickListener: OnGoodsClickListener? = null
    private val view: View by lazy { LayoutInflater.from(context).inflate(R.layout.dialog_goods_layout, null) }
    private val lv: RecyclerView by lazy { view.findViewById<View>(R.id.dialog_goods_lv) as RecyclerView }
    private val num: TextView by lazy { view.findViewById<View>(R.id.dialog_goods_number) as TextView }
    private val data: ArrayList<VideoGoods> = arrayListOf()
    /**
     * The adapter holds this same list instance, so setGoodsList changes it in place rather than
     * replacing it.
     */
    private val adapter = VideoGoodsDialogAdapter(data)

    init {
        initView()
        window?.let {
            it.setBackgroundDrawableResource(R.color.transparent)
            val lp = it.attributes
            // A dimAmount of 0 leaves the screen behind the sheet undimmed.
            lp.dimAmount = 0f
            it.attributes = lp
        }
    }

    fun setItemClickListener(itemClickListener: OnGoodsClickListener) {
        this.itemClickListener = itemClickListener
    }

    fun setGoodsList(list: ArrayList<VideoGoods>) {
        this.data.clear()
        data.addAll(list)
        // For example, a list of three items shows (3) in the header.
        num.text = "全部商品(${data.size})"
        adapter.notifyDataSetChanged()
    }

    private fun initView() {
        setContentView(view)
        lv.setLinearLayout(context)
        lv.adapter = adapter
        adapter.setOnItemClickListener { adapter, _, position ->
            val videoGoods = adapter.getItem(position) as VideoGoods
            itemClickListener?.onGoodsClick(videoGoods)
        }
    }

    interface OnGoodsClickListener {
        fun onGoodsClick(item: VideoGoods)
    }
}
