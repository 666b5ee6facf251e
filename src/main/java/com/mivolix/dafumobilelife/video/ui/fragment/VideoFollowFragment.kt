/*
 * Shows a list of followed users inside a pull-to-refresh layout. Pull and load-more gestures go
 * to the presenter, which calls back into the show methods and the finish or no-more-data methods.
 * Each show method first removes every header from the follow adapter, so the list has at most one
 * header: either a no-follow header or a header with a horizontal row of suggested users. Taps on
 * rows ask the presenter to follow or dismiss a user, or open that user's page. The two lists are
 * owned here and handed to their adapters, which read them directly.
 */
package com.mivolix.dafumobilelife.video.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.aliyun.svideo.base.utils.FastClickUtil
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.fragment.BaseFragment
import com.mivolix.dafumobilelife.module.video.VideoFollowPersonalModule
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.util.setLinearLayout
import com.mivolix.dafumobilelife.utils.recyclerview.GridSpacingItemDecoration
import com.mivolix.dafumobilelife.video.adapter.VideoFollowAdapter
import com.mivolix.dafumobilelife.video.adapter.VideoFollowInterestedAdapter
import com.mivolix.dafumobilelife.video.contract.fragment.VideoFollowContract
import com.mivolix.dafumobilelife.video.ui.VideoFindFriendActivity
import com.mivolix.dafumobilelife.video.ui.VideoPeopleActivity
import com.f598.www.lib.util.DensityUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.scwang.smartrefresh.layout.SmartRefreshLayout

@NBSInstrumented
class VideoFollowFragment : BaseFragment<VideoFollowContract.Presenter>(), VideoFollowContract.View {

    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * Backing list for the horizontal suggestion row. It is changed in place and the adapter is
     * then notified, so the adapter must keep this same instance.
     */
    private val followInterestedList:MutableList<VideoFollowPersonalModule> = ArrayList()
    private val followInterestedAdapter=VideoFollowInterestedAdapter(followInterestedList)
    private val followList:MutableList<VideoFollowPersonalModule> = ArrayList()
    private val followAdapter=VideoFollowAdapter(followList)
    /**
     * Both headers are inflated with no parent, once per fragment instance, and reused each time
     * the adapter's header is swapped.
     */
    private val noFollowHead by lazy {  layoutInflater.inflate(R.layout.item_video_follow_no_follow_head,null)}
    private val followHead by lazy {  layoutInflater.inflate(R.layout.item_video_follow_head,null)}
    private val followHeadRecyclerView:RecyclerView by lazy {  followHead.findViewById<RecyclerView>(R.id.fragment_video_interested_lv)}
    private val followHeadAllTv:TextView by lazy {  followHead.findViewById<TextView>(R.id.fragment_video_interested_all)}

    override fun setLayout(): Int {
        return R.layout.fragment_video_follow
    }

    override fun onBindPresenter(): VideoFollowContract.Presenter {
        return VideoFollowContract.Presenter(this)
    }

    /**
     * These four methods look up the refresh layout through requireView each time, so they may
     * only be called while the fragment's view exists; otherwise requireView throws
     * IllegalStateException.
     */
    override fun finishRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_video_follow_refresh).finishRefresh()
    }

    override fun finishLoadMore() {
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_video_follow_refresh).finishLoadMore()
    }

    /**
     * resetNoMoreData lets load-more work again after finishLoadMoreWithNoMoreData has marked the
     * end of the data.
     */
    override fun stopLoadMore() {
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_video_follow_refresh).resetNoMoreData()
    }

    override fun showNoMoreData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_video_follow_refresh).finishLoadMoreWithNoMoreData()
    }

    override fun initView() {
        // Reading followHeadAllTv here forces followHead to inflate, even if the suggestion header
        // is never shown. The fragment itself is the listener, and onClick handles the tap.
        followHeadAllTv.setOnClickListener(this)
        val smartRefreshLayout=requireView().findViewById<SmartRefreshLayout>(R.id.fragment_video_follow_refresh)
        smartRefreshLayout.setEnableRefresh(true)
        smartRefreshLayout.setEnableLoadMore(true)
        smartRefreshLayout.setOnRefreshListener {
            mPresenter.refresh()
        }
        smartRefreshLayout.setOnLoadMoreListener {
            mPresenter.loadMore()
        }
        // autoRefresh is called after both listeners are set, so the first load goes through
        // mPresenter.refresh.
        smartRefreshLayout.autoRefresh()
        followHeadRecyclerView.layoutManager= LinearLayoutManager(fragmentContext,LinearLayoutManager.HORIZONTAL,false)
        followHeadRecyclerView.adapter=followInterestedAdapter
        // The spacing is the screen width minus three 110dp items, split into four gaps. For
        // example, at 1080px wide and density 3, 110dp is 330px, so 1080 minus 990 leaves 90, and
        // 90 divided by 4 gives 22px.
        followHeadRecyclerView.addItemDecoration(
                GridSpacingItemDecoration(3,
                        (UserSession2.Companion.getScreenWidth() - 3*DensityUtils.dp2px(110,fragmentContext))/4, true))
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.fragment_video_follow_lv)
        setLinearLayout(recyclerView,fragmentContext)
        recyclerView.adapter=followAdapter
    }

    override fun showFollowList(list: List<VideoFollowPersonalModule>, isInterested: Boolean) {
        // Page 1 means a refresh, so old rows are dropped; later pages append. For example, on
        // page 2 with 10 rows already shown, 10 new rows give 20.
        if (mPresenter.currentPage()==1)
            followList.clear()
        followList.addAll(list)
        followAdapter.removeAllHeaderView()
        // The no-follow header is added only when isInterested is false. Both show methods clear
        // the headers, so the one called last decides which header stays.
        if(!isInterested)
            followAdapter.addHeaderView(noFollowHead)
        else
            followAdapter.removeAllHeaderView()
        followAdapter.notifyDataSetChanged()
        // The listener is set again on every call. Both child ids read the row's userName: one
        // passes it to mPresenter.follow, the other opens VideoPeopleActivity with it under
        // video_userId.
        followAdapter.setOnItemChildClickListener { adapter, view, position ->
            val userModule=adapter.data[position] as VideoFollowPersonalModule
            when(view.id){
                R.id.item_video_follow_interested_follow->{
                    mPresenter.follow(userModule.userName)
                }
                R.id.item_video_follow_video_head->{
                    val map=fragmentActivity.createMap()
                    map["video_userId"]=userModule.userName
                    fragmentActivity.startActivity(VideoPeopleActivity::class.java,map)
                }
            }
        }
    }

    override fun showInterestedList(list: List<VideoFollowPersonalModule>, isInterested: Boolean) {
        // The suggestion list is replaced wholesale on every call and is never paged.
        followInterestedList.clear()
        followInterestedList.addAll(list)
        followAdapter.removeAllHeaderView()
        if (isInterested){
            // Adding followHead here replaces any no-follow header that showFollowList had put in
            // place.
            followAdapter.addHeaderView(followHead)
            followInterestedAdapter.notifyDataSetChanged()
            followInterestedAdapter.setOnItemChildClickListener { adapter, view, position ->
                val userData=adapter.data[position] as VideoFollowPersonalModule
        when(view.id){
            R.id.item_video_follow_interested_follow->{
                mPresenter.follow(userData.userName)
            }
            R.id.item_video_follow_interested_head->{
                val map=fragmentActivity.createMap()
                map["video_userId"]=userData.userName
                fragmentActivity.startActivity(VideoPeopleActivity::class.java,map)
            }
            R.id.item_video_follow_interested_close->{
                // Repeated quick taps are dropped, so one close request is sent per tap. return@setOnItemChildClickListener
                // leaves only this lambda.
                if (FastClickUtil.isFastClick())
                    return@setOnItemChildClickListener
                mPresenter.closeInterested(userData.userName)
            }
        }
            }
        }
        else{
            followAdapter.removeAllHeaderView()
        }
    }

    /**
     * The instrumentation enter and exit calls wrap the handler. Only the "all" view id leads to
     * an action, which opens VideoFindFriendActivity; any other id does nothing.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        if(v?.id==R.id.fragment_video_interested_all){
            fragmentActivity.startActivity(VideoFindFriendActivity::class.java)
        }
        NBSActionInstrumentation.onClickEventExit();
    }


}
