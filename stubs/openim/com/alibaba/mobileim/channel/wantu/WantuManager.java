// Stand-in for com.alibaba.mobileim.channel.wantu.WantuManager of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here. The stand-in uploads nothing: a message's file is never in upload.
package com.alibaba.mobileim.channel.wantu;

public class WantuManager {
    private static final WantuManager instance = new WantuManager();

    public static WantuManager getInstance() {
        return instance;
    }

    public boolean isUploading(String path) {
        return false;
    }
}
