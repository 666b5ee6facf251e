// Stand-in for com.alibaba.mobileim.channel.YWEnum of the OpenIM (Alibaba Baichuan IM) kit, which
// can't be had here.
package com.alibaba.mobileim.channel;

public class YWEnum {
    /** Which picture of an image message: the original or its thumbnail. */
    public enum ShowImageResolutionType {
        ORIGINAL_IMAGE, THUMNAIL_IMAGE
    }
}
