package com.mivolix.dafumobilelife.mall.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.adapter.MallSearchHistoryAdapter
import com.mivolix.dafumobilelife.mall.constant.SearchHistoryContract.SearchHistoryPresenter
import com.mivolix.dafumobilelife.mall.constant.SearchHistoryContract.SearchHistoryView
import com.mivolix.dafumobilelife.mall.ui.base.MallBaseActivity
import com.mivolix.dafumobilelife.utils.recyclerview.FlowLayoutManager
import com.mivolix.dafumobilelife.utils.recyclerview.SpaceItemDecoration
import com.f598.www.lib.util.DensityUtils
import com.f598.www.lib.log.Logger
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

@NBSInstrumented
class MallSearchActivity : MallBaseActivity<SearchHistoryPresenter>(), SearchHistoryView {
	
	lateinit var traceUnit: NBSTraceUnit
	/**
	 * This list backs historyAdapter. Its contents are replaced in place and the reference never
	 * changes, so the adapter keeps seeing them.
	 */
	private val historyList: ArrayList<String> = ArrayList()
	private val historyAdapter = MallSearchHistoryAdapter(historyList)
	
	/**
	 * This returns the live list, so changes made through it reach the adapter but need a notify
	 * to be redrawn.
	 */
	override fun getSearchHistory(): ArrayList<String> {
		return historyList
	}
	
	override fun onBindPresenter(): SearchHistoryPresenter {
		return SearchHistoryPresenter(this)
	}
	
	override fun setHistoryEnabled(isEmpty: Boolean) {
		// True shows the no-result panel with its text and image; false only hides the panel.
		if (isEmpty) {
			findViewById<View>(R.id.search_empty).visibility = View.VISIBLE
			findViewById<TextView>(R.id.empty_tv).text = "没有找到你想要的"
			findViewById<ImageView>(R.id.empty_iv).setImageResource(R.drawable.no_search_result)
		} else {
			findViewById<View>(R.id.search_empty).visibility = View.GONE
		}
	}
	
	override fun initView() {
		findViewById<ImageView>(R.id.mall_search_back).setOnClickListener(this)
		findViewById<TextView>(R.id.mall_search_history_clear).setOnClickListener(this)
		findViewById<TextView>(R.id.mall_search_do).setOnClickListener(this)
		//历史标签
		val historyRv = findViewById<RecyclerView>(R.id.mall_search_history_lv)
		val manager = FlowLayoutManager()
		historyRv.layoutManager = manager
		// This lets the RecyclerView size itself to the wrapped rows of tags.
		manager.isAutoMeasureEnabled = true
		//历史标签间隔
		historyRv.addItemDecoration(SpaceItemDecoration(DensityUtils.dp2px(10, this)))
		historyRv.adapter = historyAdapter
		// A tapped tag is written into the search box before searching, so the box and the query
		// match.
		historyAdapter.setOnItemClickListener { adapter, _, position ->
			val text = adapter.data[position] as String
			findViewById<EditText>(R.id.mall_search_search_ed).setText(text)
			mPresenter.search(text)
		}
	}
	
	override fun showSearchHistory(list: List<String>) {
		Logger.log(list.toString())
		// Clear and refill the shared list, then redraw every tag.
		historyList.clear()
		historyList.addAll(list)
		historyAdapter.notifyDataSetChanged()
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Results go to super first, then to the presenter.
		mPresenter.onActivityResult(requestCode, resultCode, data)
	}
	
	override fun onClick(v: View?) {
		// Enter and exit pair up around the whole handler; an early return would skip the exit.
		NBSActionInstrumentation.onClickEventEnter(v, this)
		val id = v?.id
		if (id != null) {
			if (id == R.id.mall_search_back) {
				finish()
			} else if (id == R.id.mall_search_do) {
				val text = findViewById<EditText>(R.id.mall_search_search_ed)
				mPresenter.search(getEditStr(text))
			} else if (id == R.id.mall_search_history_clear) {
				mPresenter.clearHistory()
			}
		}
		NBSActionInstrumentation.onClickEventExit()
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		 NBSTraceEngine.startTracing(com.mivolix.dafumobilelife.mall.ui.MallSearchActivity::class.java.name)
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_mall_search)
		 NBSAppInstrumentation.activityCreateEndIns()
	}
	
	override fun onResume() {
		 NBSAppInstrumentation.activityResumeBeginIns(com.mivolix.dafumobilelife.mall.ui.MallSearchActivity::class.java.name)
		super.onResume()
		// History reloads on every resume, so it is current after returning to this screen.
		mPresenter.loadHistory()
		 NBSAppInstrumentation.activityResumeEndIns()
	}
	
	override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
		 NBSActionInstrumentation.onKeyDownAction(keyCode, com.mivolix.dafumobilelife.mall.ui.MallSearchActivity::class.java.name)
		return super.onKeyDown(keyCode, event)
	}
	
	override fun onRestart() {
		 NBSAppInstrumentation.activityRestartBeginIns(com.mivolix.dafumobilelife.mall.ui.MallSearchActivity::class.java.name)
		super.onRestart()
		 NBSAppInstrumentation.activityRestartEndIns()
	}
	
	override fun onStart() {
		 NBSApplicationStateMonitor.getInstance().activityStarted(com.mivolix.dafumobilelife.mall.ui.MallSearchActivity::class.java.name)
		super.onStart()
		 NBSAppInstrumentation.activityStartEndIns()
	}
	
	override fun onStop() {
		 NBSApplicationStateMonitor.getInstance().activityStopped(com.mivolix.dafumobilelife.mall.ui.MallSearchActivity::class.java.name)
		super.onStop()
	}
}
