/*
 * Downloads one file from a URL into the public Downloads directory, using five parallel ranged
 * requests that can resume from a byte count stored in FileDownloadLab under the URL. run reads
 * the content length, picks the target file, then either reads the saved count or creates a record
 * at 0. It splits the remaining bytes into equal blocks and starts one FileDownloadThread per
 * block. Every 500 ms it polls the children: it saves the contiguous downloaded prefix, reports
 * progress gains to the listener and as a local broadcast, and stops when all children are done,
 * one dies unfinished, or a stop is requested. pauseDownload and cancelDownload set flags and
 * interrupt the children, and the flags decide which listener callback ends the run.
 */
package com.mivolix.dafumobilefile.update.downloadtask;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.mivolix.dafumobilefile.book.utils.DownloadListener;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.update.AppDownloadService;
import com.mivolix.dafumobilefile.update.DownloadAppActivity;
import com.mivolix.dafumobilefile.update.provider.FileDownloadLab;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class AppDownloadTask extends Thread {

    private static final String TAG = "AppDownloadTask";
    /**
     * Set by pauseDownload and read only after the polling loop exits, so it chooses onPaused over
     * the other outcomes except cancel.
     */
    private boolean isPause = false;
    private boolean isCanceled = false;
    /**
     * Volatile because callers on other threads write it, while this thread and every child poll
     * it.
     */
    private volatile boolean isStopped = false;
    //------------------------------下载状态--------------------------

    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_FAILED = 1;
    public static final int TYPE_PAUSED = 2;
    public static final int TYPE_CANCELED = 3;

    private DownloadListener downloadListener;
    private String downloadUrl;
    private String fileName;
    private File saveFile;
    private FileDownloadThread[] downloadTaskThreads;
    private int threadNum = 5;
    /**
     * Bytes already on disk from an earlier run; every block offset is measured from here.
     */
    private long alreadyDownLoadSize = 0;
    /**
     * Starts at 0, so a 0% reading is never sent to the listener, and each call reports a strictly
     * higher value.
     */
    private int lastProgress;
    private long downLoadDataBlockSize;
    private FileDownloadLab fileLab;
    private LocalBroadcastManager localBroadcastManager;

    public AppDownloadTask(DownloadListener listener, String url, String name) {
        this.downloadListener = listener;
        this.downloadUrl = url;
        this.fileName = name;
    }

    @Override
    public void run() {
        //得到数据库对象
        fileLab = new FileDownloadLab(DaFuApp.getIntance());
        downloadTaskThreads = new FileDownloadThread[threadNum];

        try {
            URL url = new URL(downloadUrl);
            //链接对象
            URLConnection connection = url.openConnection();
            //拿到文件的总大小 response的长度 bytes字节
            int fileSize = connection.getContentLength();
            // The connection only served the length header, so it is closed before the ranged
            // requests open their own connections.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
            //判断大小是否合法
            if (fileSize <= 0) {
                downloadListener.onFailed();
                return;
            }
            //1.取得公共下载目录
            File externalFilesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String path = externalFilesDir.getPath();
            //保存的目标文件
            saveFile = new File(path, fileName);
            // Published on the service so other code can locate the file being written.
            AppDownloadService.currentFile = saveFile;
            //3.下载
            //3.1 判断数据库里是否有数据())
            //查询data是否有数据
            Integer downLogCount = fileLab.getDownLogCount(downloadUrl);
            if (downLogCount > 0) {
                //3.2 已经下载完成的字节数
                Integer downLength = fileLab.getDownDataLength(downloadUrl);
                alreadyDownLoadSize = downLength;
                Log.d(TAG, "已经下载的大小 = " + alreadyDownLoadSize);
                // A stored count equal to the full length means an earlier run finished, so no
                // thread is started.
                if (alreadyDownLoadSize == fileSize) {
                    downloadListener.onSuccess();
                    return;
                }
            } else {
                //3.3 初始化数据库里的下载项
                fileLab.writeDownLength(downloadUrl, 0, fileName);
            }
            //3.4 计算每个线程下载的块大小，并创建下载任务的线程
            downLoadDataBlockSize = (fileSize - alreadyDownLoadSize) % threadNum == 0 ?
                    (fileSize - alreadyDownLoadSize) / threadNum :
                    (fileSize - alreadyDownLoadSize) / threadNum + 1;
            //循环赋值
            for (int i = 0; i < downloadTaskThreads.length; i++) {
                downloadTaskThreads[i] = new FileDownloadThread(i);
                downloadTaskThreads[i].start();


            }
            // Kept apart from the slots that stopAllChildThread empties.
            FileDownloadThread[] threads = downloadTaskThreads.clone();
            //读取线程执行情况
            boolean isCompleted = false;
            boolean isChildFailed = false;
            // Ends on full completion, on a child that died unfinished, or on a pause or cancel.
            while (isCompleted == false && !isChildFailed && !isStopped) {
                //当前已下载的总大小
                long downloadedAllSize = alreadyDownLoadSize;
                // Only the unbroken run of bytes from the start is saved, so a resume starts there.
                long savedSize = alreadyDownLoadSize;
                boolean isContiguous = true;
                isCompleted = true;
                for (int i = 0; i < threads.length; i++) {
                    boolean isAlive = threads[i].isAlive();
                    boolean isDone = threads[i].getIsDownLoadCompleted();
                    int completedSize = threads[i].getDownloadCompletedSize();
                    //已经缓存的文件大小
                    downloadedAllSize += completedSize;
                    if (isContiguous) {
                        savedSize += completedSize;
                    }
                    //只要这里面的子线程任务还在继续执行的话,for循环接着读取执行情况
                    if (isDone == false) {
                        isCompleted = false;
                        isContiguous = false;
                        // A child that ended without setting its done flag threw or was stopped,
                        // so waiting longer would never finish.
                        if (!isAlive) {
                            isChildFailed = true;
                        }
                    }
                }
                //刷新自己数据库里的信息
                //将这时最新的下载的大小更新到这个数据库
                fileLab.updateDownLength(downloadUrl, savedSize);

                //获取当前的总进度
                int downloadedProgress = (int) (((float) downloadedAllSize / fileSize) * 100);
                if (downloadedProgress > lastProgress) {
                    downloadListener.onProgress(downloadedProgress);
                    lastProgress=downloadedProgress;
                }

                localBroadcastManager = LocalBroadcastManager.getInstance(DaFuApp.getIntance());
                Intent progressIntent = new Intent(DownloadAppActivity.REFRESHVIDEO);
                // The progress value is sent as a String extra under the REFRESHVIDEO action.
                progressIntent.putExtra("progress", ""+downloadedProgress);
                localBroadcastManager.sendBroadcast(progressIntent);

                //每隔500ms线程休息
                Thread.sleep(500);
            }

            // Cancel takes precedence over pause, and pause over success, so a stop request that
            // arrives after every block has finished still reports as cancelled or paused.
            if (isCanceled) {
                downloadListener.onCanceled();
            } else if (isPause) {
                downloadListener.onPaused();
            } else if (isCompleted) {
                downloadListener.onSuccess();
            } else {
                downloadListener.onFailed();
            }
            return;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception ex) {

        }
        Log.d(TAG,"TYPE_FAILED: 下载中断--------->>>>>>>>>>>>>>>>>");
        downloadListener.onFailed();


    }

    /**
     * 删除下载记录
     */
    public void deleteDownloadLog() {
        //删除数据库里的记录
        fileLab.deleteDownLog(downloadUrl);
    }

    /**
     * 停止下载
     */
    public void pauseDownload() {
        // The database record is kept, so a new task for the same URL resumes from the saved
        // prefix.
        isPause = true;
        //停止所有的子线程
        stopAllChildThread();
    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        isCanceled = true;
        //停止所有的子线程
        stopAllChildThread();

    }

    /**
     * 停止所有子线程
     */
    public void stopAllChildThread() {
        // Set before interrupting, so children that are blocked in a read still stop at their next
        // flag check, and the polling loop exits on its next pass.
        isStopped = true;
        if (downloadTaskThreads != null) {
            for (int i = 0; i < downloadTaskThreads.length; i++) {
                if (downloadTaskThreads[i] != null) {
                    if (downloadTaskThreads[i].isAlive() && downloadTaskThreads[i].isInterrupted() == false) {
                        downloadTaskThreads[i].interrupt();
                    }
                    // The emptied slots are why run polls its own clone of the array.
                    downloadTaskThreads[i] = null;
                }
            }
        }
    }

    /**
     * 文件下载线程，每个线程通过Range请求下载文件的一段，并用RandomAccessFile写入对应位置
     */
    private class FileDownloadThread extends Thread {

        /**
         * Becomes true only when the stream reaches its end; a stop or an exception leaves it
         * false, which the polling loop reads as an unfinished block.
         */
        private Boolean isDownLoadCompleted = false; //下载是否完成
        /**
         * Bytes this thread has written, counted from the start of its block; the polling loop
         * reads it from another thread.
         */
        private int downloadCompletedSize = 0; //下载的大小
        private int threadIndex;


        public FileDownloadThread(int index) {
            this.threadIndex = index;
        }

        @Override
        public void run() {
            super.run();
            BufferedInputStream bis = null;
            RandomAccessFile raf = null;
            try {
                /**
                 * 开启URLConnection
                 */
                URL url = new URL(downloadUrl);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setAllowUserInteraction(true);

                /**
                 * 请求从alreadyDownLoadLength+downLoadDataBlockSize*threadIndex到alreadyDownLoadLength+downLoadDataBlockSize*(threadIndex+1)-1的数据，重新写入文件此部分数据
                 */
                long alreadyDownLoadLength1 = alreadyDownLoadSize + downLoadDataBlockSize * threadIndex;
                urlConnection.setRequestProperty("Range", "bytes=" + alreadyDownLoadLength1 + "-" + (alreadyDownLoadSize + downLoadDataBlockSize * (threadIndex + 1) - 1));

                /**
                 * 开启输入流，以及链接外存文件的RandomAccessFile
                 */
                bis = new BufferedInputStream(urlConnection.getInputStream());
                // Mode "rwd" writes each update to the file's content synchronously to storage,
                // and each thread opens its own handle so the seeks do not interfere.
                raf = new RandomAccessFile(saveFile, "rwd");
                /**
                 * 每个子线程都分配不同的位置写入文件
                 */
                raf.seek(alreadyDownLoadSize + downLoadDataBlockSize * threadIndex);
                byte[] buffer = new byte[8912];
                int length = -1;

                while ((length = bis.read(buffer, 0, buffer.length)) != -1) {
                    // Checked after each read and before the write, so the chunk just read is
                    // discarded and the done flag stays false.
                    if (isStopped) {
                        return;
                    }
                    raf.write(buffer, 0, length);
                    downloadCompletedSize += length;
                }
                isDownLoadCompleted = true;
            } catch (Exception e) {
            } finally {
                //关闭流
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public Boolean getIsDownLoadCompleted() {
            return isDownLoadCompleted;
        }

        public int getDownloadCompletedSize() {
            return downloadCompletedSize;
        }
    }
}
