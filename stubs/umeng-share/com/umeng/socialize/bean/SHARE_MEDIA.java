/* Stand-in for the umeng share SDK (com.umeng.socialize): the places a share can go. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
