/*
 * Saves a guest through the saveGuest web service with the signed-in user's name and identifiers.
 * On success the activity finishes with RESULT_OK. On failure the message is toasted and the
 * screen stays open. The guest's code is sent as it stands, so whether an existing guest is
 * changed depends on guestCode.
 */
package com.mivolix.dafumobilelife.hotel.contract

import android.app.Activity
import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.hotel.ResideMemberEntity
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * 编辑入住人: saving a guest, a new one or one changed (its code kept).
 */
class EditResideContract {

    interface EditResideView : BaseView3

    class EditResidePresenter(view: EditResideView) : BasePresenter<EditResideView>(view) {

        override fun onStart() {
        }

        override fun onDestroy() {
        }

        /**
         * Clears mMap first, since it is the presenter's shared map and leftover keys from another
         * request would be sent too.
         */
        fun save(guest: ResideMemberEntity) {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["identifiers"] = UserSession2.getIdentifiers()
            mMap["guestcode"] = guest.guestCode
            mMap["guestname"] = guest.guestName
            mMap["guestphone"] = guest.guestPhone
            mMap["guestidcard"] = guest.guestIdCard
            // The request is tied to the activity's STOP event through the lifecycle provider.
            RequestHelper.request(mWebService.saveGuest(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<EditResideView>(mIView) {
                        override fun onFail(failMsg: String) = mIView.showToast(failMsg)

                        override fun onSuccess(json: JsonResponse2) {
                            // RESULT_OK comes before finish so the result reaches the screen that
                            // opened this one.
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        }
                    })
        }
    }
}
