// Stand-in for com.alibaba.mobileim.contact.YWContactManager of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: the contacts of one account and each one's message receiving
// setting (1: receive without alert, 2: receive and alert), kept in memory.
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.HashMap;
import java.util.Map;

public class YWContactManager implements IYWContactService {
    public static final int MSG_REC_ALERT = 2;
    private final String appKey;
    private final Map<String, IYWContact> contacts = new HashMap<String, IYWContact>();
    private final Map<String, Integer> msgRecFlags = new HashMap<String, Integer>();
    private IYWContactHeadClickCallback headClickCallback;

    public YWContactManager(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public void setContactHeadClickCallback(IYWContactHeadClickCallback callback) {
        headClickCallback = callback;
    }

    @Override
    public IYWContactHeadClickCallback getContactHeadClickCallback() {
        return headClickCallback;
    }

    @Override
    public IYWContact getContactProfileInfo(String userId, String appKey) {
        if (userId == null) {
            return null;
        }
        IYWContact contact = contacts.get(userId);
        if (contact == null) {
            contact = YWContactFactory.createAPPContact(userId, appKey);
            contacts.put(userId, contact);
        }
        return contact;
    }

    public IYWContact getWXIMContact(String userId) {
        return getContactProfileInfo(userId, appKey);
    }

    public int getMsgRecFlagForContact(IYWContact contact) {
        Integer flag = contact == null ? null : msgRecFlags.get(contact.getUserId());
        return flag == null ? MSG_REC_ALERT : flag;
    }

    /** Keeps the contact's receiving setting; the timeout is not needed by a local service. */
    public void setContactMsgRecType(IYWContact contact, int msgRecType, int timeoutSeconds,
                                     IWxCallback callback) {
        if (contact != null) {
            msgRecFlags.put(contact.getUserId(), msgRecType);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
