/*
 * Shows a bottom-anchored dialog that lists choices in a RecyclerView and reports a tap to one
 * shared OnItemSelectListener. Each setter builds a new adapter for its own item type and installs
 * it. Every setter first calls clearGridSpacing, so only the coupon grid's spacing decoration is
 * ever attached. Taps mark one item as selected in the adapter's data and notify the listener. The
 * dialog stays open afterwards: the listener gets the dialog so it can dismiss it.
 */
package com.mivolix.dafumobilelife.utils.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.mall.CouponTypeModule
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.util.setGridLayout
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.mivolix.dafumobilelife.utils.dialog.adapter.CouponTypeDialogAdapter
import com.mivolix.dafumobilelife.utils.dialog.adapter.MallAfterSaleReasonDialogAdapter
import com.mivolix.dafumobilelife.utils.dialog.adapter.OAChoiceDialogAdapter
import com.mivolix.dafumobilelife.utils.recyclerview.GridSpacingItemDecoration
import com.f598.www.lib.util.DensityUtils

class OAChoiceListDialog(private val mContext: Context) : Dialog(mContext, R.style.dialog) {
    private var mListener: OnItemSelectListener? = null
    /**
     * Inflated on first use. In practice that happens in init through setContentView, which works
     * because hostContext is a getter over the constructor's mContext.
     */
    private val dialogView: View by lazy { LayoutInflater.from(hostContext).inflate(R.layout.dialog_list_choice, null, false) }
    private val mTitleTv: TextView by lazy { dialogView.findViewById(R.id.dialog_list_title) as TextView }
    private val mRecyclerView: RecyclerView by lazy { dialogView.findViewById(R.id.dialog_list_lv) as RecyclerView }
    private val mDismissTv: TextView by lazy { dialogView.findViewById(R.id.dialog_list_dismiss) as TextView }
    /**
     * Holds only the decoration added by setCouponTypes. Without it, repeated calls would stack
     * spacing decorations, and the list setters would keep grid gaps.
     */
    private var mGridDecoration: RecyclerView.ItemDecoration? = null

    /**
     * Both this property and setOnItemSelectListener write the same mListener field, so whichever
     * is called last wins.
     */
    var listener: OnItemSelectListener?
        get() = mListener
        set(listener) {
            mListener = listener
        }

    interface OnItemSelectListener {
        fun onItemSelected(id:String,text: String, pos: Int, dialog: Dialog)
    }

    init {
        setContentView(dialogView)
        val dialogWin = window
        // Assumes the dialog has a window; the window's attributes are edited here and written
        // back below.
        val lp: WindowManager.LayoutParams = dialogWin!!.attributes
        // Show at the bottom of the screen, lifted by 10dp
        lp.gravity = Gravity.BOTTOM
        // With BOTTOM gravity, y is the offset up from the bottom edge.
        lp.y = DensityUtils.dip2px(10, context)
        val dm = DisplayMetrics()
        val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.getDefaultDisplay().getMetrics(dm);
        lp.width = UserSession2.externalPhone.getWidth()
        dialogWin.attributes = lp
        // Closes the dialog without calling the listener.
        mDismissTv.setOnClickListener {
            dismiss()
        }
    }

    fun setDialogTitle(title: String) {
        mTitleTv.setText(title)
    }

    fun setOnItemSelectListener(listener: OnItemSelectListener) {
        this.mListener = listener
    }

    val hostContext: Context
        get() = mContext

    fun setOAChoiceItems(list: List<OAChoiceListModule>) {
        // Drops any grid decoration left by an earlier setCouponTypes call before switching to a
        // linear list.
        clearGridSpacing()
        var adapter: OAChoiceDialogAdapter
        adapter = OAChoiceDialogAdapter(list)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // Keeps a single selection: every item is cleared, then only the tapped one is
                // set. For example, tapping position 2 after position 0 leaves only item 2
                // selected.
                var m: OAChoiceListModule = adapter.data[position] as OAChoiceListModule
                for (module in adapter.data) {
                    (module as OAChoiceListModule).isSelect = false
                }
                m.isSelect = true
                // The listener runs before the refresh, so it sees the new isSelect values even if
                // it dismisses the dialog.
                if (mListener != null)
                    mListener!!.onItemSelected(m.id,m.text, position, this@OAChoiceListDialog)
                // Refreshes the whole list, because the previously selected row's position is not
                // tracked.
                adapter.notifyDataSetChanged()
            }
        })
        mRecyclerView.setLinearLayout(mContext)
        mRecyclerView.adapter = adapter
    }

    /**
     * Same flow as setOAChoiceItems, using a different adapter to draw the same item type.
     */
    fun setMallAfterSaleReasons(list: List<OAChoiceListModule>) {
        clearGridSpacing()
        var adapter: MallAfterSaleReasonDialogAdapter
        adapter = MallAfterSaleReasonDialogAdapter(list)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                var m: OAChoiceListModule = adapter.data[position] as OAChoiceListModule
                for (module in adapter.data) {
                    (module as OAChoiceListModule).isSelect = false
                }
                m.isSelect = true
                if (mListener != null)
                    mListener!!.onItemSelected(m.id,m.text, position, this@OAChoiceListDialog)
                adapter.notifyDataSetChanged()
            }
        })
        mRecyclerView.setLinearLayout(mContext)
        mRecyclerView.adapter = adapter
    }

    fun setCouponTypes(list: List<CouponTypeModule>) {
        clearGridSpacing()
        var adapter: CouponTypeDialogAdapter
        adapter = CouponTypeDialogAdapter(list)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                var m: CouponTypeModule = adapter.data[position] as CouponTypeModule
                for (module in adapter.data) {
                    (module as CouponTypeModule).isSelect = false
                }
                m.isSelect = true
                if (mListener != null)
                    // Coupon items report their name as the text argument.
                    mListener!!.onItemSelected(m.id,m.name, position, this@OAChoiceListDialog)
                adapter.notifyDataSetChanged()
            }
        })
        // Items fill rows of three; for example, seven coupons give three rows, with one item in
        // the last row.
        val spanCount = 3
        mRecyclerView.setGridLayout(mContext, spanCount)
        // The 12 dp spacing is converted to pixels for this context.
        val decoration = GridSpacingItemDecoration(spanCount, DensityUtils.dip2px(12, mContext), true)
        mGridDecoration = decoration
        mRecyclerView.addItemDecoration(decoration)
        mRecyclerView.adapter = adapter
    }

    private fun clearGridSpacing() {
        // Does nothing when no grid decoration is attached.
        mGridDecoration?.let { mRecyclerView.removeItemDecoration(it) }
        mGridDecoration = null
    }
}
