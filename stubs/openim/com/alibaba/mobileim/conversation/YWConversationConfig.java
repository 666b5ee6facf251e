// Stand-in for com.alibaba.mobileim.conversation.YWConversationConfig of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here. Chats with a child account stay with that account.
package com.alibaba.mobileim.conversation;

public class YWConversationConfig {
    private static boolean changeToMainAccount = false;

    public static boolean isChangeToMainAccount() {
        return changeToMainAccount;
    }
}
