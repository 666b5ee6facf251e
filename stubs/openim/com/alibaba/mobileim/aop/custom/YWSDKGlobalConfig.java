// Stand-in for com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: the kit's global switches that an app's advice changes; these are
// the kit's defaults.
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.Pointcut;

public class YWSDKGlobalConfig {
    private final Pointcut pointcut;

    public YWSDKGlobalConfig(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    public boolean enableBlackList() {
        return false;
    }

    public boolean enableCompressContactHead() {
        return false;
    }

    /** In seconds. */
    public long getReadyProfileReUpdateTimeGap() {
        return 0;
    }

    public boolean enableAutoLogin() {
        return true;
    }

    public boolean enableConversationDraft() {
        return true;
    }

    public boolean enableTheTribeAtRelatedCharacteristic() {
        return true;
    }

    public boolean enableInputStatus() {
        return false;
    }

    public boolean enableMsgReadStatus() {
        return false;
    }

    public boolean enableShowMessageTime() {
        return true;
    }
}
