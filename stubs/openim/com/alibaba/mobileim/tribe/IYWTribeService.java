// Stand-in for com.alibaba.mobileim.tribe.IYWTribeService of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here.
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

public interface IYWTribeService {
    YWTribe getTribe(long tribeId);

    void joinTribe(IWxCallback callback, long tribeId);

    void unblockTribe(YWTribe tribe, IWxCallback callback);

    void receiveNotAlertTribeMsg(YWTribe tribe, IWxCallback callback);
}
