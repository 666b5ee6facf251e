// Stand-in for com.alibaba.mobileim.kit.template.AutoReplyViewManager of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: draws chat rows of template messages (automatic replies),
// which only a server sends; the stand-in makes none, so its rows stay blank.
package com.alibaba.mobileim.kit.template;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.utility.UserContext;

import java.util.List;

public class AutoReplyViewManager {
    private final Activity context;

    public AutoReplyViewManager(UserContext userContext, Activity context, List<YWMessage> messages,
                                View.OnLongClickListener contentLongClickListener,
                                View.OnClickListener headClickListener,
                                View.OnClickListener reSendClickListener,
                                NormalChattingDetailPresenter presenter,
                                View.OnClickListener contentClickListener) {
        this.context = context;
    }

    public View createConvertView() {
        return new LinearLayout(context);
    }

    /** True: the row is drawn (blank). */
    public boolean handleAutoReplyView(View view, int position, ContactHeadLoadHelper helper, boolean selectMode,
                                       List<YWMessage> selected) {
        return true;
    }
}
