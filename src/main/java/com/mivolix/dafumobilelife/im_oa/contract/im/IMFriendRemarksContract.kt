/*
 * Backs a screen that edits a friend's remark. The presenter reads the friend's nickname, user id
 * and phone from the screen's bundle, checks the entered values and sends the new alias to the web
 * service. On success it returns a result code to the launching screen and closes.
 */
package com.mivolix.dafumobilelife.im_oa.contract.im

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.WebServiceObserver
import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent

class IMFriendRemarksContract {

    interface RemarksView: BaseView3{

    }

    class IMFriendRemarksPresenter(v: RemarksView) : BasePresenter<RemarksView>(v){
        /**
         * Each value is read from the bundle on first access and becomes "" when the bundle or the
         * key is missing.
         */
        val nikeName:String by lazy {
            bundle?.getString("im_nickName")?:""
        }
        val id:String by lazy {
            bundle?.getString("im_userId")?:""
        }
        val phone:String by lazy {
            bundle?.getString("im_phone")?:""
        }


        override fun onStart() {
        }

        override fun onDestroy() {
        }

        /**
         * Stops with a toast when all three inputs are empty or when the name is empty. Only name
         * goes into the request, together with the session user name, the token and the friend id.
         */
        fun saveRemarks(name:String,phone:String,info:String){
            if(isStringEmpty(name)&&isStringEmpty(phone)&&isStringEmpty(info)){
                mIView.showToast("至少要修改一项内容")
                return
            }
            if(isStringEmpty(name)){
                mIView.showToast("备注名为空")
                return
            }
            // The shared map is emptied first, so keys left from an earlier request are not sent
            // again.
            clearMap()
            with(UserSession2){
                mMap["userName"] = getUserName()
                mMap["token"] = getToken()
            }
            mMap["alias"] = name
            mMap["friendUserName"] = id
            // The request is disposed when the activity stops, so a reply that arrives after that
            // is not handled.
            RequestHelper.bindUntilEvent(mWebService.setFriendAlias(mMap), provider, ActivityEvent.STOP)
                .subscribe(object :WebServiceObserver<RemarksView>(mIView){
                    override fun onSuccess(json: JsonResponse2) {
                        activity.setResult(8992)
                        finish()
                    }

                    override fun onFail(failMsg: String) {
                    }
                })

        }
    }
}
