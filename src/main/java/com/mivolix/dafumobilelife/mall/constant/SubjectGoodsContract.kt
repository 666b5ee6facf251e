/*
 * Drives a paged goods list for one subject, using the view interface and the presenter together.
 * onStart triggers the first load. loadGoodsList builds request parameters from the bundle-derived
 * subjectId and goodsPurpose, plus the mutable sortId and page. Each successful response fills the
 * header only once, appends non-empty pages and advances page. selectSort changes sortId, resets
 * page to 1 and reloads. The presenter also listens for share callbacks and answers each one with
 * a toast.
 */
package com.mivolix.dafumobilelife.mall.constant

import android.content.Intent
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.mall.HlllGetSubjectGoodsListInfoModel
import com.mivolix.dafumobilelife.module.mall.HlllGetSubjectGoodsListModel
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class SubjectGoodsContract {


    interface SubjectGoodsView : BaseView3 {

        fun showManjianName(manjianName: String)

        fun showGoodsList(goodlist: MutableList<HlllGetSubjectGoodsListInfoModel>)

        fun showDefaultSort()

        /**
         * Receives the new sortId, 5 or 6, so the view can mark the price direction.
         */
        fun showPriceSort(i: Int)

        /**
         * Receives the new sortId, 1 or 2, so the view can mark the sales direction.
         */
        fun showSalesSort(i: Int)

        fun showTitle(title: String)

        fun showImage(imageUrl: String)

        fun showDesc(desc: String)

        fun finishLoadMore()

        fun showNoMoreData()

    }


    class SubjectGoodsPresenter(view: SubjectGoodsView) : BasePresenter<SubjectGoodsView>(view), UMShareListener {

        /**
         * Read lazily from the bundle on first access, so the bundle must be available by the time
         * onStart loads.
         */
        val subjectId by lazy {
            bundle?.getString("mall_subject_id") ?: ""
        }

        /**
         * Falls back to "0" when there is no bundle or key, and is sent as goodsClassify.
         */
        val goodsPurpose by lazy {
            bundle?.getString("mall_subject_goods_purpose") ?: "0"
        }

        /**
         * Sent as sortType: 0 is default, 5 and 6 are the two price directions, 1 and 2 are the
         * two sales directions.
         */
        var sortId = 0

        /**
         * Index of the next page to request. It advances only after a non-empty page and is reset
         * to 1 by selectSort.
         */
        var page = 1

        var shareUrl: String = ""

        var shareImage: String = ""

        var shareTitle: String = ""

        var shareDesc: String = ""

        /**
         * Ensures the header and share fields are filled from the first successful response only,
         * even after later re-sorts.
         */
        var once = true


        override fun onStart() {
            loadGoodsList()
        }

        fun loadGoodsList() {
            clearMap()
            mMap.put("userName", UserSession2.Companion.getUserName())
            mMap.put("goodsTypeId", "-1")
            mMap.put("subjectId", subjectId)
            mMap.put("sortType", sortId.toString())
            mMap.put("goodsClassify", goodsPurpose)
            mMap.put("pageSize", "16")
            mMap.put("pageIndex", page.toString())

            // The request is tied to the screen lifecycle, with ActivityEvent.STOP as its end
            // event.
            RequestHelper.bindLifecycle(mWebService2020.getSubjectGoodsList(createPostMap(mMap)), provider, ActivityEvent.STOP)
                    .subscribe(object : BaseObserver2<SubjectGoodsView>(mIView) {
                        // A failure is only logged and page is unchanged, so the next load asks
                        // for the same page again.
                        override fun onFailure(failMsg: String) {
                            Logger.error(failMsg)
                        }

                        override fun onSuccess(json: ApiResponse) {
                            val model = json.getObject(HlllGetSubjectGoodsListModel::class.java)

                            if (once) {
                                once = false
                                shareDesc = model.desc
                                shareTitle = model.title
                                shareImage = model.shareImageUrl

                                mIView.showTitle(model.title)
                                mIView.showImage(model.imageUrl)
                                mIView.showDesc(model.desc)
                                mIView.showManjianName(model.manjianName)
                            }

                            // A null or empty list ends paging. On page 1 nothing is shown. On
                            // later pages, e.g. page 3 returning empty, showNoMoreData is called
                            // and page stays 3.
                            if (model.list != null) {

                                if (model.list!!.isEmpty()) {
                                    if (page != 1) {
                                        mIView.showNoMoreData()
                                    }
                                } else {
                                    // Appends the items and moves to the next page, so a first
                                    // successful load leaves page at 2 for load-more.
                                    mIView.showGoodsList(model.list!!)
                                    page++
                                    mIView.finishLoadMore()
                                }
                            } else {
                                if (page != 1) {
                                    mIView.showNoMoreData()
                                }
                            }
                        }
                    })
        }


        /**
         * Type 1 toggles 5↔6 and type 2 toggles 1↔2, each entering at 5 or 1 from any other sort.
         * Example: sortId 0, type 1 gives 5, type 1 again gives 6, then type 2 gives 1. Any other
         * type leaves sortId unchanged but still reloads.
         */
        fun selectSort(type: Int) {
            when (type) {
                //默认
                0 -> {
                    if (sortId != 0) {
                        sortId = 0
                    }
                    mIView.showDefaultSort()
                }
                //价格
                1 -> {
                    if(sortId == 5 || sortId == 6){
                        when (sortId) {
                            5 -> {
                                sortId = 6
                            }
                            6 -> {
                                sortId = 5
                            }
                        }
                    }else{
                        sortId = 5
                    }
                    mIView.showPriceSort(sortId)
                }
                //销量
                2 -> {
                    if(sortId == 1 || sortId == 2){
                        when (sortId) {
                            1 -> {
                                sortId = 2
                            }
                            2 -> {
                                sortId = 1
                            }
                        }
                    }else{
                        sortId = 1
                    }
                    mIView.showSalesSort(sortId)
                }

            }
            // Restarts at the first page so the new ordering is not mixed with pages fetched under
            // the old one.
            page = 1
            loadGoodsList()
        }


        /**
         * share 相关方法
         * */

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Forwards the result to the share SDK so it can complete a share started from this
            // screen.
            UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
        }

        /**
         * Each share callback only shows a toast for its outcome and changes no presenter state.
         */
        override fun onCancel(p0: SHARE_MEDIA?) {
            mIView.showToast("分享取消")
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            mIView.showToast("分享失败")
        }

        override fun onResult(p0: SHARE_MEDIA?) {
            mIView.showToast("分享成功")
        }

        override fun onStart(p0: SHARE_MEDIA?) {
            mIView.showToast("正在分享...")
        }

        override fun onDestroy() {
        }


    }
}
