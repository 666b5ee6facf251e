/*
 * Builds the profile-edit requests for a user's avatar and nickname and reports each outcome to
 * the view. Both edits send the same updateUserInfo payload, built in the presenter's mMap after
 * clearMap(). The field being changed carries the new value, and the other text fields are sent
 * empty with gender "-1". Each request is tied to the activity lifecycle until DESTROY. Only a
 * response code of "200" counts as success; any other code or a failure is shown as a toast.
 */
package com.mivolix.dafumobilelife.personal.contract

import android.graphics.Bitmap
import android.widget.ImageView
import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.app.www.lib.image.BitmapBase64Codec
import com.app.www.lib.image.ImageLoader
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class ProfileAvatarContract {
    interface UploadView : BaseView3 {
        fun onNicknameSaved()
    }

    class UploadPresenter(v: UploadView) : BasePresenter<UploadView>(v) {
        private var imgUrl = ""
        override fun onStart() {
        }

        override fun onDestroy() {
        }

        /**
         * A new ImageLoader is created on every call; while the url loads, iv shows
         * R.drawable.new_ava.
         */
        fun loadAvatar(url: String, iv: ImageView) {
            val mImageLoader = ImageLoader(activity)
            mImageLoader.loadCirclePlaceholder(url, iv, R.drawable.new_ava)
        }

        /**
         * idfilters is sent under the "token" key. The bitmap is Base64-encoded on the calling
         * thread before the request is built.
         */
        fun uploadAvatar(userName: String, idfilters: String, bitmap: Bitmap) {
            val photoBase64String = BitmapBase64Codec.encodeBitmap(bitmap)
            clearMap()
            mMap.put("userName", userName)
            mMap.put("token", idfilters)
            mMap.put("nickname", "")
            mMap.put("countyCode", "")
            mMap.put("detailAddress", "")
            // The avatar is the only non-empty profile field in this request, apart from userName,
            // token and gender.
            mMap.put("headImage", photoBase64String.toString())
            mMap.put("birthday", "")
            mMap.put("gender", "-1")
            mMap.put("qq", "")
            // Binding to ActivityEvent.DESTROY ties the request to the activity, so its callbacks
            // follow the screen's lifetime.
            val fResult = RequestHelper.bindLifecycle(mWebService.updateUserInfo(mMap),
                provider,
                ActivityEvent.DESTROY)
            fResult.subscribe(object : WebServiceObserver<UploadView>(mIView) {
                override fun onSuccess(json: JsonResponse2) {
                    // The code is compared as the string "200", so a numeric-looking value with
                    // other text does not match.
                    if (json.code == "200") {
                        mIView.showToast("图片上传成功！")
                    } else {
                        mIView.showToast("上传信息失败，请重试")
                    }
                }

                override fun onFail(failMsg: String) {
                    mIView.showToast(failMsg)
                }
            })
        }

        /**
         * Uses the same payload as uploadAvatar, but nickname carries name and headImage is empty.
         * On success it calls onNicknameSaved instead of showing a toast.
         */
        fun updateNickname(userName: String, idfilters: String, name: String) {
            clearMap()
            mMap.put("userName", userName)
            mMap.put("token", idfilters)
            mMap.put("nickname", name)
            mMap.put("countyCode", "")
            mMap.put("detailAddress", "")
            mMap.put("headImage", "")
            mMap.put("birthday", "")
            mMap.put("gender", "-1")
            mMap.put("qq", "")
            val fResult = RequestHelper.bindLifecycle(mWebService.updateUserInfo(mMap),
                provider,
                ActivityEvent.DESTROY)
            fResult.subscribe(object : WebServiceObserver<UploadView>(mIView) {
                override fun onSuccess(json: JsonResponse2) {
                    if (json.code == "200") {
                        mIView.onNicknameSaved()
                    } else {
                        mIView.showToast("上传信息失败，请重试")
                    }
                }

                override fun onFail(failMsg: String) {
                    mIView.showToast(failMsg)
                }
            })
        }

    }

}
