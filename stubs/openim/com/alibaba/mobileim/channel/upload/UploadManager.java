// Stand-in for com.alibaba.mobileim.channel.upload.UploadManager of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: only its log tag is used.
package com.alibaba.mobileim.channel.upload;

public class UploadManager {
    public static final String TAG = "UploadManager";
}
