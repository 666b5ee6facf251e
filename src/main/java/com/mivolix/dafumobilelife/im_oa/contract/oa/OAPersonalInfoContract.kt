/*
 * Shows an OA staff member's profile and lets the current user send that person a friend request.
 * The presenter reads the space ID, space name and target user ID from its bundle, falling back to
 * empty strings. On start it shows the space name and requests the staff info. The response fills
 * the view through one setter per field and decides whether the friend action is shown. Both web
 * calls are bound to the STOP activity event.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.oa.OAPersonalInfoModule
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.bind
import com.trello.rxlifecycle2.android.ActivityEvent

class OAPersonalInfoContract {

    interface OAPersonalInfoView : BaseView3 {
        fun setName(name: String)
        fun setDepartment(name: String)
        fun setEmail(email: String)
        fun setPhone(phone: String)
        fun setGender(gender: String)
        fun setPost(name: String)
        fun setPhotoUrl(url: String)
        fun setFriendVisible(visible: Boolean)
        fun setSpaceName(name: String)
    }

    class OAPersonalInfoPresenter(v: OAPersonalInfoView) : BasePresenter<OAPersonalInfoView>(v) {

        /**
         * Read lazily, so the bundle is first read when onStart or a request uses it; a missing
         * key gives an empty string, which is then sent as is.
         */
        val mSpaceID by lazy {
            bundle?.getString("space_id") ?: ""
        }
        val mSpaceName by lazy {
            bundle?.getString("space_name") ?: ""
        }
        val mUserId by lazy {
            bundle?.getString("im_userId") ?: ""
        }


        override fun onStart() {
            mIView.setSpaceName(mSpaceName)
            loadStaffInfo()
        }

        fun applyForFriend() {
            // Builds its own local map instead of filling mMap, so clearMap only resets the shared
            // map here; the confirmation field is always the fixed text "无".
            clearMap()
            val map = HashMap<String, String>()
            map["friendUserName"] = mUserId
            map["token"] = UserSession2.token
            map["userName"] = UserSession2.userName
            map["isAndroid"] = true.toString()
            map["confirmation"] = "无"
            mWebService.applyFriend(map).bind(provider, ActivityEvent.STOP).subscribe(object : WebServiceObserver<OAPersonalInfoView>(mIView) {
                override fun onSuccess(json: JsonResponse2) {
                    // The server's answer arrives here whether or not the request was accepted, so
                    // isSuccess picks between the success and failure toast.
                    if (json.isSuccess) {
                        mIView.showToast("申请成功")
                    } else {
                        mIView.showToast("申请失败")
                    }
                }

                override fun onFail(failMsg: String) {
                }
            })
        }

        fun loadStaffInfo() {
            // Clears mMap first so that keys left from an earlier request on the shared map are
            // not sent again.
            clearMap()
            mMap["userName"] = UserSession2.userName
            mMap["token"] = UserSession2.token
            mMap["enterpriseId"] = mSpaceID
            mMap["staffUserName"] = mUserId
            mWebService.getStaffInfo(mMap).bind(provider, ActivityEvent.STOP).subscribe(object : WebServiceObserver<OAPersonalInfoView>(mIView) {
                override fun onSuccess(json: JsonResponse2) {
                    val module = json.parseData(OAPersonalInfoModule::class.java)
                    mIView.setName(module.fullName)
                    mIView.setDepartment(module.department)
                    mIView.setEmail(module.email)
                    mIView.setPhone(module.phoneNumber)
                    mIView.setGender(module.gender)
                    mIView.setPost(module.post)
                    mIView.setPhotoUrl("https://img.example" + module.staffPhoto)
                    // On your own profile the friend action is always hidden; on anyone else's it
                    // shows only when ifFriend is false, so ifFriend true gives
                    // setFriendVisible(false).
                    if (mUserId == UserSession2.userName) mIView.setFriendVisible(false)
                    else mIView.setFriendVisible(!module.ifFriend)
                }

                override fun onFail(failMsg: String) {
                }
            })
        }

        override fun onDestroy() {
        }
    }
}
