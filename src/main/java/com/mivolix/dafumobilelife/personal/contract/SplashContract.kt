/*
 * Handles the splash screen: it keeps a stored agreement flag and schedules one delayed jump to
 * MallMainActivity. The flag lives in preferences under "IS_AGREE_AGREEMENT". scheduleNavigation
 * emits a single tick, bound to the activity's STOP event, and navigates only when that stream
 * completes.
 */
package com.mivolix.dafumobilelife.personal.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.mall.ui.MallMainActivity
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.f598.www.lib.prefs.PreferenceUtils
import com.f598.www.lib.webservice.RequestHelper
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.TimeUnit

class SplashContract {
    interface SplashView : BaseView3

    /** @param v 泛型为定义的UI层
     */
    class SplashPresenter(v: SplashView) : BasePresenter<SplashView>(v) {
        override fun onStart() {
        }

        override fun onDestroy() {
        }

        fun isAgreed(): Boolean {
            // Returns false until setAgreed has stored true under this key.
            return PreferenceUtils.getBoolean(context, "IS_AGREE_AGREEMENT", false)
        }

        fun setAgreed() {
            PreferenceUtils.putBoolean2(context, "IS_AGREE_AGREEMENT", true)
        }

        // 延迟后跳转到商城首页并关闭当前页
        fun scheduleNavigation() {
            // Only the 1500 ms initial delay matters. take(1) ends the stream after the first
            // value (0), so the 3000 ms period never elapses.
            val w1 = Observable.interval(1500,
                3000,
                TimeUnit.MILLISECONDS).take(
                1)
            RequestHelper.bindLifecycle(w1, provider, ActivityEvent.STOP)
                .subscribe(object : DisposableObserver<Long>() {
                    override fun onNext(aLong: Long) {
                        onTick(aLong)
                    }

                    // An error ends the stream without onComplete, so no navigation or finish
                    // happens.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onComplete() {
                        // Navigation runs in onComplete, not in onNext, so it happens once, after
                        // take(1) has delivered its single tick.
                        activity.startActivity(MallMainActivity::class.java)
                        finish()
                    }

                    fun onTick(times: Long) {
                    }

                })
        }

    }
}
