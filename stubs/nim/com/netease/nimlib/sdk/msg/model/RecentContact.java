/* Stand-in for the NetEase IM SDK: a recent chat and the tag bits the app sets on it. */
package com.netease.nimlib.sdk.msg.model;

public interface RecentContact {
    long getTag();

    void setTag(long tag);
}
