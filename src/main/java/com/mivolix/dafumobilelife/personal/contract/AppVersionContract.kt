/*
 * Shows the installed version name, asks the server for the latest Android version and compares
 * the installed version code with it to decide whether an update is needed. The result of that
 * check is kept in needUpdate and downloadUrl, which checkUpdate and startDownload read later.
 * checkUpdate is the button action: it downloads when an update is known and otherwise runs the
 * check again. The downloading flag is set before each download starts, so further taps are
 * ignored. When the server marks the update as forced, the download starts without a tap.
 */
package com.mivolix.dafumobilelife.personal.contract

import com.mivolix.dafumobilelife.base.activity.BasePresenter
import com.mivolix.dafumobilelife.module.personal.AppVersionModule
import com.mivolix.dafumobilelife.mvp.BaseView3
import com.mivolix.dafumobilelife.net.observer.BaseObserver2
import com.mivolix.dafumobilelife.personal.service.AppDownloadService
import com.mivolix.dafumobilelife.response.ApiResponse
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.f598.www.lib.webservice.bindLifecycle
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date

class AppVersionContract {
    interface AppVersionView :BaseView3 {

        fun setUpdateButtonText(text:String)
        fun showVersionName( versionName:String)
        fun showUpdateInfo(updateInfo :String)
        fun getDownloadService():AppDownloadService.DownloadBinder?
    }

    class AppVersionPresenter(v :AppVersionView):BasePresenter<AppVersionView>(v ) {
        /**
         * 当前已安装的版本名称
         */
        val versionName by lazy {UserSession2.getAppVersionName(context)}
        /**
         * 当前已安装的版本编号
         */
        val versionCode by lazy {UserSession2.getAppVersionCode(context)}
        /**
         * 是否需要下载最新版本
         */
        var needUpdate = false
        /**
         * 是否正在下载中
         */
        var downloading =false
        /**
         * Stays empty until a version check succeeds; startDownload passes whatever value it holds
         * at that moment.
         */
        var downloadUrl=""
        /**
         * Download file names become "dfkj" plus year_month_day_hourminute plus ".apk", so two
         * downloads started in the same minute get the same name.
         */
        private val dateFormat =SimpleDateFormat("yyyy_MM_dd_HHmm")

        override fun onDestroy() {
        }

        /**
         * Every start shows the installed name and then queries the server again.
         */
        override fun onStart() {
            mIView.showVersionName(versionName)
            checkLatestVersion()
        }

        /**
         * When the view returns no download binder, nothing is started, but callers have already
         * set downloading to true.
         */
        private fun startDownload(){
            mIView.getDownloadService()?.startDownload(downloadUrl,"dfkj"+dateFormat.format(Date())+".apk")
        }

        fun checkLatestVersion(){
            // The request is bound to the STOP event, so a response that arrives after the
            // activity stops is not delivered.
            mWebService2020.getAppVersion(createPostMap()).bindLifecycle(provider, ActivityEvent.STOP)
                .subscribe(object :BaseObserver2<AppVersionView>(mIView ) {
                    override fun onFailure(failMsg: String) {
                        mIView.showUpdateInfo("正在获取版本信息失败")
                    }

                    override fun onSuccess(json: ApiResponse) {
                        val module  =json.getObject(AppVersionModule::class.java)
                        downloadUrl =module.androidDownloadUrl
                         // Both sides are compared as Long: installed 12 against server 13 means
                         // an update is needed, while an equal or higher installed code counts as
                         // up to date.
                         if (versionCode.toLong() < module.androidVersion.toLong()){
                             needUpdate =true
                             mIView.setUpdateButtonText("立即更新")
                             mIView.showUpdateInfo("检测到最新版本为:${module.appVersion}")

                             // The flag is set before the download starts, so checkUpdate ignores
                             // taps while a forced download runs.
                             if (module.shouldUpdate){//后台控制为强制下载
                                 downloading =true
                                 startDownload()
                             }
                         }else{
                             needUpdate =false
                             mIView.setUpdateButtonText("检测更新")
                             mIView.showUpdateInfo("已经是最新版本")
                             mIView.showToast("已经是最新版本!")

                         }

                    }

                    // Shows the in-progress text as soon as the request is subscribed, before any
                    // response arrives.
                    override fun onSubscribe(d: Disposable) {
                        mIView.showUpdateInfo("正在获取版本信息...")
                    }

                })

        }

        /**
         * Does nothing while a download is marked as running; otherwise it uses the last check
         * result to choose between downloading and checking again.
         */
        fun checkUpdate(){
            if (!downloading){
                if (needUpdate){
                    downloading =true
                    startDownload()
                }else{
                    checkLatestVersion()
                }

            }
        }
    }
}
