/*
 * Callbacks DownloadTask uses to report rising percentages and how a run ends: success, failure,
 * pause or cancel.
 */
package com.mivolix.dafumobilefile.book.utils;

public interface DownloadListener {
    /**
     * 显示下载进度
     * @param progress
     */
    void onProgress(int progress);

    /**
     * 下载成功时的回调
     */
    void onSuccess();

    /**
     * 下载失败时的回调
     */
    void onFailed();

    /**
     *暂停下载时的回调
     */
    void onPaused();

    /**
     * 取消下载时的回调
     */
    void onCanceled();
}
