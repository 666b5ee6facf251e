// Stand-in for com.alibaba.mobileim.conversation.YWFileMessageBody of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: a body whose content is a file, with its download state.
package com.alibaba.mobileim.conversation;

public class YWFileMessageBody extends YWMessageBody {
    private YWMessageType.DownloadState downloadState = YWMessageType.DownloadState.init;
    private int downloadProgress;
    private int fileSize;

    public YWMessageType.DownloadState getDownloadState() {
        return downloadState;
    }

    public void setHasDownload(YWMessageType.DownloadState state) {
        downloadState = state;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int progress) {
        downloadProgress = progress;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
}
