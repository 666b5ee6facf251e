package com.mivolix.dafumobilefile.im;
import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.channel.upload.UploadManager;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.TribeSystemMsgInfo;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.utility.IMUITools;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utility.custommsg.DeviceMsg;
import com.alibaba.mobileim.utility.custommsg.DeviceMsgPProcesser;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.mivolix.dafumobilelife.R;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * List adapter that binds chat messages into the SDK's SimpleViewHolder rows: system tips, left
 * and right bubbles, default degraded text and custom message views.
 */
public class SeChattingDetailAdapter extends AsyncBaseAdapter
        implements MediaPlayer.OnCompletionListener, Conversation.MessageTimeVisibilityChangeListener
{

    private UserContext mUserContext;
    private Activity context;
    private AspectChattingFragment mFragment;
    private HashMap<String, String> tribeMembers;
    private String selfId;
    private YWConversation mConversation;

    private ContactHeadLoadHelper mHelper;
    private List<YWMessage> list;
    private boolean isViewMergedForwardMsg;

    private TribeSystemMsgInfo tribeSystemMsgInfo;
    private long mTribeId;
    private NormalChattingDetailPresenter mPresenter;
    private static final String TAG = "ChattingDetailAdapter";
    /**
     * Returns true only for system tip messages (subType -1 or -3), which this method renders
     * completely; false means the caller must still fill the message content. For other messages
     * it sets up the bubble, head, send state and name on the left or right side.
     */
    private boolean commonContentPretreatment(ChattingDetailAdapter.SimpleViewHolder viewHolder, final YWMessage message,
            boolean isRightMsg, int position)
    {
        // 系统提示消息（subType 为 -1 或 -3）
        if (message.getSubType() == -1
                || message.getSubType() == -3)
        {
            // System tips show no message time on either side.
            setGoneSafely(viewHolder.leftMsgTimeStub);
            setGoneSafely(viewHolder.rightMsgTimeStub);

            // The callback can fire after this row is bound, so on success it posts a full refresh
            // to the main looper; adapter notifications must run on the UI thread. On error or
            // progress nothing changes and the text returned now stays shown.
            String systemMsg = tribeSystemMsgInfo.getMessageInfo(mTribeId, message, new com.alibaba.mobileim.channel.event.IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SeChattingDetailAdapter.this.notifyDataSetChangedWithAsyncLoad();
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(int code, String info) {

                }
            });
            // The fragment's result decides the tip: null hides the whole tip layout, an empty
            // string keeps the text from tribeSystemMsgInfo, and any other value replaces it.
            String tmpSysMsg = mFragment.getSystemMessageContent(mFragment, mConversation, systemMsg);
            if (tmpSysMsg == null)
            {
                viewHolder.sysmsgLayout.setVisibility(View.GONE);
            }
            else
            {
                if (!TextUtils.isEmpty(tmpSysMsg))
                    systemMsg = tmpSysMsg;

                viewHolder.sysmsgLayout.setVisibility(View.VISIBLE);
                viewHolder.sysmsgText.setText(systemMsg);
            }
            if (mFragment != null)
            {
                // The fragment can restyle the tip layout after its text and visibility are set.
                mFragment.configureChattingSystemTipsLayout(mFragment, this, message, mConversation, viewHolder.sysmsgLayout);
            }

            return true;
        }

        // Click handlers on the receive state read the message back from this tag.
        viewHolder.receiveState.setTag(message);

        if (viewHolder.rightImageView != null)
            viewHolder.rightImageView.setVisibility(View.GONE);
        if (viewHolder.leftImageView != null)
            viewHolder.leftImageView.setVisibility(View.GONE);

            mUserContext.getAppkey();

            if (isRightMsg)
            {
                // Keyed tags must use resource ids, so these array and layout ids serve only as
                // unique keys. Value 1 marks the right side and 0 the left; the plain tag holds
                // the list position.
                viewHolder.rightView.setTag(R.array.days_28, message);
                viewHolder.rightView.setTag(R.array.days_29, Integer.valueOf(1));
                viewHolder.rightView.setTag(position);
                viewHolder.sendStateProgress.setVisibility(View.GONE);
                viewHolder.sendState.setVisibility(View.GONE);
                // Only init, sending and failed reach the switch; a sent message falls through to
                // the download-failure check.
                if (message.getHasSend() == YWMessageType.SendState.init || message.getHasSend() == YWMessageType.SendState.sending
                        || message.getHasSend() == YWMessageType.SendState.failed)
                {// 表示尚未发送、正在发送或发送失败
                    switch (message.getHasSend())
                    {
                        case init:
                        case failed:
                        {// 表示发送失败，需显示重发按钮。
                            IMUITools.inflateViewStubIfNecessary(viewHolder.sendState);
                            viewHolder.sendState.setVisibility(View.VISIBLE);
                            viewHolder.sendState.setTag(message);
                            viewHolder.sendStateProgress.setVisibility(View.GONE);
                            break;
                        }
                        case sending:
                        {// 表示正在发送
                            // Only messages the conversation is actually sending get the spinner,
                            // and subtypes 1 and 4 never get it here; the send-state button stays
                            // hidden either way.
                            if (((Conversation) mConversation).isSendingMessage(message))
                            {
                                if(message.getSubType() != 1 && message.getSubType() != 4)
                                {
                                    IMUITools.inflateViewStubIfNecessary(viewHolder.sendStateProgress);
                                    viewHolder.sendStateProgress.setVisibility(View.VISIBLE);
                                }
                                viewHolder.sendState.setVisibility(View.GONE);
                            }
                            else
                            {// 实际消息未在发送状态，但是状态标记为【发送中】，同样需要走重发逻辑
                                WxLog.d("R.lChattingDetailAdapter" + UploadManager.TAG,
                                        "msgId = " + message.getMsgId() + ", sendState = " + message.getHasSend());
                                // A row flagged as sending that the conversation does not report
                                // as in flight is resent here, during binding, so every bind of
                                // such a row triggers another resend until its send state changes.
                                mPresenter.resendMsgInternal(message);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                else if ((message.getSubType() == 2 ||
                       message.getSubType() == 4 ||
                       message.getSubType() == 1 ||
                       message.getSubType() == 3) &&
                        ((YWFileMessageBody)message.getMessageBody()).getDownloadState() ==
                                YWMessageType.DownloadState.fail)
                {
                    // A file-carrying message whose download failed reuses the resend button. The
                    // cast assumes subtypes 1 to 4 carry a YWFileMessageBody; any other body
                    // throws ClassCastException.
                    IMUITools.inflateViewStubIfNecessary(viewHolder.sendState);
                    viewHolder.sendState.setVisibility(View.VISIBLE);
                    viewHolder.sendState.setTag(message);
                    viewHolder.sendStateProgress.setVisibility(View.GONE);
                }

                viewHolder.rightView.setVisibility(View.VISIBLE);
                // //自己头像
                viewHolder.rightHead.setVisibility(View.VISIBLE);
                // In the my-computer conversation the fragment may draw the head itself; the
                // default head loader runs only when it returns false. A click listener is set
                // only when the fragment supplies one.
                if (mPresenter.isMyComputerConv())
                {
                    if (!mFragment.handleMyComputerChatUIRightHead(viewHolder.rightHead, message,
                            mUserContext.getLongUserId(), mConversation, mFragment))
                    {
                        mHelper.setHeadView(viewHolder.rightHead, selfId, message.getAuthorAppkey(), true);
                    }
                    final View.OnClickListener myClickListener = mFragment.getMyComputerChatUIRightHeadClickListener(message,
                            mUserContext.getLongUserId(), mConversation, mFragment);
                    if (myClickListener != null)
                    {
                        viewHolder.rightHead.setOnClickListener(myClickListener);
                    }
                }
                else
                {
                    mHelper.setHeadView(viewHolder.rightHead, selfId, message.getAuthorAppkey(), true);
                }
                // Head click handling reads the author id, appkey and message back from these
                // keyed tags.
                viewHolder.rightHead.setTag(com.alibaba.sdk.android.R.layout.aliwx_chatting_detail_send_state, selfId);
                viewHolder.rightHead.setTag(R.layout.aliwx_chatting_detail_merged_msg_item_left, message.getAuthorAppkey());
                viewHolder.rightHead.setTag(R.id.chat_main_frame_layout, message);

                // 控制进度条状态
                if (viewHolder.rightImageProgress != null)
                {
                    viewHolder.rightImageProgress.setVisibility(View.GONE);
                    viewHolder.rightImageProgress.setTag(message);
                }
                // Name rules: with appId 2 and the showTribeMemberNick pref off, the tribe
                // nickname lookup is skipped and the name stays empty. With appId 1 outside a
                // tribe the raw user id is shown. Otherwise a non-empty nickname wins, then the
                // raw user id for appId 1, else the child account id. A visible name gets a zero
                // top margin; a hidden one gets the head-to-name gap.
                if (mFragment.needShowName(this.mConversation, true) || isViewMergedForwardMsg)
                {
                    String name = "";
                    if (YWChannel.getAppId() != 2
                            || IMPrefsTools.getBooleanPrefs(context, "showTribeMemberNick", true))
                    {
                        if (tribeMembers != null) {
                            name = tribeMembers.get(message.getAuthorId());
                        }

                        // getTribeShowName gets the final say over the name taken from the member
                        // map, which may be null when the author is not in it.
                        String outerName = IMUtility.getTribeShowName(message, name);
                        name = outerName;
                        WxLog.v(TAG, "authorName: " + name);
                    }

                    if (YWChannel.getAppId() == 1 && mConversation.getConversationType() != YWConversationType.Tribe)
                    {
                        viewHolder.rightName.setText(message.getAuthorUserId());
                    }
                    else if (!TextUtils.isEmpty(name))
                    {
                        viewHolder.rightName.setText(name);
                    }
                    else
                    {
                        // 名称为空时显示作者id
                        if (YWChannel.getAppId() == 1)
                        {
                            viewHolder.rightName.setText(message.getAuthorUserId());
                        }
                        else
                        {
                            viewHolder.rightName.setText(AccountUtils.getChildAccountId(message.getAuthorUserId()));
                        }
                    }
                    viewHolder.rightName.setVisibility(View.VISIBLE);
                    // 设置topMargin
                    ((RelativeLayout.LayoutParams) viewHolder.rightView.getLayoutParams()).topMargin = 0;
                }
                else
                {
                    // rightName is null-checked only here; the visible branch above assumes it
                    // exists.
                    if (viewHolder.rightName != null)
                    {
                        viewHolder.rightName.setVisibility(View.GONE);
                        // 设置topMargin
                        ((RelativeLayout.LayoutParams) viewHolder.rightView.getLayoutParams()).topMargin = (int) context.getResources().getDimension(
                                R.dimen.aliwx_topMargin_between_head_and_name);
                    }
                }
                return false;
            }
            else
            {
                String remoteId = message.getAuthorUserId();
                viewHolder.leftView.setTag(R.array.days_28, message);
                viewHolder.leftView.setTag(R.array.days_29, Integer.valueOf(0));
                viewHolder.leftView.setTag(position);
                viewHolder.leftView.setVisibility(View.VISIBLE);
                viewHolder.leftHead.setVisibility(View.VISIBLE);

                viewHolder.sendStateProgress.setVisibility(View.GONE);
                viewHolder.sendState.setVisibility(View.GONE);
                if (mPresenter.isMyComputerConv())
                {
                    if (!mFragment.handleMyComputerChatUILeftHead(viewHolder.leftHead, message,
                            mUserContext.getLongUserId(), mConversation, mFragment))
                    {
                        mHelper.setHeadView(viewHolder.leftHead, remoteId, message.getAuthorAppkey(), true);
                    }
                    final View.OnClickListener myClickListener = mFragment.getMyComputerChatUILeftHeadClickListener(message,
                            mUserContext.getLongUserId(), mConversation, mFragment);
                    if (myClickListener != null)
                    {
                        viewHolder.leftHead.setOnClickListener(myClickListener);
                    }
                }
                else
                {
                    mHelper.setHeadView(viewHolder.leftHead, remoteId, message.getAuthorAppkey(), true);
                }
                viewHolder.leftHead.setTag(com.alibaba.sdk.android.R.layout.aliwx_chatting_detail_send_state, remoteId);
                viewHolder.leftHead.setTag(R.layout.aliwx_chatting_detail_merged_msg_item_left, message.getAuthorAppkey());
                viewHolder.leftHead.setTag(R.id.chat_main_frame_layout, message);
                if (viewHolder.downLoadImageProgress != null)
                {
                    viewHolder.downLoadImageProgress.setTag(message);
                }
                String name = "";
                // The tribe member map is refreshed only on left-side binds; the right-side branch
                // reads this field as last stored, so it can be null or stale until a left row has
                // been bound.
                if (mFragment instanceof ChattingFragment)
                {
                    tribeMembers = ((ChattingFragment)mFragment).getTribeMembers();
                }
                if (YWChannel.getAppId() != 2
                        || IMPrefsTools.getBooleanPrefs(context, "showTribeMemberNick", true))
                {
                    if (tribeMembers != null) {
                        name = tribeMembers.get(message.getAuthorId());
                    }

                    String outerName = IMUtility.getTribeShowName(message, name);
                    name = outerName;
                    WxLog.v(TAG, "authorName: " + name);
                }
                // A nickname from SeChattingFragment.nickMap beats every other name source,
                // including the appId rules below. The text is set even when the name is later
                // hidden.
                if (SeChattingFragment.nickMap!=null && SeChattingFragment.nickMap.containsKey(message.getAuthorUserId())){
                    viewHolder.leftName.setText(SeChattingFragment.nickMap.get(message.getAuthorUserId()));
                }else {
                    if (YWChannel.getAppId() == 1 && mConversation.getConversationType() != YWConversationType.Tribe) {
                        viewHolder.leftName.setText(message.getAuthorUserId());
                    } else if (!TextUtils.isEmpty(name)) {
                        viewHolder.leftName.setText(name);
                    } else {
                        // 名称为空时显示作者id
                        if (YWChannel.getAppId() == 1) {
                            viewHolder.leftName.setText(message.getAuthorUserId());
                        } else {
                            viewHolder.leftName.setText(AccountUtils.getChildAccountId(message.getAuthorUserId()));
                        }
                    }
                }

                // When the name is hidden only the top margin is changed here; the name text was
                // already set above.
                if (mFragment.needShowName(this.mConversation, false) || isViewMergedForwardMsg)
                {
                    viewHolder.leftName.setVisibility(View.VISIBLE);
                    // 设置topMargin
                    ((RelativeLayout.LayoutParams) viewHolder.leftView.getLayoutParams()).topMargin = 0;
                }
                else
                {
                    // 设置topMargin
                    ((RelativeLayout.LayoutParams) viewHolder.leftView.getLayoutParams()).topMargin = (int) context.getResources().getDimension(
                            R.dimen.aliwx_topMargin_between_head_and_name);
                }
            }
        return false;
    }

    /**
     * 设置默认消息展示样式
     *
     * @param viewHolder
     * @param isRightMsg
     * @param position
     */
    private void setDefaultContent(ChattingDetailAdapter.SimpleViewHolder viewHolder, boolean isRightMsg, int position)
    {
        // The fragment's text bubble background is applied only when its resource id is positive;
        // otherwise the current background stays.
        if (isRightMsg
                && mFragment.getRightTextMsgBackgroundResId() > 0){
                viewHolder.rightView.setBackgroundResource(mFragment.getRightTextMsgBackgroundResId());
            }
        if (!isRightMsg
                && mFragment.getLeftTextMsgBackgroundResId() > 0){
                viewHolder.leftView.setBackgroundResource(mFragment.getLeftTextMsgBackgroundResId());
            }
        // position must be a valid index into list.
        YWMessage message = list.get(position);
        // getCustomMessageDegrade must return a non-null builder, since an empty one is filled
        // with the "not supported" text.
        SpannableStringBuilder degrade = getCustomMessageDegrade(message);
        if (TextUtils.isEmpty(degrade))
            degrade.append(mFragment.getResources().getString(R.string.aliwx_msg_not_support));
        if (isRightMsg)
        {
            viewHolder.rightText.setVisibility(View.VISIBLE);
            viewHolder.rightText.setText(degrade);
            viewHolder.rightImageView.setVisibility(View.GONE);
            viewHolder.rightImageProgress.setVisibility(View.GONE);
            viewHolder.rightAudioLayout.setVisibility(View.GONE);
            viewHolder.rightText.setTag(position);
            viewHolder.rightCustomMessage.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.leftText.setVisibility(View.VISIBLE);
            viewHolder.leftText.setText(degrade);
            viewHolder.leftText.setTag(position);
            viewHolder.leftImageView.setVisibility(View.GONE);
            viewHolder.leftAudioLayout.setVisibility(View.GONE);
            viewHolder.downLoadImageProgress.setVisibility(View.GONE);
            viewHolder.leftCustomMessage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置自定义消息内容
     *
     * @param viewHolder
     * @param message
     * @param isRightMsg
     * @param position
     * @param tribeCommonMsgShowMode
     * @param customViewType
     */
    private void setCustomContent(ChattingDetailAdapter.SimpleViewHolder viewHolder, final YWMessage message, boolean isRightMsg, int position, int tribeCommonMsgShowMode, int customViewType)
    {

        // For subtypes 66 and 17 the fragment picks the bubble background: a positive id sets that
        // drawable, a negative value clears it to transparent, and zero leaves it unchanged.
        YWConversation conversation = mPresenter.getConversation();
        if (message.getSubType() == 66 || message.getSubType() == 17 ){
            if (isRightMsg)
            {
                int rightBackgroundResId = mFragment.getRightCustomMsgBackgroundResId(conversation);
                if (rightBackgroundResId > 0)
                {
                    viewHolder.rightView.setBackgroundResource(rightBackgroundResId);
                }else if (rightBackgroundResId < 0){
                    //消除气泡背景，使改变之后的气泡背景显示更明显
                    viewHolder.rightView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            else
            {
                int leftBackgroundResId = mFragment.getLeftCustomMsgBackgroundResId(conversation);
                if (leftBackgroundResId > 0)
                {
                    viewHolder.leftView.setBackgroundResource(leftBackgroundResId);
                }else if (leftBackgroundResId < 0){
                    viewHolder.leftView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
        //获取自定义Layout
        View centerCommonLayout = mFragment.getCustomMessageView(mFragment, message);

        // Device messages of type 1 render as plain text in comment bubbles, and type 2 as an
        // image; both return early. A JSONException or any other type falls through to the normal
        // custom message path.
        if(DeviceMsgPProcesser.isQianniuDeviceMsg(message)){
            try {
                DeviceMsg deviceMsg = DeviceMsgPProcesser.unpackDeviceMessage(message);
                if(deviceMsg!=null) {
                    if(SysUtil.isDebug()) {
                        WxLog.d(TAG + "@dv", "is device custom msg");
                    }
                    if(deviceMsg.getType()== 1) {
                        viewHolder.leftView.setBackgroundResource(R.drawable.aliwx_comment_l_bg);
                        viewHolder.rightView.setBackgroundResource(R.drawable.aliwx_comment_r_bg);
                        setTextContent(viewHolder, YWMessageChannel.createTextMessage(deviceMsg.getContent()), isRightMsg,position);
                        return;
                    }else if(deviceMsg.getType()== 2){
                        setImageContentInit(viewHolder,message,isRightMsg,position);
                        mFragment.handleViewHolderForDeviceImageView(viewHolder, message, isRightMsg, position);
                        return;
                    }
                }
            } catch (JSONException e) {
                if(SysUtil.isDebug()) {
                    WxLog.d(TAG + "@dv", "not device custom msg");
                }
	                //handle for other msg
            }
        }
        // With neither a custom layout nor a custom view type, the message is shown as simple
        // text.
        if (centerCommonLayout == null && customViewType < 0)
        {
            showTextSimpleView(viewHolder, message, isRightMsg, position);
            return;
        }

        ViewGroup customMessage = null;
        //需要隐藏头像昵称或者设置了群通用消息后，头像昵称都不用显示
        if(customViewType >= 0 && mFragment.needHideHead(tribeCommonMsgShowMode - 16)){
            IMUITools.inflateViewStubIfNecessary(viewHolder.centerCustomMessage);
            viewHolder.leftView.setVisibility(View.GONE);
            viewHolder.rightView.setVisibility(View.GONE);
            viewHolder.leftHead.setVisibility(View.GONE);
            viewHolder.rightHead.setVisibility(View.GONE);
            viewHolder.unReadCount.setVisibility(View.GONE);
            viewHolder.centerCustomMessage.setVisibility(View.VISIBLE);
            // These casts assume each inflated custom message stub is a LinearLayout; otherwise a
            // ClassCastException is thrown.
            customMessage = (LinearLayout) viewHolder.centerCustomMessage;
        }
        else if (isRightMsg)
        {
			IMUITools.inflateViewStubIfNecessary(viewHolder.rightCustomMessage);
            viewHolder.rightCustomMessage.setVisibility(View.VISIBLE);
			viewHolder.rightText.setVisibility(View.GONE);
            viewHolder.rightImageView.setVisibility(View.GONE);
            viewHolder.rightGeo.setVisibility(View.GONE);
            viewHolder.rightAudioLayout.setVisibility(View.GONE);
            customMessage = (LinearLayout) viewHolder.rightCustomMessage;
            
        }
        else
        {
            IMUITools.inflateViewStubIfNecessary(viewHolder.leftCustomMessage);
            viewHolder.leftCustomMessage.setVisibility(View.VISIBLE);
            viewHolder.leftText.setVisibility(View.GONE);
            viewHolder.leftImageView.setVisibility(View.GONE);
            viewHolder.leftAudioLayout.setVisibility(View.GONE);
            viewHolder.leftGeo.setVisibility(View.GONE);
            viewHolder.receiveState.setVisibility(View.GONE);
            viewHolder.downLoadImageProgress.setVisibility(View.GONE);
            customMessage = (LinearLayout) viewHolder.leftCustomMessage;
            if (message.getMessageBody() instanceof YWCustomMessageBody)
            {
                YWCustomMessageBody messageBody = (YWCustomMessageBody) message.getMessageBody();
                // For transparent custom messages the audio unread dot is reused: an Integer extra
                // of 1 hides it, and any other value, a non-Integer or null shows it.
                if (messageBody.getTransparentFlag() == 1)
                {

                    IMUITools.inflateViewStubIfNecessary(viewHolder.leftAudiounread);

                    Object extraData = messageBody.getExtraData();
                    if (extraData != null && (extraData instanceof Integer))
                    {
                        if (((Integer) extraData).intValue() == 1 && viewHolder.leftAudiounread != null)
                        {
                            viewHolder.leftAudiounread.setVisibility(View.GONE);
                        }
                        else if (viewHolder.leftAudiounread != null)
                        {
                            viewHolder.leftAudiounread.setVisibility(View.VISIBLE);
                        }
                    }
                    else if (viewHolder.leftAudiounread != null)
                    {
                        viewHolder.leftAudiounread.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
        //需要隐藏头像昵称或者设置了群通用消息后，头像昵称都不用显示
        if(customViewType >= 0 && mFragment.needHideName(tribeCommonMsgShowMode - 16)){
            viewHolder.leftName.setVisibility(View.GONE);
            // 设置topMargin
            ((RelativeLayout.LayoutParams) viewHolder.leftView.getLayoutParams()).topMargin = (int) context.getResources().getDimension(
                    R.dimen.aliwx_topMargin_between_head_and_name);
            viewHolder.rightName.setVisibility(View.GONE);
            // 设置topMargin
            ((RelativeLayout.LayoutParams) viewHolder.rightView.getLayoutParams()).topMargin = (int) context.getResources().getDimension(
                    R.dimen.aliwx_topMargin_between_head_and_name);
        }
        
        // The fragment gets the existing first child for reuse. A returned view is added only
        // while the container is empty, so a different view returned for a filled container is
        // never shown.
        if (mFragment.getCustomViewType(message) >= 0) {
            // A new head loader is created on every bind of a custom view row.
            YWContactHeadLoadHelper helper = new YWContactHeadLoadHelper(context, this,mUserContext);
            View data = mFragment.getCustomView(mFragment, message, customMessage.getChildAt(0), customViewType, helper);
            if (customMessage.getChildAt(0) == null && data != null)
                customMessage.addView(data);
        } else if (centerCommonLayout != null) {
            // A View can have only one parent, so the shared layout is detached first; addView
            // would otherwise throw IllegalStateException. This clears every child of the old
            // parent, not just this layout.
            ViewGroup parent = (ViewGroup) centerCommonLayout.getParent();
            if (parent != null && parent.getChildCount() > 0) {
                parent.removeAllViews();
            }
            customMessage.removeAllViews();
            customMessage.addView(centerCommonLayout);
        }
        // onMessageClick returning true consumes the click; otherwise the custom message handler
        // runs.
        customMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mFragment.onMessageClick(mFragment,message)){
                    mFragment.onCustomMessageClick(mFragment, message);
                }
            }
        });
        customMessage.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The long click is always reported as consumed, whichever handler ran.
                if (!mFragment.onMessageLongClick(mFragment,message))
                    mFragment.onCustomMessageLongClick(mFragment, message);
                return true;
            }
        });

    }

}
