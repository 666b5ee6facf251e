/*
 * Drives the screen for adding or editing a receiving address. The presenter reads the address
 * fields and the default flag from the launching bundle and pushes them to the view in onStart. It
 * also loads region data from a bundled JSON asset, and showRegionData turns that data into
 * index-aligned lists for a picker, so the lists are only filled once loading has emitted.
 * saveAddress sends the shared mMap to submitAddress and fetchAddress sends it to deleteAddress.
 * Each rebuilds mMap from the session and address id, and on code "0" sets result 9999 and
 * finishes the activity.
 */
package com.mivolix.dafumobilelife.personal.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.personal.ProvinceModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.google.gson.Gson
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

class ReceivingAddressEditContract {
    interface ReceivingAddressEditView : BaseView3 {
        fun fillAddress(name: String, phone: String, location: String, address: String, mail: String)
        /**
         * The three lists line up by index: cts[i] holds the city names of province prs[i], and
         * areas[i][j] holds the districts of city j in that province.
         */
        fun showRegions(prs: List<String>, cts: List<List<String>>, areas: List<List<List<ProvinceModule.District>>>)
        fun setDefaultChecked(isDefault: Boolean)
        fun setDefaultVisible(isShow: Boolean)
    }

    class ReceivingAddressEditPresenter(view: ReceivingAddressEditView) : BasePresenter<ReceivingAddressEditView>(view) {

        /**
         * Defaults to "0" when the bundle or key is missing, which onStart treats as a new
         * address.
         */
        val mAddressId by lazy { bundle?.getString("receiving_id") ?: "0" }

        val mAddressCode by lazy { bundle?.getString("receiving_address_code") ?: "" }

        val mName by lazy { bundle?.getString("receiving_name") ?: "" }

        val mPhone by lazy { bundle?.getString("receiving_phone") ?: "" }

        val mLocation by lazy { bundle?.getString("receiving_location") ?: "" }

        val mAddress by lazy { bundle?.getString("receiving_address") ?: "" }

        val mMail by lazy { bundle?.getString("receiving_mail") ?: "" }

        val mIdCard by lazy { bundle?.getString("receiving_idcard") ?: "" }

        val mAreaCode by lazy { bundle?.getString("receiving_address_code") ?: ""}

        /**
         * Read from the bundle in onStart and sent as the string "true" or "false" under
         * "isdefault" when saving.
         */
        var isDefault = false
        private val provinces = ArrayList<ProvinceModule.Province>()

        /**
         * The default checkbox is set for both new and existing addresses, but only an existing
         * one makes it visible.
         */
        override fun onStart() {
            isDefault = bundle?.getBoolean("is_address_default") ?: false
            loadProvinces()
            showDefaultChecked(isDefault)
            // An id other than "0" means an existing address is being edited
            if (mAddressId != "0") {
                mIView.fillAddress(mName, mPhone, mLocation, mAddress, mMail)
                mIView.setDefaultVisible(true)
            } else {
                mIView.setDefaultVisible(false)
            }
        }

        override fun onDestroy() {
        }

        // Reads the province/city/district data bundled in the assets
        private fun loadProvinces() {
            // The asset read runs when subscribed, and the subscription is disposed on the
            // activity's STOP event.
            RequestHelper.bindLifecycle(Observable.create(ObservableOnSubscribe<String> {
                activity.assets.open("pr.json").use { inputStream ->
                    val bytes = ByteArray(inputStream.available())
                    inputStream.read(bytes)
                    it.onNext(String(bytes))
                }
                it.onComplete()
            }), provider, ActivityEvent.STOP)
                    .subscribe {
                        // Throws if the parsed JSON has no province list. The list is cleared
                        // before it is filled, so a repeated load replaces the old data instead of
                        // appending to it.
                        NBSGsonInstrumentation.fromJson(Gson(), it, ProvinceModule::class.java).province!!.also {
                            provinces.clear()
                            provinces.addAll(it)
                            Logger.log("省市区构建成功！！")
                        }
                    }
        }

        /**
         * If called before loadProvinces has emitted, provinces is empty and the view gets three
         * empty lists. For a province A with cities X and Y, the result is prs=[A], cts=[[X,Y]]
         * and areas=[[districts of X, districts of Y]].
         */
        fun showRegionData() {
            val prs = ArrayList<String>()
            val cts = ArrayList<List<String>>()
            val areas = ArrayList<List<List<ProvinceModule.District>>>()
            provinces.forEach { province ->
                prs.add(province.name)
                ArrayList<String>().also {
                    val data = ArrayList<List<ProvinceModule.District>>()
                    province.city!!.forEach { city ->
                        it.add(city.name)
                        ArrayList<ProvinceModule.District>().also {
                            city.district!!
                                    .forEach { district ->
                                        it.add(district)
                                    }
                        }.also {
                            data.add(it)
                        }
                    }
                    cts.add(it)
                    areas.add(data)
                }
            }
            mIView.showRegions(prs, cts, areas)
        }

        /**
         * Sends only the session credentials and mAddressId to deleteAddress. With no bundle id,
         * that id is "0".
         */
        fun fetchAddress() {
            clearMap()
            UserSession2.apply {
                mMap.put("userName", userName)
                mMap.put("identifiers", identifiers)
                mMap.put("id", mAddressId)
            }
            RequestHelper.bindLifecycle(mWebService.deleteAddress(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<ReceivingAddressEditView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showToast("操作失败！")
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            if (json.code == "0") {
                                mIView.showToast("操作成功！")
                                // Result code 9999 tells the launching screen that the address
                                // list changed. saveAddress uses the same code.
                                activity.setResult(9999)
                                finish()
                            } else {
                                mIView.showToast("操作失败！")
                            }
                        }

                    })
        }

        fun saveAddress(name: String, province: String, city: String, area: String, areacode: String, address: String, email: String, phone: String) {
            // Clears mMap before validating, so entries from an earlier request never reach this
            // one.
            clearMap()
            // Checks run in the order name, phone, address, and the method returns at the first
            // one for which emptyTips returns true, before any request is sent.
            if (emptyTips(name, "请输入收件人姓名")) return
            if (emptyTips(phone, "请输入收件人电话号码")) return
            if (emptyTips(address, "请输入收件人详细街道地址")) return
            UserSession2.apply {
                mMap.put("userName", userName)
                mMap.put("identifiers", identifiers)
                mMap.put("id", mAddressId)
                mMap.put("name", name)
                mMap.put("province", province)
                mMap.put("city", city)
                mMap.put("area", area)
                mMap.put("areacode", areacode)
                mMap.put("address", address)
                mMap.put("email", email)
                mMap.put("phone", phone)
                // The phone value is sent under both "phone" and "moble", and "idcard" is always
                // sent empty.
                mMap.put("moble", phone)
                mMap.put("idcard", "")
                mMap.put("isdefault", "$isDefault")
            }
            RequestHelper.bindLifecycle(mWebService.submitAddress(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<ReceivingAddressEditView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showToast("操作失败！")
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            if (json.code == "0") {
                                mIView.showToast("操作成功！")
                                activity.setResult(9999)
                                finish()
                            } else {
                                mIView.showToast("操作失败！")
                            }
                        }

                    })
        }

        /**
         * Only updates the view's checkbox; the isDefault field that saveAddress sends is not
         * changed here.
         */
        fun showDefaultChecked(isDefault: Boolean) {
            mIView.setDefaultChecked(isDefault)
        }
    }
}
