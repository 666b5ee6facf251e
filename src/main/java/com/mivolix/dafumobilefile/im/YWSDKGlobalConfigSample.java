/*
 * Supplies global IM SDK switches by overriding YWSDKGlobalConfig methods, each of which returns a
 * fixed value. The single instance is created lazily with a null Pointcut and shared through
 * getInstance.
 */
package com.mivolix.dafumobilefile.im;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;

/**
 * 阿里百川IMSDK 全局开关设置， 请在此设置您需要对您应用做的全局设置
 */
public class YWSDKGlobalConfigSample extends YWSDKGlobalConfig {
    public static volatile YWSDKGlobalConfigSample mInstance;

    private YWSDKGlobalConfigSample(Pointcut pc) {
        super(pc);
    }

    /**
     * Double-checked locking on the volatile field makes threads that race on the first call get
     * the same instance. Later calls skip the lock.
     */
    public static YWSDKGlobalConfigSample getInstance() {
        if (mInstance == null) {
            synchronized (YWSDKGlobalConfigSample.class) {
                if (mInstance == null) {
                    mInstance = new YWSDKGlobalConfigSample(null);
                }
            }
        }

        return mInstance;
    }

    /**
     * 是否开启黑名单功能
     *
     * @return true: 开启黑名单功能，false: 关闭黑名单功能
     */
    @Override
    public boolean enableBlackList() {
        return true;
    }

    /**
     * 是否自动压缩联系人头像
     *
     * @return true：SDK 内部自动压缩联系人提供的头像，false（默认）：不自动压缩联系人提供的头像
     */
    @Override
    public boolean enableCompressContactHead() {
        return false;
    }

    /**
     * 联系人资料重新更新的时间间隔
     */
    @Override
    public long getReadyProfileReUpdateTimeGap() {
        return 86400L;
    }

    /**
     * 是否自动登录
     */
    @Override
    public boolean enableAutoLogin() {
        return false;
    }

    /**
     * 是否开启草稿保存功能
     *
     * @return true: 开启草稿保存功能
     */
    @Override
    public boolean enableConversationDraft() {
        return true;
    }

    /**
     * 是否开启群@相关功能
     */
    @Override
    public boolean enableTheTribeAtRelatedCharacteristic() {
        return false;
    }

    /**
     *是否开启对方正在输入状态提示
     */
    @Override
    public boolean enableInputStatus() {
        return true;
    }


    /**
     *通知对方消息已读未读开关
     */
    @Override
    public boolean enableMsgReadStatus() {
        return true;
    }

}
