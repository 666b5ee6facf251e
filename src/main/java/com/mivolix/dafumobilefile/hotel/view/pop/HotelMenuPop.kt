/*
 * Builds a small menu popup with four text entries and a divider, and shows it near an anchor
 * view. The constructor inflates the layout and sets up the popup. After that, the lazily found
 * entries can share one click listener, and the share entry and its divider can be shown or
 * hidden. showAtDropDownRight places the popup by screen coordinates.
 */
package com.mivolix.dafumobilefile.hotel.view.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.mivolix.dafumobilefile.utils.DpToPx
import com.mivolix.dafumobilelife.R

class HotelMenuPop(val context: Context) : PopupWindow(context) {

    /**
     * Assigned in initPopWindow during construction, and the lazy views below read it, so none of
     * them may be touched before then.
     */
    private lateinit var mContentView: View

    /*View*/
    private val mMsgTv by lazy {
        mContentView.findViewById<View>(R.id.pop_hotel_menu_msg) as TextView
    }
    private val mBackMainTv by lazy {
        mContentView.findViewById<View>(R.id.pop_hotel_menu_back_main) as TextView
    }
    private val mKefuTv by lazy {
        mContentView.findViewById<View>(R.id.pop_hotel_menu_kefu) as TextView
    }
    private val mShareTv by lazy {
        mContentView.findViewById<View>(R.id.pop_hotel_menu_share) as TextView
    }
    private val mDiv by lazy {
        mContentView.findViewById<View>(R.id.pop_hotel_menu_div)
    }

    init {
        initPopWindow()
    }

    private fun initPopWindow() {
        mContentView = LayoutInflater.from(context).inflate(R.layout.pop_hotel_menu_layout, null)
        contentView = mContentView
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        // With focusable and outside-touchable both set, a touch outside the popup dismisses it.
        isFocusable = true
        isOutsideTouchable = true
        update()
        // 设置背景透明
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        animationStyle = android.R.style.Animation_Dialog
    }

    /*设置按钮的点击事件*/
    fun setItemOnClickListener(clickListener: View.OnClickListener) {
        // Every entry gets the same listener, so the caller tells them apart by the clicked view's
        // id.
        mMsgTv.setOnClickListener(clickListener)
        mBackMainTv.setOnClickListener(clickListener)
        mKefuTv.setOnClickListener(clickListener)
        mShareTv.setOnClickListener(clickListener)
    }

    fun setShareItemVisible(isAuthorize: Boolean) {
        if (isAuthorize) {
            mDiv.visibility = View.VISIBLE
            mShareTv.visibility = View.VISIBLE
        } else {
            // The divider is hidden together with the share entry, and GONE frees the space both
            // of them took.
            mDiv.visibility = View.GONE
            mShareTv.visibility = View.GONE
        }
    }

    fun showAtDropDownRight(parent: View) {
        //parent不可见时显示在左上角，否则显示在parent下方
        if (parent.visibility == View.GONE) {
            // Only GONE takes this branch, which puts the popup at the top-left of the screen; an
            // INVISIBLE anchor still uses its location.
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
        } else {
            val mLocation = IntArray(2)
            parent.getLocationOnScreen(mLocation)
            // x is half the anchor's width plus 15dp left of its left edge, and y is 8dp below its
            // bottom edge. For example, an anchor at (900, 60) sized 100x120 at density 3 gives
            // (805, 204).
            showAtLocation(parent, Gravity.NO_GRAVITY,
                    mLocation[0] - parent.width / 2 - DpToPx.dp2px(15, context),
                    mLocation[1] + parent.height + DpToPx.dp2px(8, context))
        }
    }
}
