/*
 * Pages banner image views for a ViewPager. Each page is the ready-made image view at that
 * position, filled from the slide at the same position. slides and imageViews are read by one
 * index while the count comes from imageViews, so slides must be at least as long as imageViews.
 */
package com.mivolix.dafumobilelife.mall.adapter.viewpager

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.app.www.lib.image.ImageLoader
import com.mivolix.dafumobilelife.module.mall.HlllIndexSlideModel
import com.mivolix.dafumobilelife.webview.ui.MallDetailWebViewActivityWebView

/**
 * The banners of a navigation page: page i shows slide i in image view i; a banner with a link
 * opens its page.
 */
class MallVPAdapter(private val context: Context, private val slides: List<HlllIndexSlideModel>,
                    private val imageViews: List<ImageView>) : PagerAdapter() {

    override fun getCount(): Int = imageViews.size

    /**
     * instantiateItem returns the view itself as the page key, so a page matches only its own
     * view, by identity.
     */
    override fun isViewFromObject(view: View, any: Any): Boolean = view === any

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = imageViews[position]
        val slide = slides[position]
        ImageLoader(context).loadInto(slide.imageUrl, imageView)
        // Each time a page is made again its listener is replaced and reads the slide captured
        // then; an empty or null link does nothing on tap.
        imageView.setOnClickListener {
            if (!TextUtils.isEmpty(slide.linkUrl)) {
                context.startActivity(Intent(context, MallDetailWebViewActivityWebView::class.java).putExtra("loadUrl", slide.linkUrl))
            }
        }
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }
}
