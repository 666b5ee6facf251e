/*
 * Pairs a category screen's view callbacks with a presenter. When started, the presenter fetches
 * the category tree, and it fetches the cart item count on request. For each top-level category
 * that has children, the presenter builds a right-side adapter whose item clicks open the category
 * list screen. It stores that adapter in sortRightMap under the category id before handing the
 * whole model to the view. The cart count is turned into display text before it reaches the view,
 * and firstTime records when the exit hint was last shown.
 */
package com.mivolix.dafumobilelife.mall.constant

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mall.adapter.MallSortRightAdapter
import com.mivolix.dafumobilelife.mall.ui.MallSortListActivity
import com.mivolix.dafumobilelife.module.mall.HlllGetClassifyModel
import com.mivolix.dafumobilelife.module.mall.HlllGetSubClassifyInfoModel
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class MallSortContract {
    interface MallSortView : BaseView3 {
        fun showClassify(model: HlllGetClassifyModel)
        fun showCartCount(s: String)
    }

    class MallSortPresenter(v: MallSortView) : BasePresenter<MallSortView>(v) {
        /**
         * Milliseconds timestamp written only by showExitHint. Nothing in this class compares it
         * with a later key press, so callers must read it themselves to decide whether a second
         * press came soon enough.
         */
        var firstTime: Long = 0
        //存放右侧列表数据
        val sortRightMap = HashMap<String, MallSortRightAdapter>()

        override fun onStart() {
            loadClassify()
        }

        override fun onDestroy() {}

        //加载购物车中商品总数
        fun loadCartCount() {
            val userSession = UserSession2.instance
            if (userSession.isLogin) {
                Logger.logger.info("获取购物车数量")
                val param = createParamMap()
                param["userName"] = userSession.userName
                param["identifiers"] = userSession.identifiers
                RequestHelper.bind(mWebService.getCartCount(param), provider, ActivityEvent.STOP)
                        .subscribe(object : WebServiceObserver<MallSortView>(mIView) {
                            override fun onFail(failMsg: String) {
                                mIView.showCartCount("")
                            }

                            override fun onSuccess(json: JsonResponse2) {
                                // An empty string means no count is shown. It is used for a zero
                                // count, a failed call, non-numeric data and a logged-out user
                                // alike.
                                if (json.data == "0") {
                                    mIView.showCartCount("")
                                } else {
                                    try {
                                        // Counts of 99 and above are capped, so "5" is shown as is
                                        // while "99" and "120" both become "99+". Data that toInt
                                        // cannot parse falls to the catch below.
                                        if (json.data.toInt() >= 99) {
                                            mIView.showCartCount("99+")
                                        } else {
                                            mIView.showCartCount(json.data)
                                        }
                                    } catch (e: NumberFormatException) {
                                        e.printStackTrace()
                                        mIView.showCartCount("")
                                    }

                                }

                            }
                        })
            } else {
                // A logged-out user triggers no request and simply gets an empty count.
                mIView.showCartCount("")
            }
        }

        /**
         * 查询分类
         */
        fun loadClassify() {
            RequestHelper.bind(mWebService2020.getClassify(createPostMap()), provider, ActivityEvent.STOP)
                    .subscribe(object : BaseObserver2<MallSortView>(mIView) {
                        override fun onFailure(failMsg: String) {
                            // A failure is only logged, and the view receives no callback.
                            Logger.logger.error(failMsg)
                        }

                        override fun onSuccess(json: ApiResponse) {
                            val model = json.getObject(HlllGetClassifyModel::class.java)
                            if (model.list != null) {
                                // Marks the first category as selected so the screen opens with
                                // one highlighted. With an empty list, firstOrNull makes this a
                                // no-op.
                                model.list!!.firstOrNull()?.select = true
                                for (classify in model.list!!) {
                                    if (classify.list != null) {
                                        val adapter = MallSortRightAdapter(classify.list!!)
                                        adapter.setOnItemClickListener { adapter, _, position ->
                                            val subModel = adapter.data[position] as HlllGetSubClassifyInfoModel
                                            val map = createMap()
                                            map["mall_goods_sort_id"] = subModel.typeIdList
                                            map["mall_goods_sort_title"] = subModel.name
                                            activity.startActivity(MallSortListActivity::class.java, map)
                                        }
                                        // Keyed by the string form of the category id. A category
                                        // with a null child list gets no entry, and a repeated id
                                        // replaces the earlier adapter.
                                        sortRightMap[classify.id.toString()] = adapter
                                    }
                                }
                                // Runs only after the loop has filled sortRightMap, so the map is
                                // complete when the view receives the model. A null top-level list
                                // means the view is never updated.
                                mIView.showClassify(model)
                            }
                        }
                    })
        }

        //再按一次退出程序提示
        fun showExitHint() {
            mIView.showToast("再按一次退出程序")
            firstTime = System.currentTimeMillis()
        }
    }
}
