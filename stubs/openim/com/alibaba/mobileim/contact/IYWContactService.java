// Stand-in for com.alibaba.mobileim.contact.IYWContactService of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here.
package com.alibaba.mobileim.contact;

public interface IYWContactService {
    void setContactHeadClickCallback(IYWContactHeadClickCallback callback);

    IYWContactHeadClickCallback getContactHeadClickCallback();

    IYWContact getContactProfileInfo(String userId, String appKey);
}
