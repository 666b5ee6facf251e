// Stand-in for the OpenIM (Alibaba Baichuan IM) kit's tribe service, which can't be had here: the
// tribes the account has met, kept in memory. Joining answers 0 (joined).
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

import java.util.HashMap;
import java.util.Map;

public class YWTribeService implements IYWTribeService {
    private final Map<Long, YWTribe> tribes = new HashMap<Long, YWTribe>();

    @Override
    public synchronized YWTribe getTribe(long tribeId) {
        YWTribe tribe = tribes.get(tribeId);
        if (tribe == null) {
            tribe = new YWTribe(tribeId);
            tribes.put(tribeId, tribe);
        }
        return tribe;
    }

    @Override
    public void joinTribe(IWxCallback callback, long tribeId) {
        getTribe(tribeId);
        if (callback != null) {
            callback.onSuccess(0);
        }
    }

    @Override
    public void unblockTribe(YWTribe tribe, IWxCallback callback) {
        tribe.setMsgRecType(YWTribe.MSG_REC_ALERT);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void receiveNotAlertTribeMsg(YWTribe tribe, IWxCallback callback) {
        tribe.setMsgRecType(YWTribe.MSG_REC_NOT_ALERT);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
