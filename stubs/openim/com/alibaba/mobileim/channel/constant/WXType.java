// Stand-in for com.alibaba.mobileim.channel.constant.WXType of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here.
package com.alibaba.mobileim.channel.constant;

public class WXType {
    /** The network a call would go over: none, mobile data (net or wap) or wifi. */
    public enum WXCommuType {
        commu_null, commu_net, commu_wap, commu_wifi
    }
}
