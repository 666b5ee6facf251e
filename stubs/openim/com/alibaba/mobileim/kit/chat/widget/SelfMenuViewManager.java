// Stand-in for com.alibaba.mobileim.kit.chat.widget.SelfMenuViewManager of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: the menu bar of a service account's chat, which the
// stand-in has none of; the input bar only keeps it.
package com.alibaba.mobileim.kit.chat.widget;

public class SelfMenuViewManager {
}
