package com.mivolix.dafumobilelife.mall.constant

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.mall.SystemMessageModule
import com.mivolix.dafumobilelife.module.mall.SystemMsgModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class SystemMessageContract {

    class SystemMessagePresenter : BasePresenter<SystemMessageContract.SystemMessageView> {

        private var mType = 1
        var type: Int
            get() = mType
            set(value) {
                mType = value
            }

        private var mPage = 1

        var page: Int
            get() = mPage
            set(value) {
                mPage = value
            }

        constructor(v: SystemMessageContract.SystemMessageView) : super(v)

        override fun onStart() {
        }

        override fun onDestroy() {
        }

        fun loadMessages() {
            clearMap()
            mMap["token"] = UserSession2.getToken()
            mMap["userName"] = UserSession2.getUserName()
            mMap["pageSize"] = "10"
            mMap["pageIndex"] = page.toString()
            mMap["type"] = type.toString()
            RequestHelper.request(mWebService2020.loadMessages(createPostMap()), provider, ActivityEvent.DESTROY)
                .subscribe(object : BaseObserver2<SystemMessageContract.SystemMessageView>(mIView) {
                    override fun onSuccess(json: ApiResponse) {
                        val systemMsgModule = json.getObject(SystemMsgModule::class.java)
                        mIView.showActivityBadge(systemMsgModule.activityUnreadCount != 0)
                        mIView.showMessageBadge(systemMsgModule.messageUnreadCount != 0)
                        mIView.showNoticeBadge(systemMsgModule.noticeUnreadCount != 0)
                        if (!systemMsgModule.list.isNullOrEmpty()) {
                            mIView.showMessages(systemMsgModule.list!!)
                            mIView.showContent();
                            page++;
                        } else if (page == 1) {
                            mIView.setPageState(0)
                            mIView.showEmpty()
                        } else {
                            mIView.showEmpty()
                        }
                    }

                    override fun onFailure(failMsg: String) {
                        mIView.setPageState(1)
                        mIView.showToast(failMsg)
                        mIView.showEmpty()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mIView.setPageState(1)
                        mIView.showEmpty()
                    }
                })
        }

        fun markMessages(tag: String) {
            val map = createParamMap()
            map["userName"] = UserSession2.getUserName()
            map["token"] = UserSession2.getToken()
            if ("-1" == tag) {
                map["markType"] = "0"
            } else {
                map["markType"] = "1"
            }
            map["messageType"] = tag
            RequestHelper.request(mWebService2020.markMessages(createPostMap(map)), provider, ActivityEvent.DESTROY)
                .subscribe(object : BaseObserver2<SystemMessageContract.SystemMessageView>(mIView) {
                    override fun onSuccess(json: ApiResponse) {
                        when (tag) {
                            "1" -> {
                                mIView.showActivityBadge(false)
                            }
                            "2" -> {
                                mIView.showMessageBadge(false)
                            }
                            "3" -> {
                                mIView.showNoticeBadge(false)
                            }
                            else -> {
                                mIView.showToast("操作成功!")
                            }
                        }
                        if ("-1" == tag) {
                            mIView.showToast("已经没有未读消息了!")
                        }
                    }

                    override fun onFailure(failMsg: String) {
                        mIView.showActivityBadge(false)
                        mIView.showMessageBadge(false)
                        mIView.showNoticeBadge(false)
                    }

                })
        }


    }

    interface SystemMessageView : BaseView3 {
        fun showMessages(listBeans: List<SystemMessageModule>)
        fun showActivityBadge(show: Boolean)
        fun showMessageBadge(show: Boolean)
        fun showNoticeBadge(show: Boolean)
        fun setPageState(data: Int)
        fun showContent()
        fun showEmpty()
    }

}
