// Stand-in for com.alibaba.mobileim.utility.ShortVideoKitProcesser of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: the link to the kit's separate short-video recorder, which this app
// does not have; so no short-video item is offered and none is recorded.
package com.alibaba.mobileim.utility;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;

import java.util.List;

public class ShortVideoKitProcesser {
    public static boolean mHasClickedIMVideo = false;

    public static void addShortVideoItemToReplyBar(NormalChattingDetailPresenter presenter, FragmentActivity activity,
                                                   Fragment fragment, List<ReplyBarItem> items) {
    }

    public static void onShortVideoReplyBarItemClick(NormalChattingDetailPresenter presenter,
                                                     FragmentActivity activity, Fragment fragment, Handler handler,
                                                     YWConversation conversation) {
        mHasClickedIMVideo = false;
    }

    public static void dealWithShortVideoRecordResult(Intent data, FragmentActivity activity,
                                                      NormalChattingDetailPresenter presenter) {
    }
}
