/*
 * Defines the view and presenter for a contacts screen. Its list holds company spaces followed by
 * contacts. On start, the presenter shows loading and asks the view to load. loadSpaces starts a
 * chain: it requests the company list, then always requests contacts whether that call succeeds or
 * fails. Both results are collected in mList, and renderContacts passes the list to the view. Each
 * request is tied to the provider's lifecycle up to ActivityEvent.STOP.
 */
package com.mivolix.dafumobilelife.approval.contract

import com.mivolix.dafumobilelife.base.fragment.BaseFragmentPresenter
import com.mivolix.dafumobilelife.module.im.ContactsSectionModule
import com.mivolix.dafumobilelife.module.im.HlllGetContactsInfoModel
import com.mivolix.dafumobilelife.module.im.HlllGetContactsModel
import com.mivolix.dafumobilelife.module.im.SpaceModule
import com.mivolix.dafumobilelife.module.oa.HlllGetCompanyListModel
import com.trello.rxlifecycle2.android.ActivityEvent
import com.mivolix.dafumobilelife.mvp.BaseView
import com.mivolix.dafumobilelife.net.observer.JsonResponseObserver
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2 as UserSession
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RequestHelper

class ContactsContract {

    interface ContactsView : BaseView {

        fun showContacts(list: List<ContactsSectionModule>, isFirstIsFriendModule: Boolean)

        fun showLoading()

        fun loadData()

    }

    class ContactsPresenter(v: ContactsView) : BaseFragmentPresenter<ContactsView>(v) {

        /**
         * Shared between both requests: spaces are added first and contacts appended after, so
         * this order decides what renderContacts sees at index 0.
         */
        private val mList = ArrayList<ContactsSectionModule>()

        override fun onStart() {
            // 显示Loading
            super.mIView.showLoading()
            // 加载通讯录数据
            super.mIView.loadData()
        }

        override fun onDestroy() {

        }

        fun loadSpaces() {

            // Cleared on each loadSpaces call so a reload does not repeat entries from the
            // previous run.
            mList.clear()

            // api令牌
            super.clearMap()
            super.mMap.put("token", UserSession.instance.getToken())
            super.mMap.put("userName", UserSession.instance.getUserName())

            RequestHelper.bindToLifecycle(super.mWebService2020.getCompanyList(createPostMap(super.mMap)),
                                    super.provider,
                                    ActivityEvent.STOP).subscribe(object : JsonResponseObserver<ContactsView>(mIView) {
                // Failure still moves on to contacts, so the view gets showContacts even without
                // spaces.
                override fun onFail(failMsg: String) {
                    Logger.log(failMsg)

                    // 加载空间的接口调用失败，加载企业空间人员数据
                    loadContacts()
                }

                override fun onSuccess(json: ApiResponse) {

                    val responseModel = json.getObject(HlllGetCompanyListModel::class.java)

                    val list = responseModel.list
                    // A null list adds no spaces, but the chain still continues to loadContacts
                    // below.
                    if (list != null) {

                        for (hlllSpaceModel in list) {
                            val spaceModule = SpaceModule()
                            spaceModule.setSpaceId(hlllSpaceModel.id)
                            spaceModule.setSpaceName(hlllSpaceModel.name)
                            spaceModule.setSpaceHeadUrl(hlllSpaceModel.logoUrl)
                            mList.add(spaceModule)
                        }
                    }

                    // 加载企业空间人员数据
                    loadContacts()
                }
            })
        }

        /**
         * Called only from the space callbacks, so the space entries, if any, are already in mList
         * when contacts are appended.
         */
        private fun loadContacts() {

            // api令牌
            super.clearMap()
            super.mMap.put("userName", UserSession.instance.getUserName())
            super.mMap.put("token", UserSession.instance.getToken())

            RequestHelper.bindToLifecycle(super.mWebService2020.getContacts(createPostMap(super.mMap)),
                                    super.provider, ActivityEvent.STOP).subscribe(object : JsonResponseObserver<ContactsView>(mIView) {
                override fun onFail(failMsg: String) {
                    Logger.log(failMsg)

                    // Renders whatever spaces were gathered. If both requests fail, the list is
                    // empty and isFirstIsFriendModule is passed as true.
                    renderContacts(mList)
                }

                override fun onSuccess(json: ApiResponse) {

                    val responseModel = json.getObject(HlllGetContactsModel::class.java)

                    if (responseModel.list != null) {
                        mList.addAll(responseModel.list!!)
                    }

                    renderContacts(mList)
                }
            })
        }

        /**
         * Because spaces are added before contacts, the flag shows which kind of entry heads the
         * list. It is true when list[0] is a HlllGetContactsInfoModel, or when the list is empty.
         */
        private fun renderContacts(list: List<ContactsSectionModule>) {

            // 列表为空时视为首项是好友
            val isFirstFriend = if (list.isNotEmpty()) {
                list[0] is HlllGetContactsInfoModel
            } else {
                true
            }

            super.mIView.showContacts(list, isFirstFriend)
        }
    }
}
