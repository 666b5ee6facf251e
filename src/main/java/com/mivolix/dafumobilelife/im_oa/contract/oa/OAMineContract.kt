/*
 * Shows and edits the user's staff card in the enterprise given as space_id. refresh loads the
 * card and fills each field of the view. Name, phone, gender and photo changes each go through
 * modify, which sends one key and runs a callback to update the view only after the server
 * accepts. saveProfile sends the e-mail and introduction together and then closes the screen. Text
 * edits rely on setEditMode being called before submitInput, since the mode picks which field the
 * text goes to.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import android.content.Intent
import com.app.www.lib.image.BitmapBase64Codec
import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.oa.OAPersonalInfoModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.trello.rxlifecycle2.android.ActivityEvent

/** The user's own card in an enterprise ("space_id"): picture, name, gender, phone, e-mail and introduction. */
class OAMineContract {

    interface OAMineView : BaseView3 {
        fun setHeadImage(imageUrl: String)
        fun setName(name: String)
        fun setGender(gender: String)
        fun setEmail(email: String)
        fun setPhone(phone: String)
        fun setInfo(info: String)
    }

    class OAMinePresenter(v: OAMineView) : BasePresenter<OAMineView>(v) {
        private val spaceId: String by lazy { bundle?.getString("space_id") ?: "" }

        /** What the text dialog edits: 1 the name, 2 the phone number. */
        private var editMode = 0

        fun setEditMode(mode: Int) {
            editMode = mode
        }

        override fun onStart() {
        }

        fun refresh() {
            // Every request starts from clearMap because mMap is shared, so keys from an earlier
            // request, such as phoneNumber, are not sent again.
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["enterpriseId"] = spaceId
            mMap["staffUserName"] = UserSession2.getUserName()
            RequestHelper.bindLifecycle(mWebService.getStaffInfo(mMap), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<OAMineView>(mIView) {
                    override fun onFail(msg: String) {
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        val module = json.parseData(OAPersonalInfoModule::class.java)
                        // staffPhoto is a path appended to a fixed host to form the picture's
                        // address.
                        mIView.setHeadImage("https://img.example" + module.staffPhoto)
                        mIView.setName(module.fullName)
                        // Codes "1" and "2" become the words for male and female; any other value
                        // is shown as it came.
                        mIView.setGender(when (module.gender) { "1" -> "男"; "2" -> "女"; else -> module.gender })
                        mIView.setEmail(module.email)
                        mIView.setPhone(module.phoneNumber)
                        mIView.setInfo(module.intro)
                    }
                })
        }

        /** Sends one changed field of the card. */
        private fun modify(key: String, value: String, done: () -> Unit) {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["enterpriseId"] = spaceId
            mMap[key] = value
            // Bound to DESTROY rather than STOP, unlike refresh and saveProfile.
            RequestHelper.bindLifecycle(mWebService.modifyStaffInfo(mMap), provider, ActivityEvent.DESTROY)
                .subscribe(object : WebServiceObserver<OAMineView>(mIView) {
                    override fun onFail(msg: String) {
                        mIView.showToast(msg)
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        done()
                    }
                })
        }

        fun submitInput(text: String) {
            when (editMode) {
                // With the default mode 0, or any mode other than 1 and 2, the text is dropped; an
                // empty text only shows a tip.
                1 -> if (!emptyTips(text, "姓名不能为空！")) modify("fullName", text) { mIView.setName(text) }
                2 -> if (!emptyTips(text, "手机号不能为空！")) modify("phoneNumber", text) { mIView.setPhone(text) }
            }
        }

        /**
         * The callback is empty, so the presenter leaves the shown gender to the view.
         */
        fun updateGender(gender: String) = modify("gender", gender) {}

        fun saveProfile(email: String, info: String) {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["enterpriseId"] = spaceId
            mMap["email"] = email
            mMap["intro"] = info
            RequestHelper.bindLifecycle(mWebService.modifyStaffInfo(mMap), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<OAMineView>(mIView) {
                    override fun onFail(msg: String) {
                        mIView.showToast(msg)
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        mIView.showToast("保存成功！")
                        finish()
                    }
                })
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // the picked photo becomes the card's picture
            if (requestCode == 996 && data != null) {
                // Takes the first entry of the photos list. With no list, or an entry that is not
                // a string, the method returns without a request.
                val path = (data.extras?.getSerializable("photos") as? List<*>)?.firstOrNull() as? String ?: return
                // The chosen file is decoded and encoded by BitmapBase64Codec; if encoding yields
                // null, an empty string is sent.
                val photo = BitmapBase64Codec.encodeBitmap(NBSBitmapFactoryInstrumentation.decodeFile(path)) ?: ""
                // Once the server accepts, the view shows the local file path, not a server
                // address.
                modify("staffPhoto", photo) { mIView.setHeadImage(path) }
            }
        }

        override fun onDestroy() {
        }
    }
}
