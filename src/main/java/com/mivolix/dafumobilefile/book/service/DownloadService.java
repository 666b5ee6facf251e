/*
 * Runs book-file downloads one at a time from a queue and offers start, pause and cancel through a
 * bound binder. startDownload adds the url to waitDownloadMap and, when no DownloadTask is
 * running, makes it the current file and starts a task. The task reports back through
 * downloadListener, and its onSuccess takes the next queued url. currentFile and waitDownloadMap
 * are public statics, and DownloadTask reads currentFile when it creates a new database record, so
 * currentFile must be set before a task starts. A connectivity receiver is registered on bind and
 * unregistered on destroy; it stops the task when the network drops and restarts it when the
 * network returns.
 */
package com.mivolix.dafumobilefile.book.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.mivolix.dafumobilefile.book.activity.BookDownloadActivity;
import com.mivolix.dafumobilefile.book.provider.FileLab;
import com.mivolix.dafumobilefile.book.provider.MyFile;
import com.mivolix.dafumobilefile.book.utils.DownloadListener;
import com.mivolix.dafumobilefile.book.utils.DownloadTask;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DownloadService extends Service {
    private static final String CONNRECEIVER = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * 当前正在下载的资料
     */
    public volatile static MyFile currentFile;
    /**
     * 当前下载进度
     */
    public volatile static int currentProgress;
    /**
     * Pending downloads keyed by url. LinkedHashMap keeps insertion order, so onSuccess always
     * picks the earliest queued entry. A url is added only once, and it is removed when its
     * download succeeds or its record is found already complete.
     */
    public volatile static Map<String, MyFile> waitDownloadMap = new LinkedHashMap<>();
    private static final String TAG = "DownloadService";
    private DownloadTask downloadTask;
    private String downloadUrl;
    private FileLab lab;
    /**
     * Set by pause and cancel and cleared by startDownload. While it is true, the connectivity
     * receiver does not restart a download.
     */
    private boolean stoppedByUser;

    /**
     * These callbacks are called from DownloadTask's own thread, not the main thread. Every ending
     * callback clears downloadTask so that a later start or network recovery can create a new
     * task.
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onProgress(int progress) {
            // Id 1 is the same id passed to startForeground, so each call replaces the text and
            // bar of the foreground notification. DownloadTask calls this only when the percentage
            // rises.
            getNotificationManager().notify(1, getNotification(currentFile.getTitle() + " 下载中...", progress));
            // At 100 percent the foreground state and the notification are both dropped before
            // onSuccess runs, so no finished bar stays on screen.
            if (progress == 100) {
                stopForeground(true);
                getNotificationManager().cancel(1);
            }
        }

        @Override
        public void onSuccess() {
            downloadTask = null;
            //下载成功将前台通知关闭
            stopForeground(true);
            //下载成功后在下载队列中移除url
            if (waitDownloadMap.containsKey(currentFile.getUrl())) {
                waitDownloadMap.remove(currentFile.getUrl());
            }
            //队列还有剩余，继续从下载队列中取下载任务
            if (!waitDownloadMap.isEmpty()) {
                // Only the first entry is taken, and with LinkedHashMap that is the oldest queued
                // url.
                Set set = waitDownloadMap.entrySet();
                Log.d(TAG, "onSuccess: 继续下载，下载队列数：" + set.size());
                Iterator iterator = set.iterator();
                if (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    downloadUrl = (String) entry.getKey();
                    currentFile = (MyFile) entry.getValue();
                    //检查下载任务是否完成或者数据库中是否有对应记录
                    if (lab.getFileByUrl(downloadUrl) == null || lab.getFileByUrl(downloadUrl).getPercent() != 100) {
                        downloadTask = new DownloadTask(downloadListener, downloadUrl);
                        downloadTask.start();
                        startForeground(1, getNotification(currentFile.getTitle() + " 下载中...", 0));
                    } else {
                        //队列里面的url已经下载完，移除队列
                        waitDownloadMap.remove(downloadUrl);
                        // The recursive call repeats the same selection on the rest of the queue,
                        // so finished entries are skipped until one starts or the queue is empty.
                        // Example: with queue A, B (100%), C, finishing A removes B and then
                        // starts C.
                        onSuccess();
                    }
                }
            }
        }
        @Override
        public void onFailed() {
            // The queue is left unchanged, so the failed url stays in waitDownloadMap and can be
            // picked up again by startDownload or a later onSuccess.
            downloadTask = null;
            //下载失败时将前台通知关闭
            stopForeground(true);
        }

        @Override
        public void onPaused() {
            // A paused url stays queued and downloadUrl stays set, so startDownload resumes it
            // from the saved progress.
            downloadTask = null;
            stopForeground(true);
        }

        @Override
        public void onCanceled() {
            downloadTask = null;
            stopForeground(true);
            SingleToast.showToast(DownloadService.this,"取消下载！");
        }
    };

    private DownloadBindler mBinder = new DownloadBindler();
    private ConnectReceiver connectReceiver = new ConnectReceiver();

    @Override
    public IBinder onBind(Intent intent) {
        // The receiver is registered on each bind and released in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CONNRECEIVER);
        registerReceiver(connectReceiver, intentFilter);
        return mBinder;
    }

    public DownloadService() {
        lab = FileLab.get(DaFuApp.getIntance());
    }

    /**
     * 通知管理器
     */
    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private Notification getNotification(String title, int progress) {
        //由于是通知栏，这里用了一个SingleTop模式
        Intent intent = new Intent(this, BookDownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the notification opens BookDownloadActivity; the single-top flag reuses that
        // activity when it is already on top.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentIntent(pi);
        builder.setSmallIcon(R.drawable.logo);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        builder.setContentTitle(title);
        // startForeground passes progress 0, which gives a notification with only a title and no
        // bar or percentage text.
        if (progress > 0) {
            //显示带百分号的进度
            builder.setContentText("下载进度：" + progress + "%");
            builder.setProgress(100, progress, false);
        }
        return builder.build();
    }

    //在这里设置一个广播，判断网络的变化以暂停下载与继续下载
    public class ConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // A missing active NetworkInfo counts as no network. The download is stopped only when
            // there is no active network at all.
            if (networkInfo == null) {
                // 没有网络
                if (networkInfo == null) {
                    Log.d(TAG, "onReceive: 网络断开");
                    // stopAllChildThread sets neither the pause flag nor the cancel flag, so the
                    // task's monitor ends with onFailed. Clearing downloadTask here lets recovery
                    // start a fresh task, and stoppedByUser stays false, so this stop can be
                    // resumed.
                    if (downloadTask != null) {
                        downloadTask.stopAllChildThread();
                        downloadTask = null;
                    }
                }
            } else {
                Log.d(TAG, "onReceive: 网络恢复");
                // A restart needs no running task, no user pause or cancel, a current url and an
                // unfinished record. The new task resumes from the byte count the old one last
                // saved; for example, 500 of 1000 bytes saved splits the remaining 500 bytes.
                if (downloadTask == null && !stoppedByUser && downloadUrl != null && currentFile.getTitle() != null &&
                        (lab.getFileByUrl(downloadUrl) == null || lab.getFileByUrl(downloadUrl).getPercent() != 100)) {
                    downloadTask = new DownloadTask(downloadListener, downloadUrl);
                    downloadTask.start();
                }
            }
        }
    }

    public class DownloadBindler extends Binder {
        /**
         * A url that is already queued keeps its first MyFile. If a task is running, the new url
         * only waits in the queue until onSuccess reaches it.
         */
        public void startDownload(String url, MyFile file) {
            //将下载路径以及对应的资料加入到下载队列中
            if (!waitDownloadMap.containsKey(url))
                waitDownloadMap.put(url, file);
            if (null == downloadTask) {
                stoppedByUser = false;
                currentFile = file;
                downloadUrl = url;
                // The name is taken from the last slash onward, the same way DownloadTask builds
                // saveFile, so both point to the same file in the public Downloads directory.
                String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
                String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                File saveFile = new File(directory, fileName);
                if (!saveFile.exists()) {
                    //当无相应文件是，需要将数据库内的对应数据清零，避免不一致的情况
                    currentFile.setPercent(0);
                    currentFile.setProgress("0");
                    lab.modifyFile(currentFile);
                }
                //若数据库没有此url或者下载任务未完成，则开始下载
                if (lab.getFileByUrl(downloadUrl) == null || lab.getFileByUrl(downloadUrl).getPercent() != 100) {
                    downloadTask = new DownloadTask(downloadListener, downloadUrl);
                    downloadTask.start();
                    startForeground(1, getNotification(currentFile.getTitle() + " 下载中...", 0));
                }
            }
        }

        public void pauseDownload() {
            // Blocks the automatic restart on network recovery until startDownload runs again.
            // With no task running, this is the only effect.
            stoppedByUser = true;
            if (downloadTask != null) {
                downloadTask.pauseDownload();
                stopForeground(true);
            }
        }

        public void cancelDownload() {
            stoppedByUser = true;
            if (downloadTask != null) {
                // The task's monitor ends with onCanceled, which shows the toast.
                downloadTask.cancelDownload();
            } else {
                // With no running task, for example after a pause or a failure, this branch
                // deletes the partial file for the current url and removes the notification.
                if (downloadUrl != null) {
                    //取消下载后删除已下载的本地文件
                    String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
                    String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                    File file = new File(directory, fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    getNotificationManager().cancel(1);
                    stopForeground(true);
                    SingleToast.showToast(DownloadService.this,"取消下载！");
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // Releases the receiver that onBind registered.
        if (connectReceiver!=null){
            unregisterReceiver(connectReceiver);
        }
        super.onDestroy();
    }
}
