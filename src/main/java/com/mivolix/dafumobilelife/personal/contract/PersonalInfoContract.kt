/*
 * Loads and saves the profile. refreshInfo fetches the user info and hands the view both the whole
 * model and its location. Each setter goes through update, which sends one field and fetches the
 * info again after a "200" answer, so a saved change appears once the server returns it.
 * requestLocation builds the city picker's three nested lists from a bundled JSON file, without
 * any request.
 */
package com.mivolix.dafumobilelife.personal.contract

import android.graphics.Bitmap
import com.app.www.lib.image.BitmapBase64Codec
import com.f598.www.lib.webservice.RequestHelper
import com.google.gson.Gson
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.personal.HlllUserInfoModel
import com.mivolix.dafumobilelife.module.personal.ProvinceModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * The user's profile (PersonalInfoActivity): shown as the account's user info gives it; picture,
 * birthday, gender and place each saved through updateUserInfo, with the other fields left as
 * they are (empty, gender -1), as the sign-up's avatar and nickname are.
 */
class PersonalInfoContract {

    interface View2 : BaseView3 {
        fun showLocation(loca: String)
        fun showUserInfo(u: HlllUserInfoModel)
        fun showCityPicker(provinces: List<String>, cities: List<List<String>>, districts: List<List<List<ProvinceModule.District>>>)
    }

    class Presenter(v: View2) : BasePresenter<View2>(v) {

        override fun onStart() {
        }

        override fun onDestroy() {
        }

        fun refreshInfo() {
            val map = createParamMap()
            map["userName"] = UserSession2.getUserName()
            map["token"] = UserSession2.getToken()
            // Bound until STOP; a failure only shows the message and leaves the screen as it was.
            RequestHelper.bind(mWebService2020.getUserInfo(createPostMap(map)), provider, ActivityEvent.STOP)
                    .subscribe(object : BaseObserver2<View2>(mIView) {
                        override fun onSuccess(response: ApiResponse) {
                            val info = response.getObject(HlllUserInfoModel::class.java)
                            mIView.showUserInfo(info)
                            // The location goes to its own view method as well as being part of
                            // the model.
                            mIView.showLocation(info.location)
                        }

                        override fun onFailure(failMsg: String) {
                            mIView.showToast(failMsg)
                        }
                    })
        }

        /**
         * The birthday is sent in whatever format the caller gives it.
         */
        fun setBirthday(birthday: String) = update("birthday", birthday)

        /** 1 male, 0 female. */
        fun setGender(gender: Int) = update("gender", gender.toString())

        /** The district picked, by its code. */
        fun setZipCode(code: String) = update("countyCode", code)

        /**
         * The bitmap goes through BitmapBase64Codec.encodeBitmap, and the toString of that result
         * is sent as headImage.
         */
        fun uploadHead(bitmap: Bitmap) = update("headImage", BitmapBase64Codec.encodeBitmap(bitmap).toString())

        private fun update(key: String, value: String) {
            val map = createParamMap()
            map["userName"] = UserSession2.getUserName()
            map["token"] = UserSession2.getToken()
            // All six text fields and gender go out on every save, whichever field changes.
            for (field in arrayOf("nickname", "countyCode", "detailAddress", "headImage", "birthday", "qq")) map[field] = ""
            map["gender"] = "-1"
            // Written last, so it replaces the blank or "-1" default for that one field; for
            // example, setGender(1) sends gender "1" with all six text fields empty.
            map[key] = value
            // Uses mWebService with the plain map rather than createPostMap, and is bound until
            // DESTROY.
            RequestHelper.bind(mWebService.updateUserInfo(map), provider, ActivityEvent.DESTROY)
                    .subscribe(object : WebServiceObserver<View2>(mIView) {
                        override fun onSuccess(json: JsonResponse2) {
                            // On success the profile is reloaded through refreshInfo; any other
                            // code shows a failure toast, and onFail shows nothing.
                            if (json.code == "200") refreshInfo() else mIView.showToast("上传信息失败，请重试")
                        }

                        override fun onFail(msg: String) {
                        }
                    })
        }

        /** The city picker over the provinces, cities and districts of assets/pr.json. */
        fun requestLocation() {
            // Reads the whole asset on the calling thread and closes the stream through use; a
            // missing file makes open throw.
            val json = activity.assets.open("pr.json").use { String(it.readBytes()) }
            // A missing province list becomes empty, as do missing city and district lists below,
            // so the picker gets empty lists rather than null.
            val provinces = Gson().fromJson(json, ProvinceModule::class.java).province.orEmpty()
            // The three lists line up by index: cities[i] belongs to provinces[i], and
            // districts[i][j] to cities[i][j].
            mIView.showCityPicker(provinces.map { it.name },
                    provinces.map { p -> p.city.orEmpty().map { it.name } },
                    provinces.map { p -> p.city.orEmpty().map { it.district.orEmpty() } })
        }
    }
}
