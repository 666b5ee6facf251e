// Stand-in for com.alibaba.mobileim.conversation.YWVideoMessageBody of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: a short video, its first frame and size.
package com.alibaba.mobileim.conversation;

public class YWVideoMessageBody extends YWFileMessageBody {
    private String framePic;
    private int width;
    private int height;

    public String getFramePic() {
        return framePic;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
