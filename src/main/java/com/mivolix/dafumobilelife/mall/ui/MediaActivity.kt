/*
 * Displays a paged, pull-to-refresh list of media articles and opens each one in a web view.
 * Results arrive through the view methods: showMediaList adds rows, showLoadState fills the empty
 * panel for no-data or network failure, and showContent and hideLoading stop the refresh and
 * load-more spinners. Paging state lives in mPresenter.mPage; every path that restarts the list
 * sets it to 1 before loadPage, and showMediaList treats page 1 as a reset. Lifecycle overrides
 * place their super calls between paired instrumentation calls keyed by the class name.
 */
package com.mivolix.dafumobilelife.mall.ui

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.mall.adapter.MediaListAdapter
import com.mivolix.dafumobilelife.mall.constant.MediaListContract
import com.mivolix.dafumobilelife.module.mall.MediaListModule
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.mivolix.dafumobilelife.webview.ui.MallDetailWebViewActivityWebView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_media.*

@NBSInstrumented
/**
 * 微媒市
 */
class MediaActivity : BaseActivity<MediaListContract.MediaListPresenter>(), MediaListContract.MediaListView {


    // Rows handed to mAdapter at construction; showMediaList is the only place that changes it,
    // and it always calls notifyDataSetChanged afterwards.
    private val mList = ArrayList<MediaListModule>()

    private val mAdapter = MediaListAdapter(mList)


    override fun onBindPresenter(): MediaListContract.MediaListPresenter {
        return MediaListContract.MediaListPresenter(this)
    }

    override fun showMediaList(list: List<MediaListModule>) {
        // Any delivered list, even an empty one, hides the empty panel.
        media_empty.visibility = View.GONE
        // Page 1 marks a fresh load, so old rows are dropped and the no-more-data flag is cleared;
        // later pages append instead, e.g. 20 rows followed by 20 more leaves 40.
        if (mPresenter.mPage == 1) {
            mList.clear()
            media_refresh.resetNoMoreData()
        }
        mList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    override fun showLoadState(type: Int) {
        // The panel is shown for every type, but only 0 and 1 fill it; any other value leaves the
        // image, text and button as the last call set them.
        media_empty.visibility = View.VISIBLE
        when (type) {
            // Type 0 means nothing was found; the button reads back and closes the screen.
            0 -> {
                empty_iv.setImageResource(R.drawable.no_order)
                empty_tv.setText("没有找到相关信息")
                empty_btn.setText("返回")
                empty_btn.visibility = View.VISIBLE
                empty_btn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onClickEventEnter(view, this)
                        finish()
                        com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onClickEventExit()
                    }
                })

            }
            // Type 1 means a network failure; the button clears the no-more-data flag before
            // restarting from page 1, so load-more works again after the reload.
            1 -> {
                val mEmptyButton = empty_btn
                mEmptyButton.setText("刷新")
                mEmptyButton.visibility = View.VISIBLE
                mEmptyButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onClickEventEnter(view, this)
                        media_refresh.setNoMoreData(false)
                        mPresenter.mPage = 1
                        mPresenter.loadPage()
                        com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onClickEventExit()
                    }
                })
                val mEmptyIv = empty_iv
                mEmptyIv.setImageResource(R.drawable.no_network)
                val mEmptyTv = empty_tv
                mEmptyTv.setText("当前网络不适用，请检查您的网络")
            }
        }
    }

    override fun initView() {
        media_head.setChildViewOnClickListener(this)
        // Load-more calls loadPage without touching mPage, so it fetches whatever page
        // mPresenter.mPage holds at that moment.
        media_refresh.setOnLoadMoreListener(OnLoadMoreListener {
            mPresenter.loadPage()
        })
        media_refresh.setOnRefreshListener(OnRefreshListener {
            // Resetting to page 1 before loading makes showMediaList replace the rows rather than
            // append to them.
            mPresenter.mPage = 1
            mPresenter.loadPage()
        })
        media_lv.setLinearLayout(this@MediaActivity)
        media_lv.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                // The cast relies on the adapter's data holding only MediaListModule rows, which
                // is all mList ever receives.
                val moduleBean = adapter.data[position] as MediaListModule
                // items with id -1 have no detail page
                if (moduleBean.id == -1) {
                    return
                }
                // Passes empty strings for image, title, text and share, and passes the flags as
                // the strings "0", "false" and "true"; the detail URL appends the item id to a
                // fixed query, e.g. id 42 gives a URL ending in id=42.
                val toDetail =
                    Intent(this@MediaActivity, MallDetailWebViewActivityWebView::class.java)
                        .putExtra("imagUrl", "")
                        .putExtra("title", "")
                        .putExtra("text", "")
                        .putExtra(
                            "loadUrl",
                            "https://media.example:466/App/WeiMedia/ArticleDetails?id=" + moduleBean.id
                        )
                        .putExtra("share", "")
                        .putExtra("login", "0")
                        .putExtra("pullRefreshOn", "false")
                        .putExtra("hideHead", "true")
                startActivity(toDetail)

            }
        })

    }

    override fun showContent() {
        // Stops only the pull-to-refresh spinner; the load-more spinner is stopped separately in
        // hideLoading.
        media_refresh.finishRefresh()

    }

    override fun hideLoading() {
        media_refresh.finishLoadMore()
    }

    override fun onClick(v: View?) {
        com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onClickEventEnter(v, this)
        // Header child clicks land here through setChildViewOnClickListener; only the back icon
        // finishes, and a null view falls through to the exit call.
        if (v?.id == R.id.hotel_back_iv) {
            finish()
        }
        com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onClickEventExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the layout inflation falls inside the span that
        // activityCreateEndIns closes.
        com.networkbench.agent.impl.instrumentation.NBSTraceEngine.startTracing(MediaActivity::class.java.getName())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media)
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityCreateEndIns();

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onKeyDownAction(
            keyCode,
            MediaActivity::class.java.getName()
        )
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityRestartBeginIns(
            MediaActivity::class.java.getName()
        )
        super.onRestart()
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityRestartEndIns();

    }

    override fun onResume() {
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityResumeBeginIns(
            MediaActivity::class.java.getName()
        )
        super.onResume()
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityResumeEndIns();

    }

    override fun onStart() {
        // Start and stop are reported to the state monitor by class name before the super call;
        // only onStart has an end call after super.
        com.networkbench.agent.impl.background.NBSApplicationStateMonitor.getInstance()
            .activityStarted(MediaActivity::class.java.getName())
        super.onStart()
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityStartEndIns();

    }

    override fun onStop() {
        com.networkbench.agent.impl.background.NBSApplicationStateMonitor.getInstance()
            .activityStopped(MediaActivity::class.java.getName())
        super.onStop()
    }

}
