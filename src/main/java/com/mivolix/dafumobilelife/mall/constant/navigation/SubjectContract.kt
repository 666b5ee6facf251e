/*
 * Loads a paged, sortable goods list and the cart total with its gap figure from the web service,
 * and pushes the results to a view. SubjectPresenter starts the first goods request in onStart and
 * holds the page and sort values that each request reads. loadGoods advances the page only when a
 * non-empty list arrives, so repeated calls walk forward page by page. Both requests are bound to
 * the provider and end at the STOP lifecycle event.
 */
package com.mivolix.dafumobilelife.mall.constant.navigation

import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.module.mall.HlllGetSubjectGoodsListInfoModel
import com.mivolix.dafumobilelife.module.mall.HlllGetSubjectGoodsListModel
import com.mivolix.dafumobilelife.module.mall.SubjectModule
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.net.observer.BaseObserver
import com.mivolix.dafumobilelife.net.observer.JsonResponseObserver
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class SubjectContract {

    class SubjectPresenter : BaseFragmentPresenter<SubjectView> {

        /**
         * Next page to request, starting at 1; setting it back to 1 restarts the list.
         */
        private var mPage = 1
        var page: Int
            get() = mPage
            set(value) {
                mPage = value
            }

        /**
         * Sent as sortType by loadGoods and as sort by loadCartInfo; 0 until set.
         */
        private var mSortId = 0
        var sortId: Int
            get() = mSortId
            set(value) {
                mSortId = value
            }

        constructor(v: SubjectView) : super(v)

        override fun onStart() {
            loadGoods()
        }

        override fun onDestroy() {
        }

        // 获取商品数据
        fun loadGoods() {
            val map = createParamMap()
            map["pageSize"] = "16"
            map["pageIndex"] = page.toString()
            map["goodsTypeId"] = "-1"
            map["subjectId"] = "0"
            map["sortType"] = sortId.toString()
            map["goodsClassify"] = "3"
            map["userName"] = UserSession2.getUserName()
            RequestHelper.request(mWebService2020.loadGoods(createPostMap(map)), provider, ActivityEvent.STOP)
                .subscribe(object : JsonResponseObserver<SubjectView>(mIView) {
                    override fun onSuccess(json: ApiResponse) {
                        val hlllGetSubjectGoodsListModel: HlllGetSubjectGoodsListModel =
                            json.getObject(HlllGetSubjectGoodsListModel::class.java)
                        val hlllGetSubjectGoodsListInfoModels: List<HlllGetSubjectGoodsListInfoModel>? =
                            hlllGetSubjectGoodsListModel.list
                        // An empty or null list on page 1 leaves the view untouched, while on a
                        // later page it marks the end of the list and shows the empty state.
                        if (hlllGetSubjectGoodsListInfoModels != null) {
                            if(!hlllGetSubjectGoodsListInfoModels.isEmpty()) {
                                mIView.showGoods(hlllGetSubjectGoodsListInfoModels)
                                // Advance only after showing items, e.g. after pages 1 and 2 both
                                // return goods, the next call asks for page 3.
                                page++;
                                mIView.showContent();
                            }else if(page!=1){
                                mIView.showEmpty()
                            }
                        } else if (page != 1) {
                            mIView.showEmpty()
                        }
                    }

                    // Any failure shows the empty state, even on page 1 or after earlier pages
                    // were shown.
                    override fun onFail(failMsg: String) {
                        Logger.instance.log(failMsg)
                        mIView.showEmpty()
                    }

                })
        }

        //获取购物车的数据
        fun loadCartInfo() {
            // Only the cart figures are read from this reply, so a one-item first page is
            // requested.
            val map = createParamMap()
            map["typeid"] = "-1"
            map["SubjectId"] = "0"
            map["sort"] = sortId.toString()
            map["GoodsPurpose"] = "3"
            map["PageSize"] = "1"
            map["PageIndex"] = "1"
            map["userName"] = UserSession2.getUserName()
            // Sent as a plain map through mWebService, unlike loadGoods, which wraps its map with
            // createPostMap for mWebService2020.
            RequestHelper.request(mWebService.getCartInfo(map), provider, ActivityEvent.STOP)
                .subscribe(object : BaseObserver<SubjectView>(mIView) {
                    override fun onSuccess(json: JsonResponse2) {
                        val subjectModule = json.getObject(SubjectModule::class.java)
                        val cartprice = subjectModule.cartprice?.toFloat()
                        val upgradegap = subjectModule.upgradegap?.toFloat()
                        // If either figure is missing, both are shown as zero.
                        if (cartprice != null && upgradegap != null) {
                            mIView.showCartAndGap(cartprice, upgradegap)
                        } else {
                            mIView.showCartAndGap(0.0f, 0.0f)
                        }
                    }

                    // Failure is only logged; the view keeps whatever cart figures it showed
                    // before.
                    override fun onFailure(failMsg: String) {
                        Logger.instance.log(failMsg);
                    }
                })
        }
    }


    /**
     * showContent follows each showGoods call, and showEmpty comes at the end of the list or on a
     * goods failure.
     */
    interface SubjectView : BaseView {
        fun showGoods(list: List<HlllGetSubjectGoodsListInfoModel>)
        fun showCartAndGap(cartprice: Float, upgradegap: Float)
        fun showContent()
        fun showEmpty()
    }
}
