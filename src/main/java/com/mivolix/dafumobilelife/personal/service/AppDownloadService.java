/*
 * Runs APK downloads through the system DownloadManager and reports their state to the app by
 * local broadcasts on the action com.downactivity. A client must bind first, because onBind is
 * what sets both managers the binder methods use. startDownload records the URL and file name in
 * static fields, enqueues the request and starts a thread that polls the download's row every 500
 * ms, broadcasting progress, success or failure. cancelDownload removes the enqueued download and
 * resets the static progress and downloadedFile.
 */
package com.mivolix.dafumobilelife.personal.service;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.mivolix.dafumobilelife.R;
import com.mivolix.dafumobilelife.personal.ui.AppVersionActivity;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import common.ui.toast.ActivityLifecycleTracker;

import java.io.File;

@NBSInstrumented
public class AppDownloadService extends Service {

    private static final String TAG = "AppDownloadService";
    // 用于绑定这个Service
    private DownloadBinder binder = new DownloadBinder();

    private DownloadManager downloadManager;
    private DownloadManager.Request request;
    /**
     * This holds the id of the latest enqueued download; each startDownload overwrites it, and
     * both the polling thread and cancelDownload read it.
     */
    private long downloadId;
    private DownloadManager.Query query;
    //发送消息的管理器
    LocalBroadcastManager localBroadcastManager;

    // 文件下载器的一个Binder，包含了文件下载的任务实现逻辑
    public class DownloadBinder extends Binder {

        /**
         * 交给系统下载管理器在后台下载，并开启线程把下载状态发送给界面
         *
         * @param downloadUrl
         * @param fileName
         */
        private void enqueueDownload(Uri downloadUrl, String fileName) {
            request = new DownloadManager.Request(downloadUrl);
            request.setNotificationVisibility(request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Android 10 and later take only a standard public folder here.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            request.setTitle(fileName);
            request.setDescription("下载完后请点击打开");
            request.setMimeType("application/vnd.android.package-archive");
            // enqueue returns at once with the new id, while the transfer itself runs in the
            // system download service.
            downloadId = downloadManager.enqueue(request);
            //把当前下载状态发送给activity更新界面
            Intent intent = new Intent();
            intent.setAction("com.downactivity");
            // Listeners first get the literal status 274 right after enqueueing, before the
            // polling thread reports any DownloadManager status.
            intent.putExtra("status", 274);
            localBroadcastManager.sendBroadcast(intent);
            //开启线程实时获取下载信息
            new DownloadProgressThread().start();

        }

        class DownloadProgressThread extends Thread {
            @Override
            public void run() {
                super.run();
                // The query filters on downloadId as it stands when the thread starts, but the
                // query field is shared and a later enqueue can reassign it.
                query = new DownloadManager.Query().setFilterById(downloadId);
                // Despite its name, isStop is true while polling should continue, and each exit
                // path sets it to false.
                boolean isStop = true;
                while (isStop) {
                    Cursor cursor = downloadManager.query(query);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                            Intent intent = new Intent();
                            // Pending and paused statuses match no case, so nothing is broadcast
                            // and polling continues after the sleep.
                            switch (status) {
                                case DownloadManager.STATUS_RUNNING:
                                    //更新进度
                                    cursor.moveToFirst();
                                    long downloadedBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                    long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                    // For example, 2,500,000 of 10,000,000 bytes gives 25. While
                                    // the total size reads as 0 or negative, progress is reported
                                    // as 0 to avoid dividing by zero, and the multiplication is
                                    // done in long so large files do not overflow.
                                    int progress = totalBytes > 0 ? (int) (downloadedBytes * 100 / totalBytes) : 0;
                                    intent.setAction("com.downactivity");
                                    intent.putExtra("progress", progress);
                                    intent.putExtra("status", DownloadManager.STATUS_RUNNING);
                                    localBroadcastManager.sendBroadcast(intent);
                                    String progressText = "progress->" + progress;
                                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                        isStop = false;
                                    }
                                    break;
                                case DownloadManager.STATUS_SUCCESSFUL:
                                    //下载完成
                                    intent.setAction("com.downactivity");
                                    intent.putExtra("status", DownloadManager.STATUS_SUCCESSFUL);
                                    intent.putExtra("downloadId", downloadId);
                                    localBroadcastManager.sendBroadcast(intent);
                                    isStop = false;
                                    break;
                                case DownloadManager.STATUS_FAILED:
                                    //下载失败
                                    intent.setAction("com.downactivity");
                                    intent.putExtra("status", DownloadManager.STATUS_FAILED);
                                    localBroadcastManager.sendBroadcast(intent);
                                    isStop = false;
                                    break;
                            }
                            // The cursor is closed after every row read and before the sleep, so
                            // each iteration opens and releases one cursor.
                            cursor.close();
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                // An interrupt is only printed, and the loop keeps polling until a
                                // terminal status or an empty result.
                                e.printStackTrace();
                            }
                        } else {
                            cursor.close();
                            // No row means the download no longer exists, for example after
                            // cancelDownload removes it, so polling ends without a final
                            // broadcast; a null cursor below ends it the same way.
                            isStop = false;
                        }
                    } else {
                        isStop = false;
                    }
                }
            }

        }

        public void cancelDownload() {
            // Only startDownload sets downloadUrl, so cancelling before any start skips the
            // removal and only resets the statics below.
            if (downloadUrl != null) {
                getNotificationManager().cancel(1);
                downloadManager.remove(downloadId);
                ActivityLifecycleTracker.e("取消下载！");

                //清理缓存文件
                String fileName = AppDownloadService.fileName;
                String downDir = getFilesDir().getPath();
                File file = new File(downDir, fileName);
                if (file.exists()) {
                    file.delete();
                }
            }
            progress = 0;
            downloadedFile = null;
        }

        public void startDownload(String url, String fileName) {
            // The name and URL are stored in static fields first because cancelDownload reads them
            // back from there later.
            AppDownloadService.fileName = fileName;
            downloadUrl = url;
            enqueueDownload(Uri.parse(downloadUrl), AppDownloadService.fileName);
        }

        public void release() {
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Both managers are set only here, so every binder method depends on a client having bound
        // first.
        downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        return binder;
    }


    /**
     * These fields are static and volatile so other classes and threads read the latest values
     * without holding a service instance.
     */
    public static volatile File downloadedFile;

    // 下载中时为下载百分比，取消下载后清零
    public static volatile int progress;

    // 下载的APK的URL
    public static volatile String downloadUrl;

    public static volatile String fileName;


    private Notification buildNotification(String text, int progress) {
        Intent intent = new Intent(this, AppVersionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.mipmap.ic_launcher));
        builder.setContentTitle(text);
        builder.setAutoCancel(true);
        // A progress of 0 or below leaves the text and bar unset, giving a title-only
        // notification, while 40 shows "40%" with a bar at 40 of 100.
        if (progress > 0) {
            builder.setContentText(progress + "%");
            builder.setProgress(100, progress, false);
            // this.progress refers to the static field, so building a notification also updates
            // the progress that every other class reads.
            this.progress = progress;
        }

        return builder.build();
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

}
