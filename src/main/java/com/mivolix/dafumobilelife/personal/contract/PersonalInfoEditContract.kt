/*
 * Edits one text field of the profile. The presenter reads the field type and starting value
 * lazily from the screen's bundle and names the field for the head through title. save sends the
 * text under the key that the type picks and calls onSaved only on a "200" answer.
 */
package com.mivolix.dafumobilelife.personal.contract

import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * Editing one field of the profile (PersonalInfoEditActivity): "personal_info_ed_type" 3 the
 * nickname, 4 the address, 5 the QQ number, starting from "personal_info_ed_value"; saved through
 * updateUserInfo with the other fields left as they are.
 */
class PersonalInfoEditContract {

    interface View2 : BaseView3 {
        fun onSaved()
    }

    class Presenter(v: View2) : BasePresenter<View2>(v) {

        /**
         * Without a bundle the type falls back to 3 and the value to empty; a bundle without the
         * key gives 0 from getInt. Any type other than 4 or 5 is treated as the nickname by both
         * title and save.
         */
        val type: Int by lazy { bundle?.getInt("personal_info_ed_type") ?: 3 }
        val value: String by lazy { bundle?.getString("personal_info_ed_value") ?: "" }

        /** The field's name, for the head. */
        val title: String get() = when (type) { 4 -> "详细地址"; 5 -> "QQ"; else -> "昵称" }

        override fun onStart() {
        }

        override fun onDestroy() {
        }

        fun save(text: String) {
            if (emptyTips(text, "内容不能为空")) return
            val map = createParamMap()
            map["userName"] = UserSession2.getUserName()
            map["token"] = UserSession2.getToken()
            for (field in arrayOf("nickname", "countyCode", "detailAddress", "headImage", "birthday", "qq")) map[field] = ""
            map["gender"] = "-1"
            // Example: type 5 with "12345" sends qq "12345", every other text field empty and
            // gender "-1".
            map[when (type) { 4 -> "detailAddress"; 5 -> "qq"; else -> "nickname" }] = text
            RequestHelper.bind(mWebService.updateUserInfo(map), provider, ActivityEvent.DESTROY)
                    .subscribe(object : WebServiceObserver<View2>(mIView) {
                        override fun onSuccess(json: JsonResponse2) {
                            if (json.code == "200") mIView.onSaved() else mIView.showToast("上传信息失败，请重试")
                        }

                        // A failed request gives no feedback here.
                        override fun onFail(msg: String) {
                        }
                    })
        }
    }
}
