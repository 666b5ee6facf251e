// Stand-in for com.alibaba.mobileim.YWIMKit of the OpenIM (Alibaba Baichuan IM) kit, which can't be
// had here: one signed-in account's services (log-in, conversations, contacts, tribes), all kept in
// memory; nothing goes to a server.
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversationService;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeService;
import com.alibaba.mobileim.utility.UserContext;

/**
 * Builds one account's UserContext, contact manager and tribe service, then the core, whose
 * conversation service is handed that same tribe service.
 */
public class YWIMKit {
    private final UserContext userContext;
    private final YWIMCore core;
    private final YWContactManager contactService;
    private final YWTribeService tribeService;
    private boolean enableNotification = true;

    YWIMKit(String userId, String appKey) {
        userContext = new UserContext(userId, appKey);
        contactService = new YWContactManager(appKey);
        tribeService = new YWTribeService();
        core = new YWIMCore(userContext, new YWConversationService(userContext, tribeService));
    }

    public YWIMCore getIMCore() {
        return core;
    }

    public UserContext getUserContext() {
        return userContext;
    }

    public IYWLoginService getLoginService() {
        return core.getLoginService();
    }

    public IYWConversationService getConversationService() {
        return core.getConversationService();
    }

    public IYWContactService getContactService() {
        return contactService;
    }

    public IYWTribeService getTribeService() {
        return tribeService;
    }

    public void setEnableNotification(boolean enable) {
        enableNotification = enable;
    }
}
