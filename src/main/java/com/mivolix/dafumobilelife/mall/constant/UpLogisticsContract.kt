/*
 * Defines the view and presenter pair for a screen that submits shipping details for an after-sale
 * refund: company, tracking number, a note and an optional photo. The company and the photo arrive
 * through onActivityResult. The company code and name are stored in presenter fields, and the
 * photo path is handed to the view. submitLogistics later sends those fields, the entered text
 * and, when isHasImg is true, the view's bitmap in one request. A response with code "200" and
 * isSuccess set closes the screen through finish.
 */
package com.mivolix.dafumobilelife.mall.constant

import android.content.Intent
import android.graphics.Bitmap
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.app.www.lib.image.BitmapBase64Codec
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class UpLogisticsContract {
    interface UpLogisticsView : BaseView3 {
        fun showCompanyName(name: String)
        fun showPhotoPath(path: String)
        fun getPhotoBitmap(): Bitmap
    }

    class UpLogisticsPresenter(v: UpLogisticsView) : BasePresenter<UpLogisticsView>(v) {

        /**
         * Read from the screen's bundle on first use, falling back to an empty string when the
         * bundle or the key is missing. It is sent as refundId.
         */
        val mAfterId: String by lazy {
            bundle?.getString("after_sale_id") ?: ""
        }

        var mCompanyId: String = ""
        var mCompanyName: String = ""
        /**
         * Decides whether submitLogistics asks the view for a bitmap. Nothing in this presenter
         * sets it, and when it is false an empty image value is sent.
         */
        var isHasImg:Boolean=false

        fun submitLogistics(postCode: String, postInfo: String) {
            // Returns before any request when either check in emptyTips fails. The || stops at the
            // first failing check, so the company is tested before the tracking number.
            if (emptyTips(mCompanyId, "请选择一家物流公司") ||
                emptyTips(postCode, "请输入快递单号")
            )
                return

            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["identifiers"] = UserSession2.getIdentifier()
            mMap["refundId"] = mAfterId
            mMap["companyCode"] = mCompanyId
            mMap["companyName"] = mCompanyName
            mMap["logCode"] = postCode
            mMap["logisRarmk"] = postInfo
            if (isHasImg){
                // The photo goes out as the string form of the Base64 encoding of whatever bitmap
                // the view returns at submit time.
                mMap["image"] =BitmapBase64Codec.encodeBitmap(mIView.getPhotoBitmap()).toString()
            }else{
                mMap["image"] ="";
            }
            RequestHelper.bindLifecycle(mWebService.uploadLogistics(mMap), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<UpLogisticsView>(mIView) {
                    override fun onSuccess(json: JsonResponse2) {
                        val code: String = json.code
                        // A code other than "200" is shown as an upload failure with the server
                        // message appended.
                        if (code != "200") {
                            mIView.showToast("上传物流信息失败！" + json.message)
                        } else {
                            if (json.isSuccess && json.code == "200") {
                                mIView.showToast("提交成功!")
                                finish()
                            } else {
                                mIView.showToast(json.message)
                            }
                        }
                    }

                    override fun onFail(failMsg: String) {
                        mIView.showToast(failMsg)
                    }
                })
        }

        override fun onStart() {

        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // picked photo paths
            if (requestCode == 996 && data != null) {
                val list: List<String> = data.extras?.getSerializable("photos") as List<String>
                // Only the first picked path is passed to the view.
                mIView.showPhotoPath(list[0])
            }
            // chosen logistics company
            if (resultCode == 6663 && data != null) {
                // Missing keys in the returned bundle become empty strings, which the company
                // check in submitLogistics tests before sending.
                data.getBundleExtra("bundle")!!.run {
                    mCompanyId = getString("logistics_code") ?: ""
                    mCompanyName = getString("logistics_company") ?: ""
                    mIView.showCompanyName(mCompanyName)
                }
            }
        }

        override fun onDestroy() {


        }
    }
}
