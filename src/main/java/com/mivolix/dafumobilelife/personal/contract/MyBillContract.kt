/*
 * Drives a paged bill list: the presenter first fetches the bill types, and only a non-empty type
 * list makes it reset to page 1 and request bills. Each bill request sends the current type, date
 * and page index with a page size of 10. The result decides whether the view shows rows, an empty
 * state or an end-of-list marker. mPage holds the paging state; it moves forward after each
 * non-empty page and refresh() resets it.
 */
package com.mivolix.dafumobilelife.personal.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.personal.MyBillModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class MyBillContract {
    /**
     * view
     */
    interface MyBillView: BaseView3 {
        fun showBills(list:List<MyBillModule>)
        fun showLoadMoreEmpty()
        fun showLoadMoreDone()
        fun showEmptyView()
        fun hideRefresh()
    }

    class MyBillPresenter(v:MyBillView):BasePresenter<MyBillView>(v) {
        /**
         * Next page to request; it starts at 1 and goes up only after a page returns at least one
         * bill.
         */
        var mPage = 1
        var mBillType = ""
        var mBillTypeList = ArrayList<String>()
        var mBillDate = ""
        override fun onStart() {
            loadBillTypes()
        }

        fun loadBills() {
            clearMap()
            mMap.let {
                it["userName"] = UserSession2.instance.userName()
                it["token"] = UserSession2.instance.token()
                it["billType"] = mBillType
                it["date"] = mBillDate
                it["pageSize"] = "10"
                // Example: after two non-empty pages mPage is 3, so this sends pageIndex "3".
                it["pageIndex"] = mPage.toString()
            }
            RequestHelper.bind(mWebService2020.queryBillList(createPostMap()),provider, ActivityEvent.STOP)
                .subscribe(object : BaseObserver2<MyBillView>(mIView){
                    override fun onFailure(failMsg: String) {
                        mIView.hideRefresh()
                        mIView.showEmptyView()
                        mIView.showLoadMoreEmpty()
                    }

                    override fun onSuccess(json: ApiResponse) {
                        val bills = json.getListForKey(MyBillModule::class.java)
                        if(bills.isNullOrEmpty()) {
                            // An empty first page means there are no bills, so the empty view
                            // replaces the list; on a later page it only marks the end of loading.
                            if(mPage == 1) {
                                mIView.hideRefresh()
                                mIView.showEmptyView()
                            }else{
                                mIView.showLoadMoreEmpty()
                            }
                        }else {
                            mIView.showBills(bills)
                            // An empty page leaves mPage unchanged, so a retry asks for the same
                            // page again.
                            mPage ++
                            mIView.showLoadMoreDone()
                        }
                    }

                })
        }

        fun loadBillTypes() {
            // Clearing first removes the billType, date and paging keys that loadBills left in the
            // shared mMap.
            clearMap()
            mMap.let {
                it["userName"] = UserSession2.instance.userName()
                it["token"] = UserSession2.instance.token()
            }
            RequestHelper.bind(mWebService2020.queryBillTypes(createPostMap()),provider, ActivityEvent.STOP)
                .subscribe(object : BaseObserver2<MyBillView>(mIView){
                    override fun onFailure(failMsg: String) {
                        mIView.showToast(failMsg)
                    }

                    override fun onSuccess(json: ApiResponse) {
                        val list = json.getStringList()
                        // With no types returned, refresh() is not called, so onStart makes no
                        // bill request.
                        if(list.isNullOrEmpty()) return
                        list.forEach {
                            mBillTypeList.add(it)
                        }
                        refresh()
                    }

                })
        }

        override fun onDestroy() {}

        /**
         * Goes back to page 1 and reloads with the current mBillType and mBillDate.
         */
        fun refresh() {
            mPage = 1
            loadBills()
        }
    }
}
