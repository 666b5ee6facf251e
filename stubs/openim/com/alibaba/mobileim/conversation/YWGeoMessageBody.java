// Stand-in for com.alibaba.mobileim.conversation.YWGeoMessageBody of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: a place and its address.
package com.alibaba.mobileim.conversation;

public class YWGeoMessageBody extends YWMessageBody {
    private String address;

    public String getAddress() {
        return address;
    }
}
