package com.mivolix.dafumobilefile.im;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.widget.FixedViewFlipper;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.ui.chat.ChattingCustomMsgHandler;
import com.mivolix.dafumobilelife.R;
import java.util.List;

/**
 * Chat message list adapter. Builds the view holders for chat rows (simple and merged-forward
 * layouts) and resolves the item view type for each message.
 */
public class SeChattingDetailAdapter extends AsyncBaseAdapter implements MediaPlayer.OnCompletionListener, Conversation.MessageTimeVisibilityChangeListener {
    private LayoutInflater inflater;

    private String selfId;

    // Chat fragment, supplies custom view types and custom message views
    private AspectChattingFragment mFragment;

    // Handler for custom message views
    private ChattingCustomMsgHandler chattingCustomMsgHandler;

    /**
     * This list may be null. getItemViewType treats a null list as empty.
     */
    private List<YWMessage> list;

    // Conversation passed on when asking for custom views without head
    private YWConversation mConversation;

    private View.OnClickListener headClickListener;

    private View.OnLongClickListener headLongClickListener;

    private View.OnTouchListener touchListener;
    private View.OnTouchListener contentTouchListener;

    private View.OnClickListener contentClickListener;

    private View.OnLongClickListener contentLongClickListener;

    // Resend message click listener
    private View.OnClickListener reSendmsgClickListener;

    // Re-fetch message click listener
    private View.OnClickListener msgRegetClickListener;

    /**
     * Builds the shared row used by most view types. Both the left and right layouts are present,
     * and unused parts stay as stubs until they are inflated. Inflating with a null parent means
     * the root's layout_ attributes are not applied.
     */
    private View createSimpleConvertView() {
        View view;
        view = inflater.inflate(R.layout.aliwx_chatting_detail_item, null);

        ChattingDetailAdapter.SimpleViewHolder holder = new ChattingDetailAdapter.SimpleViewHolder();
        // Left (incoming) message bubble
        holder.leftView = (RelativeLayout) view.findViewById(R.id.left_content_layout);
        // This logs the bubble padding right after lookup, and the same log at the end of the
        // method logs it again, so any change in between can be seen.
        if (IMChannel.DEBUG) {
            WxLog.v("ChattingDetailAdapter@PicPadding", "findview by id paddingLeft = "
                    + holder.leftView.getPaddingLeft());
        }
        // The bubble layouts get touchListener, while the text views get contentTouchListener.
        // Both share the same click and long-click listeners.
        holder.leftView.setOnTouchListener(touchListener);
        holder.leftView.setOnClickListener(contentClickListener);
        holder.leftView.setOnLongClickListener(contentLongClickListener);

        // Left avatar
        holder.leftHead = (WXNetworkImageView) view.findViewById(R.id.left_head);
        holder.leftHead.setOnClickListener(headClickListener);
        holder.leftHead.setOnLongClickListener(headLongClickListener);

        holder.leftName = (TextView) view.findViewById(R.id.left_name);
        holder.rightName = (TextView) view.findViewById(R.id.right_name);

        holder.leftText = (TextView) view.findViewById(R.id.left_text);

        // Content touch, click and long-click listeners
        holder.leftText.setOnTouchListener(contentTouchListener);
        holder.leftText.setOnClickListener(contentClickListener);
        holder.leftText.setOnLongClickListener(contentLongClickListener);

        // Each ViewStub-backed holder field first holds the stub itself. After inflation the
        // listener swaps in the inflated view. Code reading these fields has to allow for either
        // type until the stub has been inflated.
        holder.leftGeo = view.findViewById(R.id.left_geo);
        ((ViewStub) holder.leftGeo).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftGeo = inflated;
            }

        });

        // Left audio view (FixedViewFlipper)
        holder.leftViewFlipper = (FixedViewFlipper) view.findViewById(R.id.left_audio);
        // Left audio idle icon
        holder.leftAudioNotPlaying = (ImageView) view.findViewById(R.id.left_audio_notplaying);

        holder.leftImageView = view.findViewById(R.id.left_image);
        ((ViewStub) holder.leftImageView).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftImageView = inflated;
            }

        });

        holder.leftCustomMessage = view.findViewById(R.id.left_custom_msg);
        ((ViewStub) holder.leftCustomMessage).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftCustomMessage = inflated;
            }

        });

        // Audio unread marker (stub)
        holder.leftAudiounread = view.findViewById(R.id.audio_unread);
        ((ViewStub) holder.leftAudiounread).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftAudiounread = inflated;
            }

        });

        holder.sysmsgLayout = (LinearLayout) view.findViewById(R.id.sysmsg);
        // System message text
        holder.sysmsgText = (TextView) view.findViewById(R.id.sysmsg_text);

        //  right side play icon view
        holder.rightAudioNotPlaying = (ImageView) view.findViewById(R.id.right_audio_notplaying);

        // Center custom message view
        holder.centerCustomMessage = view.findViewById(R.id.center_custom_msg);
        ((ViewStub) holder.centerCustomMessage).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.centerCustomMessage = inflated;
            }

        });

        // Right (outgoing) message bubble
        holder.rightView = (RelativeLayout) view.findViewById(R.id.right_content_layout);
        holder.rightView.setOnTouchListener(touchListener);
        holder.rightView.setOnClickListener(contentClickListener);
        holder.rightView.setOnLongClickListener(contentLongClickListener);

        // Right avatar
        holder.rightHead = (WXNetworkImageView) view.findViewById(R.id.right_head);
        holder.rightHead.setOnClickListener(headClickListener);
        holder.rightHead.setOnLongClickListener(headLongClickListener);

        holder.rightText = (TextView) view.findViewById(R.id.right_text);
        // Content touch, click and long-click listeners
        holder.rightText.setOnTouchListener(contentTouchListener);

        holder.rightText.setOnClickListener(contentClickListener);
        holder.rightText.setOnLongClickListener(contentLongClickListener);

        holder.rightGeo = view.findViewById(R.id.right_geo);
        ((ViewStub) holder.rightGeo).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightGeo = inflated;
            }

        });

        holder.rightImageView = view.findViewById(R.id.right_image);
        ((ViewStub) holder.rightImageView).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightImageView = inflated;
            }

        });

        holder.rightImageProgress = view.findViewById(R.id.right_image_progress);
        ((ViewStub) holder.rightImageProgress).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightImageProgress = inflated;
            }

        });

        holder.rightCustomMessage = view.findViewById(R.id.right_custom_msg);
        ((ViewStub) holder.rightCustomMessage).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightCustomMessage = inflated;
            }

        });

        // Time divider line
        holder.line = (ImageView) view.findViewById(R.id.line);
        // Message time
        holder.time = (TextView) view.findViewById(R.id.show_time);
        // The merged-forward rows also fill in time, line, firstNewMsgNotify and mSelectBox, so
        // code binding any row type can rely on these fields.
        holder.firstNewMsgNotify = (TextView) view.findViewById(R.id.first_new_msg_notify);

        // Send state, resends the message on click
        holder.sendState = view.findViewById(R.id.send_state);
        ((ViewStub) holder.sendState).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                // reSendmsgClickListener is read when the stub inflates, not when the row is
                // created, so a listener set later is still attached. If it is null at that
                // moment, the inflated view never gets a click listener.
                holder.sendState = inflated;
                if (reSendmsgClickListener != null) {
                    holder.sendState.setOnClickListener(reSendmsgClickListener);
                }

            }

        });

        // Receive state, re-fetches the message on click
        holder.receiveState = view.findViewById(R.id.receive_state);
        ((ViewStub) holder.receiveState).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.receiveState = inflated;

                // Same rule as the send state: the re-fetch listener is bound only if it is
                // non-null when the stub inflates.
                if (msgRegetClickListener != null) {
                    holder.receiveState.setOnClickListener(msgRegetClickListener);
                }
            }

        });

        //  unread count
        holder.unReadCount = (TextView) view.findViewById(R.id.msg_unread_count);

        // Unread count layout
        holder.unReadLayout = (LinearLayout) view.findViewById(R.id.msg_unread_layout);

        // Unread count of the center custom message
        holder.centerCustomMsgUnreadCount = (TextView) view.findViewById(R.id.center_custom_msg_unread_count);


        // Audio layouts (stubs)
        holder.leftAudioLayout = view.findViewById(R.id.left_audio_layout);
        ((ViewStub) holder.leftAudioLayout).setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftAudioLayout = inflated;
            }
        });
        holder.rightAudioLayout = view.findViewById(R.id.right_audio_layout);
        ((ViewStub) holder.rightAudioLayout).setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightAudioLayout = inflated;
            }
        });
        // Audio duration
        holder.leftTime = (TextView) holder.leftAudioLayout.findViewById(R.id.audio_left_time);
        holder.rightTime = (TextView) view.findViewById(R.id.audio_right_time);
        // Right audio view
        holder.rightViewFlipper = (FixedViewFlipper) view.findViewById(R.id.right_audio);
        // Image download progress
        holder.downLoadImageProgress = view.findViewById(R.id.download_image_progress);
        ((ViewStub) holder.downLoadImageProgress).setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.downLoadImageProgress = inflated;
            }
        });
        // Left audio download progress and failure icon
        holder.downLoadAudioProgerss = (ProgressBar) view.findViewById(R.id.download_audio_progress);
        holder.downLoadAudioFail = (ImageView) view.findViewById(R.id.download_audio_fail);
        // Right audio download progress and failure icon
        holder.downLoadRightAudioProgerss = (ProgressBar) view.findViewById(R.id.download_right_audio_progress);
        holder.downLoadRightAudioFail = (ImageView) view.findViewById(R.id.download_right_audio_fail);
        // Send progress
        holder.sendStateProgress = view.findViewById(R.id.send_state_progress);
        ((ViewStub) holder.sendStateProgress).setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.sendStateProgress = inflated;
            }
        });

        //  message time display
        holder.leftMsgTimeStub = view.findViewById(R.id.left_msg_time_layout_stub);
        ((ViewStub) holder.leftMsgTimeStub).setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftMsgTimeStub  = inflated;
            }
        });
        holder.rightMsgTimeStub = view.findViewById(R.id.right_msg_time_layout_stub);
        ((ViewStub) holder.rightMsgTimeStub).setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightMsgTimeStub  = inflated;
            }
        });


        // Multi-select checkbox
        holder.mSelectBox = (CheckBox) view.findViewById(R.id.menu_more_selected);

        // Short video views
        findShortVideoViews(view,holder);

        // The holder is stored as the tag so that recycled rows can reach their child views
        // without looking them up again.
        view.setTag(holder);
        if (IMChannel.DEBUG) {
            WxLog.v("ChattingDetailAdapter@PicPadding", "return inflateview id paddingLeft = "
                    + holder.leftView.getPaddingLeft());
        }
        return view;
    }

    /**
     * isLeft picks the layout. It must agree with getItemViewType: 14 is the left layout (other
     * users) and 15 is the right layout (own messages).
     */
    private View createMergedForwardMsg(boolean isLeft) {
        View view;
        if (isLeft) {
            view = inflater.inflate(R.layout.aliwx_chatting_detail_merged_msg_item_left, null);
        } else {
            view = inflater.inflate(R.layout.aliwx_chatting_detail_merged_msg_item_right, null);
        }
        ChattingDetailAdapter.SimpleViewHolder holder = new ChattingDetailAdapter.SimpleViewHolder();

        holder.time = (TextView) view.findViewById(R.id.show_time);
        holder.line = (ImageView) view.findViewById(R.id.line);

        holder.head = (WXNetworkImageView) view.findViewById(R.id.head);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.content = (TextView) view.findViewById(R.id.content);
        // Click, touch and long-click go on the whole content layout instead of on separate text
        // views.
        holder.contentLayout = view.findViewById(R.id.content_layout);
        holder.contentLayout.setOnClickListener(contentClickListener);
        holder.contentLayout.setOnTouchListener(touchListener);

        holder.contentLayout.setOnLongClickListener(contentLongClickListener);
        holder.mSelectBox = (CheckBox) view.findViewById(R.id.menu_more_selected);

        holder.firstNewMsgNotify = (TextView) view.findViewById(R.id.first_new_msg_notify);
        // Only the stub for the chosen side is looked up. On this holder the other side's time
        // stub field stays null.
        if (isLeft) {
            holder.leftMsgTimeStub = view.findViewById(R.id.left_msg_time_layout_stub);
            ((ViewStub) holder.leftMsgTimeStub).setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    holder.leftMsgTimeStub  = inflated;
                }
            });
        } else {
            holder.rightMsgTimeStub = view.findViewById(R.id.right_msg_time_layout_stub);
            ((ViewStub) holder.rightMsgTimeStub).setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    holder.rightMsgTimeStub  = inflated;
                }
            });
        }
        view.setTag(holder);
        return view;
    }

    /**
     * Resolves the row layout for a message. The fragment's custom type is checked first, so it
     * wins over every built-in rule below. Built-in types use 0..15 and custom types are shifted
     * to 16 and up. Positions outside the list, or a null list, give 0.
     */
    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions return type 0 instead of throwing.
        if (list == null || position < 0 || position >= list.size()) {
            return 0;
        }

        YWMessage message = list.get(position);
        int type = message.getSubType();


        // Custom view types from the fragment come after the 16 built-in types
        int viewType = mFragment.getCustomViewType(message);
        if (viewType != -1) {
            // A custom type must be below the custom count. With a count of 16 + 3 = 19, custom
            // types 0..2 map to 16..18, and a custom type of 3 throws. The limit comes from the
            // handler's count when a handler is set, not from the fragment's.
            if (viewType >= getViewTypeCount() - 16) {
                throw new RuntimeException(
                        "自定义viewType的值必须从0开始，依次+1递增，且自定义viewType的个数必须等于typeCount！\n请参考DEMO的ChattingOperationCustomSample文件中的自定义消息view的示例代码并认真阅读示例代码中的注释!");
            }
            // The shift keeps custom types clear of the 16 built-in ones.
            viewType += 16;
            return viewType;
        } else if ((type == 66 || type == 17) && message.getMessageBody().isMergedForwardMsg()) {
            // Merged forward message: own messages on the right, others on the left
            if (TextUtils.equals(message.getAuthorUserId(), selfId)) {
                // TextUtils.equals is null-tolerant: if both the author id and selfId are null,
                // the message still counts as the user's own and goes on the right.
                return 15;
            } else {
                return 14;
            }
        }
        // Only TemplateMessage instances with one of these template ids return here. Any other
        // template id, or a non-template message of these subtypes, falls through to the later
        // checks and ends at 0.
        if ((type == 65) || (type == 211)) {
            if (message instanceof TemplateMessage) {
                int tmplID = ((TemplateMessage) message).getTmpid();
                if (tmplID == 20002) {
                    return 1;
                } else if (tmplID == 20001) {
                    return 2;
                }
                if (tmplID == 20014) {
                    return 3;
                } else if (tmplID == 20013) {
                    return 4;
                }
                if (tmplID == 20011) {
                    return 6;
                } else if (tmplID == 20010) {
                    return 5;
                }
                if (tmplID == 20012) {
                    return 7;
                }else if(tmplID == 20006){
                    return 9;
                } else if (tmplID==20003){
                    return 8;
                }
            }
        } else if (type == 9) {
            return 10;
        }
        // The internal video check comes before the red packet check, so a body that matches both
        // gets 12.
        if (type == 66) {
            YWMessageBody messageBody = message.getMessageBody();
            if (messageBody != null && messageBody.isInternalVideoMsg()) {
                // Internal video message
                return 12;
            }
            // instanceof is false for a null body, so a null body skips this check without a null
            // test.
            if (messageBody instanceof YWCustomMessageBody
                    && ((YWCustomMessageBody) messageBody).isInternalHongbaoMsg()) {
                // Internal red packet message
                return 13;
            }
        }
        // This branch is reached only when the first getCustomViewType call returned -1. It
        // applies the same bounds check and the same +16 shift as above.
        if ((type == 66) || (type == 17) || (type == 8)) {
            int innerViewType = mFragment.getCustomViewType(message);
            if (innerViewType != -1) {
                if (innerViewType >= getViewTypeCount() - 16) {
                    throw new RuntimeException(
                            "自定义viewType的值必须从0开始，依次+1递增，且自定义viewType的个数必须等于typeCount！\n请参考DEMO的ChattingOperationCustomSample文件中的自定义消息view的示例代码并认真阅读示例代码中的注释!");
                }
                innerViewType += 16;
                return innerViewType;
            }
            // Custom message view without head
            if(type != 8
                    && mFragment.getCustomMessageViewWithoutHead(mFragment, message, mConversation) != null){
                return 11;
            }
        }
        if (type == 66 || type == 17 || type == 56 || type == 57 || type == -4) {
            // The handler's type is returned as it is, without the +16 shift. Its values have to
            // fit within getViewTypeCount on their own. Without a handler these subtypes fall back
            // to 0.
            if(chattingCustomMsgHandler != null){
                return chattingCustomMsgHandler.getItemViewType(message);
            }
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // 16 built-in view types plus the custom ones
        int typeCount = 16;
        // A handler replaces the fragment's custom count rather than adding to it. This total must
        // cover every value getItemViewType can return, or the list's view recycling fails.
        if(chattingCustomMsgHandler != null){
            typeCount += chattingCustomMsgHandler.getViewTypeCount();
        }else{
            // Custom view types declared by the fragment
            typeCount += mFragment.getCustomViewTypeCount();
        }
        return typeCount;
    }

}
