/*
 * Downloads one url into the public Downloads directory using five parallel range requests,
 * resuming from the byte count saved in its FileLab record. run() reads the content length,
 * creates or loads the record, and splits the remaining bytes into equal blocks with one
 * FileDownloadThread per block. It then polls the children every 500 ms, saving progress and
 * sending the percentage as a local broadcast. Children and monitor share the volatile isStopped
 * flag, while isPause and isCanceled decide which callback ends the run. A new record copies its
 * details from DownloadService.currentFile, so that field must be set before start().
 */
package com.mivolix.dafumobilefile.book.utils;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.mivolix.dafumobilefile.book.provider.FileLab;
import com.mivolix.dafumobilefile.book.provider.MyFile;
import com.mivolix.dafumobilefile.book.service.DownloadService;
import com.mivolix.dafumobilefile.ui.DaFuApp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends Thread {

    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_FAILED = 1;
    public static final int TYPE_PAUSED = 2;
    public static final int TYPE_CANCELED = 3;
    private static final String TAG = "DownloadTask";
    /**
     * Filled by run() before the children start; stopAllChildThread empties its slots.
     */
    private FileDownloadThread[] downloadTaskThreads;
    private FileLab lab;
    /**
     * The last percentage reported. It starts at 0, so 0 percent is never sent to onProgress.
     */
    private int lastProgress;
    private DownloadListener downloadListener;
    /**
     * isCanceled is set only by cancelDownload and isPause only by pauseDownload. Both are read
     * after the polling loop to choose onCanceled or onPaused over success or failure.
     */
    private boolean isCanceled = false;
    private boolean isPause = false;
    /**
     * The children read this after each chunk and the monitor reads it on each pass. It is
     * volatile so both threads see the write made by stopAllChildThread.
     */
    private volatile boolean isStopped = false;
    private String downloadUrl;
    private File saveFile;
    private String fileName;
    private int threadNum = 5;
    private long downLoadDataBlockSize;//每个线程下载的字节大小
    /**
     * Bytes already saved when the run starts, parsed from the record's progress. Children add
     * this to their range offsets, and it does not change while they run.
     */
    private long alreadyDownLoadSize = 0;
    private LocalBroadcastManager localBroadcastManager;

    public DownloadTask(DownloadListener listener, String downloadUrl) {
        this.downloadListener = listener;
        this.downloadUrl = downloadUrl;
        lab = FileLab.get(DaFuApp.getIntance());
    }

    @Override
    public void run() {
        fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
        downloadTaskThreads = new FileDownloadThread[threadNum];
        try {
            //连接至下载路径获取文件大小
            URL url = new URL(downloadUrl);
            URLConnection urlConnection = url.openConnection();

            //getContentLengthLong()与getContentLength()方法功能相同，但是后者返回的是int型，仅支持2G以内的文件，前者支持2G以上大小
            int contentLength = urlConnection.getContentLength();
            // Only the length was needed, so this connection is closed before the children open
            // their own.
            if (urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
            if (contentLength <= 0) {
                downloadListener.onFailed();
                return;
            }
            //如果数据库中没有记录则存入数据库
            String directory = Environment.
                    getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
            saveFile = new File(directory, fileName);
            MyFile file;
            if (lab.getFileByUrl(downloadUrl) == null) {

                //当数据库没有相应的对象时，需要先保存资料的基本信息然后再更新进度，否则会出现丢失数据内的资料信息
                file = new MyFile();
                file.setName(DownloadService.currentFile.getName());
                file.setTitle(DownloadService.currentFile.getTitle());
                file.setPid(DownloadService.currentFile.getPid());
                file.setBtitle(DownloadService.currentFile.getBtitle());
                file.setAuthor(DownloadService.currentFile.getAuthor());
                file.setBpic(DownloadService.currentFile.getBpic());
                file.setUrl(downloadUrl);

                file.setLocal(saveFile.getPath());
                file.setSize(contentLength + "");
                file.setTime(DownloadService.currentFile.getTime());
                file.setProgress("0");
                file.setPercent(0);
                lab.addFile(file);
            } else {
                file = lab.getFileByUrl(downloadUrl);
                if (file.getLocal() == null || file.getLocal().equals("")) {
                    file.setLocal(saveFile.getPath());
                }
                if (file.getSize() == null || file.getSize().equals("0")) {
                    file.setSize(contentLength + "");
                }
                // The progress field holds the saved byte count, not a percentage, so the new
                // split starts from this value.
                alreadyDownLoadSize = Long.parseLong(file.getProgress());
                Log.d(TAG, String.valueOf("已经下载的大小 = " + alreadyDownLoadSize));
                // A file that is already fully saved ends the run at once. The record's progress
                // is set to its size, a 100 percent broadcast goes out, and onSuccess runs without
                // starting any thread.
                if (alreadyDownLoadSize == contentLength) {
                    file.setProgress(file.getSize());
                    lab.modifyFile(file);
                    localBroadcastManager=LocalBroadcastManager.getInstance(DaFuApp.getIntance());
                    Intent intent=new Intent("com.mivolix.broadcast.video");
                    intent.putExtra("progress", 100+"");
                    localBroadcastManager.sendBroadcast(intent);
                    downloadListener.onSuccess();
                    return;
                }
            }
            //计算平均分配给每个线程下载的数据量
            downLoadDataBlockSize = (contentLength - alreadyDownLoadSize) % threadNum == 0 ? (contentLength - alreadyDownLoadSize) / threadNum : (contentLength - alreadyDownLoadSize) / threadNum + 1;
            //每个线程都执行下载并返回一个下载标志，所有线程都执行了才可判断下载成功
            //开始创建线程下载任务
            for (int i = 0; i < downloadTaskThreads.length; i++) {
                // Each child computes its own range from its index, alreadyDownLoadSize and
                // downLoadDataBlockSize, so both values must be set before start().
                downloadTaskThreads[i] = new FileDownloadThread(i);
                downloadTaskThreads[i].start();
            }
            // Kept apart from the slots that stopAllChildThread empties.
            FileDownloadThread[] threads = downloadTaskThreads.clone();

            //初始化已经下载的大小
            long alreadyDownLoadSize = this.alreadyDownLoadSize;
            //判断线程是否运行完毕
            boolean isAllSuccess = false;
            boolean isChildFailed = false;
            // The loop ends when every child has completed, when a child has died without
            // completing, or when a stop is requested.
            while (!isAllSuccess && !isChildFailed && !isStopped) {
                //标识线程执行完毕
                isAllSuccess = true;
                alreadyDownLoadSize = this.alreadyDownLoadSize;
                // Only the unbroken run of bytes from the start is saved, so a resume starts there.
                long savedSize = this.alreadyDownLoadSize;
                boolean isContiguous = true;

                //循环判断所有线程是否完成下载
                for (int i = 0; i < threads.length; i++) {
                    // Liveness is read before completion, so a child that finishes between the two
                    // reads counts as completed rather than failed.
                    boolean isAlive = threads[i].isAlive();
                    boolean isCompleted = threads[i].getIsDownLoadCompleted();
                    int completedSize = threads[i].getDownloadCompletedSize();
                    alreadyDownLoadSize += completedSize;
                    if (isContiguous) {
                        // The bytes of the first unfinished child still count, because each child
                        // writes its block from the start with no gaps. Example: two done with 200
                        // each, then unfinished ones with 100 and 50, give saved 500 and total
                        // 550.
                        savedSize += completedSize;
                    }
                    if (!isCompleted) {
                        //只要有一个线程没有完成下载，表示下载未完成，继续循环
                        isAllSuccess = false;
                        isContiguous = false;
                        // A dead child that never completed, because of an exception or a stop,
                        // ends the loop as a failure.
                        if (!isAlive) {
                            isChildFailed = true;
                        }
                    }
                }
                // Float division truncated to an int; for example, 550 of 1000 gives 55.
                int progress = (int) (((float) alreadyDownLoadSize / contentLength) * 100);
                if (progress > lastProgress) {
                    downloadListener.onProgress(progress);
                    lastProgress = progress;
                }
                // The record keeps the contiguous byte count for resuming and the percentage of
                // all received bytes for display.
                file.setProgress(savedSize + "");
                file.setPercent(progress);
                //更新下载进度，并将当前状态保存至数据库
                lab.modifyFile(file);

                localBroadcastManager=LocalBroadcastManager.getInstance(DaFuApp.getIntance());
                Intent intent=new Intent("com.mivolix.broadcast.video");
                intent.putExtra("progress", progress+"");
                localBroadcastManager.sendBroadcast(intent);
                // The polling interval. An InterruptedException from sleep is caught below and
                // reported as onFailed.
                Thread.sleep(500);
            }
            // Cancel is checked before pause, and both before success. A stop made only through
            // stopAllChildThread sets neither flag and, with the children unfinished, ends in
            // onFailed.
            if (isCanceled) {
                downloadListener.onCanceled();
            } else if (isPause) {
                downloadListener.onPaused();
            } else if (isAllSuccess) {
                downloadListener.onSuccess();
            } else {
                downloadListener.onFailed();
            }
            return;
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
        }
        // Reached only through an exception; every caught type ends in onFailed.
        downloadListener.onFailed();
    }


    /**
     * Downloads one block into the shared save file. The monitor reads this thread's completion
     * flag and byte count on each pass.
     */
    private class FileDownloadThread extends Thread {
        private int threadIndex;
        private Boolean isDownLoadCompleted = false;//判断线程内任务是否执行完毕
        private int downloadCompletedSize = 0;//每个线程完成了的下载量大小

        public FileDownloadThread(int threadIndex) {
            this.threadIndex = threadIndex;
        }

        public void run() {
            RandomAccessFile saveFileRandomAccess = null;
            BufferedInputStream bis = null;
            long start;
            try {
                URL url = new URL(downloadUrl);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setAllowUserInteraction(true);
                //每个线程下载的起始位置
                start = alreadyDownLoadSize + downLoadDataBlockSize * threadIndex;
                //每个线程指定读取文件内字节范围是根据上面指定起始位置重新调整的
                urlConnection.setRequestProperty("Range", "bytes=" + start + "-" + (alreadyDownLoadSize + downLoadDataBlockSize * (threadIndex + 1) - 1));
                //获取文件内容写入本地，在这里获取的是一个字节流
                bis = new BufferedInputStream(urlConnection.getInputStream());
                //RandomAccessFile专用于多线程文件读写
                saveFileRandomAccess = new RandomAccessFile(saveFile, "rwd");
                //指定每次读取字节
                byte[] bf = new byte[8912];
                int len = 0;
                //分段开始读取至文件
                saveFileRandomAccess.seek(start);
                while ((len = bis.read(bf, 0, bf.length)) != -1) {
                    // The chunk just read is discarded, and the thread returns without marking
                    // itself completed.
                    if (isStopped) {
                        return;
                    }
                    saveFileRandomAccess.write(bf, 0, len);
                    //单线程合计下载长度
                    downloadCompletedSize += len;
                }
                //表示该线程下载完成
                isDownLoadCompleted = true;
            } catch (Exception e) {
                // Any failure leaves isDownLoadCompleted false, so once this thread ends the
                // monitor treats it as a failed child.
                e.printStackTrace();
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (saveFileRandomAccess != null) {
                    try {
                        saveFileRandomAccess.close();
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

    /**
     * The monitor sees isStopped, leaves its loop and reports onPaused. The saved progress stays
     * in the record for a later resume.
     */
    public void pauseDownload() {
        isPause = true;
        stopAllChildThread();
    }

    /**
     * Ends the same way as a pause but reports onCanceled.
     */
    public void cancelDownload() {
        isCanceled = true;
        stopAllChildThread();
    }

    /**
     * Ends the children at their next read and the monitor at its next pass. Interrupts live
     * threads and empties every slot, so these thread objects are not used again.
     */
    public void stopAllChildThread() {
        // Set before the slots are cleared, so the monitor still stops even though it polls its
        // own copy of the array.
        isStopped = true;
        for (int i = 0; i < downloadTaskThreads.length; i++) {
            if (downloadTaskThreads[i] != null) {
                if (downloadTaskThreads[i].isAlive() && !downloadTaskThreads[i].isInterrupted()) {
                    downloadTaskThreads[i].interrupt();
                }
                downloadTaskThreads[i] = null;
            }
        }
    }

}
