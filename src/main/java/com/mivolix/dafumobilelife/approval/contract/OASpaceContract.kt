/*
 * Presenter that keeps the user's enterprise list and which enterprise is chosen. refreshData
 * fetches the list through mWebService2020, keeps the chosen id if it is still listed or else
 * takes the first, and shows the choices. It then calls loadSpaceInfo, which fetches the chosen
 * enterprise's details through mWebService and pushes its name, kinds, logo and admin flag to the
 * view. selectSpace and onActivityResult only change the chosen id.
 */
package com.mivolix.dafumobilelife.approval.contract

import android.content.Intent
import com.f598.www.lib.webservice.RequestHelper
import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.module.oa.HlllGetCompanyListModel
import com.mivolix.dafumobilelife.module.oa.OAChoiceListModule
import com.mivolix.dafumobilelife.module.oa.OASpaceInfoModule
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.net.observer.JsonResponseObserver
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.trello.rxlifecycle2.android.ActivityEvent

/** The office tab: the user's enterprises (one chosen at a time) and the chosen one's name, kind, logo and the user's role. */
class OASpaceContract {

    interface OASpaceView : BaseView {
        fun setCompanyName(name: String)
        fun setCompanyType(type: String)
        fun loadLogo(url: String)
        fun showChoiceList(list: MutableList<OAChoiceListModule>)
        fun showEmptyState()
        fun setAdminVisible(isAdmin: Boolean)
    }

    class OASpacePresenter(v: OASpaceView) : BaseFragmentPresenter<OASpaceView>(v) {
        /**
         * Kept in the same order as the choice list, so the positions from spaceIndexMap match the
         * rows shown.
         */
        private val spaces = ArrayList<HlllGetCompanyListModel.Company>()
        /**
         * Empty until a refresh chooses an enterprise; an id no longer in the list is replaced by
         * the first enterprise's id.
         */
        private var spaceId = ""
        /**
         * Set by the last successful loadSpaceInfo; a failed load keeps the previous value.
         */
        private var admin = false

        fun currentSpaceId(): String = spaceId

        fun isAdministrator(): Boolean = admin

        /** The position of each enterprise in the choice list, by id. */
        fun spaceIndexMap(): Map<String, Int> = spaces.withIndex().associate { it.value.id to it.index }

        /**
         * Only stores the id; loadSpaceInfo must follow for the view to show that enterprise.
         */
        fun selectSpace(id: String) {
            spaceId = id
        }

        override fun onStart() {
        }

        /** Loads the enterprises again; the chosen one stays chosen while the user still belongs to it. */
        fun refreshData() {
            clearMap()
            mMap["userName"] = UserSession2.getUserName()
            mMap["token"] = UserSession2.getToken()
            RequestHelper.bindToLifecycle(mWebService2020.getCompanyList(createPostMap(mMap)), provider, ActivityEvent.STOP)
                .subscribe(object : JsonResponseObserver<OASpaceView>(mIView) {
                    override fun onFail(msg: String) {
                        mIView.showToast(msg)
                    }

                    override fun onSuccess(json: ApiResponse) {
                        spaces.clear()
                        json.getObject(HlllGetCompanyListModel::class.java).list?.let { spaces.addAll(it) }
                        // With no enterprises, the chosen id is cleared and neither the choice
                        // list nor the details are loaded.
                        if (spaces.isEmpty()) {
                            spaceId = ""
                            mIView.showEmptyState()
                            return
                        }
                        // For example, if b was chosen and the list now holds a and c, b is gone,
                        // so a is chosen and marked selected.
                        if (spaces.none { it.id == spaceId }) spaceId = spaces[0].id
                        mIView.showChoiceList(spaces.mapTo(ArrayList()) {
                            OAChoiceListModule().apply {
                                id = it.id
                                text = it.name
                                select = it.id == spaceId
                            }
                        })
                        // Runs only after a non-empty list, so spaceId here names a listed
                        // enterprise.
                        loadSpaceInfo()
                    }
                })
        }

        fun loadSpaceInfo() {
            clearMap()
            mMap["token"] = UserSession2.getToken()
            mMap["userName"] = UserSession2.getUserName()
            mMap["enterpriseId"] = spaceId
            RequestHelper.bindLifecycle(mWebService.getOASpaceInfo(mMap), provider, ActivityEvent.STOP)
                .subscribe(object : WebServiceObserver<OASpaceView>(mIView) {
                    override fun onFail(msg: String) {
                        mIView.showToast(msg)
                    }

                    override fun onSuccess(json: JsonResponse2) {
                        val module = json.parseData(OASpaceInfoModule::class.java)
                        admin = module.isAdmin
                        mIView.setCompanyName(module.name)
                        // The kind and sub-kind names are joined by three spaces.
                        mIView.setCompanyType("${module.categorizeName}   ${module.subCategorizeName}")
                        mIView.loadLogo("https://cdn.example" + module.logo)
                        mIView.setAdminVisible(admin)
                    }
                })
        }

        /**
         * Only the id is cleared; the next refreshData then chooses the first enterprise.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // 8986: the enterprise was disbanded or left, so another one is chosen
            if (resultCode == 8986) spaceId = ""
        }

        override fun onDestroy() {
        }
    }
}
