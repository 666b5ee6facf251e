/*
 * Shows a two-column grid of videos for a type and a code read from the fragment arguments, with
 * pull-to-refresh and load-more. The refresh layout's callbacks ask the presenter to reset and
 * reload or to fetch the next page. The presenter answers through showVideoList, which fills the
 * list shared with the adapter, and through the finish and error callbacks, which only end the
 * refresh layout's states.
 */
package com.mivolix.dafumobilelife.video.ui.fragment

import android.os.Bundle
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.fragment.BaseFragment
import com.mivolix.dafumobilelife.module.video.IVideoSource
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.util.setGridLayout
import com.mivolix.dafumobilelife.util.setupNormalAutoRefresh
import com.mivolix.dafumobilelife.utils.recyclerview.GridSpacingItemDecoration
import com.mivolix.dafumobilelife.video.adapter.VideoCompetitionAdapter
import com.mivolix.dafumobilelife.video.contract.fragment.VideoListContract
import com.mivolix.dafumobilelife.video.ui.VideoPlayActivity
import com.f598.www.lib.util.DensityUtils
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_video_find.*

class VideoFindFragment : BaseFragment<VideoListContract.VideoListPresenter>(), VideoListContract.VideoListView {

    protected var mIsVisible = false
    protected var mIsPrepared = false
    protected var mHasLoadedOnce = false

    // Handed to the adapter at construction and changed in place by showVideoList.
    private val mList = ArrayList<IVideoSource>()

    private val mAdapter = VideoCompetitionAdapter(mList)


    override fun onBindPresenter(): VideoListContract.VideoListPresenter {
        return VideoListContract.VideoListPresenter(this)
    }

    // Falls back to "0" when no arguments or code were set.
    override val filterValue: String get() {
        return arguments?.getString("video_find_code") ?: "0"
    }

    // The setter only writes the label, so the getter keeps returning the argument value.
    override var type: String get() {
        return arguments?.getString("video_find_type")  ?: ""
    }
        set(type) {
        fragment_find_type.text = type
    }

    override fun showVideoList(list: List<IVideoSource>) {
        // Page 1 replaces the list: 10 items, then 10 more on page 2, makes 20, and a refresh back
        // to page 1 leaves 10.
        if(mPresenter.pageIndex == 1) {
            mList.clear()
        }
        mList.addAll(list)
        mAdapter.notifyDataSetChanged()
        // Set again on each call; it reads adapter data at click time, so the item under the tap
        // is used.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            (adapter.data[position] as IVideoSource).also {
                val extras = HashMap<String, String>()
                extras["video_vid"] = it.uuid
                extras["video_player_type"] = "video_player_type_single"
                fragmentActivity.startActivity(VideoPlayActivity::class.java, extras)
            }
        }
    }

    override fun initView() {

        with(fragment_find_lv) {
            // equal gaps around two 170dp wide columns
            val spacing = (UserSession2.getScreenWidth() - DensityUtils.dp2px(170, fragmentContext) * 2) / 3
            addItemDecoration(GridSpacingItemDecoration(2, spacing, true))
            setGridLayout(fragmentContext, 2)
            adapter = mAdapter
        }

        with(fragment_find_refresh) {
            // Refresh restarts paging; load-more asks the presenter for the next page.
            setupNormalAutoRefresh(OnRefreshListener {
                mPresenter.resetAndReload()
            }, OnLoadMoreListener {
                mPresenter.loadVideos()
            })
        }

    }

    override fun setLayout(): Int {
        return R.layout.fragment_video_find
    }


    companion object {

        const val TYPE_CITY = "Fragment_Type_City"
        const val TYPE_CONTEST = "Fragment_Type_Contest"
        /**
         * The type becomes the label and the code becomes filterValue.
         */
        fun newInstance(type: String, code: String) : VideoFindFragment {
            val fragment = VideoFindFragment()
            val args = Bundle()
            args.putString("video_find_type", type)
            args.putString("video_find_code", code)
            fragment.arguments = args
            return fragment
        }
    }

    override fun finishLoading() {
        // The safe calls do nothing once the view is gone.
        fragment_find_refresh?.finishRefresh()
    }

    override fun showFirstPageError() {
        fragment_find_refresh?.finishLoadMore()
    }

    override fun showLoadMoreFailed() {
        // Marks the list as having no more data, so the layout stops offering load-more.
        fragment_find_refresh?.finishLoadMoreWithNoMoreData()
    }

    override fun clearList() {
        // Only clears the no-more-data flag so load-more works again; mList is left untouched.
        fragment_find_refresh?.resetNoMoreData()
    }

    override fun onClick(v: View?) {
        when(v?.id) {

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
