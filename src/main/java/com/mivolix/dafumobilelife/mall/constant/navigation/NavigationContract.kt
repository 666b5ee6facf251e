/*
 * Links a mall navigation page's view to a presenter that fetches its content. On start the
 * presenter turns the view's typeTag into a numeric navigation id, then requests the recommend
 * block (banners and classify entries) and the first page of subjects, passing each result to the
 * view's show methods. pageIndex is shared state: each non-null subject page moves it forward, so
 * the next loadList asks for the following page. loadData resets pageIndex to 1 and starts a
 * three-second banner timer. NavigationV2 lets a fragment implement the view under its own method
 * names through default bridges.
 */
package com.mivolix.dafumobilelife.mall.constant.navigation

import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.module.mall.HlllGetSubClassifyInfoModel
import com.mivolix.dafumobilelife.module.mall.HlllIndexChoiceSubjectModel
import com.mivolix.dafumobilelife.module.mall.HlllIndexSlideModel
import com.mivolix.dafumobilelife.module.mall.HlllNavigationRecommendModel
import com.mivolix.dafumobilelife.module.mall.HlllNavigationSubjectPageModel
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.net.observer.JsonResponseObserver
import com.mivolix.dafumobilelife.response.ApiResponse
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.components.support.RxFragment
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.TimeUnit

class NavigationContract {
    /**
     * This is what the presenter drives: the show methods receive parsed lists, fragment anchors
     * the banner timer, and typeTag selects the navigation id.
     */
    abstract interface NavigationView : BaseView {
        abstract fun showBanners(models: List<HlllIndexSlideModel>)

        abstract fun showSubjects(models: List<HlllIndexChoiceSubjectModel>)

        abstract fun showClassify(models: List<HlllGetSubClassifyInfoModel>)

        abstract fun setLoadState(state: Int)


        fun scrollToNextBanner()

        val fragment: RxFragment

        val typeTag: String

        fun finishLoadMore()

        fun finishRefresh()
    }

    /**
     * The navigation page as MallTopTypeFragment names it: the same view under the names the
     * fragment gives its parts (slides, top types, the empty states, its type).
     */
    interface NavigationV2 : NavigationView {
        fun getRxFragment(): RxFragment
        fun scrollToNext()
        fun showSlides(list: List<HlllIndexSlideModel>)
        fun showTopTypes(list: List<HlllGetSubClassifyInfoModel>)
        /** 0: the page has no subjects; 1: they could not be loaded. */
        fun showEmpty(type: Int)
        fun getTopType(): String

        /**
         * Each override forwards to the V2 name, so an implementer writes only the V2 methods
         * while the presenter keeps calling the NavigationView ones.
         */
        override fun showBanners(models: List<HlllIndexSlideModel>) = showSlides(models)
        override fun showClassify(models: List<HlllGetSubClassifyInfoModel>) = showTopTypes(models)
        override fun setLoadState(state: Int) = showEmpty(state)
        override fun scrollToNextBanner() = scrollToNext()
        override val fragment: RxFragment get() = getRxFragment()
        override val typeTag: String get() = getTopType()
    }

    class NavigationPresenter(view: NavigationContract.NavigationView) :
        BaseFragmentPresenter<NavigationContract.NavigationView>(view) {

        /**
         * 导航类型
         */
        var navigationType: Int = 1
        /**
         * 当前分页
         */
        var pageIndex = 1


        /**
         * The order matters: navigationType must be resolved before either request, because both
         * read it into navigationId.
         */
        override fun onStart() {
            resolveNavigationType()
            loadRecommend()
            loadSubjects()
        }


        /**
         * Holds no disposables of its own, since each subscription is passed through
         * RequestHelper.bindToLifecycle.
         */
        override fun onDestroy() {

        }

        fun getType(): String = mIView.typeTag

        fun getPage(): Int = pageIndex

        /**
         * Lets the view set the page directly, and the next loadSubjects sends this value.
         */
        fun setPage(page: Int) {
            pageIndex = page
        }

        /** The next page of subjects. */
        fun loadList() = loadSubjects()

        /** Back on the page: its subjects again from the first page, and the banners turning. */
        fun loadData() {
            // Reset first, so the request sends page 1 rather than the page after the last one
            // loaded.
            pageIndex = 1
            loadSubjects()
            startAutoScroll()
        }


        /**
         * 每3秒切换一次轮播图，直到Fragment停止
         */
        fun startAutoScroll() {
            // The first tick also waits 3000 ms, so the banner does not advance at the moment the
            // timer starts.
            val observable = Observable.interval(3000, 3000, TimeUnit.MILLISECONDS)
            RequestHelper.bindToLifecycle(
                observable,
                mIView.fragment,
                FragmentEvent.STOP
            )
                .subscribe(object : DisposableObserver<Long>() {
                    override fun onNext(aLong: Long) {
                        Logger.debug("viewPagerAutoScroll onNext")
                        mIView.scrollToNextBanner()
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onComplete() {

                    }
                })
        }


        /**
         * An unmatched tag leaves navigationType as it was, so the previous or default id is kept.
         */
        private fun resolveNavigationType() {
            when (mIView.typeTag) {
                "mall_main_top_type_nz" -> navigationType = 1
                "mall_main_top_type_nanz" -> navigationType = 2
                "mall_main_top_type_my" -> navigationType = 3
                "mall_main_top_type_xb" -> navigationType = 4
                "mall_main_top_type_sh" -> navigationType = 5
                "mall_main_top_type_jj" -> navigationType = 6
            }
        }


        private fun loadRecommend() {
            // Builds a fresh map from createParamMap, unlike loadSubjects, which reuses the shared
            // mMap.
            val paramMap = createParamMap()
            paramMap["navigationId"] = navigationType.toString()


            RequestHelper.bindToLifecycle(
                mWebService2020.getNavigationRecommend(
                    createPostMap(
                        paramMap
                    )
                ), provider, ActivityEvent.STOP
            )
                .subscribe(object : JsonResponseObserver<NavigationContract.NavigationView>(mIView) {
                    override fun onFail(failMsg: String) {
                        Logger.error(failMsg)
                        // A failed recommend load closes the whole hosting activity, not just this
                        // page.
                        fragmentActivity.finish()
                    }

                    override fun onSuccess(json: ApiResponse) {
                        val model = json.getObject(HlllNavigationRecommendModel::class.java)
                        val bannerList = model.bannerList
                        // Either list may be absent. The view is called only for the lists that
                        // are present, so a missing list leaves that part of the page as it was.
                        if (bannerList != null) {
                            mIView.showBanners(bannerList)
                        }
                        val classifyList = model.classifyList
                        if (classifyList != null) {
                            mIView.showClassify(classifyList)
                        }
                    }
                })
        }


        fun loadSubjects() {
            // mMap is shared, so it is cleared before filling to drop keys left from an earlier
            // request.
            clearMap()
            mMap["navigationId"] = navigationType.toString()
            mMap["pageIndex"] = pageIndex.toString()
            // Requests ten subjects per page; with pageIndex 3 the request covers the third batch
            // of ten.
            mMap["pageSize"] = "10"
            RequestHelper.bindToLifecycle(
                mWebService2020.getNavigationSubjectPage(
                    createPostMap(
                        mMap
                    )
                ), provider, ActivityEvent.STOP
            )
                .subscribe(object : JsonResponseObserver<NavigationContract.NavigationView>(mIView) {
                    // Every failure branch ends with finishRefresh. The state passed to
                    // setLoadState depends on whether the first page was requested.
                    override fun onFail(failMsg: String) {
                        Logger.error(failMsg)
                        this@NavigationPresenter.mIView.setLoadState(1)
                        this@NavigationPresenter.mIView.finishRefresh()
                        if (pageIndex == 1) {
                            this@NavigationPresenter.mIView.setLoadState(0)
                            this@NavigationPresenter.mIView.finishRefresh()
                        } else {
                            this@NavigationPresenter.mIView.finishRefresh()
                        }
                    }

                    override fun onSuccess(json: ApiResponse) {
                        val model = json.getObject(HlllNavigationSubjectPageModel::class.java)
                        val subjectList = model.list
                        if (subjectList != null) {
                            mIView.showSubjects(subjectList)
                            // Advances only after a page arrives, so a failed or null response
                            // leaves the same page to be requested on the next loadList.
                            pageIndex++
                            mIView.finishLoadMore()
                        } else {
                            // A null list leaves pageIndex unchanged and closes both the load-more
                            // and refresh indicators.
                            mIView.finishLoadMore()
                            mIView.finishRefresh()
                        }
                    }
                })
        }


    }
}
