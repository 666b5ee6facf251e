/*
 * Shows the app's current version and update info from the presenter, and installs a downloaded
 * update package. onCreate binds AppDownloadService, keeps its binder in downloadBinder (returned
 * by getDownloadService), builds the progress receiver and, once storage permissions pass, asks
 * the presenter to check for updates. While the activity is resumed, local "com.downactivity"
 * broadcasts drive the progress button and info text. A successful download goes through
 * installDownloadedApk, which launches the installer directly or, on API 26+ without install
 * permission, detours through system settings and returns via onActivityResult using the saved
 * mFileUri.
 */
package com.mivolix.dafumobilelife.personal.ui

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.widget.TextView

import com.mivolix.dafumobilelife.R
import com.mivolix.dafumobilelife.base.activity.BaseActivity
import com.mivolix.dafumobilelife.personal.contract.AppVersionContract
import com.mivolix.dafumobilelife.personal.service.AppDownloadService
import com.f598.www.lib.customview.HeadView2
import com.f598.www.lib.customview.MyProgressButton
import com.f598.www.lib.log.Logger
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.activity_app_version.*

@NBSInstrumented
class AppVersionActivity : BaseActivity<AppVersionContract.AppVersionPresenter>(),
        AppVersionContract.AppVersionView {
    // Puts the "current version:" label in front of the name.
    override fun showVersionName(name: String) {
        val app_version_version = findViewById<TextView>(R.id.app_version_version)
        app_version_version.text = "当前版本:$name"
    }

    override fun setUpdateButtonText(text: String) {
        val app_version_progress_btn = findViewById<MyProgressButton>(R.id.app_version_progress_btn)
        app_version_progress_btn.text = text
    }

    override fun onBindPresenter(): AppVersionContract.AppVersionPresenter {
        return AppVersionContract.AppVersionPresenter(this)
    }

    // Runs the same update check as onCreate once permission is granted.
    override fun hasPermission() {
        super.hasPermission()
        mPresenter.checkUpdate()
    }

    override fun hasnotPermission() {
        showToast("拒绝读写权限，不能下载更新！")
    }

    override fun showUpdateInfo(info: String) {
        val app_version_info = findViewById<TextView>(R.id.app_version_info)
        app_version_info.text = info
    }


    // Head view clicks go to this activity's onClick. A button tap runs checkUpdate only when
    // checkPermission returns true; otherwise nothing more happens from this tap.
    override fun initView() {
        findViewById<HeadView2>(R.id.app_version_head)
                .setChildViewOnClickListener(this)
        val app_version_progress_btn = findViewById<MyProgressButton>(R.id.app_version_progress_btn)
        app_version_progress_btn.setOnProgressButtonClickListener(object : MyProgressButton.ProgressClickListener {
            override fun onProgressButtonClick() {
                if (mPresenter.checkPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                    mPresenter.checkUpdate()
                }
            }

        })
    }


    // 9988 is the request code used in installDownloadedApk, so an OK result here installs the
    // file saved in mFileUri before settings opened. Any other result or request code shows the
    // "no permission to install" toast.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            resultCode == Activity.RESULT_OK && requestCode == 9988 -> launchInstaller(mFileUri)
            else -> showToast("没有安装第三方App权限，无法安装更新！")
        }
    }

    // Only the back icon id is handled; any other view, or a null view, is ignored.
    override fun onClick(v: View?) {
        val vId = v?.id
        when (vId) {
            R.id.hotel_back_iv -> finish()
        }
    }



    // Keeps the download's URI across the trip to the settings screen; it stays empty until a
    // download row is found.
    private var mFileUri: String = ""

    // Looks up the finished download by id and picks its URI by SDK level. The cursor is closed
    // whether or not a row was found; a null cursor skips everything.
    private fun installDownloadedApk(downloadId: Long) {
        val query = DownloadManager.Query().setFilterById(downloadId)
        val cursor = downloadManager.query(query)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val version = Build.VERSION.SDK_INT
                // Example: on SDK 24 or higher the content URI comes from getUriForDownloadedFile;
                // on SDK 23 it is the COLUMN_LOCAL_URI string from the cursor row.
                val uriString: String =
                        if (version >= 24) {
                            //7.0以上
                            Logger.debug("7.0及以上")
                            val downloadFileUri = downloadManager.getUriForDownloadedFile(downloadId)
                            downloadFileUri.toString()
                        } else {
                            Logger.debug("7.0以下")
                            cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                        }
                mFileUri = uriString
                Logger.log(uriString)

                // On API 26+, canRequestPackageInstalls decides the path: false opens this
                // package's unknown-sources settings with request 9988, true installs at once.
                // Lower levels install directly.
                if (version >= 26) {
                    //8.0及以上
                    //这里是代码版本，8.0版本添加安装未知应用来源的权限需要检查
                    val haveInstallPermission: Boolean = packageManager.canRequestPackageInstalls()
                    if (!haveInstallPermission) {//没有未知应用来源安装权限
                        val packageURI = Uri.parse("package:" + packageName)
                        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                        startActivityForResult(intent, 9988)
                    } else {
                        launchInstaller(mFileUri)
                    }

                } else {
                    launchInstaller(mFileUri)
                }
            }
            cursor.close()
        }
    }

    // NEW_TASK plus the read-URI grant let the package installer open the file, including a
    // content URI on newer systems.
    private fun launchInstaller(fileUri: String?) {
        val install = Intent(Intent.ACTION_VIEW)
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        install.setDataAndType(Uri.parse(fileUri), "application/vnd.android.package-archive")
        startActivity(install)
    }

    // Set in onServiceConnected and cleared in onServiceDisconnected; it stays null until the bind
    // completes.
    private var downloadBinder: AppDownloadService.DownloadBinder? = null
    private val connection = DownloadServiceConnection()
    // Lazy, so getSystemService runs on first use rather than during construction.
    val downloadManager: DownloadManager by lazy {
        getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_version)
        // The binding lasts until onDestroy unbinds it; BIND_AUTO_CREATE starts the service if
        // needed.
        bindService(Intent(this, AppDownloadService::class.java), connection, Context.BIND_AUTO_CREATE)
        // Must be set here, before onResume registers the receiver, or the lateinit access would
        // throw.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        myBrodCastReciver = MyBrodCastReceiver()
        if (mPresenter.checkPermission(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            mPresenter.checkUpdate()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        unbindService(connection)
    }

    // Returns null before the service connects or after it disconnects.
    override fun getDownloadService(): AppDownloadService.DownloadBinder? {
        return downloadBinder
    }

    private inner class DownloadServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            downloadBinder = (service as AppDownloadService.DownloadBinder)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            downloadBinder = null
        }
    }


    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var myBrodCastReciver: MyBrodCastReceiver


    // Pairs with registration in onResume, so the receiver only gets updates while the activity is
    // in the foreground and is never registered twice.
    override fun onPause() {
        super.onPause()
        localBroadcastManager.unregisterReceiver(myBrodCastReciver)
    }

    override fun onResume() {
        super.onResume()
        //动态注册，接收指定广播
        val intentFilter = IntentFilter()
        // The sender must broadcast this exact action for progress to arrive.
        intentFilter.addAction("com.downactivity")
        localBroadcastManager.registerReceiver(myBrodCastReciver, intentFilter)
    }

    inner class MyBrodCastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            Logger.info("收到下载进度刷新广播")
            // The default of -1 matches no branch, so broadcasts without a status are ignored.
            val status = intent.getIntExtra("status", -1)
            when (status) {
                DownloadManager.STATUS_RUNNING -> {
                    // The progress value is passed straight to the button; it defaults to 0 when
                    // absent.
                    val progress = intent.getIntExtra("progress", 0)
                    Logger.debug("" + progress.toString())
                    app_version_progress_btn.setProgress(progress)
                    app_version_info.text = "正在更新..."
                    app_version_progress_btn.text = "下载中"
                }
                // download started
                274 -> {
                    // Only the toast and button text change; the progress bar keeps its current
                    // value.
                    showToast("开始下载!")
                    app_version_progress_btn.text = "下载中"
                }
                DownloadManager.STATUS_SUCCESSFUL -> {
                    // Defaults to 0 when absent. installDownloadedApk queries by this id, and
                    // installs nothing if no row matches.
                    val downloadId = intent.getLongExtra("downloadId", 0)
                    showToast("下载最新安装包完成!")
                    app_version_progress_btn.setProgress(100)
                    app_version_progress_btn.text = "下载完成"
                    app_version_info.text = "更新完毕"
                    installDownloadedApk(downloadId)
                }
                // Only a toast is shown; the button keeps its last progress value and text.
                DownloadManager.STATUS_FAILED -> {
                    showToast("下载失败")
                }
            }
        }
    }
}
