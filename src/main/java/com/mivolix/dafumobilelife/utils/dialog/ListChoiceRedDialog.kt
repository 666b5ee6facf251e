/*
 * A bottom-docked dialog shows a title, a RecyclerView of OAChoiceListModule choices, a dismiss
 * label and a post label, all found in one inflated layout. Construction runs configureWindow,
 * which installs the content view and wires dismiss before changing the window attributes. Callers
 * then supply rows with setChoices, a selection callback with setListener and a post handler with
 * setPostClickListener. Tapping a row clears every item's select flag, marks the tapped one,
 * reports its id, text and position to the listener, then refreshes the list.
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
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.mivolix.dafumobilelife.utils.dialog.adapter.OAChoiceDialogAdapter
import com.f598.www.lib.util.DensityUtils
import com.f598.www.lib.log.Logger

class ListChoiceRedDialog(private val mContext: Context) : Dialog(mContext, R.style.dialog)
{

	/**
	 * Stays null until setListener is called; taps before that still change the selection but
	 * report nothing.
	 */
	private var mListener: OnChoiceSelectedListener? = null

	/**
	 * Inflated once on first access; each view field below looks up its child in this same view.
	 */
	private val dialogView by lazy {
		LayoutInflater.from(mContext).inflate(R.layout.dialog_list_choice_red, null, false)
	}

	private val mTitleTv by lazy {
		dialogView.findViewById(R.id.dialog_list_choice_red_title) as TextView
	}

	private val mRecyclerView by lazy {
		dialogView.findViewById(R.id.dialog_list_choice_red_lv) as RecyclerView
	}

	private val mDismissTv by lazy {
		dialogView.findViewById(R.id.dialog_list_choice_red_dismiss) as TextView
	}

	private val mPost by lazy {
		dialogView.findViewById(R.id.dialog_list_choice_red_post) as TextView
	}



	interface OnChoiceSelectedListener
	{
		fun onChoiceSelected(id: String, text: String, pos: Int, dialog: Dialog)
	}

	/**
	 * Runs after the property declarations above, so the lazy view fields exist when
	 * configureWindow uses them.
	 */
	init
	{
		configureWindow()
	}

	// Docks the dialog at the bottom, 10dp above the edge and 10dp narrower than the screen
	private fun configureWindow()
	{
		setUpContentView()
		val window = window
		val lp = window?.attributes
		lp?.gravity = Gravity.BOTTOM
		lp?.y = DensityUtils.dp2px(10, mContext)
		val dm = DisplayMetrics()
		var wm: WindowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
		wm.defaultDisplay.getMetrics(dm)
		// Only the width is set here; the height keeps whatever the attributes already hold, as
		// the log line shows.
		lp?.width = UserSession2.screenWidth() - DensityUtils.dp2px(10, mContext)

		window?.attributes = lp
		Logger.log("sku w->" + lp?.width + ",h->" + lp?.height)
	}

	private fun setUpContentView()
	{
		setContentView(dialogView)
		mDismissTv.setOnClickListener(object : View.OnClickListener
		{
			override fun onClick(v: View?)
			{
				this@ListChoiceRedDialog.dismiss()
			}
		})

	}

	fun setListener(listener: OnChoiceSelectedListener)
	{
		this.mListener = listener
	}

	fun setPostClickListener(listener: View.OnClickListener) {
		mPost.setOnClickListener(listener)
	}

	fun setChoices(list: List<OAChoiceListModule>)
	{
		// Each call builds a new adapter, replacing any earlier list and its click handler.
		val adapter = OAChoiceDialogAdapter(list)
		adapter.isFirstOnly(true)
		adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener
		{
			override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int)
			{
				val module = baseQuickAdapter!!.data.get(position) as OAChoiceListModule
				val dataList = baseQuickAdapter!!.data
				// Clearing every flag first keeps at most one item selected; tapping position 2
				// after position 0 leaves only position 2 true.
				for (data in dataList)
				{
					(data as OAChoiceListModule).select = false
				}
				module.select = true
				// The dialog is passed along so the listener can close it; selecting a row does
				// not dismiss it here.
				mListener?.onChoiceSelected(module.id, module.text, position, this@ListChoiceRedDialog)
				// Rebinds all rows so each one reflects its changed select flag.
				baseQuickAdapter!!.notifyDataSetChanged()
			}

		})
		mRecyclerView.setLinearLayout(mContext)
		mRecyclerView.adapter = adapter

	}

	fun setTitle(title: String)
	{
		mTitleTv.text = title
	}
}
