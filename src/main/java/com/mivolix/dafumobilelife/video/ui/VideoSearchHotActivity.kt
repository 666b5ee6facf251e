/*
 * Runs a search screen with a list of hot keywords and a list of past searches, and both lists
 * lead to the same search call. The VideoSearchPresenter from onBindPresenter sends data back
 * through showHotSearch and showSearchHistory. initView wires the click targets and both lists,
 * and onResume asks for history again each time the screen comes back to the foreground. Tapping a
 * hot keyword or a history entry copies it into the edit text and calls mPresenter.search. The
 * dismiss button searches with whatever the edit text holds, and historyList keeps the last
 * non-empty history for getSearchHistory.
 */
package com.mivolix.dafumobilelife.video.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.module.video.VideoHotSearchModule
import com.mivolix.dafumobilelife.util.setNoScrollLinearLayout
import com.mivolix.dafumobilelife.utils.recyclerview.FlowLayoutManager
import com.mivolix.dafumobilelife.utils.recyclerview.SpaceItemDecoration
import com.mivolix.dafumobilelife.video.adapter.VideoHotSearchAdapter
import com.mivolix.dafumobilelife.video.adapter.VideoSearchHistoryAdapter
import com.mivolix.dafumobilelife.video.contract.VideoSearchContract
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import com.f598.www.lib.h.dp
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import kotlinx.android.synthetic.main.activity_video_search_hot.*

@NBSInstrumented
class VideoSearchHotActivity : VideoBaseActivity<VideoSearchContract.VideoSearchPresenter>(), VideoSearchContract.VideoSearchView {

    override fun onBindPresenter(): VideoSearchContract.VideoSearchPresenter = VideoSearchContract.VideoSearchPresenter(this)

    // The hot list gets mHotAdapter only once, here. Later data comes through showHotSearch, which
    // refills the adapter's list instead of creating a new adapter.
    override fun initView() {
        video_search_hot_history_del.setOnClickListener(this)
        video_search_hot_back.setOnClickListener(this)
        video_search_hot_dismiss.setOnClickListener(this)
        setupHistoryLayout()
        with(video_search_hot_lv) {
            setNoScrollLinearLayout(this@VideoSearchHotActivity)
            adapter = mHotAdapter
        }
    }

    private val historyList = ArrayList<String>()
    // Returns the historyList object itself, not a copy, so callers see later changes made by
    // showSearchHistory.
    override fun getSearchHistory() = historyList

    private fun setupHistoryLayout() {
        with(video_search_hot_history_lv) {
            // Auto-measure is turned on so the list can size itself from its items. The 10 dp
            // spacing is converted to pixels for the current screen density.
            layoutManager = FlowLayoutManager().also { it.isAutoMeasureEnabled = true }
            addItemDecoration(SpaceItemDecoration(10.dp(this@VideoSearchHotActivity)))
        }
    }

    private val mHotList = ArrayList<VideoHotSearchModule>()
    // Declaration order matters here: mHotList is initialized before mHotAdapter takes it as its
    // data, and both exist before initView attaches the adapter.
    private val mHotAdapter = VideoHotSearchAdapter(mHotList)


    override fun showHotSearch(list: List<VideoHotSearchModule>) {
        // Clears and refills the same list object instead of assigning a new one, because
        // mHotAdapter was built over that reference. notifyDataSetChanged then redraws the list.
        with(mHotList) {
            clear()
            addAll(list)
        }
        with(mHotAdapter) {
            notifyDataSetChanged()
            // The click listener is set again on every call. Each click reads the tapped item from
            // the adapter's data and searches its hotKeywords.
            setOnItemClickListener { adapter, _, position ->
                val s = adapter.data[position] as VideoHotSearchModule
                video_search_hot_ed.setText(s.hotKeywords)
                mPresenter.search(s.hotKeywords)
            }
        }
    }

    override fun showSearchHistory(list: List<String>) {
        // Stops any running animation on the history container before its height changes.
        video_search_hot_history_ll.clearAnimation()
        // An empty history collapses the container to zero height and returns early. historyList
        // and the current history adapter stay as they were.
        if (list.isEmpty()) {//判断历史记录是否为空
            video_search_hot_history_ll.layoutParams = video_search_hot_history_ll.layoutParams.also {
                it.height = 0
            }
            return
        }
        // A non-empty history gets a fixed height of 120 dp, for example 360 px at density 3, and
        // is made visible.
        video_search_hot_history_ll.layoutParams = video_search_hot_history_ll.layoutParams.also {
            it.height = 120.dp(this)
        }

        video_search_hot_history_ll.visibility = View.VISIBLE
        historyList.clear()
        historyList.addAll(list)
        // Each call builds a new VideoSearchHistoryAdapter over the given list, replacing the
        // previous one. Its click listener puts the tapped string in the edit text and searches
        // it.
        with(VideoSearchHistoryAdapter(list)) {
            video_search_hot_history_lv.adapter = this
            setOnItemClickListener { adapter, _, position ->
                val s = adapter.data[position] as String
                video_search_hot_ed.setText(s)
                mPresenter.search(s)
            }
        }
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.video_search_hot_back -> finish()
            // Searches with the current edit text contents, read through getEditStr.
            R.id.video_search_hot_dismiss -> mPresenter.search(getEditStr(video_search_hot_ed))
            R.id.video_search_hot_history_del -> mPresenter.clearSearchHistory()
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_search_hot)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.name)
        super.onResume()
        // History is reloaded after super.onResume on every resume, so the list shows any changes
        // made while the screen was in the background.
        mPresenter.loadSearchHistory()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this::class.java.name)
        return super.onKeyDown(keyCode, event)
    }
    @JvmField
    var nbsTraceUnit: NBSTraceUnit? = null
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()

    }
}
