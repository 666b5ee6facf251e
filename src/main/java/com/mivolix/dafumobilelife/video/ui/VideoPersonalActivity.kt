/*
 * An Android activity that shows the signed-in user's video profile: a header of text and images,
 * three counted tabs over a three-page ViewPager of list fragments, a bottom navigation bar and a
 * popup menu. The layout is set in onCreate, and every setter and init method finds its views by
 * id inside it. initView wires the click listeners, the pager and the tab listener. Each onResume
 * asks the presenter to load the profile, which arrives through the setters. The tabs are built on
 * the first count update and only relabelled after that. All clicks, including popup menu items,
 * go through the single onClick here.
 */
package com.mivolix.dafumobilelife.video.ui

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.ui.MallMainActivity
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.video.adapter.VideoFindViewPagerAdapter
import com.mivolix.dafumobilelife.video.contract.VideoPersonalContract
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import com.mivolix.dafumobilelife.video.ui.fragment.VideoPersonalListFragment
import com.mivolix.dafumobilelife.video.view.VideoPersonalPop
import com.mivolix.dafumobilelife.video.view.VideoShareDialog
import com.f598.www.lib.customview.HeadView2
import com.f598.www.lib.customview.VideoBottomView
import com.app.www.lib.image.ImageLoader
import com.f598.www.lib.log.Logger
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

//个人中心
@NBSInstrumented
class VideoPersonalActivity : VideoBaseActivity<VideoPersonalContract.VideoPersonalPresenter>(), VideoPersonalContract.VideoPersonalView {
    

    @JvmField
    var traceUnit: NBSTraceUnit? = null
    /**
     * Builds the presenter with this activity as its view.
     */
    override fun onBindPresenter(): VideoPersonalContract.VideoPersonalPresenter = VideoPersonalContract.VideoPersonalPresenter(this)

    override fun setTabTitles(myVideo: String, likeVideo: String) {
    }

    /**
     * On the first load (per the presenter's isFirst) this adds three custom tabs; on later loads
     * it only rewrites their numbers by index. Index 0 is "作品" with videoNum, 1 is "动态" with
     * privateNum and 2 is "收藏" with collection. This order must match both setTabNumber's indices
     * and the fragment order in initViewPager.
     */
    override fun setCounts(videoNum: String, privateNum: String, likeNum: String, collection: String) {

        if (mPresenter.isFirst()) {
            // Each tab needs its own inflated instance, because one View cannot be the custom view
            // of two tabs; a null parent means nothing is attached here.
            val tab0 = this.layoutInflater.inflate(R.layout.video_personal_tab_view, null, false)
            val tab1 = this.layoutInflater.inflate(R.layout.video_personal_tab_view, null, false)
            val tab2 = this.layoutInflater.inflate(R.layout.video_personal_tab_view, null, false)
            findViewById<TabLayout>(R.id.video_personal_tab).addTab(findViewById<TabLayout>(R.id.video_personal_tab).newTab().setCustomView(createTabView(tab0, "作品", videoNum)))
            findViewById<TabLayout>(R.id.video_personal_tab).addTab(findViewById<TabLayout>(R.id.video_personal_tab).newTab().setCustomView(createTabView(tab1, "动态", privateNum)))
            findViewById<TabLayout>(R.id.video_personal_tab).addTab(findViewById<TabLayout>(R.id.video_personal_tab).newTab().setCustomView(createTabView(tab2, "收藏", collection)))
        } else {
            setTabNumber(0, videoNum)
            setTabNumber(1, privateNum)
            setTabNumber(2, collection)
        }

    }

    /**
     * getTabAt returns null for an index with no tab, and a tab may have no custom view, so either
     * case makes this a no-op. Only the text changes; the number view keeps the GONE visibility
     * that createTabView gave it.
     */
    private fun setTabNumber(tabId: Int, number: String) {
        val tab = findViewById<TabLayout>(R.id.video_personal_tab).getTabAt(tabId)?.customView
        if (tab != null) {
            val text = tab.findViewById<TextView>(R.id.video_personal_tab_number)
            text.text = number
        }

    }

    /**
     * Lazy, so the share dialog and popup menu are only built the first time one of their header
     * buttons is tapped.
     */
    private val mShareDialog by lazy {
        VideoShareDialog(this)
    }
    private val mVideoPopMenu by lazy { VideoPersonalPop(this) }
    /**
     * Sets visibility only; each caller sets the text itself. The presenter's isStringEmpty tests
     * the trimmed value, so padding spaces do not count as content.
     */
    private fun setTextOrHide(t: TextView, s: String) {
        t.visibility = if (mPresenter.isStringEmpty(s.trim())) View.GONE else View.VISIBLE
    }

    override fun setPhone(phone: String) {
        setTextOrHide(findViewById(R.id.video_personal_phone), phone)
        findViewById<TextView>(R.id.video_personal_phone).text = phone
    }

    override fun setLocation(location: String) {
        setTextOrHide(findViewById(R.id.video_personal_location), location)
        findViewById<TextView>(R.id.video_personal_location).text = location
    }

    override fun setInfo(info: String) {
        setTextOrHide(findViewById(R.id.video_personal_info), info)
        findViewById<TextView>(R.id.video_personal_info).text = info
    }

    override fun setFollows(follows: String) {
        findViewById<TextView>(R.id.video_personal_follow_num).text = follows
    }

    override fun setFans(fans: String) {
        findViewById<TextView>(R.id.video_personal_fans_num).text = fans
    }

    override fun setLikes(likes: String) {
        findViewById<TextView>(R.id.video_personal_likes_num).text = likes
    }

    /**
     * setCertification also sets this view's visibility, so whichever of the two runs last decides
     * whether the badge shows.
     */
    override fun setCertified(isShow: Boolean) {
        findViewById<TextView>(R.id.video_personal_type).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun setEditVisible(visible: Boolean) {
    }

    override fun setBottomVisible(visible: Boolean) {
        findViewById<VideoBottomView>(R.id.video_personal_bottom).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setFollowState(isFollow: Boolean) {

    }

    override fun setCompletion(edit: String) {
        findViewById<TextView>(R.id.video_personal_edit).text = edit

    }

    /**
     * A null icon makes the let yield null, which clears the left drawable rather than keeping an
     * old one.
     */
    override fun setCertification(icon: Int?, type: String) {
        findViewById<TextView>(R.id.video_personal_type).setCompoundDrawablesWithIntrinsicBounds(icon?.let { resources.getDrawable(it) }, null, null, null)
        setTextOrHide(findViewById(R.id.video_personal_type), type)
        findViewById<TextView>(R.id.video_personal_type).text = type
    }

    /**
     * Declared before mFragmentAdapter, and Kotlin runs property initializers in declaration
     * order, so the list exists when the adapter is built with it. It stays empty until
     * initViewPager fills it.
     */
    private val mFragments = ArrayList<Fragment>()

    override fun setNickname(name: String) {
        findViewById<TextView>(R.id.video_personal_name).text = name

    }

    override fun setUserId(dfId: String) {
        findViewById<TextView>(R.id.video_personal_username).text = dfId
    }

    override fun setAvatar(url: String) {
        ImageLoader(this).loadCirclePlaceholder(url, findViewById<ImageView>(R.id.video_personal_head_iv), R.drawable.default_head)
    }

    override fun setGender(gender: String, genderRes: Int) {
        findViewById<TextView>(R.id.video_personal_gender).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(genderRes), null, null, null)
        findViewById<TextView>(R.id.video_personal_gender).text = gender
    }

    /**
     * The background image, the listeners and the pager are set up before the tab listener. The
     * tabs themselves only appear later, when setCounts first runs.
     */
    override fun initView() {
        ImageLoader(this).loadResourceInto(R.drawable.bg_homepage, findViewById<ImageView>(R.id.video_personal_bg), UserSession2.selectBg)
        initClickListeners()
        initViewPager()
        initTabListener()
    }

    /**
     * Every one of these views reports to this activity's onClick, as do the child views of the
     * header and the bottom bar, whose ids are matched there.
     */
    private fun initClickListeners() {

        findViewById<ImageView>(R.id.video_personal_head_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.video_personal_edit).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.video_personal_prize_rl).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.video_personal_likes_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.video_personal_fans_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.video_personal_follow_ll).setOnClickListener(this)
        findViewById<VideoBottomView>(R.id.video_personal_bottom).setLinearLayoutOnClickListener(this)
        findViewById<HeadView2>(R.id.video_personal_head).setChildViewOnClickListener(this)
    }

    /**
     * This keeps the pager in step with the tab strip. The reverse direction is handled in the
     * page listener, whose guard stops the two listeners from calling each other back and forth.
     */
    private fun initTabListener() {
        findViewById<TabLayout>(R.id.video_personal_tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                findViewById<TabLayout>(R.id.video_personal_tab).getTabAt(tab.position)
                findViewById<ViewPager>(R.id.video_personal_vp).currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                Logger.log("onTabUnselected")
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })
    }

    /**
     * Fills one inflated tab layout with its label and count. The count view is hidden, so only
     * the name shows, even after setTabNumber updates it.
     */
    private fun createTabView(view: View, name: String, num: String): View {

        val tabNum = view.findViewById<TextView>(R.id.video_personal_tab_number)
        val tabName = view.findViewById<TextView>(R.id.video_personal_tab_name)

        tabNum.text = num
        tabNum.visibility = View.GONE
        tabName.text = name
        return view
    }

    /**
     * The adapter serves the fragments in list order, so pager page n is tab n.
     */
    private val mFragmentAdapter = VideoFindViewPagerAdapter(mFragments, supportFragmentManager)
    private fun initViewPager() {
        mFragments.add(VideoPersonalListFragment.newInstance("video_personal_list_my"))

        mFragments.add(VideoPersonalListFragment.newInstance("video_personal_list_private"))
        mFragments.add(VideoPersonalListFragment.newInstance("video_personal_list_collection"))
        // A limit of 3 is more than the two neighbours any page has, so all three list fragments
        // stay alive while switching.
        findViewById<ViewPager>(R.id.video_personal_vp).offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.video_personal_vp).adapter = mFragmentAdapter
        findViewById<ViewPager>(R.id.video_personal_vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this)
                // A tab is only selected when it is not already the selected one and it exists.
                // For example, if the user swipes to page 1 before setCounts has added tabs,
                // tabCount is 0 and the selection is left alone.
                if (findViewById<TabLayout>(R.id.video_personal_tab).selectedTabPosition != position
                        && position < findViewById<TabLayout>(R.id.video_personal_tab).tabCount) {
                    findViewById<TabLayout>(R.id.video_personal_tab).getTabAt(position)?.select()
                }
                NBSActionInstrumentation.onPageSelectedExit()
            }


        })

    }

    /**
     * The popup menu may already be closed when one of its items fires, so dismiss is only called
     * while it is showing.
     */
    private fun dismissVideoPopMenu() {
        if (mVideoPopMenu.isShowing()) {
            mVideoPopMenu.dismiss()
        }
    }

    /**
     * Routes taps by view id. Tabs that switch to another top-level section start it with
     * CLEAR_TOP and SINGLE_TOP and then finish this activity, so the sections replace each other
     * instead of stacking. Screens opened from the profile leave it on the back stack.
     */
    override fun onClick(view: View?) {
        NBSActionInstrumentation.onClickEventEnter(view, this)
        when (view?.id) {
            R.id.video_personal_edit -> {
                startActivity(VideoPersonalEditActivity::class.java)
            }
            R.id.hotel_title_right_left_iv -> {
                // The listener is set again before each showing, which routes the popup's item ids
                // into this same method.
                mVideoPopMenu.setClickListener(this)

                mVideoPopMenu.showPop(findViewById<HeadView2>(R.id.video_personal_head))
            }
            R.id.hotel_title_right_right_iv -> {
                // The two share buttons open the same dialog with different share types. The type
                // is set before each show, so the dialog always uses the one for the button just
                // tapped.
                mShareDialog.setShareType("type")
                mShareDialog.show()
            }
            R.id.hotel_title_right_iv -> {
                mShareDialog.setShareType("TYPE_PERSONAL")
                mShareDialog.show()
            }
            R.id.pop_video_personal_personal, R.id.pop_video_setting_edit -> {
                startActivity(VideoPersonalEditActivity::class.java)
                dismissVideoPopMenu()
            }

            R.id.pop_video_personal_money -> {
                startActivity(VideoMyRevenueActivity::class.java)
                dismissVideoPopMenu()
            }
        //点击关注列表
            R.id.video_personal_follow_ll -> {

                // The map tells VideoMainActivity to open on its follow list. CLEAR_TOP with
                // SINGLE_TOP lets an existing instance be reused rather than a second one stacked.
                val map = createMap()
                map.put("video_main_type", "video_main_type_follow")
                startActivity(VideoMainActivity::class.java, map, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                finish()
            }
        //点击粉丝列表
            R.id.video_personal_fans_ll -> {
                // The fans and likes entries open the same list screen and differ only in the type
                // the presenter turns into request parameters.
                startActivity(VideoMsgListActivity::class.java, mPresenter.buildListParams("video_msg_list_type_fans"))
            }
            R.id.video_personal_likes_ll -> {
                startActivity(VideoMsgListActivity::class.java, mPresenter.buildListParams("video_msg_list_type_zan"))
            }
            R.id.pop_video_personal_prize -> {
                startActivity(VideoMyPrizeActivity::class.java)
                dismissVideoPopMenu()
            }

            R.id.pop_video_personal_setting -> {

                //TODO:设置
            }
            R.id.pop_video_personal_mall -> {
                startActivity(MallMainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                dismissVideoPopMenu()
                finish()

            }

            R.id.video_bottom_record -> {
                startActivity(VideoRecordPrepareActivity::class.java)
            }
            R.id.video_bottom_video -> {
                startActivity(VideoMainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                finish()
            }
            R.id.video_bottom_msg -> {
                startActivity(VideoMessageActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                finish()
            }
            R.id.video_bottom_find -> {
                startActivity(VideoFindActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                finish()
            }
            R.id.hotel_back_iv -> finish()


        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * setContentView must come before any findViewById call here, so every setter and init method
     * depends on this having run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(VideoPersonalActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_personal)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * The profile is reloaded on every resume, for example after returning from the edit screen.
     * That is why setCounts takes its update branch after the first load.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(VideoPersonalActivity::class.java.name)
        super.onResume()
        mPresenter.loadPersonalInfo()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, VideoPersonalActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(VideoPersonalActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(VideoPersonalActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(VideoPersonalActivity::class.java.name)
        super.onStop()
    }
}
