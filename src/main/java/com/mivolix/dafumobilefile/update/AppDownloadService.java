/*
 * Downloads an APK update and starts its installation by one of two paths chosen per request. One
 * path uses the system DownloadManager, polled by a background thread that relays status and
 * percent as local broadcasts with action "com.downactivity". The other runs an AppDownloadTask
 * whose listener callbacks drive a progress notification with id 1. Clients bind to get a
 * DownloadBindler; onBind fetches the DownloadManager and broadcast manager, so the
 * DownloadManager path needs a bound client first. File name, URL, file and progress are static
 * volatile fields, shared across instances and threads.
 */
package com.mivolix.dafumobilefile.update;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.mivolix.dafumobilefile.book.utils.DownloadListener;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.update.downloadtask.AppDownloadTask;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilelife.R;

import java.io.File;

/**
 * APK更新使用的 DownloadService
 */

public class AppDownloadService extends Service {

    private static final String TAG = "AppDownloadService";
    /**
     * Set by startDownload before either path begins; install and cancel later rebuild the file
     * path in public Downloads from it.
     */
    public static volatile String downloadFileName;
    public static volatile String downloadUrl;
    public static volatile File currentFile;
    //当前进度
    public static volatile int currentProgress;
    LocalBroadcastManager mLocalBroadcastManager;
    private AppDownloadTask downloadTask;
    private DownloadManager dm;
    /**
     * Zero means no DownloadManager request is tracked; cancelDownload removes the entry only when
     * this is non-zero and then resets it to zero.
     */
    private long downloadId;
    private DownloadManager.Query query;
    private DownloadManager.Request req;

    /**
     * Receives callbacks from AppDownloadTask. Every notification here and in startDownload uses
     * id 1, so each post replaces the previous one.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onProgress(int progress) {
            // Re-posting with the same id updates the notification in place; at 100 it is
            // cancelled immediately afterwards.
            getNotificationManager().notify(1, getNotification(downloadFileName + " 下载中...", progress));
            if (progress == 100) {
                getNotificationManager().cancel(1);
            }
        }

        @Override
        public void onSuccess() {
            getNotificationManager().cancel(1);
            // This file Uri is used only on the branch for versions below 7.0.
            Uri mUripath = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getPath(), downloadFileName));
            //  安装
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //判读版本是否在7.0以上
                // From Android 7.0 a file Uri cannot be exposed to another app. A content Uri from
                // FileProvider is used instead, with authority packageName + ".fileprovider" and a
                // read grant.
                Intent tempIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);

                Uri apkUri = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".fileprovider",
                        new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS).getPath(), downloadFileName));
                tempIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                tempIntent.setDataAndType(apkUri, getContentResolver().getType(apkUri));
                startActivity(tempIntent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(mUripath, "application/vnd.android.package-archive");
                startActivity(intent);
            }
            // The task deletes its download log before it is dropped, and shared state is reset so
            // the next startDownload begins from zero.
            downloadTask.deleteDownloadLog();
            downloadTask = null;
            currentFile = null;
            currentProgress = 0;
        }

        @Override
        public void onFailed() {
            downloadTask = null;
            // 下载失败取消通知
            getNotificationManager().cancel(1);
        }

        @Override
        public void onPaused() {
            // Dropping the task on pause lets a later startDownload create a new one; the
            // notification is left showing.
            downloadTask = null;
        }

        @Override
        public void onCanceled() {
            downloadTask = null;
            // 取消通知
            getNotificationManager().cancel(1);
            SingleToast.makeText(AppDownloadService.this, "取消下载！", Toast.LENGTH_SHORT).show();
        }
    };
    private DownloadBindler mBinder = new DownloadBindler();

    public AppDownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // dm and mLocalBroadcastManager are assigned only here, which is why binding must come
        // before a choice 1 download.
        dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(DaFuApp.getIntance());//实例化本地广播

        return mBinder;
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private Notification getNotification(String title, int progress) {

        // Tapping the notification opens DownloadAppActivity; SINGLE_TOP reuses it when it is
        // already on top.
        Intent intent = new Intent(this, DownloadAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.logo);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        builder.setContentTitle(title);
        builder.setAutoCancel(true);
        // FLAG_IMMUTABLE is passed from API 23 on, and no flags below that.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        // Progress 0 gives a title-only notification, as posted at start. A positive value such as
        // 37 adds the text "37%", a bar at 37 of 100, and records 37 in currentProgress.
        if (progress > 0) {
            builder.setContentText(progress + "%");
            builder.setProgress(100, progress, false);
            currentProgress = progress;
        }
        return builder.build();
    }

    public class DownloadBindler extends Binder {
        DownloadBindler() {
        }

        public void startDownload(String url, String fileName, int choice) {
            // Requests are ignored while a task-path download is in flight. choice 1 uses
            // DownloadManager, and any other value uses AppDownloadTask.
            if (downloadTask == null) {
                downloadFileName = fileName;
                downloadUrl = url;
                if (choice == 1) {
                    starDownLoadManager(Uri.parse(downloadUrl), downloadFileName);
                } else {
                    downloadTask = new AppDownloadTask(downloadListener, downloadUrl, downloadFileName);
                    downloadTask.start();
                    // Posts the initial notification at progress 0 before any listener callback
                    // arrives.
                    getNotificationManager().notify(1, getNotification(downloadFileName + " 下载中...", 0));
                }
            }
        }

        public void pauseDownload() {
            if (downloadTask != null) {
                downloadTask.pauseDownload();
            }
        }

        public void cancelDownload() {
            if (downloadTask != null) {
                downloadTask.cancelDownload();
                downloadTask.deleteDownloadLog();
            }
            // downloadUrl is non-null once any startDownload has run. This block undoes either
            // path: it removes the DownloadManager entry, deletes the file, cancels the
            // notification and shows a toast.
            if (downloadUrl != null) {
                // 取消下载时需将文件删除，并将通知关闭
                String fileName = downloadFileName;
                if (downloadId != 0 && dm != null) {
                    dm.remove(downloadId);
                    downloadId = 0;
                }
                String directory = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getPath();
                File file = new File(directory, fileName);
                if (file.exists()) {
                    file.delete();
                }
                getNotificationManager().cancel(1);
                downloadTask = null;
                SingleToast.makeText(AppDownloadService.this, "取消下载！", Toast.LENGTH_SHORT).show();
            }
            // The progress and file fields are reset even when there was nothing to cancel.
            currentProgress = 0;
            currentFile = null;
        }

        /**
         * DownloadManger下载
         *
         * @param url          应用的下载路径
         * @param downFileName apk文件名
         */
        private void starDownLoadManager(Uri url, String downFileName) {

            // The request saves to public Downloads under the given name and shows a system
            // notification during and after the download.
            req = new DownloadManager.Request(url);
           /* 设置在下载过程中和下载完成后通知栏是否显示 */
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            /*
         * 设置下载文件的存放路径
      */
            // Android 10 and later take only a standard public folder here.
            req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downFileName);
            //设置通知栏标题
            req.setTitle(downFileName);
            //设置通知栏提示信息(该函数只有当通知栏显示时才有用)
            req.setDescription("下载完后请点击打开");
            req.setMimeType("application/vnd.android.package-archive");
            // enqueue returns the id that the polling thread, installAPK and cancelDownload all
            // use.
            downloadId = dm.enqueue(req);             /*开启下载*/
            Intent intent = new Intent();
            intent.setAction("com.downactivity");
            // Tells the listening screen the download has started, using the same action as the
            // later progress broadcasts.
            intent.putExtra("status", 0x112);
            mLocalBroadcastManager.sendBroadcast(intent);//发送本地广播
            (new QueryThread()).start();
        }

      /* 查询下载进度*/

        class QueryThread extends Thread {
            @Override
            public void run() {

                super.run();
                // The query is filtered to the single enqueued download.
                query = new DownloadManager.Query().setFilterById(downloadId);
                boolean douing = true;
                // Polls every 500 ms until the download succeeds or fails, or its row disappears.
                while (douing) {
                    Cursor cursor = dm.query(query);
                    // A null cursor or an empty result, for example after cancelDownload removed
                    // the entry, ends the loop.
                    if (cursor != null && cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor
                                .getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                        Intent intent = new Intent();
                        switch (status) {
                            case DownloadManager.STATUS_RUNNING: { /* 下载中*/
                                cursor.moveToFirst();  /* cursor.moveToFirst()游标是否为空，探测游标中是否有数据。*/
                                int total = cursor.getInt(cursor
                                        .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                // Percent is bytes so far * 100 / total; 3,000,000 of 12,000,000
                                // bytes gives 25. An unknown total of 0 or less reports 0.
                                int progress = total > 0 ? cursor.getInt(cursor
                                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                                        * 100 / total : 0;
                                // 发送进度广播
                                intent.setAction("com.downactivity");
                                intent.putExtra("progress", progress);
                                intent.putExtra("status", DownloadManager.STATUS_RUNNING);
                                mLocalBroadcastManager.sendBroadcast(intent);
                                Log.i("progress", "progress->" + progress);
                                /* 判断文件是否下载完成。STATUS_SUCCESSFUL表示成功*/
                                status = cursor.getInt(cursor
                                        .getColumnIndex(DownloadManager.COLUMN_STATUS));
                                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                    douing = false;
                                }
                            }
                            break;
                            // On success the screen is notified and installation starts right
                            // away, then polling stops.
                            case DownloadManager.STATUS_SUCCESSFUL: { /* 完成*/
                                intent.setAction("com.downactivity");
                                intent.putExtra("status", DownloadManager.STATUS_SUCCESSFUL);
                                mLocalBroadcastManager.sendBroadcast(intent);
                                //文件下载完之后就自动安装APK
                                installAPK(downloadId);
                                douing = false;
                            }
                            break;
                            case DownloadManager.STATUS_FAILED: { /* 下载失败*/
                                intent.setAction("com.downactivity");
                                intent.putExtra("status", DownloadManager.STATUS_FAILED);
                                mLocalBroadcastManager.sendBroadcast(intent);
                                douing = false;
                            }
                            break;
                            // Pending and paused states keep polling but send no broadcast.
                            default:
                                break;
                        }
                        cursor.close();
                        try {
                            // The pause between queries sets the 500 ms polling interval.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                        douing = false;
                    }
                }
            }
        }


        /**
         * @param downId ：DownloadManager返回的下载任务id
         */
        private void installAPK(long downId) {
            Uri mUriPath;
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downId);
            Cursor cursor = dm.query(query);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    // COLUMN_LOCAL_URI holds a file Uri. From 7.0 it is swapped for the content
                    // Uri from getUriForDownloadedFile, which the read grant covers.
                    mUriPath = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mUriPath = dm.getUriForDownloadedFile(downId);
                    }
                    Log.i("Uri", "" + mUriPath);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(mUriPath, "application/vnd.android.package-archive");
                    startActivity(intent);
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
    }
}
