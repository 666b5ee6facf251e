/*
 * Builds, shows and saves a QR code for a space or a group, and reacts to share callbacks. In
 * onStart the presenter takes an optional logo bitmap from the bundle, shows the space name and
 * generates the code. If the bundle gave no logo, it decodes a default one and keeps it for later
 * runs. The payload prefix depends on qr_code_type. The resulting bitmap is kept for saveQrCode.
 * The share listener methods show a loading dialog when sharing starts and close it on cancel,
 * error or result.
 */
package com.mivolix.dafumobilelife.im_oa.contract.im

import android.content.Intent
import android.graphics.Bitmap
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.f598.www.lib.ImageUtils
import com.f598.www.lib.util.DensityUtils
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.uuzuche.lib_zxing.activity.CodeUtils

class IMQRCodeContract {

    interface QRCodeView : BaseView3 {
        fun showSpaceName(spaceName: String)
        fun showQrCode(cBitmap: Bitmap)
    }

    @NBSInstrumented
    class IMQRCodePresenter(v: QRCodeView) : BasePresenter<QRCodeView>(v), UMShareListener {


        /**
         * These values are read lazily from the bundle on first access, and a missing key becomes
         * an empty string.
         */
        val spaceId: String by lazy { bundle?.getString("space_id").orEmpty() }
        val spaceName: String by lazy { bundle?.getString("space_name").orEmpty() }
        val qrType: String by lazy { bundle?.getString("qr_code_type").orEmpty() }
        /**
         * This is set only by generateQrCode, and saveQrCode relies on it having been generated
         * before it is called.
         */
        var qrBitmap: Bitmap? = null
        var qrLogo: Bitmap? = null

        private fun generateQrCode() {
            // The decoded logo is kept and drawn in the centre of the QR code.
            if (qrLogo == null) {
                // Only "qr_code_type_space" gets the launcher icon, and every other type,
                // including an empty one, gets the group avatar.
                if (qrType == "qr_code_type_space") {
                    qrLogo = NBSBitmapFactoryInstrumentation.decodeResource(context.resources, R.drawable.ic_launcher)
                } else {
                    qrLogo = NBSBitmapFactoryInstrumentation.decodeResource(context.resources, R.drawable.nim_avatar_group)
                }
            }
            // 225 dp is converted to pixels for the current screen and used as both width and
            // height, so the code is square.
            val size = DensityUtils.dp2px(225, context)
            // For example, a space-type code with id "7" and name "A" encodes "dfspace,7,A", and
            // any other type encodes "dfgroup,7,A".
            qrBitmap = if (qrType == "qr_code_type_space") {
                CodeUtils.createImage("dfspace,$spaceId,$spaceName", size, size, qrLogo)
            } else {
                CodeUtils.createImage("dfgroup,$spaceId,$spaceName", size, size, qrLogo)
            }
            if (qrBitmap != null) mIView.showQrCode(qrBitmap!!)
        }

        fun saveQrCode() {
            // The toast shown depends only on the boolean that saveBitmap returns.
            if (ImageUtils.saveBitmap(activity, qrBitmap!!, "myQRCode")) {
                mIView.showToast("保存成功！")
            } else {
                mIView.showToast("保存失败！")
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // The result is forwarded to the share SDK so it can complete a share that returns
            // through this activity.
            UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            mIView.dismissLoadingDialog()
            mIView.showToast("分享取消")
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            t?.printStackTrace()
            mIView.showToast("分享失败")
            mIView.dismissLoadingDialog()
        }

        override fun onResult(platform: SHARE_MEDIA?) {
            mIView.dismissLoadingDialog()
        }

        override fun onStart() {
            // The logo is read before generateQrCode runs, so a bitmap passed in the bundle takes
            // precedence over the default drawables.
            qrLogo = bundle?.getParcelable("qr_bitmap")
            mIView.showSpaceName(spaceName)
            generateQrCode()
        }

        override fun onStart(platform: SHARE_MEDIA?) {
            // The dialog opened here is closed in onCancel, onError and onResult.
            mIView.showLoadingDialog("正在分享")
        }

        override fun onDestroy() {

        }

    }
}
