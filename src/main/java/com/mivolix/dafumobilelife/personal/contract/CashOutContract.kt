/*
 * Runs the withdrawal screen: loadBankCards fetches the user's bank cards and shows either the
 * list or an empty state. selectBankCard records the chosen card id and shows its name, and
 * withdraw sends that id with the amount. A card must therefore be selected before withdraw, or an
 * empty id is sent. Each request rebuilds the shared parameter map from the session user name and
 * token before posting.
 */
package com.mivolix.dafumobilelife.personal.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.personal.BankCardModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.bindLifecycle
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.disposables.Disposable

class CashOutContract {
    interface CashOutView :BaseView3 {
        fun showBankCards(bankCards: List<BankCardModule>)
        fun showEmptyCardList()
        fun showSelectedCard(bankCardName:String)
    }

    class CashOutPresenter(v :CashOutView): BasePresenter<CashOutView>(v ) {
        override fun onDestroy() {
        }

        override fun onStart() {
        }

        /**
         * Read once from the bundle on first access; it falls back to an empty string when the
         * bundle or the key is absent.
         */
        val userRealName by lazy {bundle?.getString("personal_name")?:""}
        /**
         * Empty until selectBankCard is called.
         */
        var bankCardId = ""

        /**
         * 根据表单信息发起提现请求
         */
        fun withdraw( cash:String ){
            // The same parameter map is also filled by loadBankCards, so it is reset first to drop
            // keys left from an earlier request.
            clearMap()
            mMap["userName"]=UserSession2.getUserName()
            mMap["token"]=UserSession2.getToken()
            // The amount is sent exactly as entered; no parsing or range check happens here.
            mMap["amount"]=  cash
            mMap["bankCardId"]=bankCardId
            mWebService2020.cashOut(createPostMap()).bindLifecycle(provider,ActivityEvent.STOP).subscribe(object :BaseObserver2<CashOutView>(mIView){
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // This dialog is closed in both onFailure and onSuccess.
                    mIView.showLoadingDialog("正在请求服务器....")
                }

                override fun onFailure(failMsg: String) {
                    mIView.dismissLoadingDialog()
                    mIView.showToast(failMsg)
                }

                override fun onSuccess(json: ApiResponse) {
                    // A delivered response is checked again with isSuccess(). On success the
                    // screen closes; otherwise the server's message is shown.
                    if (isSuccess()){//提现成功
                        mIView.showToast("操作成功！")
                        // The qualified this calls the presenter's finish rather than a member of
                        // the observer.
                        this@CashOutPresenter.finish()

                    }else{
                        mIView.showToast(json.message)
                    }
                    // Runs after either branch, including after finish has been requested.
                    mIView.dismissLoadingDialog()
                }

            })
        }

        fun loadBankCards(){
            clearMap()
            mMap["userName"]= UserSession2.getUserName()
            mMap["token"]=    UserSession2.getToken()

            mWebService2020.getBankCardList(createPostMap()).bindLifecycle(provider,ActivityEvent.STOP).subscribe(object:BaseObserver2<CashOutView>(mIView){
                override fun onFailure(failMsg: String) {
                    mIView.showToast(failMsg)
                }

                override fun onSuccess(json: ApiResponse) {
                     val list =json.getListForKey(BankCardModule::class.java)
                    // A null list and an empty list both lead to the empty-card view.
                    if (list.isNullOrEmpty()){
                        mIView.showEmptyCardList()
                    }else{
                        mIView.showBankCards(list )
                    }

                }

            })

        }


        /**
         * Only the displayed name and the stored id change here; nothing is sent to the server
         * until withdraw.
         */
        fun selectBankCard(cardName :String,cardId:String){
          mIView.showSelectedCard(cardName)
          bankCardId =cardId
        }

    }
}
