/*
 * Loads a space's profile from the web service when the screen starts and pushes each field to the
 * view. Edited name, intro, region code and subtype are held in presenter fields until
 * saveSpaceInfo sends them together. A new logo takes a separate path: the photo picker result
 * triggers uploadLogo, which uploads at once. Region options are read from a bundled asset into
 * provinceList, and dispatchProvinceOptions only has data to show once that read has finished.
 * Every request builds its parameters in the shared mMap, cleared first.
 */
package com.mivolix.dafumobilelife.im_oa.contract.oa

import android.content.Intent
import com.app.www.lib.image.BitmapBase64Codec
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.oa.OASpaceInfoModule
import com.mivolix.dafumobilelife.module.personal.ProvinceModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper
import com.google.gson.Gson
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

class OASpaceInfoContract {

    /**
     * Callbacks the presenter uses to render the space's fields and the region picker.
     */
    interface OASpaceInfoView : BaseView3 {
        fun showName(name: String)
        fun showLogo(logo: String)
        fun showType(type: String)
        fun showIntro(introduction: String)
        fun showLocation(location: String)
        /**
         * The three lists are index-aligned: cities[i] belongs to provinces[i], and
         * districts[i][j] belongs to cities[i][j].
         */
        fun showProvinces(provinces: List<String>, cities: List<List<String>>, districts: List<List<List<ProvinceModule.District>>>)
        fun setActionText(text: String)
    }

    class OASpaceInfoPresenter(v: OASpaceInfoView) : BasePresenter<OASpaceInfoView>(v) {
        /**
         * Empty when there is no bundle or no key, and sent as enterpriseId in every request.
         */
        val spaceId: String by lazy {
            bundle?.getString("space_id") ?: ""
        }
        /**
         * The value "3" turns editing off through canEdit and stops onStart from setting the save
         * action text.
         */
        val currentAdmin: String by lazy {
            bundle?.getString("oa_space_is_administrators") ?: ""
        }
        // 圈子名称
        var circleName: String = ""
        // 圈子头像
        var logo: String = ""
        // 圈子简介
        var intro: String = ""
        // 圈子区域
        var locationCode: String = ""
        // 圈子分类
        var subTypeId: String = "-1"

        /**
         * Filled by loadProvinceData when the asset has been parsed and read by
         * dispatchProvinceOptions; it stays empty until then.
         */
        private val provinceList = arrayListOf<ProvinceModule.Province>()


        // 上传 LOGO
        fun uploadLogo(filePath: String) {
            // mMap is shared by all requests, so it is cleared first to keep keys from an earlier
            // call from being sent.
            clearMap()
            mMap.put("userName", UserSession2.getUserName())
            mMap.put("token", UserSession2.getToken())
            mMap.put("enterpriseId", spaceId)
            // The decoded bitmap is sent as base64 text under the key filePath, not the path
            // itself.
            mMap.put("filePath", java.lang.String.valueOf(BitmapBase64Codec.encodeBitmap(NBSBitmapFactoryInstrumentation.decodeFile(filePath))))
            // Bound to DESTROY, unlike the other requests bound to STOP, so the upload is kept
            // when the activity only stops.
            RequestHelper.schedulers(mWebService.uploadOASpaceLogo(mMap), provider, ActivityEvent.DESTROY)
                    .subscribe(object : WebServiceObserver<OASpaceInfoView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showToast(failMsg)
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            // The view switches to the local file only when the server reports
                            // success; otherwise no message is shown.
                            if (json.isSuccess()) {
                                mIView.showLogo(filePath)
                                mIView.showToast("修改头像成功")
                            }
                        }

                    })
        }

        // 获取空间信息
        private fun loadSpaceInfo() {
            clearMap()
            mMap.put("token", UserSession2.getToken())
            mMap.put("userName", UserSession2.getUserName())
            mMap.put("enterpriseId", spaceId)

            // Bound to STOP, and onStart calls this again each time the activity restarts, so the
            // fields are reloaded.
            RequestHelper.schedulers(mWebService.getOASpaceInfo(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OASpaceInfoView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showToast(failMsg)
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            val module = json.parseData<OASpaceInfoModule>(OASpaceInfoModule::class.java)
                            mIView.showName(module.name)
                            // The server returns a relative logo path, which gets a fixed base
                            // prefixed here.
                            mIView.showLogo("https://cdn.example" + module.logo)
                            mIView.showType("${module.categorizeName}   ${module.subCategorizeName}")
                            mIView.showIntro(module.circleIntroduction)
                            mIView.showLocation(module.areaTitle)

                            // Name and intro are only displayed here, but the subtype is stored,
                            // so saving without picking a new type resends the server's value.
                            subTypeId = module.subCategorizeID

                        }
                    })
        }

        // 修改空间资料
        fun saveSpaceInfo() {
            clearMap()
            mMap.put("token", UserSession2.getToken())
            mMap.put("userName", UserSession2.getUserName())
            mMap.put("enterpriseId", spaceId)
            // circleName and intro change through onTextEntered; until then they hold their
            // initial empty values.
            mMap.put("circleName", circleName)
            mMap.put("subTypeId", subTypeId)
            mMap.put("countyCode", locationCode)
            mMap.put("intro", intro)

            RequestHelper.schedulers(mWebService.modifyOASpaceInfo(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<OASpaceInfoView>(mIView) {
                        override fun onFail(failMsg: String) {
                            mIView.showToast(failMsg)
                        }

                        override fun onSuccess(json: JsonResponse2) {
                            mIView.showToast("修改成功！")
                            // The screen closes after a successful save.
                            finish()
                        }
                    })
        }

        fun canEdit(): Boolean {
            // Any value other than "3", including the empty default, allows editing.
            return !(currentAdmin == "3")
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)

            // picked photo for the logo
            if (requestCode == 996 && data != null) {
                // Takes the first picked photo and starts its upload right away.
                val photos = data.extras?.getSerializable("photos") as List<String>
                logo = photos[0]
                uploadLogo(logo)
            }
            // chosen space type
            if (resultCode == 8990 && data != null) {
                val bundle = data.getBundleExtra("bundle")
                val typeName = bundle.getString("oa_space_type_name") ?: ""
                subTypeId = bundle.getString("oa_space_type_code") ?: ""
                mIView.showType(typeName)
            }
        }

        override fun onDestroy() {
        }

        override fun onStart() {
            // Both loads are asynchronous and run independently, while the action text is set at
            // once.
            loadSpaceInfo()
            loadProvinceData()
            if (currentAdmin != "3") {
                mIView.setActionText("保存")
            }
        }

        fun onTextEntered(text: String) {
            // dialogType must be set before the dialog returns: 1 edits the name, 2 the intro, and
            // any other value, such as the default -1, is ignored.
            when (dialogType) {
                // name dialog
                1 -> {
                    circleName = text
                    mIView.showName(circleName)
                }
                // introduction dialog
                2 -> {
                    intro = text
                    mIView.showIntro(intro)
                }
            }
        }

        var dialogType = -1

        private fun loadProvinceData() {
            // Reads the whole asset into one buffer sized by available() and emits it as a single
            // string.
            RequestHelper.schedulers(Observable.create(ObservableOnSubscribe<String> {
                it.onNext(activity.assets.open("pr.json").use { stream ->
                    val byte = ByteArray(stream.available())
                    stream.read(byte)
                    String(byte)
                })
                it.onComplete()
            }), provider, ActivityEvent.STOP)
                    .subscribe({
                        val provinces = Gson().fromJson(it, ProvinceModule::class.java)
                        provinceList.clear()
                        // Throws if the parsed JSON has no province list.
                        provinceList.addAll(provinces.province!!)
                        Logger.debug("省市区构建成功！！")
                    })
        }

        /**
         * For provinces A and B where A has cities X and Y, this gives provinces [A, B], cities[0]
         * = [X, Y] and districts[0] = [districts of X, districts of Y].
         */
        fun dispatchProvinceOptions() {
            val provinces: MutableList<String> = ArrayList()
            val cities: MutableList<List<String>> = ArrayList()
            val districts: MutableList<List<List<ProvinceModule.District>>> = ArrayList()

            provinceList.forEach { province ->
                provinces.add(province.name)

                val cityList: MutableList<String> = ArrayList()
                val districtList: MutableList<List<ProvinceModule.District>> = ArrayList()

                // Each province needs a non-null city list and each city a non-null district list;
                // otherwise the !! throws.
                province.city!!.forEach { city ->
                    cityList.add(city.name)

                    val district: MutableList<ProvinceModule.District> = ArrayList()
                    city.district!!.forEach { item ->
                        district.add(item)
                    }
                    districtList.add(district)
                }
                cities.add(cityList)
                districts.add(districtList)
            }
            mIView.showProvinces(provinces, cities, districts)
        }
    }
}
