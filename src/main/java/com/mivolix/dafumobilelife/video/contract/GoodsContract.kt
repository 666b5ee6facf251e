/*
 * Loads the goods categories on start, selects the first one and fetches pages of its goods. Each
 * page is filtered by that category's typeIdList and sorted by mSortType and mOrderType. A
 * category load that is empty or fails closes the screen with finish(). mPage goes up by one after
 * each successful page, and refresh sets it back to 1. When a sticky VideoGoodsEvent is delivered,
 * its goods are stored under the category id in mChoiceGoodsMap, and the sticky event is then
 * removed.
 */
package com.mivolix.dafumobilelife.video.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.video.VideoGoodsEvent
import com.mivolix.dafumobilelife.module.video.VideoGoodsModule
import com.mivolix.dafumobilelife.module.video.VideoGoodsTypeModule
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.bindLifecycle
import com.trello.rxlifecycle2.android.ActivityEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodsContract {

    class GoodsPresenter(v:GoodsView):BasePresenter<GoodsView>(v){
        /**
         * Lists only grow. Each event appends its module, so the same goods can appear more than
         * once.
         */
        private val mChoiceGoodsMap = HashMap<String,ArrayList<VideoGoodsModule>>()//记录每个分类选中的商品 key为id
        var mIndex = 0

        /**
         * These constants are the values sent as orderBy (desc or asc) and sortingConditions
         * (commission, time or price).
         */
        val desc = "desc"
        val asc = "asc"
        val commission = "commission"
        val time = "time"
        val price = "price"

        var mPage = 1
        /**
         * The default request sorts by commission in descending order.
         */
        var mOrderType = desc
        var mSortType = commission
        /**
         * Holds the typeIdList of the selected category. It starts as the first category's list
         * and is sent with every goods request.
         */
        var mIds = ""
        override fun onDestroy() {

        }

        override fun onStart() {
            loadGoodsTypes()
        }

        //加载商品分类
        private fun loadGoodsTypes(){
            mWebService2020.goodsTypes(createPostMap()).bindLifecycle(provider,ActivityEvent.DESTROY).subscribe(object:BaseObserver2<GoodsView>(mIView){
                override fun onSuccess(json: ApiResponse) {
                    val list = json.getListForKey(VideoGoodsTypeModule::class.java)
                    if (list == null || list.isEmpty()){
                        // Both null and empty results close the screen, the same as a failed
                        // request.
                        finish()
                    }else {
                        if(list.size > 0) {
                            mIds = list[0].typeIdList
                            list[0].select = true
                            // The goods request starts before the view receives the categories,
                            // and the first category is already marked select when they are shown.
                            loadGoods()
                        }
                        mIView.showGoodsTypes(list)
                    }
                }

                override fun onFailure(failMsg: String) {
                    Logger.log(failMsg)
                    finish()
                }
            })
        }

        //加载商品列表
        fun loadGoods(){
            // The request parameters are built in the shared mMap. pageSize is fixed at 10, and
            // pageIndex is the current mPage.
            clearMap()
            mMap.apply {
                UserSession2.let {
                    put("userName",it.userName)
                    put("token",it.token)
                }
                put("pageIndex",mPage.toString())
                put("pageSize","10")
                put("typeIdList",mIds)
                put("sortingConditions",mSortType)
                put("orderBy",mOrderType)
            }

            mWebService2020.goodsList(createPostMap(mMap)).bindLifecycle(provider,ActivityEvent.DESTROY).subscribe(object:BaseObserver2<GoodsView>(mIView){
                override fun onSuccess(json: ApiResponse) {
                    val list = json.getListForKey(VideoGoodsModule::class.java)
                    // Example: refresh sets mPage to 1, a successful response moves it to 2, and
                    // the next loadGoods asks for page 2. A null list leaves mPage unchanged and
                    // does not finish the refresh or load-more indicators.
                    list?.let {
                        mIView.showGoodsList(it)
                        mPage += 1
                        mIView.finishRefresh()
                        mIView.finishLoadMore()
                    }
                }

                override fun onFailure(failMsg: String) {
                    Logger.log(failMsg)
                    mIView.finishRefresh()
                    mIView.finishLoadMore()
                }
            })
        }

        /**
         * Only the page is reset. The sort type, order and category ids stay as they were.
         */
        fun refresh(){
            mPage = 1
            loadGoods()
        }

        @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
        fun onEven(even:VideoGoodsEvent){
            //更新选中分类的商品
            if(mChoiceGoodsMap[even.goodsTypeId] == null){
                // Creates the list the first time an event arrives for a category. An event with a
                // null goodsModule still leaves an empty list here.
                mChoiceGoodsMap[even.goodsTypeId] = ArrayList()
            }
            val module = even.goodsModule
            if(module != null) {
                mChoiceGoodsMap[even.goodsTypeId]!!.add(module)
            }

            // Removes the sticky event so the same event is not delivered again to a later
            // subscriber.
            EventBus.getDefault().removeStickyEvent(even)
        }
    }

    interface GoodsView : BaseView3 {
        fun showGoodsTypes(list:List<VideoGoodsTypeModule>)
        fun showGoodsItem(item: VideoGoodsModule)
        fun showGoodsList(list:List<VideoGoodsModule>)
        fun showGoodsModule(module: VideoGoodsModule)
        fun finishRefresh()
        fun finishLoadMore()
    }
}
