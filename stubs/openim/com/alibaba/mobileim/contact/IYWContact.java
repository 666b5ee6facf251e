// Stand-in for com.alibaba.mobileim.contact.IYWContact of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: an account of an app, by its short user id and app key.
package com.alibaba.mobileim.contact;

public interface IYWContact {
    String getUserId();

    String getAppKey();
}
