package com.mivolix.dafumobilelife.im_oa.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/** The tabs of the office's report and approval screens: one fragment and its title a tab. */
class OAPagerAdapter(fm: FragmentManager, private val pages: List<Pair<String, Fragment>>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment = pages[position].second

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence = pages[position].first
}
