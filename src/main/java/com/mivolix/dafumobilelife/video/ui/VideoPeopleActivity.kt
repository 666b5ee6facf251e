/*
 * Shows one user's video profile: header fields (name, certification tag, gender, follow, fan and
 * like counts, phone, location, bio, avatar) above a three-column grid of that user's videos, with
 * pull-to-refresh and load-more. The presenter built in onBindPresenter drives the screen. The
 * activity calls loadData on every resume and refresh or loadMore from the refresh layout, and the
 * presenter pushes results back through the setter and show methods here. The presenter's page
 * field decides paging: page 1 replaces the grid, and later pages append to it. Lifecycle, click
 * and key callbacks are wrapped in tracing instrumentation calls.
 */
package com.mivolix.dafumobilelife.video.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.module.video.VideoItemModule
import com.mivolix.dafumobilelife.util.setGridLayout
import com.mivolix.dafumobilelife.util.setupNormalAutoRefresh
import com.mivolix.dafumobilelife.utils.recyclerview.GridSpacingItemDecoration
import com.mivolix.dafumobilelife.video.adapter.VideoListAdapter
import com.mivolix.dafumobilelife.video.contract.VideoPeopleContract
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import com.app.www.lib.image.ImageLoader
import com.f598.www.lib.customview.HeadView2
import com.f598.www.lib.util.DensityUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_video_people.*

@NBSInstrumented
class VideoPeopleActivity : VideoBaseActivity<VideoPeopleContract.VideoPeoplePresenter>(), VideoPeopleContract.VideoPeopleView {
    // Exposed as a plain Java field through @JvmField; nothing in this class assigns it.
    @JvmField
    var traceUnit: NBSTraceUnit? = null
    // Backing list handed to the adapter at construction; showVideoList and showEmptyState mutate
    // it and then call notifyDataSetChanged so the grid redraws.
    private val videoList: MutableList<VideoItemModule> = ArrayList()
    private val videoAdapter = VideoListAdapter(videoList)
    // Inflates the empty layout with no parent, then sets its fixed image and the given message;
    // the adapter shows it when the list has no items.
    private fun createEmptyView(message: String): View {
        val view = layoutInflater.inflate(R.layout.empty_layout, null)
        val textView = view.findViewById<TextView>(R.id.error_tv)
        val imageView = view.findViewById<ImageView>(R.id.error_iv)
        imageView.setImageResource(R.drawable.video_no_fabulous)
        textView.text = message
        return view
    }

    // Hides the view when the trimmed text is empty, shows it otherwise
    private fun <T : View> T.setVisibleIfNotEmpty(text: String): T {
        // Trims before the presenter's emptiness check, so a whitespace-only value also hides the
        // view; returning the receiver lets callers chain `.text = ...`.
        this.visibility = if (mPresenter.isStringEmpty(text.trim())) View.GONE else View.VISIBLE
        return this
    }

    override fun onBindPresenter(): VideoPeopleContract.VideoPeoplePresenter {
        return VideoPeopleContract.VideoPeoplePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and ends after setContentView, so the measured span
        // covers layout inflation.
        NBSTraceEngine.startTracing(VideoPeopleActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_people)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(VideoPeopleActivity::class.java.name)
        super.onResume()
        // Runs on every resume, including the return from the player or message screen, so the
        // profile and grid reload each time the screen comes back.
        mPresenter.loadData()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun showEmptyState() {
        // The empty view and clearing apply only to the first page; on a later page the items
        // already loaded stay visible.
        if(mPresenter.page==1) {
            videoAdapter.setEmptyView(createEmptyView("TA还没有任何视频"))
            videoList.clear()
            videoAdapter.notifyDataSetChanged()
        }
        // Runs for every page, so the footer reports no more data and load-more stops until
        // showVideoList resets it on page 1.
        fragment_refresh.finishLoadMoreWithNoMoreData()
    }

    override fun initView() {
        // Pull-down restarts from the first page through the presenter, and pull-up asks it for
        // the next page.
        fragment_refresh.setupNormalAutoRefresh( OnRefreshListener { mPresenter.refresh() },
            OnLoadMoreListener { mPresenter.loadMore() })
        fragment_recyclerview.setGridLayout(this, 3)
        fragment_recyclerview.adapter = videoAdapter
        // Spacing is the screen width minus three times 113dp, split by three. For example, a
        // 1080px screen at density 3 gives dp2px(113) = 339, so (1080 − 1017) / 3 = 21px. The
        // final true flag is passed through to the decoration.
        fragment_recyclerview.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                (UserSession2.instance.getScreenWidth() - DensityUtils.dp2px(113, this) * 3) / 3,
                true
            )
        )
        video_people_follow_rl.setOnClickListener(this)
        video_people_dm_rl.setOnClickListener(this)
        // The header's child views, including the back arrow handled in onClick, report to this
        // activity.
        video_people_head.setChildViewOnClickListener(this)
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        // The follow row and the follow label inside it both toggle, so a tap on either area acts
        // the same.
        when (v?.id) {
            R.id.hotel_back_iv -> finish()
            R.id.video_people_follow_rl, R.id.video_people_follow ->  mPresenter.toggleFollow()
            R.id.video_people_dm_rl -> {
                // The message screen receives the presenter's id, nickname and user id under these
                // keys.
                val map = createMap().apply {
                    put("video_dm_id", mPresenter.mId)
                    put("video_username", mPresenter.nick)
                    put("video_userId",mPresenter.mUserId )
                }
                startActivity(VideoDmActivity::class.java, map)
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun setFollowsCount(follows: String) {
        findViewById<TextView>(R.id.video_people_follow_num).text = follows
    }

    override fun setFansCount(fans: String) {
      findViewById<TextView>(R.id.video_people_fans_num).text = fans
    }

    override fun setDfId(dfId: String) {
        findViewById<TextView>(R.id.video_people_username).text = dfId
    }

    override fun setPhone(phone: String) {
        findViewById<TextView>(R.id.video_people_phone).setVisibleIfNotEmpty(phone).text = phone
    }

    override fun setLocation(location: String) {
        findViewById<TextView>(R.id.video_people_location).setVisibleIfNotEmpty(location).text =
            location
    }

    override fun setInfo(info: String) {
        findViewById<ImageView>(R.id.video_people_info_iv).setVisibleIfNotEmpty(info)
        findViewById<TextView>(R.id.video_people_info).apply {
            setVisibleIfNotEmpty(info)
            text = info
        }

    }

    override fun setLikesCount(likes: String) {
        findViewById<TextView>(R.id.video_people_likes_num).text = likes
    }


    override fun showVideoList(list: List<VideoItemModule>) {
        // A first-page result replaces the list and clears the no-more-data state left by an
        // earlier showEmptyState, so load-more works again.
        if (mPresenter.page == 1) {
            videoList.clear()
            fragment_refresh.resetNoMoreData()
        }
        videoList.addAll(list)
        videoAdapter.notifyDataSetChanged()
        // The listeners are set again on every call; each call replaces the previous listener on
        // the adapter.
        videoAdapter.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(
                adapter: BaseQuickAdapter<Any?, BaseViewHolder?>,
                view: View,
                position: Int
            ): Boolean {
                // Only the owner of the videos may delete them
                if(mPresenter.mUserId != UserSession2.instance.getUserId()) return  false
                // Returning true below consumes the long press; the false return above leaves it
                // unhandled for anyone but the owner.
                mDialogBuild
                    .setMessage("确认要删除该视频吗？")
                    .setPositiveButton("确定") { di: DialogInterface, _: Int ->
                        val videoModule = adapter.data[position] as VideoItemModule
                        mPresenter.deleteVideo(videoModule.vid)
                        di.dismiss()
                    }
                    .setNegativeButton("取消") { di: DialogInterface, _: Int -> di.dismiss() }
                    .show()
                return true
            }
        })
        videoAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any?, BaseViewHolder?>,
                view: View?,
                position: Int
            ) {

                // The player is opened in personal mode with this user's id and the tapped
                // position, so it can start at the same video in that user's list.
                val map = createMap().apply {
                    put("video_player_type", "video_player_type_personal_my")
                    put("video_userId",mPresenter.mUserId )
                    put("video_player_position", position)
                }
                startActivity(VideoPlayActivity::class.java, map)
            }

        })
    }

    override fun setGender(gender: String, icon: Int) {
        val video_people_gender = findViewById<TextView>(R.id.video_people_gender).apply {
            text = gender
        }
        // Places the icon on the left with its intrinsic size; icon must be a valid drawable
        // resource id.
        video_people_gender.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(icon), null,null,null)
    }

    override fun loadHeadImage(url: String) {
        // Loads the avatar as a circle, showing default_head while it loads.
        ImageLoader(this).loadCirclePlaceholder(url,
            findViewById<ImageView>(R.id.video_people_head_iv),
            R.drawable.default_head)
    }

    override fun updateFollowButton(followType: String) {
        // "0" means not followed: blue button with an add icon, reading "添加关注". "1" means
        // followed: grey button with no icon and dark text, reading "取消关注". "2" means mutual: red
        // button with the mutual icon, reading "互相关注". The message row is shown in all three
        // cases. Any other value leaves the button unchanged.
        when (followType) {
            "0" -> {
                findViewById<TextView>(R.id.video_people_follow).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.button_add_white),null,null,null)
                findViewById<TextView>(R.id.video_people_follow).setTextColor(resources.getColor(
                    R.color.white))
                findViewById<RelativeLayout>(R.id.video_people_follow_rl).background = resources.getDrawable(R.drawable.bg_blue_0_30dp)
                findViewById<TextView>(R.id.video_people_follow).text = "添加关注"
                findViewById<RelativeLayout>(R.id.video_people_dm_rl).visibility = View.VISIBLE
            }
            "1" -> {
                findViewById<TextView>(R.id.video_people_follow).setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
                findViewById<TextView>(R.id.video_people_follow).setTextColor(resources.getColor(
                    R.color.black_333))
                findViewById<TextView>(R.id.video_people_follow).text = "取消关注"
                findViewById<RelativeLayout>(R.id.video_people_follow_rl).background = resources.getDrawable(R.drawable.bg_grad_e9e9e9_0_30dp)
                findViewById<RelativeLayout>(R.id.video_people_dm_rl).visibility = View.VISIBLE

            }
            "2" -> {
                findViewById<TextView>(R.id.video_people_follow).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.video_cross_correlation),null,null,null)
                findViewById<RelativeLayout>(R.id.video_people_dm_rl).visibility = View.VISIBLE

                findViewById<TextView>(R.id.video_people_follow).setTextColor(resources.getColor(
                    R.color.white))
                findViewById<RelativeLayout>(R.id.video_people_follow_rl).background = resources.getDrawable(R.drawable.bg_red_ff5b30_0_30dp)
                findViewById<TextView>(R.id.video_people_follow).text = "互相关注"

            }
            else ->{

            }
        }

    }

    override fun showNameAndAuth(name: String, auth: Int, authTag: String) {
        // Auth 0 hides the certification label; any other value shows it.
        if (auth==0)  findViewById<TextView>(R.id.video_people_type).visibility = View.GONE
        else  findViewById<TextView>(R.id.video_people_type).visibility = View.VISIBLE
        findViewById<TextView>(R.id.video_people_type)
            .setCompoundDrawablesWithIntrinsicBounds(when (auth) {
                11 -> resources.getDrawable(R.drawable.video_personal_certification)
                12 -> resources.getDrawable(R.drawable.video_organization_certification)
                else -> null
            },null,null,null)
        // This runs after the auth check, so an empty authTag hides the label and a non-empty one
        // shows it, whatever auth was.
        findViewById<TextView>(R.id.video_people_type).setVisibleIfNotEmpty(authTag).text = authTag
        findViewById<TextView>(R.id.video_people_name).text = name
        // The name also goes into the header bar's middle title.
        findViewById<HeadView2>(R.id.video_people_head).setMiddleTitle(name)
    }

    override fun finishRefresh() {
        // Stops the pull-down refresh animation on the refresh layout.
        fragment_refresh.finishRefresh()
    }

    override fun finishLoadMore() {
        // Stops the load-more footer animation; unlike showEmptyState it does not mark the end of
        // the data.
        fragment_refresh.finishLoadMore()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Records the key press for tracing and then falls through to the normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, VideoPeopleActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(VideoPeopleActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        // The state monitor is told before super.onStart, and the start-end mark is recorded after
        // it.
        NBSApplicationStateMonitor.getInstance().activityStarted(VideoPeopleActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // Records the stop before super.onStop runs; no end mark follows.
        NBSApplicationStateMonitor.getInstance().activityStopped(VideoPeopleActivity::class.java.name)
        super.onStop()
    }
}
