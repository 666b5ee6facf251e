package com.mivolix.dafumobilefile.im;
import android.app.Activity;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.custommsg.YWDegradeStrategy;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.ui.chat.ChattingBubbleStyleHandler;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.IMUITools;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.mivolix.dafumobilelife.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter for chat message rows. Each message is drawn on the right or left side of a recycled
 * row, so every bind must reset every view it may have changed before.
 */
public class SeChattingDetailAdapter extends AsyncBaseAdapter implements
        MediaPlayer.OnCompletionListener, Conversation.MessageTimeVisibilityChangeListener {

    private static final Pattern phoneNumPattern = Patterns.PHONE;

    private View.OnClickListener unReadCountClickListener;
    /**
     * 0 means not measured yet. The value is filled on first use from the label's paint.
     */
    private int maxThreeEmsWidth;
    private int maxTwoEmsWidth;


    /**
     * 待标记为已读的消息
     */
    private HashSet<YWMessage> msgSetReallyReaded = new HashSet<YWMessage>();

    /**
     * 待获取已读状态的消息
     */
    private HashSet<YWMessage> msgGetReallyReaded = new HashSet<YWMessage>();

    private IMSmilyCache smilyManager;
    private boolean isSelectMode = false;
    private ChattingBubbleStyleHandler chattingBubbleStyleHandler;

    /**
     * Used for formatting received @ messages.
     */
    private UserContext mUserContext;

    private AspectChattingFragment mFragment;
    private List<YWMessage> list;
    private Activity context;
    private YWConversation mConversation;

    /**
     * Bubble backgrounds for image and video rows. Bubble style handler ids are applied first, and
     * the fragment's ids after them, so the fragment's values win.
     */
    private void setImageOrVideoContentCommonInit(ChattingDetailAdapter.SimpleViewHolder holder, boolean isRight) {
        // 图片消息
        if(chattingBubbleStyleHandler != null) {
            if(isRight && chattingBubbleStyleHandler != null && chattingBubbleStyleHandler.getRightImageMsgBackgroundResId() > 0)
                holder.rightView.setBackgroundResource(chattingBubbleStyleHandler.getRightImageMsgBackgroundResId());
            else if(chattingBubbleStyleHandler.getLeftImageMsgBackgroundResId() > 0) {
                holder.leftView.setBackgroundResource(chattingBubbleStyleHandler.getLeftImageMsgBackgroundResId());
            }
        }
        if(isRight && mFragment.getRightImageMsgBackgroundResId() > 0)
            holder.rightView.setBackgroundResource(mFragment.getRightImageMsgBackgroundResId());
        if(!isRight && mFragment.getLeftImageMsgBackgroundResId() > 0)
            holder.leftView.setBackgroundResource(mFragment.getLeftImageMsgBackgroundResId());
        // A value of -1 is a sentinel for no bubble at all. Clearing the background does not clear
        // padding an earlier background set, so padding is zeroed as well; otherwise a recycled
        // row keeps the old inset around the image.
        if(isRight && mFragment.getRightImageMsgBackgroundResId() == -1) {
            holder.rightView.setBackgroundDrawable(null);
            holder.rightView.setPadding(0, 0, 0, 0);
        }
        if(!isRight && mFragment.getLeftImageMsgBackgroundResId() == -1) {
            holder.leftView.setBackgroundDrawable(null);
            holder.leftView.setPadding(0, 0, 0, 0);
        }
        if(IMChannel.DEBUG)
            WxLog.v("ChattingDetailAdapter@PicPadding", "imageview paddingLeft = " + holder.leftView.getPaddingLeft());
    }


    /**
     * Messages containing a URL go to the link view and get no phone-number spans. Plain text is
     * set first and then scanned for phone numbers.
     */
    private void setTextContent(ChattingDetailAdapter.SimpleViewHolder holder, YWMessage message, final boolean isRight, int position) {
        // 文本消息
        if(chattingBubbleStyleHandler != null) {
            if(isRight && chattingBubbleStyleHandler != null && chattingBubbleStyleHandler.getRightTextMsgBackgroundResId() > 0)
                holder.rightView.setBackgroundResource(chattingBubbleStyleHandler.getRightTextMsgBackgroundResId());
            else if(chattingBubbleStyleHandler.getLeftTextMsgBackgroundResId() > 0) {
                holder.leftView.setBackgroundResource(chattingBubbleStyleHandler.getLeftTextMsgBackgroundResId());
            }
        }
        if(isRight && mFragment.getRightTextMsgBackgroundResId() > 0)
            holder.rightView.setBackgroundResource(mFragment.getRightTextMsgBackgroundResId());
        if(!isRight && mFragment.getLeftTextMsgBackgroundResId() > 0)
            holder.leftView.setBackgroundResource(mFragment.getLeftTextMsgBackgroundResId());

        //如果消息包含url，则单独显示
        if(containUrlMessage(message)) {
            showUrlView(holder, message, isRight, position);
        } else {
            showTextSimpleView(holder, message, isRight, position);
            // This must run after showTextSimpleView, because handleNumberClick works on the text
            // already in the TextView, smiley and @ spans included.
            if(isRight)
                handleNumberClick(holder.rightText, message, isRight);
            else
                handleNumberClick(holder.leftText, message, isRight);
        }
    }

    /**
     * Makes phone-number-like runs in the view's current text clickable.
     */
    private void handleNumberClick(TextView textview, YWMessage msg, boolean isRight) {
        SpannableString sp ;
        // An existing SpannableString is reused and changed in place, so its spans stay. Any other
        // text, a SpannableStringBuilder included, is copied into a new SpannableString.
        if(textview.getText() instanceof SpannableString) {
            sp = (SpannableString)textview.getText();
        } else {
            sp = new SpannableString(textview.getText());
        }
        Matcher matcher = phoneNumPattern.matcher(sp);
        //匹配电话号码
        if(!TextUtils.isEmpty(sp)) {
            while(matcher.find()) {
                String number=matcher.group();
                // Loose phone matches shorter than 6 characters are skipped. For example, "12345"
                // gets no click span.
                if(TextUtils.isEmpty(number)||number.length()<6)
                    continue;
                SePhoneNumClickSpan phoneNumSpan = new SePhoneNumClickSpan(mFragment, mConversation, isRight, isSelectMode);
                sp.setSpan(phoneNumSpan, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textview.setText(sp);
            // ClickableSpans only receive taps once LinkMovementMethod is set. Empty text leaves
            // the view's movement method unchanged.
            textview.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Queues messages for read-status work and, for own sent or received messages, shows 已读 or 未读.
     * Rows where the fragment hides the head use the centred label instead.
     */
    private void handleMsgReallyReaded(final YWMessage msg, ChattingDetailAdapter.SimpleViewHolder viewHolder,
                                       boolean isRight, int position) {
        if (!isSupportShowReadFlag() || msg == null) {
            return;
        }
        // Rows are recycled, so the label is reset to non-clickable first. Only an @ message on
        // the normal-row path turns it back on.
        if (viewHolder.unReadCount != null) {
            viewHolder.unReadCount.setClickable(false);
        }

        // The queues are HashSets, so binding the same row again does not add a message twice. Own
        // unread messages are queued for a status query. Received ones are queued to be marked
        // read, except subtypes 2 and 3.
        if (msg.getMsgReadStatus() == 0) {
            if(isRight)
                msgGetReallyReaded.add(msg);
            else if(msg.getSubType() != 2
                    && msg.getSubType() != 3)
                msgSetReallyReaded.add(msg);
        }
        boolean flag = isRight
                && isSupportShowReadFlag()
                && (msg.getHasSend() == YWMessageType.SendState.sended
                || msg.getHasSend() == YWMessageType.SendState.received);
        if (flag) {
            // A negative position always takes the normal-row path and never the centred label.
            if (position >= 0 && mFragment.needHideHead(position)) {
                //自定义消息处理方式
                viewHolder.unReadCount.setVisibility(View.GONE);
                viewHolder.centerCustomMsgUnreadCount.setVisibility(View.VISIBLE);
                viewHolder.centerCustomMsgUnreadCount.setClickable(false);
                if (msg.getMsgReadStatus() == 1) {
                    viewHolder.centerCustomMsgUnreadCount.setText("已读");
                } else {
                    viewHolder.centerCustomMsgUnreadCount.setText("未读");
                }
            } else {
                //普通消息处理方式
                viewHolder.centerCustomMsgUnreadCount.setVisibility(View.GONE);
                viewHolder.unReadCount.setVisibility(View.VISIBLE);
                if (msg.getAtFlag() > 0) {
                    viewHolder.unReadCount.setClickable(true);
                } else {
                    viewHolder.unReadCount.setClickable(false);
                }

                if (msg.getMsgReadStatus() == 1) {
                    viewHolder.unReadCount.setText("已读");
                } else {
                    viewHolder.unReadCount.setText("未读");
                }
            }
            // The send-state icon is hidden so it does not overlap the read label.
            viewHolder.sendState.setVisibility(View.GONE);
        }
        // The mark-read queue is flushed on every bind that leaves it non-empty.
        if (!msgSetReallyReaded.isEmpty()) {
            doMsgReallyReadedJob();
        }

    }

    /**
     * 处理是否显示时间，主要包括
     * 1，对于特殊消息类型，不显示时间
     * 2，获取时间显示的VIEW
     * 3，设置VIEW是否显示
     * 4，设置显示的内容
     *
     * @param message
     * @param viewHolder
     * @param isRight
     */
    private void handleMsgTimeVisibility(YWMessage message, ChattingDetailAdapter.SimpleViewHolder viewHolder,
                                         boolean isRight) {
        if (message == null) {
            return;
        }
        // Without this global setting the method changes nothing. Subtypes 65 and 211 are also
        // left untouched.
        if (YWAPI.getYWSDKGlobalConfig().enableShowMessageTime()) {
            int subType = message.getSubType();
            //特殊消息类型，不处理
            if (subType == 65 || subType == 211) {
                return;
            }

            if (isRight) {
                // rightMsgTime is taken from the stub field only when inflation reports true. On
                // later binds the earlier reference is kept.
                if (IMUITools.inflateViewStubIfNecessary(viewHolder.rightMsgTimeStub)) {
                    viewHolder.rightMsgTime = (TextView) viewHolder.rightMsgTimeStub;
                }

                // The time and the read label share one spot, so showing the time hides
                // unReadCount.
                if (mConversation.isMessageTimeVisible()) {
                    setVisiableSafely(viewHolder.rightMsgTimeStub);
                    setGoneSafely(viewHolder.unReadCount);
                    viewHolder.rightMsgTime.setText(IMUtil.getHourMinFormatTime(message.getTimeInMillisecond()));
                } else {
                    //设置是否显示"未读"/"已读"标签
                    if((message.getAtFlag() > 0 && YWAPI.getYWSDKGlobalConfig().enableTheTribeAtRelatedCharacteristic()) || YWAPI.getYWSDKGlobalConfig().enableMsgReadStatus()) {
                        setVisiableSafely(viewHolder.unReadCount);
                    }else {
                        setGoneSafely(viewHolder.unReadCount);
                    }
                    setGoneSafely(viewHolder.rightMsgTimeStub);
                }
                // The other side's time is hidden, because a recycled row may come from a message
                // in the other direction.
                setGoneSafely(viewHolder.leftMsgTimeStub);
            } else {
                if (IMUITools.inflateViewStubIfNecessary(viewHolder.leftMsgTimeStub)) {
                    viewHolder.leftMsgTime = (TextView) viewHolder.leftMsgTimeStub;
                }

                if (mConversation.isMessageTimeVisible()) {
                    setVisiableSafely(viewHolder.leftMsgTimeStub);
                    viewHolder.leftMsgTime.setText(IMUtil.getHourMinFormatTime(message.getTimeInMillisecond()));
                } else {
                    setGoneSafely(viewHolder.leftMsgTimeStub);
                }
                setGoneSafely(viewHolder.rightMsgTimeStub);
            }
        }
    }


    /**
     * Fills the text view for a text row and hides every other content view of that side.
     */
    private void showTextSimpleView(final ChattingDetailAdapter.SimpleViewHolder viewHolder,
                                    final YWMessage message, boolean isRight, final int position) {
        String content = message.getMessageBody().getContent();
        message.getMessageBody().getSummary();

        int smileSize = (int) context.getResources().getDimension(R.dimen.aliwx_smily_column_width);

        disposeContentLayoutSize(viewHolder, message, isRight);

        if (isRight) {
            if (smilyManager != null) {
                CharSequence replace_span = smilyManager.getSmilySpan(context, content, smileSize, true);
                if (replace_span != null) {
                    //自定义消息，降级策略
                    if (message.getSubType() == 66 || message.getSubType() == 17) {
                        SpannableStringBuilder spannableStringBuilder = getCustomMessageDegrade(message);
                        viewHolder.rightText.setText(spannableStringBuilder);
                        viewHolder.rightText.setMovementMethod(LinkMovementMethod.getInstance());
                    } else if (message.getSubType() == 52) {
                        viewHolder.rightText.setText(R.string.aliwx_msg_type_not_support);
                    } else {
                        viewHolder.rightText.setText(replace_span);
                    }
                } else {
                    if (message.getSubType() == 66 || message.getSubType() == 17) {
                        SpannableStringBuilder spannableStringBuilder = getCustomMessageDegrade(message);
                        viewHolder.rightText.setText(spannableStringBuilder);
                        viewHolder.rightText.setMovementMethod(LinkMovementMethod.getInstance());
                    } else if (message.getSubType() == 52) {
                        viewHolder.rightText.setText(R.string.aliwx_msg_type_not_support);
                    } else {
                        viewHolder.rightText.setText(content);
                    }
                }
            } else {
                if (message.getSubType() == 66 || message.getSubType() == 17) {
                    SpannableStringBuilder spannableStringBuilder = getCustomMessageDegrade(message);
                    viewHolder.rightText.setText(spannableStringBuilder);
                    viewHolder.rightText.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (message.getSubType() == 52) {
                    viewHolder.rightText.setText(R.string.aliwx_msg_type_not_support);
                } else {
                    viewHolder.rightText.setText(content);
                }
            }

            viewHolder.rightText.setTag(position);
            viewHolder.rightText.setVisibility(View.VISIBLE);
            // A recycled row may have shown another message kind, so every other right-side
            // content view is hidden.
            viewHolder.rightGeo.setVisibility(View.GONE);
            viewHolder.rightImageView.setVisibility(View.GONE);
            viewHolder.rightAudioLayout.setVisibility(View.GONE);
            viewHolder.rightCustomMessage.setVisibility(View.GONE);
            WxLog.v("ChattingDetailAdapter", "atFlag:" + message.getAtFlag() + " count:" + (message.getReadCount() + message.getUnreadCount()));
            if (YWAPI.getYWSDKGlobalConfig().enableTheTribeAtRelatedCharacteristic() == false) {
                //未开启群@功能时隐藏未读/已读标签
                if (viewHolder.unReadCount != null) {
                    viewHolder.unReadCount.setVisibility(View.GONE);
                }
            } else {
                boolean isSingleAtUnread = false;
                // A single @ is atFlag 1 with exactly one counted member. Read 0 + unread 1 and
                // read 1 + unread 0 both count.
                if (message.getAtFlag() == 1 && message.getReadCount() + message.getUnreadCount() == 1) {
                    isSingleAtUnread = true;
                }
                boolean isAtAllRead = false;
                // Any @ message with read + unread equal to 0 later gets the see-detail text
                // instead of a read text.
                if (message.getAtFlag() > 0 && message.getReadCount() + message.getUnreadCount() == 0) {
                    isAtAllRead = true;
                }

                if (unReadCountClickListener != null) {
                    viewHolder.unReadCount.setTag(message);
                    viewHolder.unReadCount.setOnClickListener(unReadCountClickListener);
                }

                //与已读未读冲突
                if (message.getAtFlag() > 0) {
                    // The @ label yields to the send-state icon or progress, which use the same
                    // space.
                    if (viewHolder.sendState.getVisibility() == View.VISIBLE || viewHolder.sendStateProgress.getVisibility() == View.VISIBLE) {
                        viewHolder.unReadCount.setVisibility(View.GONE);
                    } else {
                        viewHolder.unReadCount.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.unReadCount.setVisibility(View.GONE);
                }

                if (message.getUnreadCount() > 0) {
                    if (message.getAtFlag() > 0 && isSingleAtUnread == false) {
                        // For example, an unread count of 3 is passed as "3" into the format
                        // string. With atFlag 0 no text is set here, but the label was already
                        // hidden.
                        viewHolder.unReadCount.setText(String.format(context.getResources().getString(R.string.aliwx_at_msg_unread_count), String.valueOf(message.getUnreadCount())));
                    } else if (isSingleAtUnread) {
                        viewHolder.unReadCount.setText(context.getResources().getString(R.string.aliwx_send_at_message_unread));
                    }
                } else {
                    if (message.getAtFlag() > 0 && isSingleAtUnread == false) {
                        viewHolder.unReadCount.setText(context.getResources().getString(R.string.aliwx_send_at_all_message_read));
                    } else if (isSingleAtUnread) {
                        viewHolder.unReadCount.setText(context.getResources().getString(R.string.aliwx_send_at_message_read));
                    }

                    if (isAtAllRead) {
                        viewHolder.unReadCount.setText(context.getResources().getString(R.string.aliwx_send_at_message_see_detail));
                    }
                }
                if (viewHolder.unReadCount.getVisibility() == View.VISIBLE) {
                    // Labels longer than 4 characters get the width of "人未读", and others the width
                    // of "未读". Each width is measured once and then reused for every row.
                    if (viewHolder.unReadCount.getText().length() > 4) {
                        viewHolder.unReadCount.setMaxEms(3);
                        if (maxThreeEmsWidth == 0) {
                            maxThreeEmsWidth = (int) viewHolder.unReadCount.getPaint().measureText("人未读");
                        }
                        viewHolder.unReadCount.setMaxWidth(maxThreeEmsWidth);
                    } else {
                        viewHolder.unReadCount.setMaxEms(2);
                        if (maxTwoEmsWidth == 0) {
                            maxTwoEmsWidth = (int) viewHolder.unReadCount.getPaint().measureText("未读");
                        }
                        viewHolder.unReadCount.setMaxWidth(maxTwoEmsWidth);
                    }
                }
            }

            // The conversation-specific color wins over the fragment's right color. If neither is
            // positive, the view keeps the color it already had.
            int resid = mFragment.getCustomTextColor(mConversation, true, 1);
            if (resid > 0) {
                viewHolder.rightText.setTextColor(mFragment.getResources().getColor(resid));
            } else if (mFragment.getCustomRightTextColorId() > 0) {
                resid = mFragment.getResources().getColor(mFragment.getCustomRightTextColorId());
                viewHolder.rightText.setTextColor(resid);
            }

        } else {
            if (smilyManager != null) {
                CharSequence replace_span = smilyManager.getSmilySpan(context, content, smileSize, true);
                /**
                 * 处理@消息的格式化
                 */
                if (message.getAtFlag() > 0) {
                    replace_span = disposeAtSpanForRecMsg(message, replace_span);
                }
                if (replace_span != null) {

                    //自定义消息，降级策略
                    if (message.getSubType() == 66 || message.getSubType() == 17) {
                        SpannableStringBuilder spannableStringBuilder = getCustomMessageDegrade(message);
                        viewHolder.leftText.setText(spannableStringBuilder);
                        viewHolder.leftText.setMovementMethod(LinkMovementMethod.getInstance());
                    } else if (message.getSubType() == 52) {
                        viewHolder.leftText.setText(R.string.aliwx_msg_type_not_support);
                    } else {
                        viewHolder.leftText.setText(replace_span);
                    }
                } else {

                    if (message.getSubType() == 66 || message.getSubType() == 17) {
                        SpannableStringBuilder spannableStringBuilder = getCustomMessageDegrade(message);
                        viewHolder.leftText.setText(spannableStringBuilder);
                        viewHolder.leftText.setMovementMethod(LinkMovementMethod.getInstance());
                    } else if (message.getSubType() == 52) {
                        viewHolder.leftText.setText(R.string.aliwx_msg_type_not_support);
                    } else {
                        viewHolder.leftText.setText(content);
                    }
                }
            } else {

                if (message.getSubType() == 66 || message.getSubType() == 17) {
                    SpannableStringBuilder spannableStringBuilder = getCustomMessageDegrade(message);
                    viewHolder.leftText.setText(spannableStringBuilder);
                    viewHolder.leftText.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (message.getSubType() == 52) {
                    viewHolder.leftText.setText(R.string.aliwx_msg_type_not_support);
                } else {
                    viewHolder.leftText.setText(content);
                }
            }

            viewHolder.leftText.setTag(position);
            viewHolder.leftText.setVisibility(View.VISIBLE);
            viewHolder.leftGeo.setVisibility(View.GONE);
            viewHolder.leftAudioLayout.setVisibility(View.GONE);
            viewHolder.downLoadImageProgress.setVisibility(View.GONE);
            viewHolder.leftCustomMessage.setVisibility(View.GONE);
            int resid = mFragment.getCustomTextColor(mConversation, false, 1);
            if (resid > 0) {
                resid = mFragment.getResources().getColor(resid);
                viewHolder.leftText.setTextColor(resid);
            } else if (mFragment.getCustomLeftTextColorId() > 0) {
                resid = mFragment.getResources().getColor(mFragment.getCustomLeftTextColorId());
                viewHolder.leftText.setTextColor(resid);
            }
            // Runs on every bind of a received @ message until isAtMsgHasRead returns true.
            handleAtMsgAck(message);
        }
    }

    /**
     * 处理接收消息@格式化
     */
    private CharSequence disposeAtSpanForRecMsg(YWMessage ywMessage, CharSequence replace_span) {
        // Formatting only happens for AliGroup app ids. Otherwise the span is returned unchanged.
        String appKey = IMChannel.getAppId();
        if (AccountUtils.isAliGroupAppId(appKey)) {
            List<HashMap<String, String>> atList = ((Message) ywMessage).getAtMemberList();
            if (atList == null) {
                atList = new ArrayList<HashMap<String, String>>();
            } else {
                // The list the message returned is emptied and refilled in place, not copied.
                // After this call it holds only the current account, plus an "all" entry when
                // atFlag is 2.
                atList.clear();
            }
            //@当前自己的账号
            HashMap<String, String> atMap = new HashMap<String, String>();
            atMap.put("uid", mUserContext.getLongUserId());
            atMap.put("displayName", mUserContext.getShortUserId());

            atList.add(atMap);
            if (ywMessage.getAtFlag() == 2) {
                //atAll消息,单独添加一条all消息进行处理
                atMap = new HashMap<String, String>();
                atMap.put("uid", "all");
                atMap.put("displayName", "all");
                atList.add(atMap);
            }

            SpannableStringBuilder builder = replace_span == null ? new SpannableStringBuilder() : new SpannableStringBuilder(replace_span);
            replace_span = IMUtility.generateAtSpansForRecMsg(builder, context, atList);
        }

        return replace_span;
    }


    /**
     * 自定义消息降级策略
     */
    private SpannableStringBuilder getCustomMessageDegrade(final YWMessage message) {
        // Builds degrade text for custom messages, with an upgrade link when the strategy asks for
        // one.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
        String content="";

        YWMessageBody messageBody = message.getMessageBody();
        if (messageBody instanceof YWCustomMessageBody) {
            YWDegradeStrategy degradeStrategy = ((YWCustomMessageBody) messageBody).getDegradeStrategy();
            // A custom body without a degrade strategy renders as empty text. Any body that is not
            // custom does too.
            if (degradeStrategy == null) {
                return spannableStringBuilder;
            }
            if (degradeStrategy != null) {
                content = degradeStrategy.getDegradeContent();
            }
            // An empty degrade text falls back to the body summary.
            if (TextUtils.isEmpty(content)) {
                content = message.getMessageBody().getSummary();
            }

            if (degradeStrategy != null && degradeStrategy.isShowUpgrade()) {
                final String tip = mFragment.getResources().getString(R.string.aliwx_upgrade);
                MyClickSpan mSpan = new MyClickSpan(tip, false, message);
                // The click span covers only the tip. For example, content "abc" and a 2-character
                // tip give a span from 3 to 5.
                int start = content.length();
                int end = start + tip.length();

                spannableStringBuilder.append(content).append(tip);
                spannableStringBuilder.setSpan(mSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spannableStringBuilder.append(content);
            }
        }

        return spannableStringBuilder;
    }


    /**
     * An @ ack is sent only when the fragment is a ChattingFragment.
     */
    private void handleAtMsgAck(YWMessage ywMessage) {
        if (ywMessage.getAtFlag() > 0 && ywMessage.isAtMsgHasRead() == false) {
            if (mFragment instanceof ChattingFragment) {
                ((ChattingFragment)mFragment).sendAtAckForMsg(ywMessage);
            }
        }
    }


}
