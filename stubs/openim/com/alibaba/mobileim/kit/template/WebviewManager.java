// Stand-in for com.alibaba.mobileim.kit.template.WebviewManager of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: draws chat rows of template messages (html and url cards),
// which only a server sends; the stand-in makes none, so its rows stay blank.
package com.alibaba.mobileim.kit.template;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.utility.UserContext;

import java.util.List;

public class WebviewManager {
    private final Activity context;

    public WebviewManager(UserContext userContext, AspectChattingFragment fragment, Activity context,
                          List<YWMessage> messages, View.OnLongClickListener contentLongClickListener,
                          View.OnClickListener headClickListener, View.OnClickListener reSendClickListener,
                          View.OnClickListener contentClickListener) {
        this.context = context;
    }

    /** Reuses the given row when there is one. */
    public View createTemplateConvertView(int position, View convertView) {
        return convertView != null ? convertView : new LinearLayout(context);
    }

    public void handleView(View view, int position, ContactHeadLoadHelper helper, boolean selectMode,
                           List<YWMessage> selected) {
    }

    public void clearWebViewCache() {
    }
}
