/*
 * Contract pairing a view interface with a presenter that fetches one OA approval's details and
 * attached images from the web service and submits approve or reject actions on it. onStart
 * triggers loadDetails, whose success fills the view and then chains loadImages, and a successful
 * submitApproval calls loadDetails again, so both requests repeat. Details and submit requests
 * share mMap, which is cleared first, while every request uses mSpaceId and mApprovelId. Each
 * subscription is bound to the activity's STOP event.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.oa.ApprovalDetailsModule
import com.mivolix.dafumobilelife.module.oa.OAFileImgModule
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.bindUntilEvent
import com.trello.rxlifecycle2.android.ActivityEvent

class OAApprovalDetailsContract {
    interface OAApprovalDetailsView : BaseView3 {
        fun setContent(content: String)
        fun setDetail(detail: String)

        fun setImageUrl(imageUrl: String)

        fun setName(name: String)

        fun setType(state: String)

        fun setApprovalId(approvalId: String)

        fun setApprover(imgUrl: String, approverName: String, status: String, remark: String)

        fun setDeptName(deptName: String)

        //显示图片
        fun showImages(imgList: List<String>)

        fun showError()
    }

    class OAApprovalDetailsPresenter(v: OAApprovalDetailsView) : BasePresenter<OAApprovalDetailsView>(v) {
        /**
         * Read lazily from the bundle on first use; a null bundle or missing key gives "", which
         * is then sent as the request id.
         */
        val mSpaceId: String by lazy { bundle?.getString("space_id") ?: "" }
        val mApprovelId: String by lazy { bundle?.getString("oa_approval_id") ?: "" }

        override fun onStart() {
            loadDetails()
        }

        /**
         * Recomputed on every successful details load: true only when the approval's user name
         * equals the logged-in session user name.
         */
        var isMine: Boolean = false

        fun loadDetails() {
            clearMap()
            mMap["userName"] = UserSession2.instance.getUserName()
            mMap["token"] = UserSession2.instance.getToken()
            mMap["enterpriseId"] = mSpaceId
            mMap["approveId"] = mApprovelId
            // onFail is empty, so a failed details load leaves the view unchanged and images are
            // not requested.
            mWebService.getApprovalDetails(mMap).bindUntilEvent(provider, ActivityEvent.STOP).subscribe(object : WebServiceObserver<OAApprovalDetailsView>(mIView) {
                override fun onFail(failMsg: String) {

                }

                override fun onSuccess(json: JsonResponse2) {
                    val module = json.parseObject(ApprovalDetailsModule::class.java)
                    isMine = module.getUserName() == UserSession2.instance.getUserName()
                    mIView.setContent(module.getContent())
                    mIView.setDetail(module.getDetail())
                    // The module returns a relative path, so the image host is prefixed, for
                    // example "/a.png" becomes the host followed by "/a.png".
                    mIView.setImageUrl("https://images.example${module.getImagePhoto()}")
                    mIView.setName(module.getFullName())
                    mIView.setType(module.getStatus())
                    mIView.setApprovalId(module.getId())
                    // The remark argument is always passed as an empty string here.
                    mIView.setApprover("https://images.example${module.getApproverImagePhoto()}", module.getApproverFullName().toString(), module.getState(), "")

                    mIView.setDeptName(module.getDeptName())

                    // Images load only after details succeed, one request after the other.
                    loadImages()
                }
            })

        }

        /**
         * 加载图片
         */
        fun loadImages() {
            // Uses its own map from createParamMap rather than the shared mMap.
            val map = createParamMap()
            map["userName"] = UserSession2.instance.getUserName()
            map["token"] = UserSession2.instance.getToken()
            map["type"] = "3"
            map["objectId"] = mApprovelId
            map["enterpriseId"] = mSpaceId
            mWebService.getFileImages(map).bindUntilEvent(provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OAApprovalDetailsView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showError()
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            val listModule = json.parseList(OAFileImgModule::class.java)
                            // A null list skips showImages entirely, while an empty list sends an
                            // empty url list to the view.
                            if (listModule != null) {
                                val urls = mutableListOf<String>()
                                listModule.forEach {
                                    urls.add("https://images.example${it.getAddrURL()}")
                                }
                                mIView.showImages(urls)
                            }
                        }
                    })
        }

        /**
         * 提交审核数据
         */
        fun submitApproval(action: String, remark: String) {
            // Only action "2" requires a remark; if emptyTips returns true for an empty remark, no
            // request is sent.
            if (action == "2") {
                if (emptyTips(remark, "请输入驳回原因！")) return
            }
            clearMap()

            mMap["userName"] = UserSession2.instance.getUserName()
            mMap["token"] = UserSession2.instance.getToken()
            mMap["enterpriseId"] = mSpaceId
            mMap["approveId"] = mApprovelId

            mMap["action"] = action
            mMap["remark"] = remark
            mWebService.handleApproval(mMap).bindUntilEvent(provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OAApprovalDetailsView>(mIView) {
                        override fun onFail(failMsg: String) {
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            mIView.showToast("操作成功！")
                            // Reloading details refreshes the status shown and, through
                            // loadDetails, the images as well.
                            loadDetails()

                        }

                    })
        }

        override fun onDestroy() {
        }

    }

}
