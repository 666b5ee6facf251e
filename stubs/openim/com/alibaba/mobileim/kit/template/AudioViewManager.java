// Stand-in for com.alibaba.mobileim.kit.template.AudioViewManager of the OpenIM (Alibaba Baichuan IM) kit,
// which can't be had here: draws chat rows of template messages (recordings),
// which only a server sends; the stand-in makes none, so its rows stay blank.
package com.alibaba.mobileim.kit.template;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.utility.UserContext;

import java.util.List;

public class AudioViewManager {
    private final Activity context;

    public AudioViewManager(UserContext userContext, Activity context, List<YWMessage> messages,
                            android.widget.BaseAdapter adapter,
                            View.OnLongClickListener contentLongClickListener,
                            View.OnClickListener headClickListener, View.OnClickListener reSendClickListener,
                            View.OnClickListener contentClickListener) {
        this.context = context;
    }

    public View createConvertView() {
        return new LinearLayout(context);
    }

    public void handleAudioView(View view, int position, ContactHeadLoadHelper helper, boolean selectMode,
                                List<YWMessage> selected) {
    }

    /** No template recording is ever loaded or played here. */
    public void refreshAudio() {
    }

    public void stopAudio() {
    }
}
