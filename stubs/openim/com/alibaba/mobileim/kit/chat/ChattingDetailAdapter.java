// Stand-in for com.alibaba.mobileim.kit.chat.ChattingDetailAdapter of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: only its row holder is used, by the app's own chat adapter.
package com.alibaba.mobileim.kit.chat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.chat.widget.FixedViewFlipper;
import com.alibaba.mobileim.kit.video.view.CircularProgressDrawable;

/**
 * Holds only SimpleViewHolder, a set of public view fields for one chat row, which start unset.
 * Nothing here finds or fills them, so code that uses a holder must assign each field it later
 * reads.
 */
public class ChattingDetailAdapter {
    /** The views of one chat row. */
    public static class SimpleViewHolder {
        public CircularProgressDrawable mProgressDrawable;
        public View leftCustomMessage;
        public View rightCustomMessage;
        public View centerCustomMessage;
        public View leftVideoSizeLayout;
        public View leftVideoSize;
        public View leftVideoPlayBtn;
        public View leftVideoDownloadProgress;
        public View rightImageProgress;
        public View rightImageView;
        public View leftImageView;
        public View leftAudioLayout;
        public View rightAudioLayout;
        public View rightVideoSizeLayout;
        public View rightVideoSize;
        public View rightVideoPlayBtn;
        public View rightVideoUploadProgress;
        public View rightVideoUploadInitProgress;
        public WXNetworkImageView leftHead;
        public WXNetworkImageView head;
        public WXNetworkImageView rightHead;
        public TextView leftText;
        public TextView leftName;
        public TextView leftTime;
        public View leftGeo;
        public TextView leftMsgTime;// 收到的消息时间
        public TextView rightMsgTime;// 发出去的消息时间
        public TextView rightText;
        public TextView rightName;
        public TextView rightTime;
        public View rightGeo;
        public TextView sysmsgText;
        public View receiveState;
        public View rightMsgTimeStub;
        public View leftMsgTimeStub;
        public TextView title;
        public TextView content;
        public TextView time;
        public TextView name;
        public View sendState;
        public CheckBox mSelectBox;
        public View downLoadImageProgress;
        public ProgressBar downLoadRightAudioProgerss;
        public ImageView downLoadRightAudioFail;
        public View sendStateProgress;
        public ImageView leftAudioNotPlaying;
        public ImageView rightAudioNotPlaying;
        public View leftAudiounread;
        public ProgressBar downLoadAudioProgerss;
        public ImageView downLoadAudioFail;
        public FixedViewFlipper leftViewFlipper;
        public FixedViewFlipper rightViewFlipper;
        public TextView unReadCount;
        public TextView centerCustomMsgUnreadCount;
        public LinearLayout unReadLayout;
        public RelativeLayout leftView;
        public RelativeLayout rightView;
        public ImageView line;
        public TextView firstNewMsgNotify;
        public View contentLayout;
        public View sysmsgLayout;
    }
}
