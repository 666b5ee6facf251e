/*
 * Defines a view that shows a list of resident members or an empty state, and a presenter that
 * loads that list and sends a check request for one guest code. Both requests clear the shared
 * mMap, fill it with the session user name and identifiers, and show any failure as a toast. A
 * successful check calls fetchResidentMembers, which then picks between showing the members and
 * showing the empty state.
 */
package com.mivolix.dafumobilelife.hotel.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.hotel.ResideMemberEntity
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent
import java.util.ArrayList

class ResideMemberContract {
    interface ResideMemberView : BaseView3 {
        fun showResidentMembers(members: List<ResideMemberEntity>)
        fun showEmptyState(isEmpty: Boolean)
    }

    class ResideMemberPresenter(view: ResideMemberView) : BasePresenter<ResideMemberView>(view) {

        /**
         * Sends id as guestcode. The list is reloaded only when the reply's isSuccess flag is set,
         * and a reply without that flag shows nothing to the user.
         */
        fun checkResideMember(id: String) {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["identifiers"] = UserSession2.getIdentifiers()
            mMap["guestcode"] = id
            RequestHelper.request(mWebService.checkGuest(mMap), provider, ActivityEvent.STOP)
                    .subscribe(object : WebServiceObserver<ResideMemberView>(mIView) {
                        override fun onFail(failMsg: String) = mIView.showToast(failMsg)

                        override fun onSuccess(json: JsonResponse2) {
                            if (json.isSuccess) fetchResidentMembers()
                        }
                    })
        }

        fun fetchResidentMembers() {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["identifiers"] = UserSession2.getIdentifiers()
            // Bound to ActivityEvent.DESTROY rather than STOP, so this reply can still reach the
            // view while the activity is stopped but not yet destroyed.
            RequestHelper.request(mWebService.getResideMembers(mMap), provider, ActivityEvent.DESTROY)
                    .subscribe(object : WebServiceObserver<ResideMemberView>(mIView) {
                        override fun onFail(failMsg: String) = mIView.showToast(failMsg)

                        override fun onSuccess(json: JsonResponse2) {
                            val members = json.parseList(ResideMemberEntity::class.java) as ArrayList<ResideMemberEntity>
                            // For an empty list the view only gets showEmptyState(true) and
                            // receives no new list.
                            if (members.isNotEmpty()) {
                                mIView.showResidentMembers(members)
                                mIView.showEmptyState(false)
                            } else mIView.showEmptyState(true)
                        }
                    })
        }

        override fun onStart() {

        }

        override fun onDestroy() {

        }

    }
}
