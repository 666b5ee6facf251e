/*
 * Pages through the picture URLs the presenter passes to showImageList, starting at
 * mPresenter.imageNum. The adapter builds an ImageView for a page only when the pager asks for it
 * and removes it when the pager drops it. A page change updates the "n/total" label, and tapping
 * any picture closes the screen.
 */
package com.mivolix.dafumobilelife.personal.ui

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.personal.contract.ImageViewPagerContract
import kotlinx.android.synthetic.main.activity_image_view_pager.*

/**
 * The pictures of "img_view_pager_url", a page each, opened at "img_view_pager_num", with the
 * page's number of all; a tap closes them.
 */
class ImageViewPagerActivity : BaseActivity<ImageViewPagerContract.ImageViewPagerPresenter>(), ImageViewPagerContract.ImageViewPagerView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_view_pager)
    }

    override fun onBindPresenter() = ImageViewPagerContract.ImageViewPagerPresenter(this)

    override fun initView() {
    }

    override fun showImageList(list: List<String>) {
        image_pager_vp.adapter = object : PagerAdapter() {
            override fun getCount() = list.size
            // instantiateItem returns the ImageView itself, so a page's key object and its view
            // are one and the same.
            override fun isViewFromObject(view: View, any: Any) = view === any
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val iv = ImageView(this@ImageViewPagerActivity)
                ImageLoader(this@ImageViewPagerActivity).loadInto(list[position], iv)
                iv.setOnClickListener { finish() }
                container.addView(iv)
                return iv
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) = container.removeView(any as View)
        }
        // ViewPager clamps the index into 0..size-1: 7 with three images opens the third. The page
        // listener is added after this jump, so it does not set the label for the opening page.
        image_pager_vp.currentItem = mPresenter.imageNum
        image_pager_vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // position counts from 0 and the label from 1: position 2 of 5 pictures shows "3/5".
            override fun onPageSelected(position: Int) = showPageIndicator((position + 1).toString(), list.size.toString())
        })
    }

    override fun showPageIndicator(currentNum: String, totalNum: String) {
        image_pager_num.text = "$currentNum/$totalNum"
    }

    override fun onClick(v: View?) {
    }
}
