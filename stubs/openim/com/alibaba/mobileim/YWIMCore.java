// Stand-in for com.alibaba.mobileim.YWIMCore of the OpenIM (Alibaba Baichuan IM) kit, which can't be
// had here: the account's log-in state and its conversation service.
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.YWConversationService;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.utility.UserContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one account's log-in state, which YWLoginService writes straight into loginState, along
 * with its conversation service and listeners; the server time it gives is this device's clock.
 */
public class YWIMCore {
    private final UserContext userContext;
    private final YWConversationService conversationService;
    private final YWLoginService loginService;
    final List<IYWConnectionListener> connectionListeners = new ArrayList<IYWConnectionListener>();
    YWLoginState loginState = YWLoginState.idle;

    YWIMCore(UserContext userContext, YWConversationService conversationService) {
        this.userContext = userContext;
        this.conversationService = conversationService;
        this.loginService = new YWLoginService(this);
    }

    public YWLoginState getLoginState() {
        return loginState;
    }

    public String getLoginUserId() {
        return userContext.getShortUserId();
    }

    public String getAppKey() {
        return userContext.getAppkey();
    }

    public void addConnectionListener(IYWConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public YWConversationService getConversationService() {
        return conversationService;
    }

    public long getServerTime() {
        return System.currentTimeMillis();
    }

    IYWLoginService getLoginService() {
        return loginService;
    }
}
