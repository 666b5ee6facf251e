// Stand-in for com.alibaba.mobileim.kit.chat.ChattingFragment of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: the chat page's base; the app's SeChattingFragment is its page.
// It keeps whether the page runs and how many messages came unread before it opened.
package com.alibaba.mobileim.kit.chat;

import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.HashMap;

public class ChattingFragment extends AspectChattingFragment {
    private boolean running;
    private int unreadMsgCount;

    @Override
    public void onResume() {
        super.onResume();
        running = true;
    }

    @Override
    public void onPause() {
        running = false;
        super.onPause();
    }

    public boolean isRunning() {
        return running;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int count) {
        unreadMsgCount = count;
    }

    /** The nicks of a tribe's members by long user id, where the page knows them. */
    public HashMap<String, String> getTribeMembers() {
        return null;
    }

    /** Tells the author that an @ of the account was read; the stand-in's @s are never unread. */
    public void sendAtAckForMsg(YWMessage message) {
    }

    /** Brings up the input once the page has focus; the page's input bar does it. */
    public void showInputAfterSelect() {
    }

    /** Refreshes the page's menu after its messages change; the base page has none. */
    public void updateMenuView() {
    }
}
