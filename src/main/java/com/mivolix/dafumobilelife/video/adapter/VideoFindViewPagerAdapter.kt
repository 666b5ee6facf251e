package com.mivolix.dafumobilelife.video.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

/**
 * The pages of a video screen's tabs, one fragment each. A state adapter, so that a new adapter
 * with new fragments (the find page's city picked) shows them rather than the pages kept before.
 */
class VideoFindViewPagerAdapter(private val fragments: List<Fragment>, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
