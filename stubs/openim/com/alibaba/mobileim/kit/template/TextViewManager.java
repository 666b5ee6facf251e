// Stand-in for com.alibaba.mobileim.kit.template.TextViewManager of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: draws chat rows of template messages (texts),
// which only a server sends; the stand-in makes none, so its rows stay blank.
package com.alibaba.mobileim.kit.template;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.utility.UserContext;

import java.util.List;

public class TextViewManager {
    private final Activity context;

    public TextViewManager(UserContext userContext, Activity context, List<YWMessage> messages,
                           View.OnLongClickListener contentLongClickListener,
                           View.OnClickListener headClickListener, View.OnClickListener reSendClickListener,
                           View.OnClickListener contentClickListener) {
        this.context = context;
    }

    public View createTemplateConvertView() {
        return new LinearLayout(context);
    }

    public void handleView(View view, int position, int templateId, ContactHeadLoadHelper helper,
                           boolean selectMode, List<YWMessage> selected) {
    }
}
