/*
 * Collects the fields for a new enterprise and sends them in one request. The view's pickers feed
 * the presenter through onActivityResult, which stores the logo path and the kind's id in logoPath
 * and subTypeId. loadCityData builds the three lists for the area picker. createSpace then checks
 * name, kind and area in that order, stops at the first empty one, and closes the screen once the
 * server accepts.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import android.content.Intent
import com.app.www.lib.image.BitmapBase64Codec
import com.f598.www.lib.webservice.RequestHelper
import com.google.gson.Gson
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.personal.ProvinceModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.trello.rxlifecycle2.android.ActivityEvent

/** Creating an enterprise: logo, name, kind (from the kind list), area (from pr.json) and introduction. */
class SpaceContract {

    interface SpaceView : BaseView3 {
        fun showLogo(paths: String)
        fun setTypeName(name: String)
        fun showCityPicker(
            options1Items: ArrayList<String>,
            options2Items: ArrayList<java.util.ArrayList<String>>,
            options3Items: ArrayList<java.util.ArrayList<java.util.ArrayList<ProvinceModule.District>>>
        )
    }

    class SpacePresenter(v: SpaceView) : BasePresenter<SpaceView>(v) {
        var logoPath = ""
        var subTypeId = ""

        override fun onStart() {
            // Starts with an empty kind name, matching the empty subTypeId.
            mIView.setTypeName("")
        }

        /** The provinces, their cities and the cities' districts, index-aligned, for the area picker. */
        fun loadCityData() {
            // Reads the whole asset on the calling thread; an absent or malformed asset throws
            // here.
            val json = activity.assets.open("pr.json").use { String(it.readBytes()) }
            val provinces = Gson().fromJson(json, ProvinceModule::class.java).province ?: emptyList()
            val names = ArrayList<String>()
            val cities = ArrayList<java.util.ArrayList<String>>()
            val districts = ArrayList<java.util.ArrayList<java.util.ArrayList<ProvinceModule.District>>>()
            provinces.forEach { province ->
                names.add(province.name)
                val cityNames = ArrayList<String>()
                val cityDistricts = ArrayList<java.util.ArrayList<ProvinceModule.District>>()
                province.city?.forEach { city ->
                    cityNames.add(city.name)
                    // A city with no district list still gets an empty entry, and a province with
                    // no cities gets an empty list, so index i, j lines up across all three lists.
                    // For example, province 0 with 2 cities of 3 districts each gives names[0], a
                    // cities[0] of size 2, and a districts[0] holding two lists of 3.
                    cityDistricts.add(ArrayList(city.district ?: emptyList()))
                }
                cities.add(cityNames)
                districts.add(cityDistricts)
            }
            mIView.showCityPicker(names, cities, districts)
        }

        fun createSpace(name: String, countyCode: String, intro: String) {
            if (emptyTips(name, "请输入企业名称！")) return
            if (emptyTips(subTypeId, "请选择企业类型！")) return
            if (emptyTips(countyCode, "请选择企业所在地区！")) return
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            mMap["circleName"] = name
            mMap["subTypeId"] = subTypeId
            mMap["countyCode"] = countyCode
            mMap["intro"] = intro
            // The logo goes as an encoded image when one was picked and as an empty string
            // otherwise; a null encoding also becomes empty.
            mMap["filePath"] = if (logoPath.isEmpty()) "" else BitmapBase64Codec.encodeBitmap(NBSBitmapFactoryInstrumentation.decodeFile(logoPath)) ?: ""
            RequestHelper.bindLifecycle(mWebService.createEnterprise(mMap), provider, ActivityEvent.DESTROY)
                .subscribe(object : WebServiceObserver<SpaceView>(mIView) {
                    override fun onFail(msg: String) {
                        mIView.showToast(msg)
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        mIView.showToast("创建成功！")
                        finish()
                    }
                })
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // the picked logo
            if (requestCode == 996 && data != null) {
                // With no usable path this returns from the whole method, skipping the kind check
                // below.
                logoPath = (data.extras?.getSerializable("photos") as? List<*>)?.firstOrNull() as? String ?: return
                mIView.showLogo(logoPath)
            }
            // the kind chosen in the kind list
            if (resultCode == 8990 && data != null) {
                val bundle = data.getBundleExtra("bundle") ?: return
                subTypeId = bundle.getString("oa_space_type_code") ?: ""
                mIView.setTypeName(bundle.getString("oa_space_type_name") ?: "")
            }
        }

        override fun onDestroy() {
        }
    }
}
