// Stand-in for com.alibaba.mobileim.conversation.YWImageMessageBody of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: an image, its original and thumbnail paths and its size.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.YWEnum;

public class YWImageMessageBody extends YWFileMessageBody {
    private String thumbnail;
    private int width;
    private int height;

    public YWImageMessageBody(String original, String thumbnail, int width, int height) {
        setContent(original);
        this.thumbnail = thumbnail;
        this.width = width;
        this.height = height;
    }

    public String getContent(YWEnum.ShowImageResolutionType type) {
        if (type == YWEnum.ShowImageResolutionType.THUMNAIL_IMAGE && thumbnail != null) {
            return thumbnail;
        }
        return getContent();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
