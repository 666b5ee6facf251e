/*
 * Presenter for a notice details screen that loads a notice, its images and its comments through
 * the web service and pushes the results to the view. On start it requests the details and the
 * comments side by side, and the image request is chained to run only after the details arrive.
 * loadDetails, sendComment and deleteNotify share mMap and clear it before filling it. loadImages
 * and loadComments each build their own map with createParamMap. Every request is bound to the
 * activity's STOP event.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.response.JsonResponse2 as JsonResponse
import com.mivolix.dafumobilelife.util.session.UserSession2 as UserSession
import com.mivolix.dafumobilelife.module.oa.OAFileImgModule
import com.mivolix.dafumobilelife.module.oa.OANotifyDetailsModule
import com.mivolix.dafumobilelife.module.oa.ReportCommentModule
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class OANotifyDetailsContract {

    /**
     * Callbacks the presenter drives; each one is called from a request's success or failure
     * branch.
     */
    interface OANotifyDetailsView : BaseView {
        fun showDetails(title: String, time: String, contents: String)
        fun showImages(imgList: List<String>)
        fun onImagesLoadFailed()
        fun showComments(list: List<ReportCommentModule>)
        fun onCommentSent()
    }

    class OANotifyDetailsPresenter(v: OANotifyDetailsView) : BasePresenter<OANotifyDetailsView>(v) {

        // Notice id and enterprise (space) id handed over in the bundle
        val mCurrentId: String by lazy { bundle?.getString("notify_id") ?: "" }
        /**
         * Read from the bundle on first access; a missing key yields "" and requests still go out
         * with that value.
         */
        val mSpaceId: String by lazy { bundle?.getString("space_id") ?: "" }

        /**
         * The two requests are independent, so comments can appear before or after the details.
         */
        override fun onStart() {
            loadDetails()
            loadComments()
        }

        override fun onDestroy() {}

        fun loadDetails() {
            clearMap()
            mMap["userName"] = UserSession.userName
            mMap["token"] = UserSession.token
            mMap["enterpriseId"] = mSpaceId
            mMap["noticeId"] = mCurrentId
            mMap["ifReceived"] = "true"

            // With rxlifecycle, the subscription is disposed when the activity stops, so late
            // responses do not reach a stopped view.
            RequestHelper.applyCompose(mWebService.getNoticeDetails(mMap), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<OANotifyDetailsView>(mIView) {
                    override fun onFail(failMsg: String) {
                        mIView.showToast(failMsg)
                    }

                    override fun onSuccess(json: JsonResponse) {
                        val module = json.parseObject(OANotifyDetailsModule::class.java)
                        with(module) { mIView.showDetails(title, createTime, contents) }
                        // Images are requested only after the details succeed; a failed details
                        // call shows a toast and leaves images unrequested.
                        loadImages()
                    }

                })
        }

        fun loadImages() {
            // Uses a separate map instead of mMap, so it does not overwrite the shared map that
            // the other requests fill.
            val map: HashMap<String, Any?> = createParamMap()
            map["userName"] = UserSession.userName
            map["token"] = UserSession.token
            map["type"] = "2"
            map["objectId"] = mCurrentId
            map["enterpriseId"] = mSpaceId
            RequestHelper.applyCompose(mWebService.getFileImages(map), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<OANotifyDetailsView>(mIView) {
                    override fun onFail(failMsg: String) {
                        mIView.onImagesLoadFailed()
                    }

                    override fun onSuccess(json: JsonResponse) {
                        val list = json.parseList(OAFileImgModule::class.java)
                        if (null != list) {
                            val resultList = mutableListOf<String>()
                            list.forEach { item ->
                                resultList.add("https://img.example" + item.addrURL)
                            }
                            mIView.showImages(resultList)
                        }
                    }

                })
        }

        fun loadComments() {
            val map: HashMap<String, Any?> = createParamMap()
            map["type"] = "2"
            map["objectId"] = mCurrentId
            RequestHelper.applyCompose(mWebService.getCommentList(map), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<OANotifyDetailsView>(mIView) {
                    // On failure the view gets an empty list, which replaces any comments already
                    // shown.
                    override fun onFail(failMsg: String) {
                        val list = mutableListOf<ReportCommentModule>()
                        mIView.showComments(list)
                    }

                    override fun onSuccess(json: JsonResponse) {
                        val list = json.parseList(ReportCommentModule::class.java)
                        // A null parse result leaves the view's current comments untouched.
                        list?.apply { mIView.showComments(list) }
                    }

                })
        }

        fun sendComment(msg: String) {
            // Blank input stops here, before mMap is touched or a request is sent.
            if(emptyTips(msg, "请输入评论内容！"))return
            clearMap()
            mMap["userName"] = UserSession.userName
            mMap["token"] = UserSession.token
            mMap["enterpriseId"] = mSpaceId
            mMap["type"] = "2"
            mMap["objectId"] = mCurrentId
            mMap["content"] = msg
            RequestHelper.applyCompose(mWebService.addComment(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OANotifyDetailsView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showToast("发送失败")
                        }

                        override fun onSuccess(json: JsonResponse) {
                            mIView.showToast("发送成功")
                            mIView.onCommentSent()
                            // Reloads the comments so that the new one appears in the list.
                            loadComments()
                        }

                    })
        }

        /**
         * Deletes by the id that is passed in rather than by mCurrentId. On success it reloads
         * only the comments, not the details.
         */
        fun deleteNotify(id: String) {
            clearMap()
            mMap["userName"] = UserSession.userName
            mMap["token"] = UserSession.token
            mMap["messageId"] = id
            RequestHelper.applyCompose(mWebService.deleteMessage(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OANotifyDetailsView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showToast("删除失败")
                        }

                        override fun onSuccess(json: JsonResponse) {
                            mIView.showToast("删除成功")
                            loadComments()
                        }

                    })
        }
    }
}
