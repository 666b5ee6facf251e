// Stand-in for com.alibaba.mobileim.login.YWLoginState of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here.
package com.alibaba.mobileim.login;

public enum YWLoginState {
    idle, success, fail
}
