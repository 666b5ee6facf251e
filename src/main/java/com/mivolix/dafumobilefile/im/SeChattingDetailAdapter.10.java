package com.mivolix.dafumobilefile.im;
import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadFileTask;
import com.alibaba.mobileim.kit.chat.widget.FixedViewFlipper;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.common.ChattingPlayer;
import com.alibaba.mobileim.kit.template.AudioViewManager;
import com.alibaba.mobileim.kit.template.WebviewManager;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SeChattingDetailAdapter extends AsyncBaseAdapter implements MediaPlayer.OnCompletionListener, Conversation.MessageTimeVisibilityChangeListener {
    private Activity context;
    private LayoutInflater inflater;
    private List<YWMessage> list;
    private List<YWMessage> mSelectedList = new ArrayList<YWMessage>();
    private YWConversation mConversation;
    private IMBitmapCache bitmapCache;
    private IMSmilyCache smilyManager;
    private AudioViewManager mAudioViewManager;

    private WebviewManager mWebviewMgr;
    private int maxVisibleItemCount;
    private boolean needAudioAnimation = false;
    private boolean needContinuePlayAudio = false;
    private int currentAudioPosition;
    private ChattingPlayer player;
    private YWMessage mCurrentPlayingMsg;
    private String extraUtPageName;
    private boolean isPlaySynth = true;
    private ListView listView;

    private AspectChattingFragment mFragment;

    private Set<String> mTaobaoItems;

    private UserContext mUserContext;

    public void stopAudio() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        if (mAudioViewManager != null)
            mAudioViewManager.stopAudio();
        // Rows are refreshed only when a message was marked as playing, so they redraw without the
        // playing state. Stopping while idle causes no extra relayout.
        if (mCurrentPlayingMsg != null) {
            mCurrentPlayingMsg = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The flag is reset before stopAudio and the next-message search. PlayNextNewAudio sets it
        // back to false when it plays a message without a visible row.
        setPlaySynth(true);
        stopAudio();
        boolean hasNext = PlayNextNewAudio();
        if (!hasNext) {
            // The completion tone player is created once and reused. If creation throws, the field
            // stays null, nothing plays this time, and creation is tried again on the next
            // completion.
            if (completePlayer == null && context != null) {
                //播放完成提示音
                try {
                    completePlayer = MediaPlayer.create(context, R.raw.aliwx_play_completed);
                } catch (Throwable t) {
                    completePlayer = null;
                }
            }
            if (completePlayer != null) {
                completePlayer.setLooping(false);
                completePlayer.start();
            }

        }
    }

    public void recycle() {
        if (player != null)
            player.recycle();
        if (smilyManager != null)
            smilyManager.recycle();
        stopPlayGif();
        // The progress receiver is unregistered here, after the player and caches are released, so
        // no progress updates reach this adapter after recycle.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(picProgressReceiver);
        if (mWebviewMgr != null) {
            mWebviewMgr.clearWebViewCache();
        }
        // Message times are hidden again when the adapter is released, so the conversation does
        // not keep time visibility switched on.
        mConversation.setMessageTimeVisible(false);
    }

    private boolean isSelectMode = false;

    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    /**
     * 播放下一条他人发来的、未读且已下载成功的语音
     *
     * @return true，表示有下一条语音可以播放，否则表示已经没有语音需要播放
     */
    private boolean PlayNextNewAudio() {
        // Without this flag, a finished voice message never advances to the next one, and the
        // completion tone plays instead.
        if (!needContinuePlayAudio) {
            //不需要自动播放下一条
            return false;
        }
        final int size = getCount();
        // Scans only forward from the message that just finished. The first match is played and
        // the method returns at once, so at most one message starts per completion.
        for (int i = currentAudioPosition + 1; i < size; i++) {
            YWMessage message = list.get(i);

            // 子类型2为语音消息
            if (message.getSubType() == 2
                    && message.getAuthorUserId() != null
                    && !isMyselfMsg(message)
                    && (((YWAudioMessageBody) message.getMessageBody())
                    .getHasRead() != YWMessageType.ReadState.read)
                    && (((YWFileMessageBody) message.getMessageBody())
                    .getDownloadState() == YWMessageType.DownloadState.success)) {
                // Adapter indices exclude list headers while ListView positions include them, so
                // the header count is added before any ListView call.
                int position = i + listView.getHeaderViewsCount();
                // 保证end为可见的最后一个，即listView.getLastVisiblePosition()是会被遮挡的
                int end = listView
                        .getFirstVisiblePosition() + maxVisibleItemCount - 3;
                if (position > end)
                    listView.setSelection(position);

                // getChildAt takes an index counted from the first visible row. The result is null
                // when that row has no child yet, for example right after setSelection, before the
                // list lays out again.
                View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
                if (view != null) {
                    // 自动播放下一条语音
                    playAudio(message, view, i);
                } else {
                    // With no row view, the audio is played directly. needAudioAnimation and
                    // currentAudioPosition let the row start its animation when it is next bound.
                    needAudioAnimation = true;
                    currentAudioPosition = i;
                    setPlaySynth(false);
                    player.setInCallMode(context, mFragment.useInCallMode(mFragment, message));
                    player.play(message.getMessageBody().getContent());
                }
                // 有下一条语音可播放
                return true;
            }

        }
        // 没有下一条语音可播放
        return false;
    }

    private void checkAndInitAudioFile(final YWMessage msg) {
        if (msg != null && msg.getMessageBody() instanceof YWAudioMessageBody) {
            YWAudioMessageBody msgBody = (YWAudioMessageBody) msg.getMessageBody();
            if (msgBody.getDownloadState() == YWMessageType.DownloadState.success) {
                String url = msg.getMessageBody().getContent();
                // Content that already starts with the local file directory is a local path and
                // needs no check. Otherwise it is treated as a remote URL whose cached copy is
                // named by its MD5.
                if (!TextUtils.isEmpty(url) && !url.startsWith(StorageConstant.getFilePath())) {
                    String fileName = WXUtil.getMD5FileName(url);
                    String localPath = StorageConstant.getFilePath() + File.separator + fileName;
                    File file = new File(localPath);
                    // If the cached file has disappeared, the state goes back to init so the row
                    // no longer shows a playable audio message. A download starts only when none
                    // is already running for this URL.
                    if (!file.exists()) {
                        msgBody.setHasDownload(YWMessageType.DownloadState.init);
                        if (!AsyncLoadFileTask.isPathInLoading(url))
                            new AsyncLoadFileTask(
                                    mUserContext, this, (Message) msg).execute(url);
                    }
                }
            }
        }
    }

    /**
     * The flag is read and written under the adapter's lock because it is set both from the
     * player's completion callback and from UI code.
     */
    private synchronized boolean isPlaySynth() {
        return isPlaySynth;
    }

    private synchronized void setPlaySynth(boolean isPlaySynth) {
        this.isPlaySynth = isPlaySynth;
    }

    /**
     * 查找url的淘宝宝贝连接，对其进行设置
     */
    private void taobaoItemUrlCheck(TextView view, boolean isSelf, boolean tbItemEnabled, YWMessage message) {
        CharSequence content = view.getText();
        // Only Spannable text can carry URLSpans, so plain text is left as it is.
        if (content instanceof Spannable) {
            int end = content.length();
            SpannableStringBuilder sp = new SpannableStringBuilder(view.getText());
            URLSpan[] urlSpans = sp.getSpans(0, end,
                    URLSpan.class);
            if (urlSpans.length == 0) {
                return;
            }

            // 处理超链接
            for (URLSpan span : urlSpans) {
                String url = span.getURL();
                // Only http and https links get MyClickSpan. It covers the same range as the
                // URLSpan so that taps go to this adapter's handler.
                if (url.contains("http:") || url.contains("https:")) {
                    int textEnd = sp.getSpanEnd(span);
                    int textStart = sp
                            .getSpanStart(span);
                    if (textEnd != -1
                            && textStart != -1) {
                        MyClickSpan mySpan = new MyClickSpan(url, isSelf, message);
                        sp.setSpan(mySpan,
                                textStart, textEnd,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }

                //处理“淘宝宝贝图标”
                if (TextUtils.isEmpty(url))
                    continue;
                Bitmap bitmap = bitmapCache.get(IMUtil.getSpecialItemUrl(url, tbItemEnabled));
                // Keys with no cached bitmap are collected in mTaobaoItems so they can be fetched.
                // The icon appears on a later bind once the bitmap is cached.
                if (bitmap == null) {
                    mTaobaoItems.add(IMUtil.getSpecialItemUrl(url, tbItemEnabled));
                } else {
                    ImageSpan imageSpan = new ImageSpan(context, bitmap);
                    int spanStart = sp.getSpanStart(span);
                    // Newlines are added before and after the link so the icon sits on its own
                    // line. No newline is added at the very start or end of the text.
                    if (spanStart != -1 && spanStart != 0) {
                        sp.insert(spanStart, "\n");
                    }
                    int spanEnd = sp.getSpanEnd(span);
                    if (spanEnd != -1 && spanEnd != sp.length()) {
                        sp.insert(spanEnd, "\n");

                    }
                    // The bounds are read again because the inserted newlines shift the span's
                    // offsets.
                    spanStart = sp.getSpanStart(span);
                    spanEnd = sp.getSpanEnd(span);
                    if (spanStart != -1 && spanEnd != -1) {
                        sp.setSpan(imageSpan, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // The text is replaced only once, after all spans are processed, so each span's
            // offsets refer to the same builder.
            view.setText(sp);
        }
    }

    /**
     * 查找url的淘宝宝贝连接，对其进行设置
     */
    private void showTBItemUrl(TextView view, boolean isSelf, boolean tbItemEnabled, String itemName, YWMessage message) {
        // The view's text must begin with itemName, because both spans cover the first
        // itemName.length() characters. Shorter text makes setSpan throw.
        Spannable sp = new SpannableStringBuilder(view.getText());

        // 处理超链接

        if (itemName.contains("http:") || itemName.contains("https:")) {

            MyClickSpan mySpan = new MyClickSpan(itemName, isSelf, message);
            sp.setSpan(mySpan,
                    0, itemName.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        //处理“淘宝宝贝图标”
        if (TextUtils.isEmpty(itemName)) {
            return;
        }
        Bitmap bitmap = bitmapCache.get(IMUtil.getSpecialItemUrl(itemName, tbItemEnabled));
        // The same rule applies as for links in message text: a missing bitmap is queued through
        // mTaobaoItems and drawn on a later bind.
        if (bitmap == null) {
            mTaobaoItems.add(IMUtil.getSpecialItemUrl(itemName, tbItemEnabled));
        } else {
            ImageSpan imageSpan = new ImageSpan(context, bitmap);
            sp.setSpan(imageSpan, 0, itemName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        view.setText(sp);
    }

    /**
     * The same count also limits how many GIFs the smiley cache animates. PlayNextNewAudio uses it
     * to decide when to scroll.
     */
    public void setMaxVisibleItemCount(int maxItemCount) {
        maxVisibleItemCount = maxItemCount;
        smilyManager.setMaxGifCount(maxItemCount);
    }

    public ChattingPlayer getChattingPlayer() {
        return player;
    }

    private View.OnClickListener headClickListener;
    private View.OnLongClickListener headLongClickListener;
    private View.OnTouchListener contentTouchListener;
    private View.OnClickListener contentClickListener;

    private View.OnLongClickListener contentLongClickListener;
    private View.OnTouchListener touchListener;
    private View.OnClickListener reSendmsgClickListener;
    private View.OnClickListener msgRegetClickListener;

    private MediaPlayer completePlayer;

    private class HongbaoViewHolder {
        public TextView hongbaoReceiveTv;
    }


    private View createVideoChatView() {
        View view = inflater.inflate(R.layout.aliwx_chatting_detail_video_chat_item, null);
        final ChattingDetailAdapter.SimpleViewHolder holder = new ChattingDetailAdapter.SimpleViewHolder();
        holder.leftView = (RelativeLayout) view
                .findViewById(R.id.left_content_layout);
        holder.leftView.setOnTouchListener(touchListener);
        holder.leftView.setOnClickListener(contentClickListener);
        holder.leftView
                .setOnLongClickListener(contentLongClickListener);

        holder.leftHead = (WXNetworkImageView) view
                .findViewById(R.id.left_head);
        holder.leftHead.setOnClickListener(headClickListener);
        holder.leftHead
                .setOnLongClickListener(headLongClickListener);
        holder.leftName = (TextView) view
                .findViewById(R.id.left_name);
        holder.leftText = (TextView) view
                .findViewById(R.id.left_text);
        holder.leftText.setOnTouchListener(contentTouchListener);
        holder.leftText.setOnClickListener(contentClickListener);
        holder.leftText
                .setOnLongClickListener(contentLongClickListener);
        holder.leftViewFlipper = (FixedViewFlipper) view
                .findViewById(R.id.left_audio);
        holder.leftAudioNotPlaying = (ImageView) view
                .findViewById(R.id.left_audio_notplaying);
        holder.sysmsgLayout = (LinearLayout) view
                .findViewById(R.id.sysmsg);
        holder.sysmsgText = (TextView) view
                .findViewById(R.id.sysmsg_text);

        holder.rightName = (TextView) view
                .findViewById(R.id.right_name);
        holder.rightView = (RelativeLayout) view
                .findViewById(R.id.right_content_layout);
        holder.rightView.setOnTouchListener(touchListener);
        holder.rightView.setOnClickListener(contentClickListener);
        holder.rightView
                .setOnLongClickListener(contentLongClickListener);
        holder.rightHead = (WXNetworkImageView) view
                .findViewById(R.id.right_head);
        holder.rightHead.setOnClickListener(headClickListener);
        holder.rightHead
                .setOnLongClickListener(headLongClickListener);
        holder.rightText = (TextView) view
                .findViewById(R.id.right_text);
        holder.rightText.setOnTouchListener(contentTouchListener);
        holder.rightText.setOnClickListener(contentClickListener);
        holder.rightText
                .setOnLongClickListener(contentLongClickListener);

        holder.line = (ImageView) view
                .findViewById(R.id.line);
        holder.time = (TextView) view
                .findViewById(R.id.show_time);
        holder.firstNewMsgNotify = (TextView) view
                .findViewById(R.id.first_new_msg_notify);
        holder.sendState = view
                .findViewById(R.id.send_state);
        ((ViewStub) holder.sendState)
                .setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub viewStub, View view) {
                        holder.sendState = view;
                        // The resend listener is taken from the field at inflate time. If it was
                        // not set by then, the inflated view gets no click handler.
                        if (reSendmsgClickListener != null) {
                            holder.sendState
                                    .setOnClickListener(reSendmsgClickListener);
                        }
                    }
                });
        holder.receiveState = (View) view
                .findViewById(R.id.receive_state);
        ((ViewStub) holder.receiveState)
                .setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub viewStub, View view) {
                        holder.receiveState = view;
                        if (msgRegetClickListener != null) {
                            holder.receiveState
                                    .setOnClickListener(msgRegetClickListener);
                        }
                    }
                });

        holder.mSelectBox = (CheckBox) view.findViewById(R.id.menu_more_selected);

        holder.sendStateProgress = view
                .findViewById(R.id.send_state_progress);
        ((ViewStub) holder.sendStateProgress)
                .setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub viewStub, View view) {
                        holder.sendStateProgress = view;
                    }
                });
        view.setTag(holder);
        return view;
    }

    private View createHongbaoView() {
        HongbaoViewHolder holder = new HongbaoViewHolder();
        View view = inflater.inflate(R.layout.aliwx_chatting_detail_hongbao_item, null);
        holder.hongbaoReceiveTv = (TextView) view.findViewById(R.id.hongbao_receive_tv);
        // Without LinkMovementMethod, the ClickableSpan on the red-packet word would never receive
        // taps.
        holder.hongbaoReceiveTv.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);

        return view;
    }

    private void handleHongbaoView(View view, final int position) {
        HongbaoViewHolder tag = (HongbaoViewHolder) view.getTag();
        if (list != null && position < list.size()) {
            YWMessage msg = list.get(position);
            if (msg != null) {
                if (msg.getMessageBody() instanceof YWCustomMessageBody) {
                    final YWCustomMessageBody yWMessageBody = (YWCustomMessageBody) msg.getMessageBody();
                    String summary = yWMessageBody.getSummary();
                    // The literal word is a placeholder that the image span at index 0 later
                    // replaces with the red-packet icon.
                    String prefix = "prefix " + summary;
                    SpannableString spannableContent = new SpannableString(prefix);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            String content = yWMessageBody.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(content);
                                    String hongbao_id = jsonObject.optString("hongbao_id");
                                    String sender = jsonObject.optString("hongbaoSender");
                                    if (!TextUtils.isEmpty(hongbao_id) && !TextUtils.isEmpty(sender)) {

                                    }
                                    // The click is logged only when the content is non-empty and
                                    // parses as JSON. A parse failure is printed and skips the
                                    // log.
                                    UTWrapper.controlClick(extraUtPageName, "ClickHongbaoText");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }


                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                        }
                    };

                    // Only the word 红包 becomes clickable, colored and underlined. For the summary
                    // 你领取了红包 the text is "prefix 你领取了红包", which puts 红包 at index 11 to 13. The
                    // index is always above 0 when found, because the placeholder fills the start.
                    int endIndex = prefix.indexOf("红包");
                    if (endIndex > 0) {
                        int end = endIndex + "红包".length();
                        spannableContent.setSpan(clickableSpan, endIndex, endIndex + "红包".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffdd594d);
                        spannableContent.setSpan(foregroundColorSpan, endIndex, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        UnderlineSpan underlineSpan = new UnderlineSpan();
                        spannableContent.setSpan(underlineSpan, endIndex, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    ImageSpan imageSpan = new ImageSpan(context, R.drawable.aliwx_hongbao_chat_notice);
                    // The icon covers exactly the six placeholder characters, leaving the space
                    // after them as a gap before the summary.
                    spannableContent.setSpan(imageSpan, 0, "prefix".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tag.hongbaoReceiveTv.setText(spannableContent);
                }
            }
        }
    }

    private void handleVideoChatView(View view, final int position) {
        if (view.getTag() instanceof ChattingDetailAdapter.SimpleViewHolder) {
            ChattingDetailAdapter.SimpleViewHolder holder = (ChattingDetailAdapter.SimpleViewHolder) view.getTag();
            // 初始化控件的Visibility
            holder.leftView.setVisibility(View.GONE);
            holder.rightView.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
            holder.sendState.setVisibility(View.GONE);
            holder.leftHead.setVisibility(View.GONE);
            holder.rightHead.setVisibility(View.GONE);
            holder.leftName.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) holder.leftView.getLayoutParams()).topMargin = (int) context.getResources().getDimension(
                    R.dimen.aliwx_topMargin_between_head_and_name);
            holder.rightName.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) holder.rightView.getLayoutParams()).topMargin = (int) context.getResources().getDimension(
                    R.dimen.aliwx_topMargin_between_head_and_name);
            if (isSelectMode) {
                holder.mSelectBox.setVisibility(View.VISIBLE);
            } else {
                holder.mSelectBox.setVisibility(View.GONE);
            }
            holder.mSelectBox.setOnClickListener(contentClickListener);
            // The position tag tells the shared click listener which message this checkbox belongs
            // to.
            holder.mSelectBox.setTag(position);
            if (holder.leftAudioNotPlaying != null) {
                holder.leftAudioNotPlaying.setVisibility(View.GONE);
            }
            holder.sysmsgLayout.setVisibility(View.GONE);

            if (holder.leftViewFlipper != null) {
                holder.leftViewFlipper.setVisibility(View.GONE);
            }

            holder.receiveState.setVisibility(View.GONE);
            if (list != null && position < list.size()) {
                final YWMessage message = list.get(position);
                if (message != null) {
                    // When mSelectedList is null the checkbox keeps whatever state the reused row
                    // had.
                    if (mSelectedList != null && mSelectedList.contains(message)) {
                        holder.mSelectBox.setChecked(true);
                    } else if (mSelectedList != null) {
                        holder.mSelectBox.setChecked(false);
                    }
                    YWCustomMessageBody customMessageBody = (YWCustomMessageBody) message.getMessageBody();
                    String summary = customMessageBody.getSummary();
                    showMsgTime(position, holder.firstNewMsgNotify, holder.time, holder.line);
                    String authorUserId = message.getAuthorUserId();
                    int customType = customMessageBody.getCustomType();
                    if (authorUserId != null) {
                        if (isMyselfMsg(message)) {
                            ((Message) message)
                                    .setHasSend(YWMessageType.SendState.sended);
                            contentCommonInit(holder, message, true, position);
                            // When pretreatment intercepts, the method returns before the text is
                            // set, and the row keeps only what the common setup configured.
                            boolean intercept = commonContentPretreatment(holder, message, true, position);
                            if (intercept) {
                                return;
                            }

                            // 10002：视频通话取消，10003：视频通话拒绝
                            if (customType == 10002) {
                                // For a cancelled call, the no-answer summary is shown as it is.
                                // Every other summary becomes the caller-side cancel text.
                                if ("对方无应答".equals(summary)) {
                                    holder.rightText.setText("对方无应答");
                                } else {
                                    holder.rightText.setText("您已取消视频通话");
                                }
                            } else if (customType == 10003) {
                                try {
                                    // For a declined call, the optional message field is used when
                                    // present, with fixed text as the fallback.
                                    JSONObject jsonObject = new JSONObject(customMessageBody.getContent());
                                    String messageStr = jsonObject.optString("message");
                                    if (!TextUtils.isEmpty(messageStr)) {
                                        holder.rightText.setText(messageStr);
                                    } else {
                                        holder.rightText.setText("已拒绝视频通话");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                holder.rightText.setText(summary);
                            }
                            holder.rightText.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mSelectBox.getLayoutParams();
                            // addRule replaces the anchor for the same verb, so a reused row that
                            // moves from left to right realigns its checkbox to the shown text.
                            params.addRule(RelativeLayout.ALIGN_TOP, R.id.right_text);
                            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.right_text);
                            holder.mSelectBox.setLayoutParams(params);
                        } else {
                            contentCommonInit(holder, message, false, position);
                            boolean intercept = commonContentPretreatment(holder, message, false, position);
                            if (intercept) {
                                return;
                            }
                            if (customType == 10002) {
                                holder.leftText.setText("对方已取消视频通话");
                            } else if (customType == 10003) {
                                try {
                                    JSONObject jsonObject = new JSONObject(customMessageBody.getContent());
                                    String messageStr = jsonObject.optString("message");
                                    if (!TextUtils.isEmpty(messageStr)) {
                                        holder.leftText.setText(messageStr);
                                    } else {
                                        holder.leftText.setText("对方已拒绝视频通话");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                holder.leftText.setText(summary);
                            }
                            holder.leftText.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mSelectBox.getLayoutParams();
                            params.addRule(RelativeLayout.ALIGN_TOP, R.id.left_text);
                            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.left_text);
                            holder.mSelectBox.setLayoutParams(params);

                        }
                    }
                }
            }
        }
    }

    private View createCustomWithoutHeadView() {
        RelativeLayout messageLine = (RelativeLayout) View.inflate(context, R.layout.aliwx_custom_item_without_head, null);
        return messageLine;
    }

}
