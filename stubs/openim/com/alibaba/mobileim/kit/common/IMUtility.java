// Stand-in for com.alibaba.mobileim.kit.common.IMUtility of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: marks the @ of members in a text and names tribe members.
package com.alibaba.mobileim.kit.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.mobileim.conversation.YWMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMUtility {
    private static final int AT_COLOR = Color.rgb(0x2b, 0x8c, 0xd8);

    /** Colours each "@nick " of the members (id to nick) in the text from start on. */
    public static void generateAtSpans(SpannableStringBuilder text, Context context, int start,
                                       Map<String, String> members, int maxWidth) {
        for (String nick : members.values()) {
            colour(text, start, "@" + nick + " ");
        }
    }

    /** Colours each "@displayName" of the received message's @ list. */
    public static CharSequence generateAtSpansForRecMsg(SpannableStringBuilder text, Context context,
                                                        List<HashMap<String, String>> atList) {
        for (HashMap<String, String> member : atList) {
            colour(text, 0, "@" + member.get("displayName"));
        }
        return text;
    }

    private static void colour(SpannableStringBuilder text, int start, String target) {
        String s = text.toString();
        for (int i = s.indexOf(target, start); i >= 0; i = s.indexOf(target, i + target.length())) {
            text.setSpan(new ForegroundColorSpan(AT_COLOR), i, i + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** The name to show for the author of a tribe message: the given name, else its account. */
    public static String getTribeShowName(YWMessage message, String name) {
        return TextUtils.isEmpty(name) ? message.getAuthorUserId() : name;
    }

    /** Whether the host is the kit's travel app, which restores chats its own way; this app is not. */
    public static boolean isTrip(Activity activity) {
        return false;
    }
}
