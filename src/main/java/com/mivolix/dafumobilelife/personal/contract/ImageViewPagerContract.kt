/*
 * Contract for an image pager screen: the presenter reads a list of image URLs and a starting
 * index from its bundle when it starts. If the list has items, it sends them and a page indicator
 * to the view. Otherwise it shows a toast and finishes the screen.
 */
package com.mivolix.dafumobilelife.personal.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3

class ImageViewPagerContract {

    interface ImageViewPagerView: BaseView3 {

        fun showImageList(list: List<String>)

        fun showPageIndicator(currentNum: String, totalNum: String)
    }

    class ImageViewPagerPresenter(v: ImageViewPagerView): BasePresenter<ImageViewPagerView>(v) {

        /**
         * Read once on first access; a missing bundle or key gives an empty list, which sends
         * onStart down the toast-and-finish branch.
         */
        val imageUrls: ArrayList<String> by lazy {
            bundle?.getStringArrayList("img_view_pager_url") ?: arrayListOf()
        }

        val imageNum: Int by lazy {
            bundle?.getInt("img_view_pager_num") ?: 0
        }

        override fun onStart() {
            if (imageUrls.isNotEmpty()) {
                mIView.showImageList(imageUrls)
                // The stored index counts from zero, so index 0 with five URLs shows "1" of "5".
                mIView.showPageIndicator((imageNum + 1).toString(), imageUrls.size.toString())
            } else {
                mIView.showToast("图片获取失败！")
                finish()
            }
        }

        override fun onDestroy() {

        }
    }
}
