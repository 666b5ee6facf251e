/*
 * Drives a paged direct-message conversation: the presenter takes the chat id, partner name and
 * partner id from the screen's bundle, loads message pages into the view and sends new messages.
 * Each request fills the shared mMap, posts it through mWebService2020 and is tied to
 * ActivityEvent.DESTROY through bind. A successful send resets paging to page 1, reloads and
 * clears the input.
 */
package com.mivolix.dafumobilelife.video.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.video.VideoDmModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.bind
import com.trello.rxlifecycle2.android.ActivityEvent

class VideoDmContract {

    interface VideoDmView : BaseView3{
        fun showDmList(list: List<VideoDmModule>)
        fun setInputText(text: String)
        fun setTitle2(title: String)
        fun finishRefresh()
        fun finishLoadMore()
    }

    class VideoDmPresenter(iView: VideoDmView): BasePresenter<VideoDmView>(iView){

        /**
         * -1 means no bundle was available; onStart treats it as an error and closes the screen.
         */
        val mDmId: Int by lazy {
            val bundle = getBundle()
            bundle?.getInt("video_dm_id") ?: -1

        }

        /**
         * Next page to request, starting at 1; it advances only after a non-empty page arrives,
         * and refresh resets it.
         */
        var mPage = 1


        val mUserName: String by lazy {
            val bundle = getBundle()
            bundle?.getString("video_username") ?: ""
        }

        val mUserId: String by lazy {
            val bundle = getBundle()
            bundle?.getString("video_userId") ?: ""
        }


        /**
         * 加载私信列表
         */
        fun loadDmList(){

            // mMap is shared with sendDm, so parameters left by an earlier request are cleared
            // first.
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            // The page number and a fixed size of 10 are sent as strings.
            mMap["pageIndex"] = "$mPage"
            mMap["pageSize"] = "10"
            mMap["chatID"] = "$mDmId"

            mWebService2020.getVideoDmList(createPostMap())
                .bind(provider, ActivityEvent.DESTROY)
                .subscribe(object : BaseObserver2<VideoDmView>(mIView) {
                    override fun onFailure(failMsg: String) {
                        mIView.finishRefresh()
                        mIView.finishLoadMore()
                    }

                    override fun onSuccess(json: ApiResponse) {
                        val list: List<VideoDmModule>? = json.parseList<VideoDmModule>(VideoDmModule::class.java)
                        // A null or empty list stops both the refresh and load-more indicators
                        // without advancing mPage, so the next load-more asks for the same page
                        // again.
                        if (list.isNullOrEmpty()){
                            mIView.finishRefresh()
                            mIView.finishLoadMore()
                        }else{
                            mIView.showDmList(list)
                            // Page 1 comes from a refresh and later pages from load-more, so only
                            // the matching indicator is stopped.
                            if (mPage == 1){
                                mIView.finishRefresh()
                            }else{
                                mIView.finishLoadMore()
                            }
                            // Advanced only after data arrived: after page 1 is shown, the next
                            // load asks for page 2.
                            mPage++
                        }
                    }

                })

        }

        fun refresh(){
            mPage = 1
            loadDmList()
        }


        /**
         * 发送消息
         */
        fun sendDm(dm: String){

            clearMap()

            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()

            mMap["receiver"] = mUserId
            mMap["videoID"] = ""
            mMap["content"] = dm

            mWebService2020.sendVideoDm(createPostMap())
                .bind(provider, ActivityEvent.DESTROY)
                .subscribe(object : BaseObserver2<VideoDmView>(mIView) {
                    override fun onFailure(failMsg: String) {
                        mIView.showToast("发送失败! $failMsg")
                    }

                    override fun onSuccess(json: ApiResponse) {
                        mIView.showToast("发送成功!")
                        // Reloads from page 1 so the sent message shows, then empties the input
                        // box.
                        refresh()
                        mIView.setInputText("")
                    }

                })

        }


        override fun onStart() {
            // Shows a toast and closes the screen when no chat id was supplied, skipping the
            // title.
            if (mDmId == -1){
                mIView.showToast("参数错误")
                finish()
                return
            }

            mIView.setTitle2(mUserName)
        }

        override fun onDestroy() {
        }

    }

}
