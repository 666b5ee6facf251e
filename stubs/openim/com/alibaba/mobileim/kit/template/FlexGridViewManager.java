// Stand-in for com.alibaba.mobileim.kit.template.FlexGridViewManager of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: draws chat rows of template messages (flexible grids),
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

public class FlexGridViewManager {
    private final Activity context;

    public FlexGridViewManager(UserContext userContext, AspectChattingFragment fragment, Activity context,
                               List<YWMessage> messages, View.OnLongClickListener contentLongClickListener,
                               View.OnClickListener headClickListener,
                               View.OnClickListener reSendClickListener,
                               View.OnClickListener contentClickListener) {
        this.context = context;
    }

    public View createConvertView() {
        return new LinearLayout(context);
    }

    /** True: the row is drawn (blank). */
    public boolean handleView(View view, int position, ContactHeadLoadHelper helper, boolean selectMode,
                              List<YWMessage> selected) {
        return true;
    }
}
