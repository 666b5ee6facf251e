/*
 * Fetches one work report for a details screen and feeds it to a passive view. onStart copies the
 * bundle's report id into mCurrentId and calls loadReport, whose success handler fills the header
 * fields and then starts loadComments and loadImages. Every request reads mCurrentId, so it must
 * be set before any load runs. sendComment and deleteReport each reload the comment list on
 * success. Results reach the view only through the OAReportDetailsView callbacks, and failures
 * show up as toasts, an empty comment list or showImagesError.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.oa.OAFileImgModule
import com.mivolix.dafumobilelife.module.oa.ReportCommentModule
import com.mivolix.dafumobilelife.module.oa.ReportModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.request
import com.trello.rxlifecycle2.android.ActivityEvent

class OAReportDetailsContract {

    class OAReportDetailsPresenter(v: OAReportDetailsView) : BasePresenter<OAReportDetailsView>(v) {

        /**
         * Read once, on first access. With no bundle or key this is the empty string, which then
         * goes out as the report id.
         */
        val mModuleId by lazy { bundle?.getString("oa_report_module") ?: "" }

        val mSpaceId by lazy { bundle?.getString("space_id") ?: "" }

        /**
         * Sent as the text "true" or "false" in the ifReceived parameter, and false when the
         * bundle lacks it.
         */
        val isMine by lazy { bundle?.getBoolean("oa_report_ismine") ?: false }

        /**
         * Id of the report that every request targets. It stays empty until onStart copies
         * mModuleId into it.
         */
        var mCurrentId: String = ""

        /**
         * Neighbour ids taken from the latest successful report response, overwritten on each
         * load.
         */
        var mNexttId: String = ""

        var mLastId: String = ""

        override fun onStart() {
            mCurrentId = mModuleId
            loadReport()
        }

        override fun onDestroy() {

        }


        fun loadReport() {
            // loadReport and sendComment reuse the shared mMap after clearMap, whereas the comment
            // and image loaders build their own maps with createParamMap.
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["enterpriseId"] = mSpaceId
            mMap["reportId"] = mCurrentId
            mMap["ifReceived"] = this.isMine.toString()
            mWebService.getReport(mMap).request(provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OAReportDetailsView>(mIView) {
                        // A failed load leaves the view as it was and never starts the comment or
                        // image requests.
                        override fun onFail(failMsg: String) {

                        }

                        override fun onSuccess(json: JsonResponse2) {
                            val module = json.getObject(ReportModule::class.java)
                            mNexttId = module.nextId
                            mLastId = module.lastId
                            mIView.setImage(module.imagePhoto)
                            mIView.setName(module.fullName)
                            mIView.setContents(module.contents)
                            mIView.setCreateTime(module.createTime)
                            mIView.setTitle(module.title)
                            // Type codes 1 to 6 each map to their own label; any other code, such
                            // as 0, gets the generic work-report label.
                            mIView.setType(when (module.type) {
                                1 -> {
                                    "日报"
                                }
                                2 -> {
                                    "周报"
                                }
                                3 -> {
                                    "月报"
                                }
                                4 -> {
                                    "季报"
                                }
                                5 -> {
                                    "年报"
                                }
                                6 -> {
                                    "其他"
                                }
                                else -> "工作汇报"
                            })
                            // Comments and images load only after the report itself succeeded, as
                            // two independent requests.
                            loadComments()
                            loadImages()
                        }
                    })
        }

        fun loadComments() {
            // Only type and objectId are added here. Unlike loadImages, no user name, token or
            // enterprise id is set explicitly.
            val map = createParamMap()
            map["type"] = "1"
            map["objectId"] = mCurrentId
            mWebService.getComments(map).request(provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OAReportDetailsView>(mIView) {
                        // A failure still shows an empty list, so the view replaces any older
                        // comments.
                        override fun onFail(failMsg: String) {
                            val list = arrayListOf<ReportCommentModule>()
                            mIView.showComments(list)
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            val list = json.getList(ReportCommentModule::class.java)
                            // A null list leaves the previously shown comments in place.
                            if (list != null) {
                                mIView.showComments(list)
                            }
                        }
                    })
        }

        fun loadImages() {
            val map = createParamMap()
            map["userName"] = UserSession2.getUserName()
            map["token"] = UserSession2.getToken()
            map["type"] = "1"
            map["objectId"] = mCurrentId
            map["enterpriseId"] = mSpaceId
            mWebService.getImages(map).request(provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OAReportDetailsView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showImagesError()
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            val list = json.getList(OAFileImgModule::class.java)
                            // As with comments, a null list changes nothing in the view.
                            if (list != null) {
                                val imgList = arrayListOf<String>()
                                list.forEach {
                                    // Each addrURL is appended to a fixed host prefix, so an entry
                                    // of "/a.jpg" becomes that prefix followed by "/a.jpg".
                                    imgList.add("https://www.img.example${it.addrURL}")
                                }
                                mIView.showImages(imgList)
                            }

                        }
                    })
        }

        fun sendComment(msg: String) {
            // When emptyTips reports the message as empty, no request is made.
            if (emptyTips(msg, "请输入评论内容！")) return
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["enterpriseId"] = mSpaceId
            mMap["type"] = "1"
            mMap["objectId"] = mCurrentId
            mMap["content"] = msg

            mWebService.sendComment(mMap).request(provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OAReportDetailsView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showToast("发送失败")
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            mIView.showToast("发送成功")
                            // After a successful send the input is cleared and the comments are
                            // refetched, so the new comment appears.
                            mIView.clearInput()
                            loadComments()
                        }
                    })
        }

        fun deleteReport(id: String) {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            // The given id goes out as messageId, with no enterprise or report id attached.
            mMap["messageId"] = id
            mWebService.deleteReport(mMap).request(provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OAReportDetailsView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showToast("删除失败")
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            mIView.showToast("删除成功")
                            // Success refetches the comments of mCurrentId, not the report header.
                            loadComments()
                        }
                    })
        }

    }

    /**
     * Callbacks the presenter drives. Each set* method receives one field of a loaded report, and
     * the show* methods receive the comment and image results.
     */
    interface OAReportDetailsView : BaseView3 {

        fun setImage(url: String)

        fun setName(name: String)

        fun setType(name: String)

        fun setTitle(name: String)

        fun setContents(content: String)

        fun setCreateTime(time: String)

        fun showComments(comments: List<ReportCommentModule>)

        fun showImages(list: List<String>)

        fun showImagesError()

        fun clearInput()

    }
}
