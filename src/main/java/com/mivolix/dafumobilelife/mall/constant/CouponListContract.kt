/*
 * Defines the view and presenter pair for a coupon list screen that can be sorted, filtered by
 * type and used to claim coupons. On start the presenter fetches both the coupon list and the
 * coupon types. Sort, type and filter state live in presenter fields and are read each time the
 * list is fetched, so changing a field and then calling loadCoupons refreshes the view. A
 * successful claim also reloads the list. Every request here is bound to the provider's lifecycle
 * with ActivityEvent.STOP.
 */
package com.mivolix.dafumobilelife.mall.constant

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.mall.CouponRedemptionModule
import com.mivolix.dafumobilelife.module.mall.CouponTypeModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class CouponListContract {

    interface CouponListView : BaseView3 {
        fun showCoupons(coupons: List<CouponRedemptionModule>)
        fun showCouponTypes(types: List<CouponTypeModule>)
        fun showEmptyView()
        fun showSortState(sortType: Int)
    }

    class CouponListPresenter : BasePresenter<CouponListView> {

        /**
         * Sort state sent as the sort parameter. It is 0 until the first toggleSort call, then
         * alternates between 1 and 2.
         */
        var mSort = 0
        /**
         * Sent with every list request and empty by default, which is the same id given to the all
         * entry built in loadCouponTypes.
         */
        var mTypeId: String = ""
        var mFilterId: String = ""


        constructor(v: CouponListView) : super(v)

        /**
         * Claims one coupon by id, sending the user name and identifier along with it.
         */
        fun grabCoupon(id: String) {
            val map = createParamMap()
            map["userName"] = UserSession2.getUserName()
            map["idfilters"] = UserSession2.getIdentifier()
            map["id"] = id
            RequestHelper.bindLifecycle(mWebService.receiveCoupon(map), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<CouponListView>(mIView) {
                    override fun onSuccess(json: JsonResponse2) {
                        // Only a data value of exactly "ok" counts as success, and then the list
                        // is reloaded so the claim shows. Otherwise the server message is shown,
                        // or a fixed failure text when isStringEmpty reports that message empty.
                        if (json.data == "ok") {
                            loadCoupons()
                            mIView.showToast("抢券成功！")
                        } else if (isStringEmpty(json.message)) {
                            mIView.showToast("抢券大失败！")
                        } else {
                            mIView.showToast(json.message)
                        }
                    }

                    override fun onFail(failMsg: String) {
                        mIView.showToast(failMsg)
                    }
                })
        }

        override fun onStart() {
            loadCoupons()
            loadCouponTypes()
        }


        fun loadCouponTypes() {
            RequestHelper.bindLifecycle(mWebService.getCouponTypes(), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<CouponListView>(mIView) {
                    override fun onFail(failMsg: String) {

                    }

                    override fun onSuccess(json: JsonResponse2) {
                        // A null list leaves the type bar untouched. Otherwise an all entry with
                        // an empty id, already selected, goes first, so n server types reach the
                        // view as n+1 entries; for example, 3 types become 4.
                        val list: MutableList<CouponTypeModule>? = json.getList(
                            CouponTypeModule::class.java
                        )
                        val types = mutableListOf<CouponTypeModule>()
                        list?.let {
                            val all = CouponTypeModule()
                            all.id = ""
                            all.select = true
                            all.name = "全部"
                            types.add(all)
                            types.addAll(list)
                            mIView.showCouponTypes(types)
                        }
                    }

                })
        }


        /**
         * Reads mSort, mTypeId and mFilterId at call time, so callers set those fields first and
         * then call this to refetch. mMap is passed through clearMap before it is filled.
         */
        fun loadCoupons() {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["idfilters"] = UserSession2.getIdentifier()
            mMap["sort"] = "$mSort"
            mMap["typeId"] = mTypeId
            mMap["filterId"] = mFilterId
            RequestHelper.bindLifecycle(mWebService.getCouponList(mMap), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<CouponListView>(mIView) {
                    override fun onSuccess(json: JsonResponse2) {
                        // A null list, an empty list and onFail all end in showEmptyView, so
                        // showCoupons is only called with at least one coupon.
                        val list = json.getList(CouponRedemptionModule::class.java)
                        list?.let { coupons ->
                            if (coupons.isNotEmpty()) {
                                mIView.showCoupons(coupons)
                            } else {
                                mIView.showEmptyView()
                            }
                        } ?: mIView.showEmptyView()
                    }

                    override fun onFail(failMsg: String) {
                        mIView.showEmptyView()
                    }
                })
        }

        fun toggleSort() {
            // Any state other than 1, including the initial 0, moves to 1; after that it flips
            // between 1 and 2. The view gets the new state before the list reloads.
            if (mSort == 1) {
                mSort = 2
            } else if (mSort == 2) {
                mSort = 1
            } else {
                mSort = 1
            }
            mIView.showSortState(mSort)
            loadCoupons()
        }


        override fun onDestroy() {

        }

    }
}
