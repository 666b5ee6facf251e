/*
 * Runs a profile-editing screen: a view interface receives display text, and a presenter loads,
 * tracks and submits the user's profile. When the presenter starts, loadUserInfo sends the session
 * user name and token, caches the raw nickname, gender code, county code and intro, and pushes
 * display values to the view. onActivityResult takes results from other screens: a picked avatar
 * file path, a new nickname, or a chosen location with its code. saveUserInfo checks the nickname,
 * builds a post map from the cached fields and its arguments, and submits it. Every request first
 * clears the shared mMap and then refills it.
 */
package com.mivolix.dafumobilelife.video.contract

import android.content.Intent
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.video.VideoUserModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.app.www.lib.image.BitmapBase64Codec
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.disposables.Disposable

class VideoUserContract {

    /**
     * 视频用户资料页面
     */
    interface EditView : BaseView3 {
        fun setName(name: String)
        fun setGender(gender: String)
        fun setAvatar(photo: String)
        fun setIntro(intro: String)
        fun setPhone(phone: String)
        fun setLocation(location: String)
    }

    /**
     * 视频用户资料页面业务处理
     *
     * @param v [EditView]
     */
    @NBSInstrumented
    class EditPresenter(v: EditView) : BasePresenter<EditView>(v) {

        /**
         * Holds the raw gender code from the server, not the displayed label, and saveUserInfo
         * sends it back unchanged.
         */
        private var gender = ""
        private var name = ""
        /**
         * County code, set by loadUserInfo and by the 4001 result and sent as countyCode.
         */
        private var locationCode = ""
        /**
         * Local file path of a picked photo; only the 996 result sets it, so it stays empty until
         * a photo is chosen.
         */
        private var avatar = ""
        private var intro = ""

        /**
         * 加载用户信息
         */
        fun loadUserInfo() {
            // Clearing first keeps keys from an earlier request, such as nickname or avatar, out
            // of this post map.
            clearMap()
            mMap["userName"] = UserSession2.userName
            mMap["token"] = UserSession2.token
            // The subscription ends when the activity stops, so a late reply is not pushed to a
            // stopped screen.
            RequestHelper.bindLifecycle(mWebService2020.getUserInfo(createPostMap()), provider, ActivityEvent.STOP)
                .subscribe(object : BaseObserver2<EditView>(mIView) {

                    override fun onSuccess(json: ApiResponse) {
                        val module = json.getObject(
                            VideoUserModule::class.java
                        )
                        name = module.nickname
                        gender = module.gender
                        locationCode = module.countyCode
                        intro = module.intro
                        // This local shadows the field, which keeps the raw code. "1" shows 男, and
                        // any other value, including empty, shows 女.
                        val gender = if (module.gender == "1") "男" else "女"
                        mIView.setName(name)
                        mIView.setGender(gender)
                        mIView.setAvatar(module.avatar)
                        // The view shows province and city joined by "-", while the stored code is
                        // the county code.
                        mIView.setLocation(module.provinceName + "-" + module.cityName)
                        mIView.setIntro(module.intro)
                        mIView.setPhone(module.phone)
                    }

                    override fun onFailure(failMsg: String) {

                    }
                })
        }

        /**
         * Runs on every start and reassigns name, gender, location code and intro from the server,
         * which replaces unsaved edits to them; avatar is not reset.
         */
        override fun onStart() { loadUserInfo() }

        override fun onDestroy() {}

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Only the first path in the list is used. This check looks at requestCode, while the
            // when below looks at resultCode, so both can act on the same result.
            if (requestCode == 996 && data != null) {
                val ret = data.extras?.getSerializable("photos") as List<String>
                avatar = ret[0]
                mIView.setAvatar(avatar)
            }
            when (resultCode) {

                // 昵称回调
                4000 -> {
                    if (data != null) {
                        // The !! throws if the result carries no "bundle" extra.
                        var text = data.getBundleExtra("bundle")!!.getString("video_userId")
                        if (text == null) text = ""
                        // An empty nickname is ignored, so the previous name stays.
                        if (isStringNotEmpty(text)) {
                            name = text
                            mIView.setName(text)
                        }
                    }
                }

                // 城市选择回调
                4001 -> {
                    if (data != null) {
                        var location = data.getBundleExtra("bundle")!!.getString("video_location")
                        val code = data.getBundleExtra("bundle")!!.getString("video_location_code")
                        if (location == null) location = ""
                        // The code is replaced even when the location text is empty, so a missing
                        // code clears locationCode to "".
                        locationCode = code ?: ""
                        if (isStringNotEmpty(location)) {
                            mIView.setLocation(location)
                        }
                        Logger.log("location->${location},mLocationCode->${locationCode}")
                    }
                }
            }
        }

        /**
         * 获取性别
         */
        fun getGender(): String { return gender }

        /**
         * 设置性别
         */
        fun setGender(s: String) { gender = s }

        /**
         * 获取用户昵称
         */
        fun getName(): String { return name }

        /**
         * 设置用户昵称
         */
        fun setName(s: String) { name = s }

        /**
         * 获取用户所在地区编码
         */
        fun getLocationCode(): String { return locationCode }

        /**
         * 设置用户所在地区编码
         */
        fun setLocationCode(s: String) { locationCode = s }

        /**
         * 获取头像
         */
        fun getAvatar(): String { return avatar }

        /**
         * 设置头像
         */
        fun setAvatar(s: String) { avatar = s }

        /**
         * 获取简介
         */
        fun getIntro(): String { return intro }

        /**
         * 设置简介
         */
        fun setIntro(s: String) { intro = s }

        /**
         * 保存资料
         *
         * @param phone 手机号码
         */
        fun saveUserInfo(intro: String, name: String, phone: String) {
            /* 设置昵称 */
            var mName = name
            // An empty argument falls back to the last loaded or returned nickname and also puts
            // it back on screen.
            if (isStringEmpty(mName)) {
                mIView.setName(this.name)
                mName = this.name
            }
            // Length counts UTF-16 characters, so eight Chinese characters pass and nine are
            // rejected before any request is sent.
            if (mName.length > 8) {
                mIView.showToast("昵称长度不能超过8个字符哦~")
                return
            }

            clearMap()
            mMap["userName"] = UserSession2.userName
            mMap["token"] = UserSession2.token
            mMap["nickname"] = mName
            mMap["countyCode"] = locationCode
            // Decodes the file at avatar into a bitmap and sends it as Base64, with a null result
            // sent as "".
            mMap["avatar"] = BitmapBase64Codec.encodeBitmap(NBSBitmapFactoryInstrumentation.decodeFile(avatar)).orEmpty()
            mMap["gender"] = gender
            mMap["detailAddress"] = ""
            mMap["intro"] = intro
            mMap["phone"] = phone

            // This binds to DESTROY rather than STOP, so the upload keeps running while the screen
            // is only stopped.
            RequestHelper.bindLifecycle(
                mWebService2020.updateUserInfo(
                    createPostMap()
                ), provider, ActivityEvent.DESTROY
            ).subscribe(object : BaseObserver2<EditView>(mIView) {
                // A failure with code 1400 shows no toast.
                override fun onFailure(failMsg: String) { if (response.code != 1400) mIView.showToast("修改失败！") }

                // Shows the loading dialog as soon as the request is subscribed.
                override fun onSubscribe(d: Disposable) { mIView.showLoadingDialog("正在上传资料...") }

                override fun onSuccess(json: ApiResponse) {
                    mIView.showToast( "修改成功！")
                    // Closes the screen once the update succeeds.
                    finish()
                }
            })
        }
    }
}
