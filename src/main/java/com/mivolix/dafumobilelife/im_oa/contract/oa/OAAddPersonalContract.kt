/*
 * Runs a screen for adding people to an OA space. On start it loads the space info and the list of
 * new personal entries. It can also update a staff entry, open the phone-contact page, handle a
 * scanned QR code and share the space link to QQ or WeChat. The space id read from the bundle is
 * sent with every request and ends the share link. The presenter is also its own share callback
 * and drives the loading dialog through it.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import android.content.Intent
import android.graphics.Bitmap
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.im_oa.ui.oa.OAAddFromPhoneContactActivity
import com.mivolix.dafumobilelife.module.oa.OANewPersonalModule
import com.mivolix.dafumobilelife.module.oa.OASpaceInfoModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.QrCodeHandler
import com.mivolix.dafumobilelife.util.session.UserSession2 as UserSession
import com.f598.www.lib.webservice.RequestHelper
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

class OAAddPersonalContract {
    /**
     * The view gets either a list or an empty state, and setListVisible is called with each so the
     * list is hidden whenever loading fails.
     */
    interface OAAddPersonalView : BaseView3 {
        fun showList(list: List<OANewPersonalModule>)
        fun setListVisible(isShow: Boolean)
        fun showEmptyView()
    }

    @NBSInstrumented
    class OAAddPersonalPresenter(view: OAAddPersonalView) : BasePresenter<OAAddPersonalView>(view),
            UMShareListener {

        /**
         * Lazy, so the bundle is read on first use; a missing bundle or key gives an empty string,
         * which is then sent as enterpriseId and added to the share link.
         */
        val mSpaceID: String by lazy {
            getBundle()?.getString("space_id") ?: ""
        }

        val mSpaceName: String by lazy {
            getBundle()?.getString("space_name") ?: ""
        }

        /**
         * Built once from mSpaceID; for example, an id of 42 ends the link with "?id=42".
         */
        val shareLink: String by lazy {
            "https://share.example:464/User/QrcodeResult?id=" + mSpaceID
        }

        /**
         * Stays empty until loadSpaceInfo succeeds.
         */
        var mSpaceUrl = ""

        var qrLogo: Bitmap? = null

        override fun onStart() {
            // Uses the bitmap passed in the bundle, or decodes the launcher icon when none was
            // given.
            qrLogo = getBundle()?.getParcelable<Bitmap>("qr_bitmap") ?: NBSBitmapFactoryInstrumentation.decodeResource(activity.resources, R.mipmap.ic_launcher)
            // The two requests are sent one after another but answer independently, so their
            // callbacks may run in either order.
            loadSpaceInfo()
            loadPersonalList()
        }

        override fun onDestroy() {

        }

        //获取企业信息
        private fun loadSpaceInfo() {
            // Builds its own parameter map, while loadPersonalList and updateStaff share mMap.
            createParamMap().apply {
                put("token", UserSession.getToken())
                put("userName", UserSession.getUserName())
                put("enterpriseId", mSpaceID)
            }.run {
                RequestHelper.bindLifecycle(mWebService.getOaSpaceInfo(this), provider, ActivityEvent.STOP)
                        .subscribe(object : WebServiceObserver<OAAddPersonalView>(mIView) {
                            override fun onSuccess(json: JsonResponse2) {
                                val spaceInfo = json.parseObject(OASpaceInfoModule::class.java)
                                //设置企业logo地址
                                mSpaceUrl = "https://img.example" + spaceInfo.logo

                            }

                            override fun onFail(failMsg: String) {
                                mIView.showToast(failMsg)
                            }
                        })
            }


        }

        //跳转到通信录添加页面
        fun openAddFromContacts() {
            val bundle = activity.createMap()
            bundle.put("share_company_url", shareLink)
            activity.startActivity(OAAddFromPhoneContactActivity::class.java, bundle)
        }

        private fun loadPersonalList() {
            // mMap is shared with updateStaff, so clearing it first keeps staffId and action out
            // of this request.
            clearMap()
            mMap.put("userName", UserSession.getUserName())
            mMap.put("token", UserSession.getToken())
            mMap.put("enterpriseId", mSpaceID)
            RequestHelper.bindLifecycle(mWebService.getOaNewPersonalList(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OAAddPersonalView>(mIView) {
                        override fun onSuccess(json: JsonResponse2) {

                            val list = json.parseList(OANewPersonalModule::class.java)
                            // Only a null parse result counts as empty; a non-null empty list is
                            // still passed to showList and made visible.
                            if (list != null) {
                                mIView.showList(list)
                                mIView.setListVisible(true)
                            } else {
                                mIView.showEmptyView()
                                mIView.setListVisible(false) //不加载成功就不显示列表
                            }
                        }

                        override fun onFail(failMsg: String) {
                            mIView.showEmptyView()
                            mIView.setListVisible(false) //不加载成功就不显示列表
                        }
                    })
        }

        //更新成员
        fun updateStaff(staffId: String) {
            clearMap()
            mMap.put("userName", UserSession.getUserName())
            mMap.put("token", UserSession.getToken())
            mMap.put("staffId", staffId)
            // The action code is sent as the string "1".
            mMap.put("action", 1.toString())
            RequestHelper.bindLifecycle(mWebService.handleOaStaff(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OAAddPersonalView>(mIView) {
                        override fun onSuccess(json: JsonResponse2) {
                            mIView.showToast("操作成功！")
                            // Reloads the list after success so the view shows the updated staff.
                            loadPersonalList()
                        }

                        override fun onFail(failMsg: String) {
                            mIView.showToast("操作失败！")
                        }
                    })
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Every result goes to the share SDK first so it can finish its callbacks, before the
            // QR result below is checked.
            UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
            // Only this request code with non-null data is handled; inside, only result_type 1 is
            // acted on and other types are ignored.
            if (requestCode == 8993 && data != null) {
                //返回二维码
                val bundle = data.extras
                if (bundle != null) {
                    when (bundle.getInt("result_type")) {
                        1 -> {
                            val result = bundle.getString("result_string")
                            if (result != null) {
                                QrCodeHandler.handleQrCode(result, activity)
                            } else {
                                // A result of type 1 without a result string shows a toast
                                // instead.
                                mIView.showToast("解析二维码失败！")
                            }
                        }
                    }
                }
            }
        }

        /**
         * 0 shares to QQ and 1 to WeChat; any other value does nothing. The space name is used as
         * both title and description.
         */
        fun share(platForm: Int) {
            val web = UMWeb(shareLink)
            web.title = mSpaceName
            web.description = mSpaceName
            when (platForm) {
                0 -> ShareAction(activity)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(this)
                        .share()
                1 -> ShareAction(activity)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(this)
                        .share()
            }

        }

        /**
         * Dismisses the dialog that the share onStart callback showed.
         */
        override fun onCancel(platForm: SHARE_MEDIA?) {
            mIView.showToast("分享取消")
            mIView.dismissLoadingDialog()
        }

        /**
         * This overload is the share SDK's start callback, not the presenter's lifecycle onStart.
         */
        override fun onStart(platForm: SHARE_MEDIA?) {
            mIView.showLoadingDialog("正在分享")
        }

        override fun onResult(platForm: SHARE_MEDIA?) {
            mIView.dismissLoadingDialog()
        }

        /**
         * Like a cancel, an error shows a toast and dismisses the loading dialog.
         */
        override fun onError(platForm: SHARE_MEDIA?, throwable: Throwable?) {
            mIView.showToast("分享失败")
            mIView.dismissLoadingDialog()
        }
    }
}
