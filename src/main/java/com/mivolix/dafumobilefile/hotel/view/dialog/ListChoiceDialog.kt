/*
 * Shows a dialog pinned to the bottom of the screen with a single list and reports taps to one
 * registered listener. The constructor inflates the layout and sizes the window, so the lazy list
 * field is ready after construction. Each data setter installs a fresh ListChoiceAdapter; the two
 * setters differ only in the tag, "room" or "member", passed back with the tapped position.
 */
package com.mivolix.dafumobilefile.hotel.view.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mivolix.dafumobilefile.hotel.adapter.ListChoiceAdapter
import com.mivolix.dafumobilefile.hotel.entity.ListChoiceEntity
import com.mivolix.dafumobilefile.ui.DaFuApp
import com.mivolix.dafumobilefile.utils.DpToPx
import com.mivolix.dafumobilelife.R

class ListChoiceDialog(private val mContext: Context) : Dialog(mContext, R.style.dialog) {

    /**
     * The lazy lookup depends on mView, which initView assigns from the init block before any use.
     */
    private val mRecyclerView: RecyclerView by lazy { mView.findViewById<RecyclerView>(R.id.dialog_list_choice_lv) }

    private lateinit var mView: View
    /**
     * This stays null until setOnRecyclerViewClick is called, so taps before then are dropped. It
     * is read at tap time, so the listener may be set before or after the data.
     */
    private var mOnRecyclerViewClick: OnRecyclerViewClick? = null

    init {
        initDialog()
    }

    private fun initDialog() {
        initView()
        window!!.let {
            it.attributes.gravity = Gravity.BOTTOM
            it.attributes.y = DpToPx.dp2px(10, mContext)
            val metrics = DisplayMetrics()
            (mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.apply {
                getMetrics(metrics)
                // Height is 80% of the display height, for example 1600 px on a 2000 px display;
                // the width below is the screen width less 10 dp.
                it.attributes.height = (this.height * 0.8).toInt()
            }
            it.attributes.width = DaFuApp.screenWidth - DpToPx.dp2px(10, context)
            it.attributes = it.attributes
        }
    }

    private fun initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_list_choice_layout, null)
        setContentView(mView)
    }

    /**
     * This setter and the member setter each replace the previous adapter, so the dialog shows one
     * list at a time and the last setter called decides the tag.
     */
    fun setRecyclerViewRoomData(arrayList: ArrayList<ListChoiceEntity>) {
        val mAdapter = ListChoiceAdapter(arrayList)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, i ->

            mOnRecyclerViewClick?.onDialogRecyclerViewClick(adapter, "room", i)

        }

    }

    fun setRecyclerViewMemberData(arrayList: ArrayList<ListChoiceEntity>) {
        val mAdapter = ListChoiceAdapter(arrayList)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, i ->

            mOnRecyclerViewClick?.onDialogRecyclerViewClick(adapter, "member", i)

        }

    }

    fun setOnRecyclerViewClick(click: OnRecyclerViewClick) {
        mOnRecyclerViewClick = click
    }

    /**
     * The callback receives the adapter so the receiver can read the chosen item at position; type
     * tells which setter filled the list.
     */
    interface OnRecyclerViewClick {
        fun onDialogRecyclerViewClick(adapter: BaseQuickAdapter<*, *>, type: String, position: Int)
    }

}
