/*
 * Lets the user check a web service for a newer app version and download it through the bound
 * AppDownloadService. onCreate starts and binds the service, wires the back and progress buttons,
 * and may launch GetServerVersionInfoTask at once. The progress button's label decides what a
 * click does: "检查更新" runs a version check, and "立即更新" asks the binder to download the URL held in
 * the static server field. The check compares the server's app number with the installed
 * versionCode, updates the labels, and starts the download by itself when the server marks the
 * update as forced. A local broadcast receiver, active between onResume and onPause, moves the
 * progress button as download statuses arrive.
 */
package com.mivolix.dafumobilefile.update;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.update.entity.UpgradeInfo;
import com.mivolix.dafumobilefile.update.view.MyProgressButton;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DownloadAppActivity extends BaseActivity {

    private static final String TAG = "DownloadAppActivity";
    //下载进度刷新广播
    public static final String REFRESHVIDEO = "com.mivolix.broadcast.video";
    /**
     * Static, so it outlives this activity instance. It is assigned only in
     * GetServerVersionInfoTask.onPostExecute and is null until a check succeeds. Within this
     * class, the "立即更新" label is set only after this field has been assigned.
     */
    public static UpgradeInfo server;
    private MyBrodCastReciver myBrodCastReciver;
    private LinearLayout iv_back;
    private MyProgressButton progress;
    public static boolean forceUpdate = false;

    /**
     * Null until onServiceConnected runs and again after a disconnect, so clicks in that window
     * start no download.
     */
    private AppDownloadService.DownloadBindler downloadBindler;
    private TextView tv_state;
    private TextView tv_version;
    private int currentCode;
    private int serviceCode;

    private LocalBroadcastManager localBroadcastManager;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBindler = (AppDownloadService.DownloadBindler) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadBindler = null;
        }
    };
    private SimpleDateFormat sdf;

    /**
     * The pattern has minute resolution and no seconds, so two downloads started in the same
     * minute get the same file name.
     */
    public DownloadAppActivity() {
        sdf = new SimpleDateFormat("yyyy_MM_dd_HHmm");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download_app);
        //startService
        Intent intent = new Intent(this, AppDownloadService.class);
        // The service is started as well as bound, so it keeps running after onDestroy unbinds;
        // binding alone would tie its life to this activity.
        startService(intent);
        bindService(intent, connection, Context.BIND_AUTO_CREATE); // 绑定服务
        initView();

        // The receiver is only created here; onResume, which always runs after onCreate, registers
        // it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        //创建广播接收者
        myBrodCastReciver = new MyBrodCastReciver();

    }

    private void initView() {

        iv_back = (LinearLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        progress = (MyProgressButton) findViewById(R.id.progress);
        progress.setOnProgressButtonClickListener(new MyProgressButton.OnProgressButtonClickListener() {
            @Override
            public void onClickListener() {

                // The label doubles as the screen state, so the check and download flows depend on
                // these exact strings matching what is set elsewhere in this class.
                if (progress.getText().equals("检查更新")) {
                    new GetServerVersionInfoTask().execute();

                } else if (progress.getText().equals("立即更新")) {

                    if (downloadBindler != null) {
                        // A network state of 0 is treated as offline, and nothing is downloaded.
                        if (NetUtil.getNetworkState(DownloadAppActivity.this) == 0) {
                            SingleToast.makeText(DownloadAppActivity.this, "网络未连接～", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        downloadBindler.startDownload(server.getAppUrl(),
                                "dfkj" + sdf.format(new Date()) + ".apk",1);
                        progress.setText("下载中");
                    }

                }
            }
        });
        tv_state = (TextView) findViewById(R.id.tv_state);
        // The automatic check on open depends on the layout's initial text for tv_state being
        // exactly this string.
        if (tv_state.getText().toString().equals("正在检查更新...")) {
            new GetServerVersionInfoTask().execute();
        }

        tv_version = (TextView) findViewById(R.id.tv_version);
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tv_version.setText("现版本：V" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the integer "status" extra to toasts and button updates; any other value, including the
     * -1 default when the extra is missing, matches no case and is ignored.
     */
    class MyBrodCastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "收到下载进度刷新广播");

            //下载状态码：2 下载中，8 完成，16 失败，274 开始下载
            int status = intent.getIntExtra("status", -1);
            switch (status) {
                case 16:
                    SingleToast.makeText(DownloadAppActivity.this, "下载失败", Toast.LENGTH_SHORT).show();

                    break;
                case 8:
                    SingleToast.makeText(DownloadAppActivity.this, "下载最新安装包完成!", Toast.LENGTH_SHORT).show();
                    progress.setProgress(100);
                    progress.setText("下载完成");
                    break;
                case 274:
                    SingleToast.makeText(DownloadAppActivity.this, "开始下载!", Toast.LENGTH_SHORT).show();
                    progress.setText("下载中");
                    break;
                case 2:

                    // Only status 2 carries a value for the bar; status 8 forces it to 100.
                    int progressVale = intent.getIntExtra("progress", 0);
                    Log.i(TAG, progressVale+"");
                    progress.setProgress(progressVale);
                    tv_state.setText("正在更新...");
                    progress.setText("下载中");
                    break;
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so progress updates reach the views only while
        // the screen is in the foreground.
        localBroadcastManager.unregisterReceiver(myBrodCastReciver);

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this action reach the receiver; the action string must match what
        // the sender uses.
        intentFilter.addAction("com.downactivity");
        localBroadcastManager.registerReceiver(myBrodCastReciver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // connection is assigned once at construction and never cleared, so this check always
        // passes and the service is unbound on every destroy.
        if (connection != null) {
            unbindService(connection); // 解绑服务
        }
    }

    //得到应用程序的版本号(有版本号)
    private int getAppVersionCode() {
        //1.得到包管理者对象，然后去获取版本号
        try {
            //1.1 得到包管理者
            PackageManager pm = getPackageManager();
            /**
             * 1.2 得到包信息
             * String packageName 要获取的那个包名的版本号
             * int flags 附加信息的标志位
             */
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            // versionCode is the integer compared against the server's app number; a failed lookup
            // falls through and returns 0, so any positive server number then counts as newer.
            return packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return 0;
    }

    /**
     * Runs the version request off the UI thread. The result is an UpgradeInfo, or null when the
     * request or parsing throws. A progress dialog is shown for the duration of the request.
     */
    private class GetServerVersionInfoTask extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected Object doInBackground(String... strings) {

            try {
                HashMap<String, String> params = new HashMap<>();
                String namespace="http://safecenter.example/";
                String url="https://service.example:448/SafeCenterWebService.asmx";
                String methodName="GetAppVersion2018";
                // The request is sent with an empty parameter map; the method name alone selects
                // the data.
                String resultStr = WebService.getWebServiceToString(namespace,url, params, methodName);
                JsonParseControl jsonParseControl = new JsonParseControl(resultStr);
                return jsonParseControl.parseObject(UpgradeInfo.class);
            } catch (Exception e) {
                Log.e(TAG, "获取服务器版本信息失败", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            dismissProgress();
            if (object != null) {
                server = (UpgradeInfo) object;
                currentCode = getAppVersionCode();
                // Expects getAppNum to hold a decimal integer string, which parseInt turns into a
                // comparable code.
                serviceCode = Integer.parseInt(server.getAppNum());
                // Only a strictly larger number counts as newer. For example, installed 12 and
                // server "13" offer the update, while server "12" reports the app is already
                // current.
                if (serviceCode>currentCode){
                   tv_state.setText("检测到最新版本 "+server.getAppCode());
                   progress.setText("立即更新");
                    // TextUtils.equals also accepts a null flag, which counts as not forced. A
                    // forced update starts only if the service is already bound; otherwise the
                    // user must press "立即更新".
                    if (TextUtils.equals(server.getAppUpdate(),"1")){
                        //强制更新
                        if (downloadBindler!=null){

                            downloadBindler.startDownload(server.getAppUrl(),
                                    "dfkj" + sdf.format(new Date()) + ".apk", 1);
                            progress.setText("下载中");
                        }
                    }
                }else{
                    SingleToast.makeText(DownloadAppActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
                    tv_state.setText("已经是最新版本");
                    progress.setText("检查更新");
                }



            } else {
                // A null result covers every failure in doInBackground, so the label is reset to
                // let the user retry.
                SingleToast.makeText(DownloadAppActivity.this, "检查更新失败", Toast.LENGTH_SHORT).show();
                tv_state.setText("检查更新失败");
                progress.setText("检查更新");
            }

        }
    }
}
