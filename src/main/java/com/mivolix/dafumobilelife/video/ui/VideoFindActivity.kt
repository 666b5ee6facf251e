/*
 * Builds the find tabs. showFindTypes makes the city tab first, with code "0", then one tab per
 * contest kind. showTabs gives the pager a new adapter over a copy of the fragments each time.
 * Tapping the city label asks the presenter for provinces. Picking a city in showProvinceCities
 * replaces only the first tab's fragment with one for that city code, then rebuilds the tabs.
 * Bottom-bar taps open the other video pages and close this one, except recording, and Back leaves
 * for the mall main page.
 */
package com.mivolix.dafumobilelife.video.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.mall.ui.MallMainActivity
import com.mivolix.dafumobilelife.module.video.VideoCityModule
import com.mivolix.dafumobilelife.module.video.VideoFindTypeModule
import com.mivolix.dafumobilelife.video.adapter.VideoFindViewPagerAdapter
import com.mivolix.dafumobilelife.video.contract.CityFindContract
import com.mivolix.dafumobilelife.video.ui.base.VideoBaseActivity
import com.mivolix.dafumobilelife.video.ui.fragment.VideoFindFragment
import kotlinx.android.synthetic.main.activity_video_find.*

/**
 * The video part's find tab: the videos of a city (picked from the provinces) and of each contest
 * kind, a tab each; the bottom bar.
 */
class VideoFindActivity : VideoBaseActivity<CityFindContract.CityFindPresenter>(), CityFindContract.CityFindView {
    private val fragments = arrayListOf<Fragment>()
    private val titles = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_find)
    }

    override fun onBindPresenter() = CityFindContract.CityFindPresenter(this)

    override fun initView() {
        video_find_city.setOnClickListener(this)
        video_find_bottom.setLinearLayoutOnClickListener(this)
    }

    private fun showTabs() {
        // The adapter gets a copy, so later clears of fragments do not change what it holds.
        // Titles are set after setupWithViewPager, which fills the tabs from the pager.
        video_find_vp.adapter = VideoFindViewPagerAdapter(ArrayList(fragments), supportFragmentManager)
        video_find_tab.setupWithViewPager(video_find_vp)
        titles.forEachIndexed { index, title -> video_find_tab.getTabAt(index)?.text = title }
    }

    override fun showFindTypes(list: List<VideoFindTypeModule>) {
        fragments.clear()
        titles.clear()
        fragments.add(VideoFindFragment.newInstance(VideoFindFragment.TYPE_CITY, "0"))
        titles.add("同城")
        list.forEach {
            fragments.add(VideoFindFragment.newInstance(VideoFindFragment.TYPE_CONTEST, it.id))
            titles.add(it.name)
        }
        showTabs()
    }

    override fun showSelectedCity(city: String) {
        video_find_city.text = city
    }

    override fun showProvinceCities(province: MutableList<String>, city: List<MutableList<VideoCityModule.City>>) {
        val picker = com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, com.bigkoo.pickerview.listener.OnOptionsSelectListener { options1, options2, _, _ ->
            val picked = city.getOrNull(options1)?.getOrNull(options2) ?: return@OnOptionsSelectListener
            showSelectedCity(picked.name)
            // Keeps tab 0 as the city tab. With no tabs yet, only the label changes, and the tabs
            // are still rebuilt.
            if (fragments.isNotEmpty()) fragments[0] = VideoFindFragment.newInstance(VideoFindFragment.TYPE_CITY, picked.code)
            showTabs()
        }).setTitleText("城市选择").setSubmitColor(Color.BLACK).setCancelColor(Color.BLACK).setContentTextSize(20).build<String>()
        // The second level lists city names per province; there is no third level.
        picker.setPicker(province, city.map { cities -> cities.map { it.name } }, null)
        picker.show()
    }

    private fun openTab(tab: Class<*>) {
        // With CLEAR_TOP and SINGLE_TOP, an existing instance of the target is brought forward and
        // the activities above it are closed, and this page finishes too.
        startActivity(Intent(this, tab).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.video_find_city -> mPresenter.loadProvinces()
            R.id.video_bottom_video -> openTab(VideoMainActivity::class.java)
            R.id.video_bottom_msg -> openTab(VideoMessageActivity::class.java)
            R.id.video_bottom_mine -> openTab(VideoPersonalActivity::class.java)
            // Recording opens on top without finishing this page.
            R.id.video_bottom_record -> startActivity(VideoRecordPrepareActivity::class.java)
        }
    }

    override fun onBackPressed() {
        openTab(MallMainActivity::class.java)
    }
}
