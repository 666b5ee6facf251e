// Stand-in for com.alibaba.mobileim.utility.custommsg.DeviceMsgPProcesser of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: device messages come only from the kit's seller app,
// never to this app.
package com.alibaba.mobileim.utility.custommsg;

import com.alibaba.mobileim.conversation.YWMessage;

import org.json.JSONException;

public class DeviceMsgPProcesser {
    public static boolean isQianniuDeviceMsg(YWMessage message) {
        return false;
    }

    public static DeviceMsg unpackDeviceMessage(YWMessage message) throws JSONException {
        return null;
    }
}
