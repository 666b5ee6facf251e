// Stand-in for com.alibaba.mobileim.utility.custommsg.DeviceMsg of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: a message of the kit's seller app about a device.
package com.alibaba.mobileim.utility.custommsg;

public class DeviceMsg {
    private final int type;
    private final String content;

    public DeviceMsg(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
