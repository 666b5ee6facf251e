// Stand-in for com.alibaba.mobileim.aop.PointCutEnum of the OpenIM (Alibaba Baichuan IM) kit, which
// can't be had here: the places of the kit that an app customises.
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
    CHATTING_FRAGMENT_UI_POINTCUT, CHATTING_FRAGMENT_OPERATION_POINTCUT, NOTIFICATION_POINTCUT,
    YWSDK_GLOBAL_CONFIG_POINTCUT
}
