// Stand-in for com.alibaba.mobileim.contact.YWContactFactory of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here.
package com.alibaba.mobileim.contact;

public class YWContactFactory {
    public static IYWContact createAPPContact(final String userId, final String appKey) {
        return new IYWContact() {
            @Override
            public String getUserId() {
                return userId;
            }

            @Override
            public String getAppKey() {
                return appKey;
            }
        };
    }
}
