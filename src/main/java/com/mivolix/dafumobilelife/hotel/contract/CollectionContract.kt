/*
 * Defines the callbacks a collection view receives and a presenter that loads the user's collected
 * hotels and rooms and cancels single collections. Each request sends the session user name and
 * identifiers, is tied to the activity's STOP event through the lifecycle provider, and shows any
 * failure as a toast. Cancelling a hotel or a room calls loadCollections, so the view receives
 * both lists again after each successful cancel.
 */
package com.mivolix.dafumobilelife.hotel.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.hotel.CollectionHotelEntity
import com.mivolix.dafumobilelife.module.hotel.CollectionRoomEntity
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent
import java.util.ArrayList
import java.util.HashMap

class CollectionContract {
    /**
     * The two lists arrive through separate callbacks, each from its own request, so either may
     * arrive first.
     */
    interface CollectionView : BaseView3 {
        fun showCollectionRooms(rooms: List<CollectionRoomEntity>)
        fun showCollectionHotels(hotels: List<CollectionHotelEntity>)
    }


    class CollectionPresenter(view: CollectionView) : BasePresenter<CollectionView>(view) {

        /**
         * Builds a local map instead of reusing the shared mMap, so it leaves untouched the mMap
         * that fetchCollectedHotels has just filled when loadCollections calls them in turn.
         */
        private fun fetchCollectedRooms() {
            val map = HashMap<String, Any>()
            map["userName"] = UserSession2.getUserName()
            map["identifiers"] = UserSession2.getIdentifiers()
            // Passing the provider with ActivityEvent.STOP ends the subscription when the activity
            // stops, so a reply that comes later is not delivered to the view.
            RequestHelper.request(mWebService.getCollectedRooms(map), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<CollectionView>(mIView) {
                        override fun onFail(failMsg: String) = mIView.showToast(failMsg)

                        // The parsed list is cast to ArrayList and handed to the view with no
                        // empty check, unlike the resident member presenter.
                        override fun onSuccess(json: JsonResponse2)
                                = mIView.showCollectionRooms(json.parseList(CollectionRoomEntity::class.java) as ArrayList<CollectionRoomEntity>)
                    })
        }

        /**
         * Sends id under the hotelcode key and isCollec as the string "false"; clearMap first
         * drops keys an earlier call left in mMap.
         */
        fun removeHotelCollection(id: String) {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["identifiers"] = UserSession2.getIdentifiers()
            mMap["hotelcode"] = id
            mMap["isCollec"] = false.toString()
            RequestHelper.request(mWebService.cancelHotelCollection(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<CollectionView>(mIView) {
                        override fun onFail(failMsg: String) = mIView.showToast(failMsg)

                        // A successful cancel reloads both lists, not only the hotels.
                        override fun onSuccess(json: JsonResponse2) = loadCollections()
                    })
        }

        /**
         * Works like removeHotelCollection, but sends id under the roomtcode key and calls
         * cancelRoomCollection.
         */
        fun removeRoomCollection(id: String) {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["identifiers"] = UserSession2.getIdentifiers()
            mMap["roomtcode"] = id
            mMap["isCollec"] = false.toString()
            RequestHelper.request(mWebService.cancelRoomCollection(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<CollectionView>(mIView) {
                        override fun onFail(failMsg: String) = mIView.showToast(failMsg)

                        override fun onSuccess(json: JsonResponse2) = loadCollections()
                    })
        }

        /**
         * Public, unlike fetchCollectedRooms, so callers can refresh hotels alone; it clears and
         * then refills the shared mMap.
         */
        fun fetchCollectedHotels() {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["identifiers"] = UserSession2.getIdentifiers()
            RequestHelper.request(mWebService.getCollectedHotels(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<CollectionView>(mIView) {
                        override fun onFail(failMsg: String) = mIView.showToast(failMsg)

                        override fun onSuccess(json: JsonResponse2) = mIView.showCollectionHotels(json.parseList(CollectionHotelEntity::class.java) as ArrayList<CollectionHotelEntity>)
                    })
        }

        // Reloads both the collected hotels and the collected rooms.
        fun loadCollections() {
            // Hotels are requested first, but the two replies are independent and can reach the
            // view in either order.
            fetchCollectedHotels()
            fetchCollectedRooms()
        }

        override fun onStart() {

        }

        override fun onDestroy() {

        }
    }
}
