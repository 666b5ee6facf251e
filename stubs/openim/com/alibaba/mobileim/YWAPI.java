// Stand-in for com.alibaba.mobileim.YWAPI of the OpenIM (Alibaba Baichuan IM) kit, which can't be
// had here: hands out one YWIMKit per account and app key, kept in memory, and the global config
// bound through AdviceBinder.
package com.alibaba.mobileim;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;
import com.alibaba.mobileim.channel.util.AccountUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class YWAPI {
    private static final Map<String, YWIMKit> kits = new LinkedHashMap<String, YWIMKit>();
    private static YWSDKGlobalConfig defaultConfig;

    /** The kit of this account, made on first use. */
    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        String key = AccountUtils.getLongUserId(userId, appKey);
        YWIMKit kit = kits.get(key);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey);
            kits.put(key, kit);
        }
        return kit;
    }

    /** The kit made earlier for this long user id (prefix and account), or null. */
    public static synchronized YWIMKit getIMKitInstance(String longUserId) {
        return kits.get(longUserId);
    }

    public static synchronized YWSDKGlobalConfig getYWSDKGlobalConfig() {
        Object config = AdviceBinder.getAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT);
        if (config instanceof YWSDKGlobalConfig) {
            return (YWSDKGlobalConfig) config;
        }
        if (defaultConfig == null) {
            defaultConfig = new YWSDKGlobalConfig(null);
        }
        return defaultConfig;
    }
}
