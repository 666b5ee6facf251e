// Stand-in for com.alibaba.mobileim.IYWLoginService of the OpenIM (Alibaba Baichuan IM) kit, which
// can't be had here.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {
    void login(YWLoginParam param, IWxCallback callback);

    void logout(IWxCallback callback);
}
