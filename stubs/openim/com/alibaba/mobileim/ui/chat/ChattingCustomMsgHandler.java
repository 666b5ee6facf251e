// Stand-in for com.alibaba.mobileim.ui.chat.ChattingCustomMsgHandler of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: an app's own kinds of chat row, by view type.
package com.alibaba.mobileim.ui.chat;

import android.app.Activity;
import android.view.View;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.utility.UserContext;

import java.util.List;

public abstract class ChattingCustomMsgHandler {
    public abstract void init(UserContext userContext, Activity context, List<YWMessage> messages,
                              View.OnLongClickListener contentLongClickListener, View.OnClickListener headClickListener);

    public abstract int getViewTypeCount();

    public abstract int getItemViewType(YWMessage message);

    public abstract boolean isCustomViewType(int viewType);

    public abstract View createConvertView(int viewType);

    public abstract void handleCustomView(View view, int position, ContactHeadLoadHelper helper, int viewType);
}
