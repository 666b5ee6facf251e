/*
 * Shows search tips as a full-width drop-down: init inflates the layout, binds a vertical
 * RecyclerView to mAdapter and sizes the popup. setAdapterData refills the list the adapter shares
 * in place, and showAtDropDownCenter opens the popup under an anchor only while it is hidden.
 */
package com.mivolix.dafumobilefile.hotel.view.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.mivolix.dafumobilefile.hotel.adapter.SearchTipsAdapter
import com.mivolix.dafumobilefile.hotel.entity.SearchTipsEntity
import com.mivolix.dafumobilelife.R

/**
 * 搜索提示的下拉框: the tips under a search box, each tip a child click of mAdapter.
 */
class SearchTipsPop(val context: Context) : PopupWindow(context) {

    /**
     * mAdapter holds this same list instance, so updates must change its contents in place rather
     * than replace it.
     */
    private val mTips = ArrayList<SearchTipsEntity>()

    val mAdapter = SearchTipsAdapter(mTips)

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_search_tips_layout, null)
        view.findViewById<RecyclerView>(R.id.pop_search_tips_lv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        contentView = view
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        // With isOutsideTouchable set, a background lets a touch outside the popup dismiss it; the
        // white colour also fills behind the rows.
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    fun setAdapterData(list: List<SearchTipsEntity>) {
        mTips.clear()
        mTips.addAll(list)
        // Every row is redrawn, since the whole list was replaced.
        mAdapter.notifyDataSetChanged()
    }

    /** Below the anchor, across its width; already showing, it stays where it is. */
    fun showAtDropDownCenter(anchor: View) {
        if (!isShowing) showAsDropDown(anchor, 0, 0, Gravity.CENTER_HORIZONTAL)
    }
}
