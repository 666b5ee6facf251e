/*
 * Provides a popup menu with five text entries inflated from one layout. The show methods switch
 * between entry sets by setting entry visibility, and the scan entry is left as the layout defines
 * it. One click listener is shared by all five entries. showAtParent positions the popup against
 * an anchor view, and startCaptureActivity launches the scanner for a result and closes the menu.
 */
package com.mivolix.dafumobilelife.utils.pop

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.uuzuche.lib_zxing.activity.CaptureActivity

class IMMenuPop(val mContext: Context) : PopupWindow(mContext) {
    /**
     * Assigned by initView during construction, and every lazy entry field below reads it, so they
     * work only after init has run.
     */
    private lateinit var mContentView: View
    private val scan by lazy { mContentView.findViewById<View>(R.id.pop_im_menu_scan) as TextView }
    private val createGroup by lazy { mContentView.findViewById<View>(R.id.pop_im_menu_create_group) as TextView }
    private val addFriend by lazy { mContentView.findViewById<View>(R.id.pop_im_menu_add_friend) as TextView }
    private val createSpace by lazy { mContentView.findViewById<View>(R.id.pop_im_menu_create_space) as TextView }
    private val signOut by lazy { mContentView.findViewById<View>(R.id.pop_im_menu_sign_out) as TextView }

    init {
        initView()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        // With a null root the layout's root parameters are ignored, so width and height are set
        // explicitly below.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_im_menu, null)
        contentView = mContentView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        update()
        // A fully transparent background is still a non-null drawable, which PopupWindow needs on
        // older platform versions before outside touches will dismiss it.
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        animationStyle = android.R.style.Animation_Dialog
    }

    /**
     * Returns the current label, including any text set through setSignOutText, with surrounding
     * whitespace removed.
     */
    fun getSignOutText(): String {
        return signOut.text.toString().trim()
    }

    fun startCaptureActivity(activity: BaseActivity<*>) {
        val intent = Intent(activity, CaptureActivity::class.java)
        // Request code under which the scan result comes back to the activity
        activity.startActivityForResult(intent, 8993)
        // The popup is closed right after launching, so it is no longer showing when the activity
        // returns with the scan result.
        dismiss()
    }

    /**
     * None of these three modes changes the scan entry's visibility.
     */
    fun showSpaceMode() {
        createGroup.visibility = View.GONE
        addFriend.visibility = View.GONE
        createSpace.visibility = View.VISIBLE
        signOut.visibility = View.VISIBLE
    }

    fun showSignOutOnly() {
        createGroup.visibility = View.GONE
        addFriend.visibility = View.GONE
        createSpace.visibility = View.GONE
        signOut.visibility = View.VISIBLE
    }

    fun showGroupMode() {
        createGroup.visibility = View.VISIBLE
        addFriend.visibility = View.VISIBLE
        createSpace.visibility = View.GONE
        signOut.visibility = View.GONE
    }

    fun setSignOutText(text: String) {
        signOut.text = text
    }

    /**
     * All entries share one listener, so the caller has to tell clicks apart by the clicked view's
     * id.
     */
    fun setItemClickListener(clickListener: View.OnClickListener) {
        createGroup.setOnClickListener(clickListener)
        scan.setOnClickListener(clickListener)
        addFriend.setOnClickListener(clickListener)
        createSpace.setOnClickListener(clickListener)
        signOut.setOnClickListener(clickListener)
    }

    /**
     * For example, an anchor at screen position (100, 200) that is 50 by 40 places the popup's
     * top-left corner at (150, 240).
     */
    fun showAtParent(parent: View) {
        // A GONE anchor has no useful on-screen position, so the popup falls back to the screen
        // origin.
        if (parent.visibility == View.GONE) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
        } else {
            // Place the popup at the bottom-right corner of the parent
            val view = IntArray(2)
            parent.getLocationOnScreen(view)
            showAtLocation(parent, Gravity.NO_GRAVITY, view[0] + parent.width, view[1] + parent.height)
        }
    }

}
