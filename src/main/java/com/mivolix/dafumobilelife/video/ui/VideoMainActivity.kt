/*
 * Hosts the short-video home screen: three fragments (follow, recommended video, live list) share
 * one container and are switched by a three-tab TabLayout. A bottom bar and an avatar popup menu
 * send all their clicks to the single onClick. initView runs the storage permission check first,
 * and only then wires listeners, adds the fragments and builds the tabs. A tab selection stores
 * its position in the presenter's mIndex, and showTabFragments reads that index to show one
 * fragment and hide the other two. Saved fragment state is removed both when saving and when
 * creating, so restored fragments never duplicate the newly created ones.
 */
package com.mivolix.dafumobilelife.video.ui

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TabLayout
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.live.ui.activity.fragment.LiveListFragment
import com.mivolix.dafumobilelife.mall.ui.MallMainActivity
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.video.contract.VideoMainContract
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import com.mivolix.dafumobilelife.video.ui.fragment.VideoFollowFragment
import com.mivolix.dafumobilelife.video.ui.fragment.VideoShowFragment
import com.mivolix.dafumobilelife.video.view.VideoPersonalPop
import com.f598.www.lib.addFragment
import com.f598.www.lib.customview.VideoBottomView
import com.f598.www.lib.hideFragment
import com.app.www.lib.image.ImageLoader
import com.f598.www.lib.showFragment
import com.umeng.socialize.UMShareAPI

/**
 * 视频主页
 */
class VideoMainActivity : VideoBaseActivity<VideoMainContract.VideoMainPresenter>(), VideoMainContract.VideoMainView {

    //Fragment添加和显示
    private val mVideoFragment by lazy { VideoShowFragment.newInstance("video_player_type_main", "") }//视频
    /**
     * The three fragments are lazy, so each is built on first access in initView and the same
     * instance is reused afterwards. Switching tabs only hides and shows them, so each keeps its
     * own state.
     */
    private val mFollowFragment by lazy { VideoFollowFragment() }//关注
    private val mLiveListFragment by lazy { LiveListFragment() }//直播

    /**
     * The popup is built on the first avatar tap, and that same instance is shown again on later
     * taps.
     */
    private val mVideoPopMenu by lazy { VideoPersonalPop(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        //不恢复系统保存的Fragment
        savedInstanceState?.remove(BUNDLE_FRAGMENTS_KEY)
        // The fragments key was removed before this call, so the base FragmentActivity finds no
        // saved fragments to recreate. Otherwise restored copies would sit in the container next
        // to the new instances added in initView.
        super.onCreate(savedInstanceState)
        // On Lollipop and later, the status bar is made opaque and painted white instead of
        // translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.white)
        }
        setContentView(R.layout.activity_video_main)
    }

    override fun onBindPresenter(): VideoMainContract.VideoMainPresenter {
        return VideoMainContract.VideoMainPresenter(this)
    }

    /**
     * Selecting a tab that is not already selected fires the listener set in initView, which
     * updates mIndex and swaps fragments. Selecting the current tab counts only as a reselect,
     * which does nothing here. An index outside 0..2 gives no tab and is ignored.
     */
    override fun selectTab(index: Int) {
        findViewById<TabLayout>(R.id.video_main_tab).getTabAt(index)?.select()
    }

    override fun showAvatar(url: String) {
        // Loads the image at url into the round head view, showing default_head as the
        // placeholder.
        ImageLoader(this).loadCirclePlaceholder(url, findViewById<ImageView>(R.id.video_main_head), R.drawable.default_head)
    }

    private fun denyAndFinish(){
        showToast("权限不满足，无法播放视频！")
        finish()
    }

    /**
     * Called when permissions are refused; it closes the screen the same way as a failed check in
     * initView.
     */
    override fun hasnotPermission() {
        super.hasnotPermission()
        denyAndFinish()
    }

    override fun initView() {
        // Both storage permissions must be granted. On failure the screen shows a toast, closes
        // and returns before any listener, fragment or tab is set up.
        if (!mPresenter.checkPermission(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))){
            denyAndFinish()
            return
        }
        findViewById<ImageView>(R.id.video_main_head).setOnClickListener(this)
        findViewById<ImageView>(R.id.video_main_more).setOnClickListener(this)
        findViewById<ImageView>(R.id.video_main_search).setOnClickListener(this)
        // The bottom bar forwards its item clicks to onClick, which handles the video_bottom_*
        // ids.
        findViewById<VideoBottomView>(R.id.video_main_bottom).setLinearLayoutOnClickListener(this)

        // All three fragments stay attached to one container, so visibility alone decides which
        // one the user sees.
        addFragment(mVideoFragment, R.id.video_main_container)//视频
        addFragment(mFollowFragment, R.id.video_main_container)//关注
        addFragment(mLiveListFragment, R.id.video_main_container)//直播
        showFragment(mVideoFragment)//视频
        // For the follow type only the follow fragment stays visible; in every other case only the
        // video fragment stays visible.
        if ("video_main_type_follow" == mPresenter.mMainType) {
            hideFragment(mVideoFragment)
            hideFragment(mLiveListFragment)
        }else {
            hideFragment(mFollowFragment)
            hideFragment(mLiveListFragment)
        }

        //初始化
        val mFollowHot = TextView(this)
        mFollowHot.let {
            it.setTextColor(resources.getColor(R.color.black_333))
            it.text = "关注"
            it.textSize = 14f
        }
        val mRecommendHot = TextView(this)
        mRecommendHot.let {
            it.setTextColor(resources.getColor(R.color.black_333))
            it.text = "推荐"
            it.textSize = 14f
        }
        //直播
        val mLiveHot = TextView(this)
        mLiveHot.let {
            it.setTextColor(resources.getColor(R.color.black_333))
            it.text = "直播"
            it.textSize = 14f
        }
        // Exactly three tabs are added, in order: follow (0), recommend (1), live (2), matching
        // the indexes used in showTabFragments. The listener relies on getTabAt(0..2) being
        // non-null and on each custom view being a TextView.
        val mTabLayout = findViewById<TabLayout>(R.id.video_main_tab)
        mTabLayout.addTab(findViewById<TabLayout>(R.id.video_main_tab).newTab().setCustomView(mFollowHot))
        mTabLayout.addTab(findViewById<TabLayout>(R.id.video_main_tab).newTab().setCustomView(mRecommendHot))
        mTabLayout.addTab(findViewById<TabLayout>(R.id.video_main_tab).newTab().setCustomView(mLiveHot))
        // The listener is attached after the tabs are added, so any selection made while adding
        // them does not reach it. Until the user or selectTab picks a tab, the visible fragment is
        // the one chosen from mMainType above.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.let {
                    val textView = it.customView as TextView
                    textView.textSize = 18f
                    textView.setTextColor(Color.parseColor("#333333"))
                    // Restyles all three tabs so that only the selected one is large and dark.
                    // Example: selecting position 2 sets tab 2 to 18sp #333333 and tabs 0 and 1 to
                    // 14sp #b7b7b7.
                    when (it.position) {
                        0 -> {
                            mTabLayout.getTabAt(0)!!.let {
                                val textView = it.customView as TextView
                                textView.textSize = 18f
                                textView.setTextColor(Color.parseColor("#333333"))
                            }
                            mTabLayout.getTabAt(1)!!.let {
                                val textView = it.customView as TextView
                                textView.textSize = 14f
                                textView.setTextColor(Color.parseColor("#b7b7b7"))
                            }
                            mTabLayout.getTabAt(2)!!.let {
                                val textView = it.customView as TextView
                                textView.textSize = 14f
                                textView.setTextColor(Color.parseColor("#b7b7b7"))
                            }
                        }
                        1 -> {
                            mTabLayout.getTabAt(0)!!.let {
                                val textView = it.customView as TextView
                                textView.textSize = 14f
                                textView.setTextColor(Color.parseColor("#b7b7b7"))
                            }
                            mTabLayout.getTabAt(1)!!.let {
                                val textView = it.customView as TextView
                                textView.textSize = 18f
                                textView.setTextColor(Color.parseColor("#333333"))
                            }
                            mTabLayout.getTabAt(2)!!.let {
                                val textView = it.customView as TextView
                                textView.textSize = 14f
                                textView.setTextColor(Color.parseColor("#b7b7b7"))
                            }
                        }
                        2 -> {
                            mTabLayout.getTabAt(0)!!.let {
                                val textView = it.customView as TextView
                                textView.textSize = 14f
                                textView.setTextColor(Color.parseColor("#b7b7b7"))
                            }
                            mTabLayout.getTabAt(1)!!.let {
                                val textView = it.customView as TextView
                                textView.textSize = 14f
                                textView.setTextColor(Color.parseColor("#b7b7b7"))
                            }
                            mTabLayout.getTabAt(2)!!.let {
                                val textView = it.customView as TextView
                                textView.textSize = 18f
                                textView.setTextColor(Color.parseColor("#333333"))
                            }
                        }
                        else -> {
                        }
                    }
                    findViewById<TabLayout>(R.id.video_main_tab).getTabAt(it.position)
                    // The position is stored in the presenter before showTabFragments runs,
                    // because that method reads mIndex rather than taking a parameter.
                    mPresenter.mIndex = it.position
                    showTabFragments()
                }

            }
        })
    }

    private fun showTabFragments() {
        // Maps 0 to follow, 1 to recommended video and 2 to live. Any other value leaves
        // visibility unchanged.
        when (mPresenter.mIndex) {
            0 -> {
                hideFragment(mVideoFragment)
                hideFragment(mLiveListFragment)
                showFragment(mFollowFragment)
            }
            1 -> {
                hideFragment(mLiveListFragment)
                hideFragment(mFollowFragment)
                showFragment(mVideoFragment)
            }
            2 -> {
                hideFragment(mVideoFragment)
                hideFragment(mFollowFragment)
                showFragment(mLiveListFragment)
            }
            else -> {
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Handles clicks from the header icons, the bottom bar and the avatar popup, all of which use
     * this activity as their listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            //录制
            R.id.video_bottom_record -> startActivity(VideoRecordPrepareActivity::class.java)
            R.id.video_bottom_msg -> {
                // Message, find and mine open their own screen with SINGLE_TOP and CLEAR_TOP and
                // then finish this one, so this screen is not kept underneath.
                startActivity(VideoMessageActivity::class.java, null, Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                finish()
            }
            R.id.video_bottom_find -> {
                startActivity(VideoFindActivity::class.java, null, Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                finish()
            }
            R.id.video_bottom_mine -> {
                // The personal screen opens only for a logged-in user, but this activity finishes
                // in either case.
                if (UserSession2.isLoggedIn()) {
                    startActivity(VideoPersonalActivity::class.java, null, Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                finish()
            }
            R.id.video_bottom_video -> {
            }
            R.id.pop_video_personal_personal -> {
                startActivity(VideoPersonalEditActivity::class.java)
                // Popup items close the popup after starting their screen. dismissPopMenu checks
                // isShowing first, so calling it on a hidden popup does nothing.
                dismissPopMenu()
            }
            R.id.pop_video_personal_money -> {
                dismissPopMenu()
                startActivity(VideoMyRevenueActivity::class.java)
            }
            R.id.pop_video_personal_setting -> {

            }
            R.id.pop_video_personal_prize -> {
                startActivity(VideoMyPrizeActivity::class.java)
                dismissPopMenu()
            }
            R.id.pop_video_personal_mall -> {
                startActivity(MallMainActivity::class.java, null, Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                dismissPopMenu()
                finish()
            }
            R.id.video_main_head -> {
                // Setting this activity as the popup's item listener routes the
                // pop_video_personal_* ids into this same onClick. The popup is anchored to the
                // header layout.
                mVideoPopMenu.setOnItemClickListener(this)
                mVideoPopMenu.showAt(findViewById<ConstraintLayout>(R.id.video_main_head_cl))
            }
            R.id.video_main_search -> {
                startActivity(VideoSearchHotActivity::class.java)
            }
            else -> {
            }
        }
    }

    private fun dismissPopMenu() {
        if (mVideoPopMenu.isShowing) {
            mVideoPopMenu.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the Umeng share API so its login and share flows receive the outcome
        // of screens they started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Removes the fragment state after super has written it, keeping the saved state free of
        // fragments for the same reason as in onCreate.
        outState.remove(BUNDLE_FRAGMENTS_KEY)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Back goes to the mall home through goMallMain and returns true, so the default back
            // handling does not run.
            KeyEvent.KEYCODE_BACK -> {
                goMallMain()
                return true
            }
            else -> {
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private companion object {
        /**
         * 清除Fragment
         */
        const val Clear_Fragment_Tag = true
        /**
         * This is the key under which the support FragmentActivity stores its fragments in the
         * saved-state bundle.
         */
        const val BUNDLE_FRAGMENTS_KEY = "android:support:fragments"
    }
}
