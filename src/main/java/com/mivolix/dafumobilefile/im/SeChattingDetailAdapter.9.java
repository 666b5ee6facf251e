package com.mivolix.dafumobilefile.im;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.common.ChattingPlayer;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.kit.template.AudioViewManager;
import com.alibaba.mobileim.kit.template.AutoReplyViewManager;
import com.alibaba.mobileim.kit.template.FlexGridViewManager;
import com.alibaba.mobileim.kit.template.ImageTextViewManager;
import com.alibaba.mobileim.kit.template.TextViewManager;
import com.alibaba.mobileim.kit.template.WebviewManager;
import com.alibaba.mobileim.kit.viewmanager.GoodsFocusViewManager;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.ui.chat.ChattingCustomMsgHandler;
import com.alibaba.mobileim.utility.IMMergedForwardMsgUtil;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Binds chat rows by view type. Rows are built and filled by the template managers or by the
 * custom handler, and the adapter also drives audio playback and read marking for the rows.
 */
public class SeChattingDetailAdapter extends AsyncBaseAdapter implements MediaPlayer.OnCompletionListener,
        Conversation.MessageTimeVisibilityChangeListener {

    private int currentAudioPosition;
    private YWMessage unreadFirstMsg;
    private boolean isSelectMode = false;
    private List<YWMessage> mSelectedList = new ArrayList<YWMessage>();

    private GoodsFocusViewManager goodsFocusViewManager;
    private UserContext mUserContext;
    private String selfId;
    private AspectChattingFragment mFragment;
    private WebviewManager mWebviewMgr;
    private AutoReplyViewManager mAutoReplyViewMgr;
    private FlexGridViewManager mFlexGridManager;
    private ImageTextViewManager mImageTextViewManager;
    private TextViewManager mTextMgr;
    private AudioViewManager mAudioViewManager;
    private List<YWMessage> list;
    private Activity context;
    private YWConversation mConversation;
    private float scale;
    private IMSmilyCache smilyManager;
    private View.OnClickListener contentClickListener;

    public boolean isSelectMode() {
        return isSelectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.isSelectMode = selectMode;
    }

    /**
     * This returns the live list that binding checks, not a copy.
     */
    public List<YWMessage> getSelectedList() {
        return mSelectedList;
    }

    /**
     * This replaces the list object. Callers holding the old list from getSelectedList no longer
     * see changes.
     */
    public void setSelectedList(List<YWMessage> selectedList) {
        this.mSelectedList = selectedList;
    }

    public void playAudio(YWMessage ywMessage, View v, final int position) {
        // Tapping the message that is already playing stops it instead of restarting it.
        if (mCurrentPlayingMsg == ywMessage && player.isPlaying()) {
            stopAudio();
        } else {
            // Any other playing audio is stopped first, so only one message plays at a time.
            stopAudio();
            mCurrentPlayingMsg = ywMessage;

            YWAudioMessageBody msgBody = (YWAudioMessageBody) mCurrentPlayingMsg.getMessageBody();
            String senderId = mCurrentPlayingMsg.getAuthorUserId();
            // Keep playing following audio messages only when starting from an unread received one
            if (msgBody.getHasRead() != YWMessageType.ReadState.read && senderId != null && !isMyselfMsg(mCurrentPlayingMsg)) {
                needContinuePlayAudio = true;
            } else {
                needContinuePlayAudio = false;
            }
            // The read flag is stored before playback so the unread dot stays hidden after the row
            // is rebound.
            if (msgBody.getHasRead() != YWMessageType.ReadState.read) {
                msgBody.setHasRead(YWMessageType.ReadState.read);
                mConversation.getMessageLoader().updateMessageTODB(mCurrentPlayingMsg);

                View inflatedView = v.findViewById(R.id.audio_unread_inflated);
                if (inflatedView != null) {
                    inflatedView.setVisibility(View.GONE);
                }
            }

            // The position is kept so completion can find the next message to play.
            currentAudioPosition = position;

            String url = mCurrentPlayingMsg.getMessageBody().getContent();

            // Remote audio is played from its local cache file
            if (!TextUtils.isEmpty(url) && !url.startsWith(StorageConstant.getFilePath())) {
                String holeFilePath = WXUtil.getMD5FileName(url);
                String filePath = StorageConstant.getFilePath() + File.separator + holeFilePath;

                url = filePath;
            }
            // The earpiece preference picks the earpiece stream; otherwise the stream type is left
            // unset.
            int speakerMode = IMPrefsTools.getBooleanPrefs(context, "earpiece_mode")?ChattingPlayer.EAR_MODE_AUDIO_STREAM_TYPE:ChattingPlayer.UNKNOWN_AUDIO_STREAM_TYPE;
            player.setAudioStreamType(speakerMode);

            setPlaySynth(false);
            player.setInCallMode(context,mFragment.useInCallMode(mFragment,mCurrentPlayingMsg));
            player.play(url);
            // This runs after player.play, so a message is reported read only once playback has
            // started.
            setReadllyReaded(mCurrentPlayingMsg);
            handleAudioView(mCurrentPlayingMsg, v);
        }
    }


    private ContactHeadLoadHelper mHelper;
    private ChattingCustomMsgHandler chattingCustomMsgHandler;

    @Override
    public View getView(int position, View contentView, ViewGroup vg) {
        long start = System.currentTimeMillis();
        // Removing before posting restarts the one-second delay on every bind. The task therefore
        // runs once, one second after scrolling stops, not once per row.
        handler.removeCallbacks(loadTaskRunable);
        handler.postDelayed(loadTaskRunable, 1000L);
        int itemViewType = getItemViewType(position);
        int viewType = itemViewType;
        // Custom view types fall back to the simple view when no custom handler is set
        if(chattingCustomMsgHandler == null && itemViewType>=16){
            viewType=0;
        }
        // Types 1 and 2 always go through the webview manager, even with a recycled view, because
        // it decides whether the given view can be reused.
        if (viewType == 1 || viewType == 2) {
            contentView = mWebviewMgr.createTemplateConvertView(position,contentView);
        }
        if (contentView == null) {
            switch (viewType) {
                case 0:
                    contentView = createSimpleConvertView();
                    break;
                case 1:
                case 2:
                    contentView = mWebviewMgr.createTemplateConvertView(position,contentView);
                    break;
                case 3:
                    contentView = mFlexGridManager.createConvertView();
                    break;
                case 4:
                    contentView = mAutoReplyViewMgr.createConvertView();
                    break;
                case 5:
                case 6:
                case 7:
                    contentView = mImageTextViewManager.createConvertView();
                    break;
                case 8:
                    contentView = mTextMgr.createTemplateConvertView();
                    break;
                case 9:
                    contentView = mAudioViewManager.createConvertView();
                    break;
                case 10:
                    contentView = goodsFocusViewManager.createConvertView();
                    break;
                case 11:
                    contentView = createCustomWithoutHeadView();
                    break;
                case 12:
                    contentView = createVideoChatView();
                    break;
                case 13:
                    contentView = createHongbaoView();
                    break;
                case 14:
                    contentView = createMergedForwardMsg(true);
                    break;
                case 15:
                    contentView = createMergedForwardMsg(false);
                    break;
            }
            // A custom handler's view replaces whatever the switch built for the same type.
            if (chattingCustomMsgHandler != null && chattingCustomMsgHandler.isCustomViewType(viewType)) {
                contentView = chattingCustomMsgHandler.createConvertView(viewType);
            }
        } else {
            // A recycled view with no holder tag cannot be rebound, so a fresh custom view is
            // built for it.
            if ((contentView.getTag() == null) && (chattingCustomMsgHandler != null) && chattingCustomMsgHandler.isCustomViewType(viewType)) {
                contentView = chattingCustomMsgHandler.createConvertView(viewType);
            }
        }
        WxLog.v("wxperf", "chat getview time1:" + (System.currentTimeMillis() - start));
        boolean handleResult = true;
        switch (viewType) {
            case 0:
                handleSimpleView(contentView, position, itemViewType);
                break;
            case 1:
            case 2:
                mWebviewMgr.handleView(contentView, position, mHelper, isSelectMode, mSelectedList);
                break;
            case 3:
                handleResult = mFlexGridManager.handleView(contentView, position, mHelper, isSelectMode, mSelectedList);
                break;
            case 4:
                handleResult = mAutoReplyViewMgr.handleAutoReplyView(contentView, position, mHelper, isSelectMode, mSelectedList);
                break;
            case 5:
            case 6:
            case 7:
                handleResult = mImageTextViewManager.handleImageTextView(contentView, position, mHelper, isSelectMode, mSelectedList);
                break;
            case 8:
                mTextMgr.handleView(contentView, position, 20003, mHelper, isSelectMode, mSelectedList);
                break;
            case 9:
                mAudioViewManager.handleAudioView(contentView, position, mHelper, isSelectMode, mSelectedList);
                break;
            case 10:
                goodsFocusViewManager.handleConvertView(contentView, position);
                break;
            case 11:
                handleCustomWithoutHeadView(contentView, position);
                break;
            case 12:
                handleVideoChatView(contentView, position);
                break;
            case 13:
                handleHongbaoView(contentView,position);
                break;
            case 14:
            case 15:
                handleMergedForwardMsgView(contentView,position);
                break;
        }
        if (chattingCustomMsgHandler != null && chattingCustomMsgHandler.isCustomViewType(viewType)) {
            chattingCustomMsgHandler.handleCustomView(contentView, position, mHelper, viewType);
        }
        WxLog.v("wxperf", "chat getview time2:" + (System.currentTimeMillis() - start));
        View view = contentView;
        // A manager that could not bind its row gets an empty placeholder view, so the list never
        // shows stale content.
        if(!handleResult){
            view = new View(context);
        }
        return view;
    }

    /**
     * Binds a merged forward message. Types 14 and 15 differ only in the view built for them, not
     * here.
     */
    private void handleMergedForwardMsgView(View convertView,int position){
        if (convertView.getTag() instanceof ChattingDetailAdapter.SimpleViewHolder) {
            ChattingDetailAdapter.SimpleViewHolder viewHolder = (ChattingDetailAdapter.SimpleViewHolder)convertView.getTag();
            viewHolder.content.setTag(position);
            viewHolder.contentLayout.setTag(position);

            if (isSelectMode) {
                viewHolder.mSelectBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mSelectBox.setVisibility(View.GONE);
            }
            viewHolder.mSelectBox.setOnClickListener(contentClickListener);
            viewHolder.mSelectBox.setTag(position);
            if (list != null && position < list.size()) {
                YWMessage message = list.get(position);
                // Messages with sub type -1 or -3 never get a select box, even in select mode.
                if (message.getSubType() == -1 || message.getSubType() == -3) {
                    viewHolder.mSelectBox.setVisibility(View.GONE);
                }
                if(mSelectedList.contains(message)){
                    viewHolder.mSelectBox.setChecked(true);
                }else{
                    viewHolder.mSelectBox.setChecked(false);
                }
                viewHolder.name.setText(message.getAuthorUserId());
                mHelper.setHeadView(viewHolder.head,message.getAuthorUserId(),message.getAuthorAppkey(),true);
                viewHolder.title.setText(message.getMessageBody().getSummary());
                // The summary is built once and cached on the message body, so later binds reuse
                // it.
                if(message.getMessageBody().getExtraData()==null){
                    message.getMessageBody().setExtraData(IMMergedForwardMsgUtil.getContentSummaryFromForwardMsg(message,2,smilyManager));
                }
                viewHolder.content.setText((CharSequence) message.getMessageBody().getExtraData());
                showMsgTime(position, viewHolder.firstNewMsgNotify, viewHolder.time, viewHolder.line);
                handleMsgTimeVisibility(message, viewHolder, message.getAuthorId().equals(mUserContext.getLongUserId()));
            }
        }
    }

    /**
     * Binds a plain message row. viewType is the unmapped type, even when the row is drawn as type
     * 0.
     */
    private void handleSimpleView(View convertView, final int position, int viewType) {
        if (convertView.getTag() instanceof ChattingDetailAdapter.SimpleViewHolder) {
            ChattingDetailAdapter.SimpleViewHolder viewHolder = (ChattingDetailAdapter.SimpleViewHolder) convertView.getTag();
            if (IMChannel.DEBUG) {
                WxLog.v("ChattingDetailAdapter@PicPadding", "handleSimpleView paddingLeft = " + viewHolder.leftView.getPaddingLeft());
            }
            // Recycled rows keep the state of the message they last showed. Every optional part is
            // hidden here, and setVisibility then shows only what this message needs.
            viewHolder.leftView.setVisibility(View.GONE);
            viewHolder.rightView.setVisibility(View.GONE);
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.time.setVisibility(View.GONE);
            viewHolder.sendState.setVisibility(View.GONE);
            viewHolder.leftHead.setVisibility(View.GONE);
            viewHolder.rightHead.setVisibility(View.GONE);
            viewHolder.leftName.setVisibility(View.GONE);
            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) viewHolder.leftView.getLayoutParams();
            // The top margin is reset because another bind may have changed it on this recycled
            // view.
            leftParams.topMargin = (int) context.getResources().getDimension(R.dimen.aliwx_topMargin_between_head_and_name);
            viewHolder.rightName.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) viewHolder.rightView.getLayoutParams();
            rightParams.topMargin = (int) context.getResources().getDimension(R.dimen.aliwx_topMargin_between_head_and_name);
            if (viewHolder.downLoadAudioProgerss != null) {
                viewHolder.downLoadAudioProgerss.setVisibility(View.GONE);
            }
            if (viewHolder.downLoadRightAudioProgerss != null) {
                viewHolder.downLoadRightAudioProgerss.setVisibility(View.GONE);
            }
            viewHolder.leftAudiounread.setVisibility(View.GONE);

            if (viewHolder.leftAudioNotPlaying != null) {
                viewHolder.leftAudioNotPlaying.setVisibility(View.GONE);
            }
            viewHolder.sysmsgLayout.setVisibility(View.GONE);
            if (viewHolder.leftViewFlipper != null) {
                viewHolder.leftViewFlipper.setVisibility(View.GONE);
            }

            viewHolder.downLoadImageProgress.setVisibility(View.GONE);
            viewHolder.receiveState.setVisibility(View.GONE);

            if (isSelectMode) {
                viewHolder.mSelectBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mSelectBox.setVisibility(View.GONE);
            }
            viewHolder.mSelectBox.setOnClickListener(contentClickListener);
            viewHolder.mSelectBox.setTag(position);
            if (list != null && position < list.size()) {
                YWMessage message = list.get(position);
                // Messages with sub type -1 or -3 never get a select box, even in select mode.
                if (message.getSubType() == -1 || message.getSubType() == -3) {
                    viewHolder.mSelectBox.setVisibility(View.GONE);
                }
                if(mSelectedList.contains(message)){
                    viewHolder.mSelectBox.setChecked(true);
                }else{
                    viewHolder.mSelectBox.setChecked(false);
                }

                if (message != null) {
                    if (IMChannel.DEBUG) {
                        WxLog.v("ChattingDetailAdapter@PicPadding", "before showMsgTime paddingLeft = " + viewHolder.leftView.getPaddingLeft());
                    }
                    showMsgTime(position, viewHolder.firstNewMsgNotify, viewHolder.time, viewHolder.line);

                    if (IMChannel.DEBUG) {
                        WxLog.v("ChattingDetailAdapter@PicPadding", "after showMsgTime paddingLeft = " + viewHolder.leftView.getPaddingLeft());
                    }

                    String uid = message.getAuthorUserId();
                    boolean showLeft = false;
                    if (uid != null) {
                        // Own messages go right and others go left, unless the fragment overrides
                        // the side below.
                        showLeft = !isMyselfMsg(message);
                        int messageShowAtLeftOrRight = mFragment.getMessageShowAtLeftOrRight(mFragment, message, mConversation, selfId);
                        // 0 keeps the default side, 1 forces left, 2 forces right
                        if (messageShowAtLeftOrRight != 0) {
                            if (messageShowAtLeftOrRight == 1) {
                                showLeft = true;
                            } else if (messageShowAtLeftOrRight == 2) {
                                showLeft = false;
                            }
                        }
                        // The third argument is "show on the right", the inverse of showLeft.
                        setVisibility(viewHolder, message, !showLeft, position, viewType);
                    }

                    // Layout params are set each time so the row always spans the list width.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT));
                    convertView.setVisibility(View.VISIBLE);
                    // A message with no author id gets neither a side nor fragment styling.
                    if (uid != null && mFragment != null) {
                        if (showLeft) {
                            RelativeLayout parentLeftItemView = viewHolder.leftView;
                            mFragment.modifyLeftItemParentViewAfterSetValue(message, parentLeftItemView, mFragment, mConversation);
                            // The select box is vertically aligned with the head on the left side
                            // and with the content bubble on the right side.
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.mSelectBox.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.left_head);
                            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.left_head);
                            viewHolder.mSelectBox.setLayoutParams(layoutParams);
                        } else {
                            RelativeLayout parentRightItemView = viewHolder.rightView;
                            mFragment.modifyRightItemParentViewAfterSetValue(message, parentRightItemView, mFragment, mConversation);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.mSelectBox.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.right_content_layout);
                            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.right_content_layout);
                            viewHolder.mSelectBox.setLayoutParams(layoutParams);
                        }
                    }
                    // The select box replaces the unread count on own messages in select mode
                    if (!showLeft && viewHolder.mSelectBox.getVisibility() == View.VISIBLE) {
                        if (viewHolder.unReadCount != null && viewHolder.unReadCount.getVisibility() == View.VISIBLE) {
                            viewHolder.unReadCount.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    // Shows the message time and the "new messages" notice above the first unread message
    private void showMsgTime(int position, TextView notifyView, TextView timeView, ImageView line) {
        YWMessage msg = list.get(position);
        TextView timeTextView = timeView;

        int new_msg = mFragment instanceof ChattingFragment?((ChattingFragment)mFragment).getUnreadMsgCount():0;
        // With 10 messages and 3 unread, position 7 is the first unread one and gets the "new
        // messages" notice. With no unread count this never matches, because position is always
        // below the list size, so the cast below is reached only when the fragment is a
        // ChattingFragment.
        if (list.size() - new_msg == position) {
            if (list.size() > 0) {
                notifyView.setVisibility(View.VISIBLE);
                ((ChattingFragment)mFragment).setUnreadMsgCount(0);
                unreadFirstMsg = list.get(position);
            }
        }
        else {
            // This cast requires every list item to be a Message.
            String showTime = ((Message)msg).getMessageTimeVisable();
            String customTimeString = null;
            if(!TextUtils.isEmpty(showTime)) {
                customTimeString = mFragment.getCustomTimeString(mFragment, mConversation, showTime);
            }
            if (TextUtils.isEmpty(showTime) && TextUtils.isEmpty(customTimeString)) {
                timeView.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                if (position == 0) {
                    // Keeps a top gap above the first item without showing a time
                    timeView.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams tmp = new RelativeLayout.LayoutParams(timeTextView.getLayoutParams());
                    tmp.height = 0;
                    // The gap is 20 * scale pixels, so a scale of 3.0 gives a 60 pixel gap. A
                    // zero-height invisible time view keeps the gap with no text.
                    tmp.bottomMargin = (int) (20 * scale);
                    tmp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    timeView.setLayoutParams(tmp);
                }
            }
            else {
                String timeText = showTime;
                if(!TextUtils.isEmpty(customTimeString)) {
                    timeText = customTimeString;
                }
                line.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(timeText);
                if (position == 0) {
                    RelativeLayout.LayoutParams tmp = new RelativeLayout.LayoutParams(timeTextView.getLayoutParams());
                    // The first row gets a top margin as well, so the time does not touch the
                    // list's top edge.
                    tmp.topMargin = (int)(20 * scale);
                    tmp.bottomMargin = (int)(20 * scale);
                    tmp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    timeView.setLayoutParams(tmp);
                }
                else {
                    RelativeLayout.LayoutParams tmp = new RelativeLayout.LayoutParams(timeTextView.getLayoutParams());
                    tmp.topMargin = 0;
                    tmp.bottomMargin = (int)(20 * scale);
                    tmp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    timeView.setLayoutParams(tmp);
                }
            }
        }
        // This runs after the time branch above and overrides it for the first unread message. The
        // notice then sits above the time, or keeps a zero-height time slot when there is no time
        // text.
        if (list.get(position).equals(unreadFirstMsg)) {
            notifyView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams parasTime = new RelativeLayout.LayoutParams(timeTextView.getLayoutParams());
            RelativeLayout.LayoutParams parasNotify = new RelativeLayout.LayoutParams(notifyView.getLayoutParams());
            parasNotify.addRule(RelativeLayout.CENTER_HORIZONTAL);
            parasTime.addRule(RelativeLayout.CENTER_HORIZONTAL);
            String tempShowTime = ((Message)msg).getMessageTimeVisable();
            if (!TextUtils.isEmpty(tempShowTime)) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(tempShowTime);
                parasTime.addRule(RelativeLayout.BELOW, notifyView.getId());
                parasTime.topMargin = (int) (10 * scale);
                parasTime.bottomMargin = (int) (20 * scale);
                if (position == 0) {
                    parasNotify.topMargin = (int) (20 * scale);
                }
                timeView.setLayoutParams(parasTime);
                notifyView.setLayoutParams(parasNotify);
            }
            else {
                timeView.setVisibility(View.INVISIBLE);
                parasTime.addRule(RelativeLayout.BELOW, notifyView.getId());
                parasTime.height = 0;
                parasNotify.bottomMargin = (int) (20 * scale);
                if (position == 0) {
                    parasNotify.topMargin = (int) (20 * scale);
                }
                timeView.setLayoutParams(parasTime);
                notifyView.setLayoutParams(parasNotify);
            }
        }
        else {
            notifyView.setVisibility(View.GONE);
        }
        // The divider line always ends hidden, even when the time branch made it visible.
        line.setVisibility(View.GONE);
    }

    private ChattingPlayer player;
    private YWMessage mCurrentPlayingMsg;
    private boolean needContinuePlayAudio = false;

    public void setReadllyReaded(YWMessage msg) {
        // A message is marked really read only when read flags are supported, its status is 0, and
        // it was sent by someone else. The set drops duplicates if the same message is played
        // twice.
        if (isSupportShowReadFlag()) {
            if (msg.getMsgReadStatus() == 0 && !isMyselfMsg(msg)) {
                msgSetReallyReaded.add(msg);

                doMsgReallyReadedJob();
            }
        }
    }

    /**
     * This is bound to the looper of the constructing thread, so the adapter must be created on a
     * thread that has one, normally the main thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private HashSet<YWMessage> msgSetReallyReaded = new HashSet<YWMessage>();

    private void handleAudioView(YWMessage msg, View v) {
        // Rows without a view to update, such as off-screen positions, are ignored.
        if (msg == null || v == null) {
            return;
        }
        ViewFlipper viewFlipper = null;
        ImageView notPlayIv = null;
        // Own audio uses the right-side views and received audio uses the left-side views.
        if (isMyselfMsg(msg)) {
            viewFlipper = (ViewFlipper) v.findViewById(R.id.right_audio);
            notPlayIv = (ImageView) v.findViewById(R.id.right_audio_notplaying);
        } else {
            viewFlipper = (ViewFlipper) v.findViewById(R.id.left_audio);
            notPlayIv = (ImageView) v.findViewById(R.id.left_audio_notplaying);
        }
        handleAudioView(msg, viewFlipper, notPlayIv);
    }

    private void handleAudioView(YWMessage msg, ViewFlipper viewFlipper, ImageView notPlayIv) {
        // Either view may be absent from the row layout. In that case nothing is changed.
        if (msg == null || viewFlipper == null || notPlayIv == null) {
            return;
        }

        // Animates the playing message and shows the idle icon on all others
        if (msg.equals(mCurrentPlayingMsg)) {
            viewFlipper.setVisibility(View.VISIBLE);
            viewFlipper.setDisplayedChild(0);
            viewFlipper.startFlipping();
            notPlayIv.setVisibility(View.GONE);
        } else {
            // Flipping is stopped and reset to the first frame so a recycled row does not keep
            // animating.
            viewFlipper.setDisplayedChild(0);
            viewFlipper.stopFlipping();
            viewFlipper.setVisibility(View.GONE);
            notPlayIv.setVisibility(View.VISIBLE);
        }
    }
}
