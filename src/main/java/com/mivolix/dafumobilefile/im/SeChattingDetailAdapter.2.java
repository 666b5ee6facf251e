package com.mivolix.dafumobilefile.im;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.volley.RequestQueue;
import com.alibaba.android.volley.toolbox.LeftRightImageLoader;
import com.alibaba.android.volley.toolbox.Volley;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.appmonitor.tiptool.DensityUtil;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.goods.GoodsDetailInfo;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.TribeSystemMsgInfo;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadFocusImageTask;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadMessageTaobaoItemTask;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadMessageTask;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadTaobaoGoodsFocusTask;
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
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.ui.chat.ChattingBubbleStyleHandler;
import com.alibaba.mobileim.ui.chat.ChattingCustomMsgHandler;
import com.alibaba.mobileim.ui.chat.ChattingHandlerManager;
import com.alibaba.mobileim.ui.chat.ChattingMsgUrlHandler;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.IMImageCache;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UIThreadArrayList;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.mivolix.dafumobilelife.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

/**
 * List adapter for chat message rows. It is notified when audio playback finishes and when a
 * message's time visibility changes. The message list is shared with all view managers, so rows
 * and managers always read the same messages.
 */
public class SeChattingDetailAdapter extends AsyncBaseAdapter implements MediaPlayer.OnCompletionListener, Conversation.MessageTimeVisibilityChangeListener {
    private Activity context;
    private RequestQueue mQueue;
    private IMImageCache wxImageCache;
    private LeftRightImageLoader imageLoader;
    private View.OnClickListener headClickListener;
    private View.OnLongClickListener headLongClickListener;
    private View.OnTouchListener touchListener;
    private View.OnTouchListener contentTouchListener;
    private LayoutInflater inflater;
    private IMBitmapCache bitmapCache;
    private IMSmilyCache smilyManager;
    private TextViewManager mTextMgr;
    private WebviewManager mWebviewMgr;
    private AudioViewManager mAudioViewManager;
    private AutoReplyViewManager mAutoReplyViewMgr;
    private FlexGridViewManager mFlexGridManager;
    private ImageTextViewManager mImageTextViewManager;
    private GoodsFocusViewManager goodsFocusViewManager;
    private ContactHeadLoadHelper mHelper;
    private ChattingPlayer player;
    private Set<YWMessage> fileSet;
    private Set<String> mTaobaoItems;
    private Set<String> mTaobaoGoodsFocusIdSet;
    private Map<String, GoodsDetailInfo> mTaobaoGoodsMap;
    private int GIF_WIDTH = 80;
    private int GIF_HEIGHT = 80;
    private int mTextViewMaxWidth;
    private float scale;
    private View.OnClickListener contentClickListener;
    private View.OnLongClickListener contentLongClickListener;
    private View.OnClickListener reSendmsgClickListener;
    private View.OnClickListener msgRegetClickListener;
    private String callerPackage;
    private ListView listView;
    /**
     * 记录当前消息页面上可见消息的长度
     */
    private int maxVisibleItemCount;
    private NormalChattingDetailPresenter mPresenter;
    private YWConversation mConversation;
    private TribeSystemMsgInfo tribeSystemMsgInfo;
    private String selfId, longSelfId;
    private boolean mNeedCustomBubbleImageView;
    private ChattingCustomMsgHandler chattingCustomMsgHandler;
    private ChattingBubbleStyleHandler chattingBubbleStyleHandler;
    private List<YWMessage> list;
    private ChattingMsgUrlHandler chattingMsgUrlHandler;
    private UserContext mUserContext;
    /**
     * 已读消息集合
     */
    private HashSet<YWMessage> msgSetReallyReaded = new HashSet<>();
    /**
     * 需要去服务器拉取的已读未读状态的消息集合
     */
    private HashSet<YWMessage> msgGetReallyReaded = new HashSet<>();

    private AspectChattingFragment mFragment;

    /**
     * Assignment order matters. mUserContext must be set before the view managers are built, and
     * chattingCustomMsgHandler, context, list and mFragment must all be set before init(), which
     * reads them.
     */
    private SeChattingDetailAdapter(AspectChattingFragment chattingFragment, Activity context,
                                    List<YWMessage> msgs, ListView listView,
                                    View.OnClickListener headClickListener,
                                    View.OnLongClickListener headLongClickListener,
                                    View.OnTouchListener touchListener,
                                    View.OnTouchListener contentTouchListener,
                                    View.OnClickListener reSendmsgClickListener,
                                    View.OnClickListener msgRegetClickListener,
                                    View.OnClickListener contentClickListener,
                                    View.OnLongClickListener contentLongClickListener,
                                    NormalChattingDetailPresenter presenter, String caller, YWConversation conversation, UserContext userContext) {
        mUserContext = userContext;
        selfId = mUserContext.getShortUserId();
        longSelfId = mUserContext.getLongUserId();
        mFragment = chattingFragment;
        mWebviewMgr = new WebviewManager(mUserContext, chattingFragment, context, msgs, contentLongClickListener, headClickListener, reSendmsgClickListener, contentClickListener);
        mAutoReplyViewMgr = new AutoReplyViewManager(mUserContext, context, msgs, contentLongClickListener, headClickListener, reSendmsgClickListener, presenter, contentClickListener);
        mFlexGridManager = new FlexGridViewManager(mUserContext, mFragment, context, msgs, contentLongClickListener, headClickListener, reSendmsgClickListener, contentClickListener);
        mImageTextViewManager = new ImageTextViewManager(mUserContext, context, msgs, new LinkedHashSet(), contentLongClickListener, headClickListener, reSendmsgClickListener, contentClickListener);
        mTextMgr = new TextViewManager(mUserContext, context, msgs, contentLongClickListener, headClickListener, reSendmsgClickListener, contentClickListener);
        mAudioViewManager = new AudioViewManager(mUserContext, context, msgs, this, contentLongClickListener, headClickListener, reSendmsgClickListener, contentClickListener);
        chattingCustomMsgHandler = ChattingHandlerManager.getInstance().getChattingCustomMsgHandler();
        chattingBubbleStyleHandler = ChattingHandlerManager.getInstance().getChattingBubbleStyleHandler();
        chattingMsgUrlHandler = ChattingHandlerManager.getInstance().getChattingMsgUrlHandler();
        list = msgs;
        // Only a UIThreadArrayList is told about this adapter. Any other list type is just logged,
        // and the adapter is then not notified automatically when the list changes.
        if (msgs instanceof UIThreadArrayList) {
            ((UIThreadArrayList) msgs).addNotifiableAdapter(this);
        } else {
            WxLog.d("ChattingDetailAdapter", "list not instanceof UIThreadArrayList");
        }
        this.context = context;
        this.mConversation = conversation;
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        int width = display.widthPixels;
        scale = context.getResources().getDisplayMetrics().density;
        // Widest a text bubble may be: screen width minus 128dp. For example, a 1080px screen at
        // density 3 gives 1080 - 128*3 = 696px.
        mTextViewMaxWidth = (int) (width - 128 * scale);
        this.listView = listView;
        this.headClickListener = headClickListener;
        this.headLongClickListener = headLongClickListener;
        this.touchListener = touchListener;
        this.contentTouchListener = contentTouchListener;
        smilyManager = IMSmilyCache.getInstance();
        this.contentClickListener = contentClickListener;
        this.contentLongClickListener = contentLongClickListener;
        this.reSendmsgClickListener = reSendmsgClickListener;
        this.msgRegetClickListener = msgRegetClickListener;
        this.callerPackage = caller;
        this.mUserContext = userContext;
        tribeSystemMsgInfo = new TribeSystemMsgInfo(mUserContext);
        init(presenter);
        mNeedCustomBubbleImageView = mFragment.needCustomBubbleImageView();
        ImageMsgPacker imageMsgPacker = new ImageMsgPacker(YWChannel.getApplication());
        // The packer's default GIF size replaces the initial 80. Both values are in dp and are
        // converted to pixels for the fragment's activity just below.
        GIF_WIDTH = imageMsgPacker.getDefaultGifWidth();
        GIF_HEIGHT = imageMsgPacker.getDefaultGifHeight();
        GIF_WIDTH = DensityUtil.dip2px(mFragment.getActivity(), GIF_WIDTH);
        GIF_HEIGHT = DensityUtil.dip2px(mFragment.getActivity(), GIF_HEIGHT);
        mQueue = Volley.newRequestQueue(YWChannel.getApplication());
        wxImageCache = IMImageCache.findOrCreateCache(context, StorageConstant.getFilePath());
        imageLoader = new LeftRightImageLoader(mQueue, wxImageCache);
        // With no batching delay, each image is handed to its view as soon as it arrives instead
        // of being grouped with others.
        imageLoader.setBatchedResponseDelay(0);
        mHelper = new ContactHeadLoadHelper(context,this,mUserContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.mobileim.contentLength");
        filter.addAction("com.alibaba.mobileim.currentCount");
        filter.addAction("com.alibaba.mobileim.result");
        filter.addAction("com.alibaba.mobileim.upload.result");
        filter.addAction("com.alibaba.mobileim.progress");
        filter.addAction("com.alibaba.mobileim.wx.uploadvideo.progress");
        // Listens on the local broadcast manager for upload and download progress broadcasts. It
        // is registered once for each adapter instance.
        LocalBroadcastManager.getInstance(context).registerReceiver(picProgressReceiver, filter);
    }

    private void init(NormalChattingDetailPresenter presenter) {
        mPresenter = presenter;
        if (chattingCustomMsgHandler != null) {
            chattingCustomMsgHandler.init(mUserContext, context, list, contentLongClickListener, headClickListener);
        }
        bitmapCache = IMBitmapCache.getInstance(2);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fileSet = new LinkedHashSet<>();
        player = new ChattingPlayer();
        player.setOnCompletionListener(this);
        mTaobaoItems = new LinkedHashSet<>();
        // Runs on every adapter creation, and the request is made against the chat fragment.
        RequestPermissionUtil.requestPermissions(mFragment, null);
        mTaobaoGoodsFocusIdSet = new LinkedHashSet<>();
        mTaobaoGoodsMap = new HashMap<>();
        goodsFocusViewManager = new GoodsFocusViewManager(context, mUserContext, list, mTaobaoGoodsMap, mTaobaoGoodsFocusIdSet, bitmapCache, goodsTradeClickListener, sendUrlClickListener);
        goodsFocusViewManager.setShowGoodsBuyButton(presenter.isShowGoodsBuyButton());
    }

    @Override
    public void loadAsyncTask() {
        if (IMChannel.DEBUG) {
            WxLog.v("VoiceTest", "loadAsyncTask");
        }
        refreshTaobaoItem();
        refreshFile();
        refreshTaobaoFocus();
        mFragment.loadAsyncTask();
        mHelper.setMaxVisible(maxVisibleItemCount);
        mHelper.loadAyncHead();
        if (mAudioViewManager != null) {
            mAudioViewManager.refreshAudio();
        }
        //同步消息的已读状态
        doMsgReallyReadedJob();
    }

    /**
     * 将待标记的已读消息通知服务器，并从服务器拉取待查询消息的已读状态
     */
    private void doMsgReallyReadedJob() {
        if (!msgSetReallyReaded.isEmpty()) {
            //标记已读消息
            ArrayList<YWMessage> msgArrayList = new ArrayList<>();
            for (YWMessage message : msgSetReallyReaded) {
                msgArrayList.add(message);
            }
            msgSetReallyReaded.clear();
            mConversation.setMsgReadedStatusToServer(msgArrayList, new com.alibaba.mobileim.channel.event.IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    // The list is refreshed only when the first result is Boolean true. The
                    // callback expects at least one result value.
                    if ((result[0] instanceof Boolean) && (Boolean) result[0]) {
                        //成功，界面需要刷新一下
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(int code, String info) {
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
        if (!msgGetReallyReaded.isEmpty()) {
            ArrayList<YWMessage> msgArrayList = new ArrayList<>();
            for (YWMessage message : msgGetReallyReaded) {
                msgArrayList.add(message);
            }
            msgGetReallyReaded.clear();
            mConversation.getMsgReadedStatusFromServer(msgArrayList, new com.alibaba.mobileim.channel.event.IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    if ((result[0] instanceof Boolean) && (Boolean) result[0]) {
                        //成功，界面需要刷新一下
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(int code, String info) {
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        }
    }

    /**
     * Starts one goods-detail task for each queued focus id, after the set is limited against
     * maxVisibleItemCount. Ids that are null or empty are skipped.
     */
    private void refreshTaobaoFocus() {
        if (mTaobaoGoodsFocusIdSet.size() > 0) {
            IMUtil.removeLinkedHashSet(mTaobaoGoodsFocusIdSet,
                    maxVisibleItemCount);
            for (String fileName : mTaobaoGoodsFocusIdSet) {
                if (fileName != null && !TextUtils.isEmpty(fileName)) {
                    try {
                        new AsyncLoadTaobaoGoodsFocusTask(mUserContext, mTaobaoGoodsMap,
                                new AsyncLoadTaobaoGoodsFocusTask.OnGoodsRefreshListener() {

                                    @Override
                                    public void refresh(GoodsDetailInfo goodsDetailInfo) {
                                        if (SeChattingDetailAdapter.this != null) {
                                            notifyDataSetChangedWithAsyncLoad();
                                            // Scrolls to the last row so that a card which grew
                                            // after loading does not push the newest message out
                                            // of view.
                                            listView.setSelection(listView.getCount() - 1);//保持在列表最底部
                                            if (goodsDetailInfo != null && !TextUtils.isEmpty(goodsDetailInfo.getSmallPicUrl())) {
                                                // The goods picture URL is queued in the same set
                                                // and loaded at once. refreshFocusImage empties the
                                                // set afterwards.
                                                mTaobaoGoodsFocusIdSet.add(goodsDetailInfo.getSmallPicUrl());
                                                refreshFocusImage(mTaobaoGoodsFocusIdSet);
                                            }
                                        }
                                    }
                                }
                        ).execute(fileName);
                    } catch (RejectedExecutionException e) {
                        WxLog.w("ChattingDetailAdapter", "refreshTaobaoFocus", e);
                    }
                }
            }
        }
        // Cleared on every call, even when nothing was queued or some tasks were refused.
        mTaobaoGoodsFocusIdSet.clear();
    }

    /**
     * Callers must pass a non-null set, because set.size() is read before the null check. The
     * limit passed here is the visible row count plus the set's current size. The caller's set is
     * emptied once its loads have started.
     */
    public void refreshFocusImage(Set<String> set) {
        IMUtil.removeLinkedHashSet(set, maxVisibleItemCount + set.size());
        if (set != null && set.size() > 0) {
            for(String fileName:set){
                // Paths that are already loading are skipped, so scrolling does not start
                // duplicate tasks.
                if (!AsyncLoadFocusImageTask
                        .isPathInLoading(fileName)) {
                    try {
                        new AsyncLoadFocusImageTask(bitmapCache,SeChattingDetailAdapter.this, null
                        ).execute(fileName);
                    } catch (RejectedExecutionException e) {
                        WxLog.w("ChattingDetailAdapter", "refreshFocusImage", e);
                    }
                }
            }
            set.clear();
        }
    }

    /**
     * Starts file loads for queued messages whose body content is not empty. Messages that are
     * already loading are skipped. The queue is emptied afterwards.
     */
    private void refreshFile() {
        if (IMChannel.DEBUG) {
            WxLog.v("VoiceTest", "size = " + fileSet.size());
        }
        if (fileSet.size() > 0) {
            IMUtil.removeLinkedHashSet(fileSet, maxVisibleItemCount);
            for (YWMessage msg : fileSet) {
                if (msg != null && !TextUtils.isEmpty(msg.getMessageBody().getContent())) {
                    // A subtype 4 message whose original image is already in the smiley GIF cache
                    // needs no file load.
                    if (msg.getSubType() == 4) {
                        String fileName = ((YWImageMessageBody) msg.getMessageBody()).getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE);
                        if ( fileName != null && smilyManager != null && smilyManager.containsGif(fileName)) {
                            continue;
                        }
                    }

                    if (!AsyncLoadMessageTask
                            .isMessageInLoading(msg)) {
                        try {
                            new AsyncLoadMessageTask(mUserContext, SeChattingDetailAdapter.this).execute(msg);
                        } catch (RejectedExecutionException e) {
                            WxLog.w("ChattingDetailAdapter", "refreshFile", e);
                        }
                    }
                }
            }
            fileSet.clear();
        }
    }

    /**
     * Starts item loads for queued non-empty paths that are not already loading. Refused tasks are
     * logged, and the whole queue is cleared.
     */
    private void refreshTaobaoItem() {
        if (mTaobaoItems.size() > 0) {
            IMUtil.removeLinkedHashSet(mTaobaoItems,
                    maxVisibleItemCount);
            for (String fileName : mTaobaoItems) {
                if (fileName != null && !TextUtils.isEmpty(fileName)
                        && !AsyncLoadMessageTaobaoItemTask
                        .isPathInLoading(fileName)) {
                    try {
                        new AsyncLoadMessageTaobaoItemTask(mUserContext, bitmapCache,
                                SeChattingDetailAdapter.this, context).execute(
                                fileName);
                    } catch (RejectedExecutionException e) {
                        WxLog.w("ChattingDetailAdapter", "refreshTaobaoItem", e);
                    }
                }
            }
            mTaobaoItems.clear();
        }
    }

    /**
     * Binds one message to a possibly recycled holder. Common tags and backgrounds are reset
     * first, and the content is then chosen by type. Read-status and time handling still run when
     * the message is null.
     */
    private void setVisibility(ChattingDetailAdapter.SimpleViewHolder holder,
                               final YWMessage message, boolean leftOrRight,
                               int vCardVisible, int msgStatus) {

        if (IMChannel.DEBUG) {
            WxLog.v("ChattingDetailAdapter@PicPadding",
                    "setVisibility paddingLeft = " + holder.leftView.getPaddingLeft());
        }
        contentCommonInit(holder, message, leftOrRight, vCardVisible);
        // Status offset used by the geo and custom content paths. For example, a msgStatus of 17
        // gives 1.
        int shiftedMsgStatus = msgStatus - 16;

        if (message != null) {
            //预处理已完成显示时直接返回
            if (commonContentPretreatment(holder, message, leftOrRight, vCardVisible)) {
                // Returning here also skips read-status and time handling for this row.
                return;
            }
            final int msgType = message.getSubType();
            if (IMChannel.DEBUG) {
                WxLog.v("ChattingDetailAdapter", "message subtype = " + msgType);
            }
            // A recycled holder may still show short-video views from its previous message, so
            // they are hidden before any content is set.
            hideShortVideoContent(holder);
            // A custom view type of zero or more from the fragment wins over the built-in subtype
            // handling.
            if ((mFragment.getCustomViewType(message) >= 0)) {
                setCustomContent(holder, message, leftOrRight, vCardVisible, msgStatus, shiftedMsgStatus);
            } else {
                switch (msgType) {
                    case 0:
                    case 67:
                        setTextContent(holder, message, leftOrRight, vCardVisible);
                        break;
                    case 1:
                    case 6:
                        setImageContent(holder, message, leftOrRight, vCardVisible);
                        break;
                    case 3:
                        setShortVideoContent(holder, message, leftOrRight, vCardVisible);
                        break;
                    case 2:
                        setAudioContent(holder, message, leftOrRight, vCardVisible);
                        break;
                    case 8:
                        setGeoContent(holder, message, leftOrRight, vCardVisible, shiftedMsgStatus);
                        break;
                    case 4:
                        setGifContent(holder, message, leftOrRight, vCardVisible);
                        break;
                    case 11:
                        setInputStatusContent(holder);
                        break;
                    case 66:
                    case 17:
                    case 20:
                    case 52:
                    case 55:
                        setCustomContent(holder, message, leftOrRight, vCardVisible, msgStatus, shiftedMsgStatus);
                        break;
                    // Unknown subtypes are logged with their message id and shown with the default
                    // content.
                    default:
                        WxLog.w("ChattingDetailAdapter", "msgType = " + msgType + ", msgId = " + message.getMsgId());
                        setDefaultContent(holder, leftOrRight, vCardVisible);
                        break;
                }
            }
        }
        handleMsgReallyReaded(message, holder,leftOrRight,shiftedMsgStatus);
        handleMsgTimeVisibility(message,holder,leftOrRight);
    }

    /**
     * Every tag and visibility set here overwrites state left by the previous message in a
     * recycled row. vCardVisible is stored on the views so that their listeners can read it back.
     */
    private void contentCommonInit(ChattingDetailAdapter.SimpleViewHolder holder, YWMessage message, boolean leftOrRight, int vCardVisible) {
        if (holder.receiveState != null) {
            holder.receiveState.setTag(message);
        }
        holder.rightView.setTag(Integer.valueOf(vCardVisible));
        holder.sendState.setTag(message);

        holder.leftView.setTag(Integer.valueOf(vCardVisible));
        holder.rightText.setTag(Integer.valueOf(vCardVisible));
        holder.leftText.setTag(Integer.valueOf(vCardVisible));

        // The keyed setTag requires a resource id as its key, which is why a layout id is used
        // here.
        holder.leftHead.setTag(R.layout.aliwx_chatting_detail_grid, Integer.valueOf(vCardVisible));
        holder.rightHead.setTag(R.layout.aliwx_chatting_detail_grid, Integer.valueOf(vCardVisible));

        if (holder.unReadCount != null) {
            holder.unReadCount.setTag(message);
            // Unread counters start hidden on every bind, and later steps may show them again.
            holder.unReadCount.setVisibility(View.GONE);
        }
        if (holder.centerCustomMsgUnreadCount != null) {
            holder.centerCustomMsgUnreadCount.setTag(message);
            holder.centerCustomMsgUnreadCount.setVisibility(View.GONE);
        }
        holder.sendStateProgress.setVisibility(View.GONE);
        /**
         * 背景资源id为0或不大于-2时使用默认气泡背景；
         * 为-1时背景透明；
         * 其他值作为指定的背景资源。
         */
        int msgBg = mFragment.getMsgBackgroundResId(mConversation,
                message, leftOrRight);
        // A custom background changes only the side being drawn. The default branch resets both
        // sides.
        if (msgBg != 0 && msgBg > -2) {
            if (msgBg == -1) { // 透明
                if (leftOrRight) {
                    // Color 0 is fully transparent ARGB.
                    holder.rightView.setBackgroundColor(0);
                } else {
                    holder.leftView.setBackgroundColor(0);
                }
            } else if (leftOrRight) {
                holder.rightView.setBackgroundResource(msgBg);
            } else {
                holder.leftView.setBackgroundResource(msgBg);
            }
        } else { // 默认背景
            holder.leftView.setBackgroundResource(R.drawable.aliwx_comment_l_bg);
            holder.rightView.setBackgroundResource(R.drawable.aliwx_comment_r_bg);
        }
    }
}
