/*
 * Shows a full-screen popup with edit, delete and cancel buttons, inflated once in the
 * constructor; callers attach one click listener shared by all three.
 */
package com.mivolix.dafumobilelife.utils.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.mivolix.dafumobilelife.R

class ResideEditPop(val context: Context) : PopupWindow(context) {

    private lateinit var mContentView:View
    /**
     * These lazy lookups need mContentView to be assigned first, which the init block does before
     * any caller can reach them.
     */
    private val mResideEditBtn:Button by lazy {
        mContentView.findViewById<View>(R.id.pop_reside_edit_btn) as Button
    }
    private val mResideDeleteBtn:Button by lazy {
        mContentView.findViewById<View>(R.id.pop_reside_delete_btn) as Button
    }
    private val mResideCancelBtn:Button by lazy {
        mContentView.findViewById<View>(R.id.pop_reside_cancel_btn) as Button
    }

    init {
        initView()
    }

    private fun initView(){
        mContentView  = LayoutInflater.from(context).inflate(R.layout.pop_reside_edit_layout, null)
        contentView = mContentView
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = true
        update()
        // A fully transparent background lets the screen behind show through wherever the layout
        // draws nothing.
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        animationStyle = android.R.style.Animation_Dialog

    }

    /**
     * One listener gets clicks from all three buttons, so it must branch on the clicked view's id.
     */
    fun setClickListener(clickListener: View.OnClickListener){
        mResideEditBtn.setOnClickListener(clickListener)
        mResideDeleteBtn.setOnClickListener(clickListener)
        mResideCancelBtn.setOnClickListener(clickListener)
    }
}
