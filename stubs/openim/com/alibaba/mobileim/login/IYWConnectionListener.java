// Stand-in for com.alibaba.mobileim.login.IYWConnectionListener of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here. The stand-in keeps no connection, so it never calls these.
package com.alibaba.mobileim.login;

public interface IYWConnectionListener {
    void onDisconnect(int code, String info);

    void onReConnecting();

    void onReConnected();
}
