/* Stand-in for the NetEase IM UIKit: the tag bits of a recent chat (e.g. 1 = kept on top). */
package com.netease.nim.uikit.common;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public class CommonUtil {

    public static boolean isTagSet(RecentContact recent, long tag) {
        return recent != null && (recent.getTag() & tag) == tag;
    }

    public static void addTag(RecentContact recent, long tag) {
        if (recent != null) recent.setTag(recent.getTag() | tag);
    }

    public static void removeTag(RecentContact recent, long tag) {
        if (recent != null) recent.setTag(recent.getTag() & ~tag);
    }
}
