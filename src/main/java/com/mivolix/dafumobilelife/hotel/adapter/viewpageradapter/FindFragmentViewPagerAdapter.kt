/*
 * Pages a fixed list of ImageViews, one per page, using each view itself as the page object. The
 * list is protected so subclasses can add behaviour to the same pages.
 */
package com.mivolix.dafumobilelife.hotel.adapter.viewpageradapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * The find page's pictures, one page each.
 */
open class FindFragmentViewPagerAdapter(protected val context: Context, protected val imageViews: List<ImageView>) : PagerAdapter() {

    override fun getCount(): Int = imageViews.size

    /**
     * The page object returned by instantiateItem is the view itself, so identity is the test.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A view can have only one parent, so the next line detaches it first; otherwise adding a
        // page the pager still held would throw.
        val view = imageViews[position]
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView(item as View)
    }
}
