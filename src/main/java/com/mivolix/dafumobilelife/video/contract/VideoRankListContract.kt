/*
 * Defines the view contract and presenter for a paged video ranking screen. The presenter posts
 * session credentials, page index and contest id to the web service. It splits the first page
 * between three top slots and a list, and sends later pages straight to the list. mPage advances
 * only after a non-empty successful page, so refresh resets it to 1 and reloads from the top.
 * Vote-info and vote requests both use mCurrentVid, which this presenter never assigns, so callers
 * must set it first; a successful vote calls refresh so the rankings reload.
 */
package com.mivolix.dafumobilelife.video.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.video.VideoRankModule
import com.mivolix.dafumobilelife.module.video.VideoVoteModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class VideoRankListContract {
    interface RankListView : BaseView3 {
        fun showRankList(list: List<VideoRankModule>)

        /**
         * no is a zero-based slot index from 0 to 2, matching the top-three positions the
         * presenter fills from the first page.
         */
        fun showRankItem(no: Int, name: String, voteNum: String, head: String, isVideoAuth: Int)

        fun setRankSlotVisible(no: Int, isShow: Boolean)

        fun showTopThree()

        fun hideLoading()

        fun showEmpty()

        fun showLoadMoreError()

        fun showVoteInfo(name: String, url: String, voteNum: Int)
    }

    class VideoRankListPresenter(v: RankListView) : BasePresenter<RankListView>(v) {
        /**
         * Next page to request, starting at 1; it is incremented only when a page returns entries.
         */
        var mPage = 1
        /**
         * Read once from the presenter's bundle on first use; falls back to "1" when the bundle or
         * the key is absent.
         */
        val mContestId: String by lazy { bundle?.getString("video_contest_id") ?: "1" }
        var mNo1Vid = -1
        var mNo2Vid = -1
        var mNo3Vid = -1
        /**
         * Holds the video ids of the first page's top three, written by index 0 to 2 in
         * requestRankList.
         */
        val mNoVids = arrayOf(mNo1Vid, mNo2Vid, mNo3Vid)
        /**
         * Target video for requestVoteInfo and vote; it stays empty until assigned from outside.
         */
        var mCurrentVid = ""

        /**
         * Loads page mPage with a fixed page size of 10, and the subscription is disposed at the
         * activity's STOP event.
         */
        fun requestRankList(){
            clearMap()
            mMap.apply {
                UserSession2.instance.apply {
                    put("userName",getUserName())
                    put("token",getToken())
                }
                put("pageIndex",mPage.toString())
                put("pageSize","10")
                put("contestID",mContestId)
            }

            RequestHelper.bindLifecycle(mWebService2020.getVideoRankList(createPostMap()),provider, ActivityEvent.STOP)
                .subscribe(object : BaseObserver2<RankListView>(mIView) {
                    override fun onSuccess(json: ApiResponse) {
                        val moduleList = json.getListByKey(VideoRankModule::class.java)
                        if(moduleList != null && moduleList.isNotEmpty()){
                            if(mPage == 1){
                                val listFilterTop3 = mutableListOf<VideoRankModule>()
                                // Hides the slots beyond the entries returned: with 2 entries only
                                // slot 2 is hidden, and with 1 entry slots 1 and 2 are hidden.
                                when(moduleList.size){
                                    0->{
                                        mIView.setRankSlotVisible(0,false)
                                        mIView.setRankSlotVisible(1,false)
                                        mIView.setRankSlotVisible(2,false)
                                    }
                                    1->{
                                        mIView.setRankSlotVisible(1,false)
                                        mIView.setRankSlotVisible(2,false)
                                    }
                                    2->{
                                        mIView.setRankSlotVisible(2,false)
                                    }
                                }
                                // The first three entries fill the top slots, the rest go to the list
                                for((i, module) in moduleList.withIndex()){
                                    // Example: a first page of 5 entries fills slots 0 to 2 and
                                    // passes the remaining 2 to showRankList; with 3 or fewer
                                    // entries the list is empty.
                                    if(i == 0 || i == 1 || i == 2){
                                        val tmp = moduleList[i]
                                        mNoVids[i] = tmp.videoID
                                        mIView.showRankItem(i, tmp.userNickName, tmp.sumVoteNumTxt, tmp.avatar, tmp.isVideoAuth)
                                    }else{
                                        listFilterTop3.add(module)
                                    }
                                }

                                mIView.showRankList(listFilterTop3)
                                mIView.showTopThree()
                            }else{
                                // Later pages go to the list without filtering, since the top
                                // slots were already filled from page 1.
                                mIView.showRankList(moduleList)
                            }

                            mIView.hideLoading()
                            mPage ++
                        }else{
                            // A null or empty result hides all slots and shows the empty state on
                            // the first page, but signals the load-more error on later pages;
                            // mPage stays unchanged either way.
                            if(mPage == 1){
                                mIView.setRankSlotVisible(0,false)
                                mIView.setRankSlotVisible(1,false)
                                mIView.setRankSlotVisible(2,false)
                                mIView.showEmpty()
                            }else{
                                mIView.showLoadMoreError()
                            }
                        }

                    }

                    // The empty state is shown only for a failed first page; the load-more error
                    // is signalled whatever the current page.
                    override fun onFailure(failMsg: String) {
                        if(mPage == 1){
                            mIView.showEmpty()
                        }
                        mIView.showLoadMoreError()
                    }
                })
        }

        /**
         * Resets paging so the next response is treated as a first page and the top slots are
         * refilled.
         */
        fun refresh(){
            mPage = 1
            requestRankList()
        }

        fun requestVoteInfo(){
            val map = createParamMap().apply {
                UserSession2.instance.apply {
                    put("userName",getUserName())
                    put("token",getToken())
                }
                put("videoID",mCurrentVid)
            }

            // Bound to DESTROY rather than STOP, so this request and the vote request keep running
            // while the activity is only stopped.
            RequestHelper.bindLifecycle(mWebService2020.getVideoVoteInfo(createPostMap(map)),provider, ActivityEvent.DESTROY)
                .subscribe(object : BaseObserver2<RankListView>(mIView) {
                    override fun onSuccess(json: ApiResponse) {
                        val module = json.getObject(VideoVoteModule::class.java)
                        // Passes the avatar as the url argument and the daily available vote count
                        // as voteNum.
                        mIView.showVoteInfo(module.userNickName,module.avatar,module.dayAvailableVoteNum)
                    }

                    override fun onFailure(failMsg: String) {
                        mIView.showToast(failMsg)
                    }
                })
        }

        /**
         * num is sent as given, together with the session credentials, mCurrentVid and the contest
         * id.
         */
        fun vote(num:String){
            val map = createParamMap().apply {
                UserSession2.instance.apply {
                    put("userName",getUserName())
                    put("token",getToken())
                }
                put("videoID",mCurrentVid)
                put("contestID",mContestId)
                put("voteNum",num)
            }

            RequestHelper.bindLifecycle(mWebService2020.postVideoVote(createPostMap(map)),provider, ActivityEvent.DESTROY)
                .subscribe(object : BaseObserver2<RankListView>(mIView) {
                    override fun onSuccess(json: ApiResponse) {
                        // Reloads from page 1 so the new vote totals and ordering appear.
                        refresh()
                        mIView.showToast("投票成功！")
                    }

                    override fun onFailure(failMsg: String) {
                        mIView.showToast("投票失败，请重试！")
                    }
                })
        }


        /**
         * Both lifecycle hooks do nothing; each request is instead ended by its lifecycle binding.
         */
        override fun onStart() {
        }

        override fun onDestroy() {
        }
    }
}
