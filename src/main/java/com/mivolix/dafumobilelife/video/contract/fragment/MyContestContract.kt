/*
 * Presenter and view contract for a paged list of the user's contests, showing either the ones
 * joined or the ones voted in, plus follow and vote actions. loadData picks a loader from the
 * view's type string. Each loader posts the session user name and token, the current mPageIndex
 * and a page size of 10. On a non-empty result it clears the list when on page one, shows the
 * items and advances mPageIndex, so repeated loadData calls walk through the pages. voteVideo
 * fetches vote info for the view, submitVote sends the chosen count with the IDs the view passed
 * back, and successful follows and votes both call refresh().
 */
package com.mivolix.dafumobilelife.video.contract.fragment

import android.text.TextUtils
import com.mivolix.dafumobilelife.base.fragment.BaseListFragmentPresenter
import com.mivolix.dafumobilelife.module.video.MyContestModule
import com.mivolix.dafumobilelife.module.video.MyVoteModule
import com.mivolix.dafumobilelife.module.video.VideoVoteModule
import com.mivolix.dafumobilelife.mvp.BaseListView
import com.mivolix.dafumobilelife.net.observer.JsonResponseObserver
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.doWhenLifecycle
import com.trello.rxlifecycle2.android.ActivityEvent

class MyContestContract {

    class MyContestPresenter(v: MyContestView) : BaseListFragmentPresenter<MyContestView>(v) {

        override fun onStart() {
        }

        override fun onDestroy() {

        }

        /**
         * An empty type shows a toast and stops here. A type matching neither string below falls
         * through the when and sends no request.
         */
        override fun loadData() {
            if (TextUtils.isEmpty(mIView.type)) {
                mIView.showToast("数据初始化出错")
                return
            }
            Logger.log(mIView.type)
            when (mIView.type) {
                "MyContest_type_join" -> loadJoinedContests()
                "MyContest_type_vote" -> loadVotedContests()
            }
        }

        //加载我参加的比赛
        private fun loadJoinedContests() {
            // The shared mMap is reset through clearMap before this request's fields are added,
            // because followUser fills the same map.
            clearMap()
            mMap.put("userName", UserSession2.getUserName())
            mMap.put("token", UserSession2.getToken())
            // Paging is driven by mPageIndex, which this presenter raises only after a non-empty
            // page arrives.
            mMap["pageIndex"] = mPageIndex.toString()
            mMap["pageSize"] = "10"
            mWebService2020.getMyJoinedContests(createPostMap())
                .doWhenLifecycle(provider, ActivityEvent.DESTROY)
                .subscribe(object : JsonResponseObserver<MyContestView>(mIView) {
                    // A failure stops both the refresh and load-more indicators whatever the page.
                    // mPageIndex is left unchanged, so the same page is requested next time.
                    override fun onFail(failMsg: String) {
                        mIView.stopRefresh()
                        mIView.loadMoreEnd()
                    }

                    override fun onSuccess(json: ApiResponse) {
                        val list = json.getListByKey(MyContestModule::class.java, "contestList")
                        // Example: with mPageIndex 1 and three items, the list is cleared, the
                        // items are shown and mPageIndex becomes 2. If page 2 then comes back
                        // empty, only loadMoreEnd is called. An empty first page shows the empty
                        // view and stops the refresh instead.
                        if (!list.isNullOrEmpty()) {
                            if (mPageIndex == 1) {
                                mIView.clearList()
                            }
                            mIView.showContestList(list)
                            mIView.loadMoreComplete()
                            mPageIndex += 1
                        } else {
                            if (mPageIndex == 1) {
                                mIView.showEmptyView()
                                mIView.stopRefresh()
                            } else {
                                mIView.loadMoreEnd()
                            }
                        }
                    }
                })
        }

        //加载我投票的比赛
        private fun loadVotedContests() {
            clearMap()
            mMap.put("userName", UserSession2.getUserName())
            mMap.put("token", UserSession2.getToken())
            mMap["pageIndex"] = mPageIndex.toString()
            mMap["pageSize"] = "10"
            mWebService2020.getMyVotedContests(createPostMap())
                .doWhenLifecycle(provider, ActivityEvent.DESTROY)
                .subscribe(object : JsonResponseObserver<MyContestView>(mIView) {
                    override fun onFail(failMsg: String) {
                        mIView.stopRefresh()
                        mIView.loadMoreEnd()
                    }

                    // Same paging rules as loadJoinedContests, but the same contestList key is
                    // parsed as MyVoteModule and shown through showVoteList.
                    override fun onSuccess(json: ApiResponse) {
                        val list = json.getListByKey(MyVoteModule::class.java, "contestList")
                        if (!list.isNullOrEmpty()) {
                            if (mPageIndex == 1) {
                                mIView.clearList()
                            }
                            mIView.showVoteList(list)
                            mIView.loadMoreComplete()
                            mPageIndex += 1
                        } else {
                            if (mPageIndex == 1) {
                                mIView.showEmptyView()
                                mIView.stopRefresh()
                            } else {
                                mIView.loadMoreEnd()
                            }
                        }
                    }
                })
        }
        /**关注用户**/
        fun followUser(userId: String) {
            clearMap()
            mMap.put("userName", UserSession2.getUserName())
            mMap.put("token", UserSession2.getToken())
            // The userId argument is sent as fUserName.
            mMap.put("fUserName", userId)
            mMap.put("fNickName", "")
            mMap.put("groupName", "")
            // Unlike the other requests in this presenter, this subscription is bound to
            // ActivityEvent.STOP rather than DESTROY.
            mWebService2020.addFollow(createPostMap())
                .doWhenLifecycle(provider, ActivityEvent.STOP)
                .subscribe(object : JsonResponseObserver<MyContestView>(mIView) {
                    override fun onFail(failMsg: String) {
                        mIView.showToast("操作失败")
                    }

                    // A successful follow shows the success toast first, then calls refresh().
                    override fun onSuccess(json: ApiResponse) {
                        mIView.showToast("操作成功")
                        refresh()
                    }
                })
        }
        /**获取投票信息**/
        fun voteVideo(vid: String, cid: String) {
            // Builds its own map from createParamMap instead of mMap, so vote requests leave the
            // shared list map untouched.
            val childMap: HashMap<String, Any?> = createParamMap()
            childMap.put("userName", UserSession2.getUserName())
            childMap.put("token", UserSession2.getToken())
            childMap.put("videoID", vid)
            // cid is not sent in this request. It travels with vid through showVoteInfo, so the
            // view holds both IDs for submitVote.
            mWebService2020.getVideoVoteInfo(createPostMap(childMap))
                .doWhenLifecycle(provider, ActivityEvent.DESTROY)
                .subscribe(object : JsonResponseObserver<MyContestView>(mIView) {
                    override fun onFail(failMsg: String) {
                        // Unlike the other requests, the failure message from the observer is
                        // shown as is.
                        mIView.showToast(failMsg)
                    }

                    override fun onSuccess(json: ApiResponse) {
                        val obj: VideoVoteModule = json.getObject(VideoVoteModule::class.java)
                        // The voteNum handed to the view is the day's available vote count from
                        // the response.
                        mIView.showVoteInfo(obj.getUserNickName(), obj.getAvatar(), obj.getDayAvailableVoteNum(), vid, cid)
                    }
                })
        }
        /**提交投票**/
        fun submitVote(vid: String, cid: String, num: String) {
            val childMap: HashMap<String, Any?> = createParamMap()
            childMap.put("userName", UserSession2.getUserName())
            childMap.put("token", UserSession2.getToken())
            childMap.put("videoID", vid)
            childMap.put("contestID", cid)
            // The count is sent as the string the view supplies, with no check here against the
            // available vote count.
            childMap.put("voteNum", num)
            mWebService2020.submitVideoVote(createPostMap(childMap))
                .doWhenLifecycle(provider, ActivityEvent.DESTROY)
                .subscribe(object : JsonResponseObserver<MyContestView>(mIView) {
                    override fun onFail(failMsg: String) {
                        mIView.showToast("投票失败，请重试！")
                    }

                    override fun onSuccess(json: ApiResponse) {
                        // refresh() runs before the success toast is shown.
                        refresh()
                        mIView.showToast("投票成功！")
                    }
                })
        }
    }

    interface MyContestView : BaseListView {
        /**
         * Must equal one of the two strings loadData matches, or no list is loaded.
         */
        val type: String
        fun showContestList(items: List<MyContestModule?>)
        fun showVoteList(items: List<MyVoteModule?>)
        fun showVoteInfo(name: String, url: String, voteNum: Int, vid: String, cid: String)
    }
}
