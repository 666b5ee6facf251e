/*
 * Loads a hotel's review tags and pages of its reviews, then pushes the results to the view. Both
 * requests are bound to the activity's STOP event. Paging state lives in the presenter between
 * calls: mPage is the page loadEvaluates asks for next, while selectModule and mTag choose the
 * filter. mPage is never reset here, so a caller that changes the filter must set it back to 1
 * before reloading.
 */
package com.mivolix.dafumobilelife.hotel.contract

import android.text.TextUtils
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.hotel.HotelEvaluateEntity
import com.mivolix.dafumobilelife.module.hotel.HotelEvaluateJsonEntity
import com.mivolix.dafumobilelife.module.hotel.ReviewTagEntity
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class HotelEvaluateContract {

    interface HotelEvaluateView : BaseView3 {
        fun setAllTabText(text: String)

        fun setPhotoTabText(text: String)

        fun showReviewTags(list: List<ReviewTagEntity>, module: Int)

        fun setLoadState(type: Int)

        fun showListLoaded()

        fun showListEnd()

        fun showEvaluateList(list: List<HotelEvaluateEntity>)
    }

    class HotelEvaluatePresenter(view: HotelEvaluateView) : BasePresenter<HotelEvaluateView>(view) {
        /**
         * Read lazily from the launching intent on first use, so the activity must be available by
         * the first request.
         */
        val mHotelCode by lazy { activity.intent.getStringExtra("HotelCode") }
        var isLoadMore = true
        var mTag = "0"
        var mPage = 1
        var mAllEvaluateNumber = 0
        var mShowPicEvaluateNumber = 0
        /**
         * 0 asks for all reviews and 1 for reviews with photos; any other value sends an empty
         * conditions filter. The value is also passed along when showing the tags.
         */
        var selectModule = 0
        /**
         * 加载评价类型
         */
        fun loadReviewTags() {
            val map = HashMap<String, Any>()
            map.put("hotelcode", mHotelCode)
            RequestHelper.bindLifecycle(mWebService.getReviewTags(map), this.provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<HotelEvaluateView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showToast(failMsg)
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            val list=json.parseList(ReviewTagEntity::class.java) as ArrayList<ReviewTagEntity>
                            mIView.showReviewTags(list,selectModule)
                        }
                    })
        }

        fun loadEvaluates() {
            // The shared mMap is cleared first so parameters from an earlier request don't carry
            // into this one.
            clearMap()
            // Ten reviews per page, so with mPage 3 this asks for reviews 21 to 30.
            mMap.put("pageSize", "10")
            mMap.put("pageIndex", mPage.toString())
            mMap.put("hotelcode", mHotelCode)
            mMap.put("conditions", when (selectModule) {
                0 -> "all"
                1 -> "pic"
                else -> ""
            })
            mMap.put("ctypeid", mTag)
            RequestHelper.bindLifecycle(mWebService.getHotelEvaluateList(mMap),provider,ActivityEvent.STOP).subscribe(object : WebServiceObserver<HotelEvaluateView>(mIView) {
                override fun onFail(failMsg: String) {
                    mIView.showToast(failMsg)
                    mIView.setLoadState(1)
                }

                override fun onSuccess(json: JsonResponse2) {
                    val jsonEntity = json.parseObject(HotelEvaluateJsonEntity::class.java)
                    val evaluateList = jsonEntity.reviewlist
                    // A tab title shows the count in brackets only when the server sends one, e.g.
                    // "全部(25)" for 25. It falls back to the bare title when the count is null or
                    // empty.
                    mIView.setAllTabText(if (TextUtils.isEmpty(jsonEntity.commentTypeListCount)) "全部" else "全部(" + jsonEntity.commentTypeListCount + ")")
                            mIView.setPhotoTabText(if (TextUtils.isEmpty(jsonEntity.slideShowListCount)) "晒图" else "晒图(" + jsonEntity.slideShowListCount + ")")
                    // A null review list leaves both the list and the paging state untouched.
                    evaluateList?.apply {
                        mIView.showEvaluateList(evaluateList)
                        // An empty page ends paging. On page 1 it also sets load state 0; on later
                        // pages it only marks the end.
                        if (evaluateList.size==0){
                            if (mPage==1){mIView.setLoadState(0)}
                            mIView.showListEnd()
                        }else{
                            // Only a non-empty page advances mPage, so a failed or empty load
                            // leaves the same page to be requested again.
                            mPage++
                            mIView.showListLoaded()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Errors set state 1 like onFail, but also end paging, which onFail does not.
                    super.onError(e)
                    mIView.setLoadState(1)
                    mIView.showListEnd()
                }
            })
        }

        override fun onStart() {

        }

        override fun onDestroy() {

        }
    }
}
