/*
 * Presenter for a space settings screen that reads the space id and an admin flag lazily from the
 * screen's bundle and drives web-service calls to load the space's details, change its logo, exit
 * it or disband it. Each call resets the shared mMap, fills it with the session's user name and
 * token plus an enterprise id, and sends it through RequestHelper with the presenter's lifecycle
 * provider. Results go back to the view through OASpaceSettingView's setters and showToast.
 * onActivityResult routes a QR scan result to QrCodeHandler and a picked photo path into
 * uploadAvatar.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import android.content.Intent
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.im_oa.ui.im.IMMainActivity
import com.mivolix.dafumobilelife.module.oa.OASpaceInfoModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.util.QrCodeHandler
import com.app.www.lib.image.BitmapBase64Codec
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.trello.rxlifecycle2.android.ActivityEvent

class OASpaceSettingContract {

    interface OASpaceSettingView : BaseView3 {

        fun setName(name: String)

        fun setLogo(logo: String)

        fun setType(type: String)
    }

    @NBSInstrumented
    class OASpaceSettingPresenter(v: OASpaceSettingView) : BasePresenter<OASpaceSettingView>(v) {

        /**
         * Read once on first access. It is an empty string when there is no bundle or no
         * "space_id" key. loadSpaceInfo and uploadAvatar use it, while disbandEnterprise and
         * exitSpace take the id as a parameter.
         */
        val mSpaceID by lazy {
            getBundle()?.getString("space_id") ?: ""
        }
        /**
         * Taken from the "oa_space_is_administrators" bundle entry, and an empty string when that
         * entry is absent.
         */
        val mCurrentAdmin by lazy {
            getBundle()?.getString("oa_space_is_administrators") ?: ""
        }

        /**
         * 解散空间
         */
        fun disbandEnterprise(spaceId: String) {
            // mMap is shared by every request in this presenter, so it is cleared first. Otherwise
            // keys left from an earlier call such as "filePath" would be sent along.
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["enterpriseId"] = spaceId
            // Binding to ActivityEvent.STOP through provider ends the subscription when the
            // activity stops, so these callbacks do not run after that.
            RequestHelper.request(mWebService.disbandEnterprise(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OASpaceSettingView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showToast(failMsg)
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            mIView.showToast("解散企业成功！")
                            val intent = Intent(context, IMMainActivity::class.java)
                            // Hands result code 8986 and an intent naming IMMainActivity back to
                            // whichever screen started this one, then closes this screen.
                            activity.setResult(8986, intent)
                            finish()
                        }
                    })
        }

        /**
         * 退出空间
         */
        fun exitSpace(spaceId: String) {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["enterpriseId"] = spaceId
            RequestHelper.request(mWebService.exitEnterprise(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OASpaceSettingView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showToast(failMsg)
                        }

                        // Finishes the same way as disbandEnterprise, with the same result code,
                        // but shows no toast.
                        override fun onSuccess(json: JsonResponse2) {
                            val intent = Intent(context, IMMainActivity::class.java)
                            activity.setResult(8986, intent)
                            finish()
                        }
                    })
        }

        /**
         * 加载空间基本信息
         * 要上传的参数token,userName,enterpriseId
         */
        fun loadSpaceInfo() {
            clearMap()
            mMap["token"] = UserSession2.getToken()
            mMap["userName"] = UserSession2.getUserName()
            mMap["enterpriseId"] = mSpaceID
            RequestHelper.request(mWebService.getSpaceDetail(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OASpaceSettingView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showToast(failMsg)
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            // The logo from the response is appended to a fixed image host prefix
                            // to form the URL shown. The type line joins the category and
                            // sub-category with three spaces, so "A" and "B" give "A   B".
                            val info = json.parseObject(OASpaceInfoModule::class.java)
                            mIView.setName(info.name)
                            mIView.setLogo("https://img.example${info.logo}")
                            mIView.setType("${info.categorizeName}   ${info.subCategorizeName}")
                        }
                    })
        }

        /**
         * 上传头像
         */
        fun uploadAvatar(bitmap: String) {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["enterpriseId"] = mSpaceID
            // The parameter is a local file path. The file is decoded to a bitmap and
            // Base64-encoded, and that encoded text goes into the "filePath" field.
            val image = NBSBitmapFactoryInstrumentation.decodeFile(bitmap)
            mMap["filePath"] = BitmapBase64Codec.encodeBitmap(image).toString()
            // Bound to DESTROY rather than STOP, so the upload keeps its callback while the
            // activity is stopped but not yet destroyed.
            RequestHelper.request(mWebService.uploadAvatar(mMap), provider, ActivityEvent.DESTROY)
                    .subscribe(object : WebServiceObserver<OASpaceSettingView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showToast(failMsg)
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            // The logo is set to the local file path, not a server address. The
                            // toast shows only when isSuccess() is true.
                            if (json.isSuccess()) {
                                mIView.setLogo(bitmap)
                                mIView.showToast("修改头像成功")
                            }
                        }
                    })
        }

        override fun onStart() {
        }

        override fun onDestroy() {
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            when (requestCode) {
                8993 -> {//二维码扫描
                    if (data != null) {
                        val extras = data.extras
                        if (extras != null) {
                            // Only a result_type of 1 is handled. Any other value is ignored
                            // without a message.
                            if (extras.getInt("result_type") == 1) {
                                val result = extras.getString("result_string")
                                if (result != null) {
                                    Logger.log(result)
                                    QrCodeHandler.handleQrCode(result, activity)
                                } else {
                                    mIView.showToast("二维码扫描失败")
                                }
                            }
                        }
                    }
                }
                996 -> {//选择头像返回
                    if (data != null) {
                        val extras = data.extras
                        // The "photos" extra is cast to a list of paths, and only the first path
                        // is uploaded.
                        val paths = extras?.getSerializable("photos") as List<String>
                        uploadAvatar(paths[0])
                    }
                }
            }
        }
    }
}
