// Stand-in for com.alibaba.mobileim.kit.template.ImageTextViewManager of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: draws chat rows of template messages (image and text cards),
// which only a server sends; the stand-in makes none, so its rows stay blank.
package com.alibaba.mobileim.kit.template;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.utility.UserContext;

import java.util.List;
import java.util.Set;

public class ImageTextViewManager {
    private final Activity context;

    public ImageTextViewManager(UserContext userContext, Activity context, List<YWMessage> messages,
                                Set<?> loading, View.OnLongClickListener contentLongClickListener,
                                View.OnClickListener headClickListener,
                                View.OnClickListener reSendClickListener,
                                View.OnClickListener contentClickListener) {
        this.context = context;
    }

    public View createConvertView() {
        return new LinearLayout(context);
    }

    /** True: the row is drawn (blank). */
    public boolean handleImageTextView(View view, int position, ContactHeadLoadHelper helper, boolean selectMode,
                                       List<YWMessage> selected) {
        return true;
    }
}
