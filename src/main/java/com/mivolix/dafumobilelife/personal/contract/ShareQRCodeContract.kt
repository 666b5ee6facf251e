/*
 * Fetches the user's share data, turns its load URL into a QR code bitmap and opens a share
 * dialog. The presenter also acts as the share SDK's callback listener and saves the QR image when
 * asked. onStart() sends the session token and user name. On success the QR code is built at the
 * view's size with its logo, and the same data fills the share dialog. The share callbacks only
 * open or close the loading dialog and show a toast with the outcome.
 */
package com.mivolix.dafumobilelife.personal.contract

import android.graphics.Bitmap
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.personal.ShareQRCodeModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.ImageUtils
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.uuzuche.lib_zxing.activity.CodeUtils

class ShareQRCodeContract {
    /**
     * 二维码生成设定
     */
    interface ShareQRCodeView: BaseView3 {
        val qrLogo: Bitmap
        val qrWidth: Int
        val qrHeight: Int
        fun showQRCode(qr: Bitmap)
        fun showShareDialog(title:String,text:String,loadUrl:String,imgurl:String)
    }

    class ShareQRCodePresenter(v: ShareQRCodeView): BasePresenter<ShareQRCodeView>(v), UMShareListener {
        override fun onStart() {
            clearMap()
            mMap.let{
                it["identifiers"] = UserSession2.instance.token()
                it["userName"] = UserSession2.instance.userName()
            }
            RequestHelper.bind(mWebService.queryShareQRCode(mMap),provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<ShareQRCodeView>(mIView){
                    // Failures are ignored: no QR code or dialog appears and nothing is reported.
                    override fun onFail(failMsg: String) {
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        val module = json.getObject(ShareQRCodeModule::class.java)
                        val loadUrl = module.getLoadUrl()
                        createQRCode(loadUrl,mIView.qrLogo,mIView.qrWidth,mIView.qrHeight)
                        // The module's image path is added to the end of this fixed prefix to form
                        // the dialog's image address.
                        val imgUrl = "https://images.example"
                        mIView.showShareDialog(module.getTitle(),module.getText(),module.getLoadUrl(),imgUrl + module.getImgUrl())
                    }
                })
        }

        /**
         * 生成二维码
         */
        fun createQRCode(url:String,logo: Bitmap,w:Int,h:Int){
            // Encodes url into a w by h bitmap with logo; the view supplies these through qrLogo,
            // qrWidth and qrHeight.
            val qrCode = CodeUtils.createImage(url,w,h,logo)
            mIView.showQRCode(qrCode)
        }

        override fun onDestroy() {
        }

/**----------------------****分享二维码****----------------------------*/

        override fun onResult(p0: SHARE_MEDIA?) {
            mIView.dismissLoadingDialog()
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            mIView.dismissLoadingDialog()
            mIView.showToast("分享取消")
        }

        /**
         * Share SDK callback, separate from the lifecycle onStart(); it opens the loading dialog
         * that onResult, onCancel and onError close.
         */
        override fun onStart(p0: SHARE_MEDIA?) {
            mIView.showLoadingDialog("正在分享")
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            mIView.dismissLoadingDialog()
            mIView.showToast("分享失败")
        }

        fun saveQRCode(qr: Bitmap) {
            // ImageUtils stores the bitmap under the name myQRCode and returns a Boolean, which
            // selects the toast.
            val saveSuccess = ImageUtils.instance.saveBitmap(activity, qr, "myQRCode")
            if (saveSuccess) {
                mIView.showToast( "保存成功！")
            } else {
                mIView.showToast( "保存失败！")
            }
        }
    }
}
