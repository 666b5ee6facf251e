/*
 * Loads a hotel's photo tags and photos and hands each result to the view. The hotel code comes
 * from the activity intent, and onStart fires both requests, with photos starting at parent type
 * "0". Every successful photo load also refreshes a list of picture URLs that getImageUrls
 * exposes. Failures on either request are shown to the user as a toast.
 */
package com.mivolix.dafumobilelife.hotel.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.module.hotel.HotelDetailsImageTagEntity
import com.mivolix.dafumobilelife.module.hotel.HotelImageEntity
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.f598.www.lib.webservice.request
import com.trello.rxlifecycle2.android.ActivityEvent

class HotelImageListContract {


    class HotelImageListPresenter(v: HotelImageListView) :
        BasePresenter<HotelImageListView>(v) {
        /**
         * Replaced on each successful photo load, and in the same order as the entities passed to
         * showImages, so index i here is images[i].pcPicture.
         */
        private val imageUrls = arrayListOf<String>()

        /**
         * The intent extra is read only on first use and then reused. It is null if the extra is
         * absent.
         */
        private val hotelCodeLazy = lazy {
            activity.intent.getStringExtra("hotelcode")
        }

        override fun onDestroy() {
        }

        /**
         * The id is sent as parenttypeid; onStart passes "0".
         */
        fun loadImages(id: String) {
            val params = hashMapOf<String, Any?>()
            params["hotelcode"] = getHotelCode()
            params["parenttypeid"] = id
            mWebService.getHotelImages(params)
                .request(
                    provider, ActivityEvent.STOP
                ).subscribe(object : WebServiceObserver<HotelImageListView>(
                    mIView
                ) {
                    override fun onFail(failMsg: String) {
                        mIView.showToast(failMsg)
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        val images = json.parseList(HotelImageEntity::class.java) as ArrayList<HotelImageEntity>
                        imageUrls.clear()
                        images.forEach {
                            imageUrls.add(it.pcPicture)
                        }
                        mIView.showImages(images)
                    }
                })
        }

        fun loadImageTags() {
            // The shared mMap is cleared first so keys from earlier requests don't carry over;
            // loadImages builds its own map instead.
            clearMap()
            mMap["hotelcode"] = getHotelCode()
            mWebService.getHotelImageTags(mMap).request(
                provider, ActivityEvent.STOP
            ).subscribe(object : WebServiceObserver<HotelImageListView>(
                mIView
            ) {
                override fun onFail(failMsg: String) {
                    mIView.showToast(failMsg)
                }

                override fun onSuccess(json: JsonResponse2) {
                    val tags = json.parseList(HotelDetailsImageTagEntity::class.java) as ArrayList<HotelDetailsImageTagEntity>
                    // The first tag starts out selected
                    tags.firstOrNull()?.select = true
                    mIView.showImageTags(tags)
                }
            })
        }

        override fun onStart() {
            // Both requests start without waiting on each other, so their responses may arrive in
            // either order.
            loadImageTags()
            loadImages("0")
        }

        fun getHotelCode() = hotelCodeLazy.value
        fun getImageUrls() = imageUrls

    }

    interface HotelImageListView :
        BaseView3 {
        fun showImageTags(tags: List<HotelDetailsImageTagEntity>)
        fun showImages(images: List<HotelImageEntity>)
    }
}
