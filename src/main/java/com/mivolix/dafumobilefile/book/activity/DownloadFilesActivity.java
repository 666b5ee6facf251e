/*
 * Shows the progress of the download held by DownloadService and lets the user start, pause or
 * cancel it. onCreate binds to the service, and the start, pause and delete buttons call the
 * Binder that arrives in onServiceConnected. The bar first shows the static
 * DownloadService.currentProgress. After that it follows local broadcasts with action
 * REFRESHVIDEO, which are received only between onResume and onPause.
 */
package com.mivolix.dafumobilefile.book.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mivolix.dafumobilefile.book.service.DownloadService;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilelife.R;

/**
 * 下载管理
 */
public class DownloadFilesActivity extends BaseActivity {
    private static final String TAG = "DownloadFilesActivity";
    /**
     * Action that the local receiver listens for, and it is public so the sender can use the same
     * string; each such broadcast must carry a "progress" string extra.
     */
    public static final String REFRESHVIDEO = "com.mivolix.broadcast.video";
    private LinearLayout iv_back;
    private ImageView iv_start;
    private ImageView iv_stop;
    private ImageView iv_del;
    private ProgressBar progressBar;
    /*获得DownloadService的下载中介*/
    private DownloadService.DownloadBindler downloadBindler;

    /*绑定DownloadService和DownloadFilesActivity，由DownloadService返回的Binder即downloadBindler。*/
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Until this runs, downloadBindler is null, so the button handlers depend on the
            // service having connected first.
            downloadBindler = (DownloadService.DownloadBindler) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Once the service disconnects, the button handlers have no Binder to call until it
            // connects again.
            downloadBindler = null;
        }
    };
    private LocalBroadcastManager localBroadcastManager;
    private MyBrodCastReciver myBrodCastReciver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_files);
        initView();
        Intent intent = new Intent(this, DownloadService.class);
        //绑定DownloadService，连接后得到其Binder
        bindService(intent, connection, BIND_AUTO_CREATE);
        //本地广播接收器，在onResume中注册
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Created once here but registered in onResume and unregistered in onPause, so progress
        // updates are only applied while the screen is in the foreground.
        myBrodCastReciver = new MyBrodCastReciver();
    }

    private void initView() {
        iv_back = (LinearLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_start = (ImageView) findViewById(R.id.iv_start);
        iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the service's static current file, using that file's own URL as the
                // download address; there must already be a currentFile in the service.
                downloadBindler.startDownload(DownloadService.currentFile.getUrl(),DownloadService.currentFile);
            }
        });
        iv_stop = (ImageView) findViewById(R.id.iv_stop);
        iv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadBindler.pauseDownload();
            }
        });
        iv_del = (ImageView) findViewById(R.id.iv_del);
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels through the service and then closes this screen, because there is
                // nothing left to show progress for.
                downloadBindler.cancelDownload();
                finish();
            }
        });
        progressBar =(ProgressBar)findViewById(R.id.progressBar);
        // Seeds the bar from the service's static value so it is right before the first broadcast
        // arrives.
        progressBar.setProgress(DownloadService.currentProgress);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with the registration in onResume; unregistering a receiver that is not
        // registered throws.
        localBroadcastManager.unregisterReceiver(myBrodCastReciver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(REFRESHVIDEO);
        localBroadcastManager.registerReceiver(myBrodCastReciver,intentFilter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(connection!=null){
            // The connection field is set when the object is built, so this unbind always runs and
            // matches the bind made in onCreate.
            unbindService(connection);
        }
    }

    class MyBrodCastReciver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG,"收到下载进度刷新广播");
            String progress =  intent.getStringExtra("progress");
            // The extra must be a decimal integer string, for example "42" sets the bar to 42;
            // parseInt throws on a null or non-numeric value.
            progressBar.setProgress(Integer.parseInt(progress));
        }
    }
}
