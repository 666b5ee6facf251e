/*
 * Provides a full-window popup with edit, delete and cancel buttons, where one click listener
 * covers all three buttons.
 */
package com.mivolix.dafumobilefile.hotel.view.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.PopupWindow
import com.mivolix.dafumobilelife.R

/**
 * 入住人编辑的View
 */
class ResideEditPop(val context: Context) : PopupWindow(context) {

    /**
     * Assigned in initPopWindow during construction, before any lazy button lookup reads it.
     */
    private lateinit var mContentView: View

    /*View*/
    private val mResideEditBtn by lazy {
        mContentView.findViewById<View>(R.id.pop_reside_edit_btn) as Button
    }

    private val mResideDeleteBtn by lazy {
        mContentView.findViewById<View>(R.id.pop_reside_delete_btn) as Button
    }

    private val mResideCancelBtn by lazy {
        mContentView.findViewById<View>(R.id.pop_reside_cancel_btn) as Button
    }

    init {
        initPopWindow()
    }

    private fun initPopWindow() {
        mContentView = LayoutInflater.from(context).inflate(R.layout.pop_reside_edit_layout, null)
        contentView = mContentView
        // MATCH_PARENT in both directions makes the popup cover the whole window, and with the
        // transparent background only the layout draws anything behind the buttons.
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = true
        update()
        //设置背景透明
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        animationStyle = android.R.style.Animation_Dialog
    }

    /*设置按钮的点击事件*/
    fun setItemOnClickListener(clickListener: View.OnClickListener) {
        // Inside the shared listener, callers tell the three buttons apart by the clicked view's
        // id.
        mResideEditBtn.setOnClickListener(clickListener)
        mResideDeleteBtn.setOnClickListener(clickListener)
        mResideCancelBtn.setOnClickListener(clickListener)
    }
}
