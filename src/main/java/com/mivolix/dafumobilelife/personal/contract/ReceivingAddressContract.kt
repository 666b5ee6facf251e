/*
 * Fetches, deletes and sets the default receiving address through a web service, and passes the
 * results to a view. The presenter loads the list when it starts. Deleting an address or setting a
 * default sends that address's id and, on success, reloads the whole list, so the view is redrawn
 * from the server's state rather than edited locally. Every request reuses the shared mMap, which
 * is cleared first and then filled with the session's user name and identifiers.
 */
package com.mivolix.dafumobilelife.personal.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.module.personal.ReceivingAddressModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class ReceivingAddressContract {
    interface ReceivingAddressView : BaseView3 {
        fun showAddresses(list: List<ReceivingAddressModule>)

        fun showEmptyState()

        fun showLoadError()
    }

    class ReceivingAddressPresenter(v: ReceivingAddressView) :
            BasePresenter<ReceivingAddressView>(v) {
        /**
         * Read lazily from the presenter's bundle on first access; it is an empty string when the
         * bundle or the key is missing.
         */
        val mAddressType: String by lazy {
            bundle?.getString("receiving_type") ?: ""
        }

        override fun onStart() {
            loadAddresses()
        }

        fun loadAddresses() {
            // mMap is shared by every request in this presenter, so it is cleared first to drop
            // keys such as id left over from an earlier call.
            clearMap()
            mMap["userName"] = UserSession2.userName
            mMap["identifiers"] = UserSession2.identifiers
            // This load is bound to the activity's DESTROY event, while the delete and default
            // calls below are bound to STOP.
            RequestHelper.bindLifecycle(mWebService.getAddressList(mMap), provider, ActivityEvent.DESTROY).subscribe(object : WebServiceObserver<ReceivingAddressView>(mIView) {
                override fun onFail(failMsg: String) {
                    mIView.showLoadError()
                }

                override fun onSuccess(json: JsonResponse2) {
                    val list = json.getList(ReceivingAddressModule::class.java)
                    // A null list and an empty list both lead to the empty state, so showAddresses
                    // only ever receives at least one entry.
                    if (list == null || list.size == 0) {
                        mIView.showEmptyState()
                    } else {
                        mIView.showAddresses(list)
                    }
                }
            })
        }

        fun deleteAddress(id: String) {
            clearMap()
            mMap["userName"] = UserSession2.userName
            mMap["identifiers"] = UserSession2.identifiers
            mMap["id"] = id
            // On success the full list is fetched again, so the view shows the server's list after
            // the deletion.
            RequestHelper.bindLifecycle(mWebService.deleteAddress(mMap), provider, ActivityEvent.STOP).subscribe(object : WebServiceObserver<ReceivingAddressView>(mIView) {
                override fun onSuccess(json: JsonResponse2) {
                    loadAddresses()
                }

                override fun onFail(failMsg: String) {

                }
            })
        }

        fun setDefaultAddress(id: String) {
            clearMap()
            mMap["userName"] = UserSession2.userName
            mMap["identifiers"] = UserSession2.identifiers
            mMap["id"] = id
            // As with delete, a successful change triggers a fresh loadAddresses, so the new
            // default appears only once the server returns the list.
            RequestHelper.bindLifecycle(mWebService.setDefaultAddress(mMap), provider, ActivityEvent.STOP).subscribe(object : WebServiceObserver<ReceivingAddressView>(mIView) {
                override fun onSuccess(json: JsonResponse2) {
                    loadAddresses()
                }

                override fun onFail(failMsg: String) {

                }
            })
        }

        fun onAddressAction() {}

        override fun onDestroy() {}


    }
}
