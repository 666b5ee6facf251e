package com.mivolix.dafumobilefile.im;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.volley.RequestQueue;
import com.alibaba.android.volley.toolbox.LeftRightImageLoader;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.GifView;
import com.alibaba.mobileim.fundamental.widget.ProgressWheel;
import com.alibaba.mobileim.gingko.model.goods.GoodsDetailInfo;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.TribeSystemMsgInfo;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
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
import com.alibaba.mobileim.ui.chat.ChattingBubbleStyleHandler;
import com.alibaba.mobileim.ui.chat.ChattingCustomMsgHandler;
import com.alibaba.mobileim.ui.chat.ChattingMsgUrlHandler;
import com.alibaba.mobileim.ui.thridapp.UITransGate;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.IMImageCache;
import com.alibaba.mobileim.utility.IMLRUMap;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.UserContext;
import com.mivolix.dafumobilelife.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeChattingDetailAdapter extends AsyncBaseAdapter implements
        MediaPlayer.OnCompletionListener, Conversation.MessageTimeVisibilityChangeListener {
    private static final String TAG = "ChattingDetailAdapter";
    private Activity context;
    /**
     * 16 covers ViewType_Simple (0) through ViewType_MergedForwardMsgRight (15); each view type
     * used by the list must fall below this count.
     */
    public static final int VIEW_TYPE_COUNT = 16;
    private boolean isViewMergedForwardMsg;

    private AspectChattingFragment mFragment;
    private IMSmilyCache smilyManager;
    private int maxTwoEmsWidth;// 文字消息最大宽度
    private int maxThreeEmsWidth;// 文字消息最大宽度
    private ListView listView;
    private int maxVisibleItemCount;
    private List<YWMessage> list;
    private RequestQueue mQueue;
    private int GIF_HEIGHT = 80;
    private int GIF_WIDTH = 80;

    /**
     * Emoticons are drawn at this share of the source width, so a 200 px wide image shows at 120
     * px.
     */
    private static final float GIF_RATIO = .6f;// 表情显示占原始图片宽度的比例
    private String longSelfId;
    private IYWContactService contactService;

    private boolean isSelectMode = false;
    private List<YWMessage> mSelectedList = new ArrayList<YWMessage>();

    private TribeSystemMsgInfo tribeSystemMsgInfo;

    public static final int IM_ORDER_TYPE = 16;
    public static final int IM_ORDER_CHANGE_TYPE = 17;
    public static final int IM_TICKET_TIP = 18;
    private String selfId;

    /**
     * View.setTag(int, Object) needs app resource ids as keys, so existing layout and array ids
     * serve as unique tag keys; their resources are not used here.
     */
    public static final int POSITION = R.layout.aliwx_chatting_detail_grid;
    public static final int VIEWHOLDER = 1;
    public static final int VIEWHOLDER_VIEW = 2;
    public static final int TAG_KEY_MESSAGE = R.array.days_28;
    public static final int TAG_KEY_LEFT_OR_RIGHT = R.array.days_29;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    private static final int ViewType_Simple = 0;
    private static final int ViewType_html = 1;
    private static final int ViewType_url = 2;
    private static final int ViewType_Template_FlexGrid = 3;
    private static final int ViewType_Template_CloudAutoReply = 4;
    private static final int ViewType_Template_ImageTextH = 5;
    private static final int ViewType_Template_ImageTextV = 6;
    private static final int ViewType_Template_ImageTextMulti = 7;
    private static final int ViewType_text = 8;
    private static final int ViewType_Template_Audio = 9;
    private static final int ViewType_Goods_Focus = 10;
    private static final int ViewType_Custom = 11;
    private static final int ViewType_VIDEO_CHAT = 12;
    private static final int ViewType_HONGBAO = 13;
    private static final int ViewType_MergedForwardMsgLeft = 14;
    private static final int ViewType_MergedForwardMsgRight = 15;
    private boolean needAudioAnimation = false;
    private boolean needContinuePlayAudio = false;
    private int currentAudioPosition;
    private boolean isPlaySynth = true;
    private ChattingPlayer player;
    private YWMessage mCurrentPlayingMsg;
    private MediaPlayer completePlayer;

    private WebviewManager mWebviewMgr;
    private AutoReplyViewManager mAutoReplyViewMgr;
    private FlexGridViewManager mFlexGridManager;
    private ImageTextViewManager mImageTextViewManager;
    private TextViewManager mTextMgr;
    private AudioViewManager mAudioViewManager;
    private GoodsFocusViewManager goodsFocusViewManager;
    private ChattingMsgUrlHandler chattingMsgUrlHandler;
    private ChattingCustomMsgHandler chattingCustomMsgHandler;
    private String callerPackage;
    private NormalChattingDetailPresenter mPresenter;
    private Set<YWMessage> fileSet;
    private ContactHeadLoadHelper mHelper;
    private YWMessage unreadFirstMsg;

    private LeftRightImageLoader imageLoader;
    private Bitmap defaultPhoto;
    private LayoutInflater inflater;
    private YWConversation mConversation;

    private View.OnClickListener headClickListener;
    private View.OnLongClickListener headLongClickListener;
    private View.OnTouchListener touchListener;
    private View.OnTouchListener contentTouchListener;
    private View.OnClickListener reSendmsgClickListener;
    private View.OnClickListener msgRegetClickListener;
    private View.OnClickListener contentClickListener;
    private View.OnClickListener unReadCountClickListener;
    private View.OnLongClickListener contentLongClickListener;
    private Map<String, ProgressWheel> imageProgressMap = new HashMap<String, ProgressWheel>();
    private float scale;

    private long mTribeId;
    private String extraUtPageName;

    private IMLRUMap<YWMessage, GifView> gifViewLRUMap;

    private IMBitmapCache bitmapCache;

    private int mTextViewMaxWidth;

    private Set<String> mTaobaoGoodsFocusIdSet;

    private ChattingBubbleStyleHandler chattingBubbleStyleHandler;
    private Map<String, GoodsDetailInfo> mTaobaoGoodsMap;
    private UserContext mUserContext;
    private Set<String> mTaobaoItems;
    private static final Pattern phoneNumPattern = Patterns.PHONE;
    private Pattern webPattern = Patterns.WEB_URL;
    private SpannableStringBuilder spannableStringBuilder;
    private Matcher matcher;

    private URLSpan urlSpan;
    private HashSet<YWMessage> msgSetReallyReaded = new HashSet<YWMessage>();
    private HashSet<YWMessage> msgGetReallyReaded = new HashSet<YWMessage>();
    private boolean mIsSupportShowReadFlag = true;

    private HashMap<String, String> tribeMembers;
    private IMImageCache wxImageCache;

    /**
     * Bound to the looper of the thread that builds the adapter; on a thread with no Looper
     * myLooper() returns null and creating the Handler fails.
     */
    private Handler handler = new Handler(Looper.myLooper());

    private long mUrlLongClickTime = 0;

    private BroadcastReceiver picProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One receiver serves image download and upload broadcasts, told apart by action.
            // imageProgressMap maps each url to the wheel that shows its progress.
            if ("com.alibaba.mobileim.contentLength".equals(intent.getAction())) {
                String url = intent.getStringExtra("url");
                String length = intent.getStringExtra("length");
                ProgressWheel progress = imageProgressMap.get(url);
                if (progress != null) {
                    YWMessage msg = (YWMessage) progress.getTag();
                    if (msg != null) {
                        // Wheels belong to recycled rows, and the tag holds the message the wheel
                        // now shows. If that message's content no longer equals the url, the map
                        // entry is stale and is dropped, so another message's wheel is not moved.
                        if (url.equals(msg.getMessageBody().getContent())) {
                            progress.setLength(length);
                        } else {
                            imageProgressMap.remove(url);
                        }
                    }
                }
            } else if ("com.alibaba.mobileim.currentCount".equals(intent
                    .getAction())) {
                String url = intent.getStringExtra("url");
                // count is -1 when the extra is absent.
                int count = intent.getIntExtra("count", -1);
                ProgressWheel progress = imageProgressMap.get(url);
                if (progress != null) {
                    YWMessage msg = (YWMessage) progress.getTag();
                    if (msg != null) {
                        if (url.equals(msg.getMessageBody().getContent())) {
                            Object object = progress.getLength();
                            // Progress is drawn only after a length broadcast has stored the total
                            // as a String on the wheel; until then count broadcasts are skipped.
                            if (object instanceof String) {
                                int length = Integer.valueOf((String) object);
                                progress.setVisibility(View.VISIBLE);
                                // Percent is computed in double, so 512 of 2048 bytes gives 25. It
                                // is capped at 95, so the wheel only reaches 100 when the result
                                // broadcast reports success.
                                int percent = (int) (count * 100d / length);
                                progress.setProgress(percent >= 95 ? 95 : percent);
                            }
                        } else {
                            imageProgressMap.remove(url);
                        }
                    }
                }
            } else if ("com.alibaba.mobileim.result".equals(intent.getAction())) {
                String url = intent.getStringExtra("url");
                boolean result = intent.getBooleanExtra("result", false);
                final ProgressWheel progress = imageProgressMap.get(url);
                if (progress != null) {
                    YWMessage msg = (YWMessage) progress.getTag();
                    // A result arriving while the message is still sending is ignored; the wheel
                    // and its map entry stay in place.
                    if(msg.getHasSend() == YWMessageType.SendState.sending){
                        return;
                    }
                    if (msg != null) {
                        if (url.equals(msg.getMessageBody().getContent())) {
                            // On success the wheel is set to 100, the file body is marked
                            // downloaded and the message is written to the database.
                            if (result) {
                                progress.setProgress(100);
                                if (msg != null) {
                                    ((YWFileMessageBody) msg.getMessageBody())
                                            .setHasDownload(YWMessageType.DownloadState.success);
                                    mConversation.getMessageLoader()
                                            .updateMessageTODB(msg);
                                }
                            } else {
                                // On failure only a message still in the init download state is
                                // marked fail and written to the database, so a state set earlier
                                // is not overwritten.
                                if (msg != null
                                        && ((YWFileMessageBody) msg
                                        .getMessageBody()).getDownloadState() == YWMessageType.DownloadState.init) {
                                    ((YWFileMessageBody) msg.getMessageBody())
                                            .setHasDownload(YWMessageType.DownloadState.fail);
                                    mConversation.getMessageLoader()
                                            .updateMessageTODB(msg);
                                }
                            }
                            // Once a result has been handled the url's entry is removed either
                            // way, so later broadcasts for it find no wheel.
                            imageProgressMap.remove(url);
                        } else {
                            imageProgressMap.remove(url);
                        }
                    }
                    // Hiding runs 10 ms later, after both success and failure, rather than
                    // straight away.
                    progress.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progress.setVisibility(View.GONE);
                        }
                    }, 10);

                }
            } else if ("com.alibaba.mobileim.progress".equals(intent.getAction())) {
                String url = intent
                        .getStringExtra("upload_url");
                int progress = intent.getIntExtra(
                        "upload_progress", 0);
                long msgId = intent.getLongExtra("upload_msg_id", 0);
                ProgressWheel sendProgress = imageProgressMap.get(url);
                if (sendProgress != null) {
                    Object object = sendProgress.getTag();
                    if (object instanceof YWMessage) {
                        YWMessage message = (YWMessage) object;
                        // Upload progress only applies when the wheel still shows the message
                        // whose id came with the broadcast; other ids are ignored and the entry is
                        // kept.
                        if(message != null && message.getMsgId() == msgId) {
                            // For subType 1 the url is compared with the message content. For any
                            // other subtype it is compared with null, which is always false, so
                            // the entry is removed.
                            if (url.equals(message.getSubType() == 1 ? message.getContent() : null)) {
                                ((Message) object).setDownloadProgress(progress);
                                sendProgress.setVisibility(View.VISIBLE);
                                sendProgress.setProgress(progress);
                            } else {
                                imageProgressMap.remove(url);
                            }
                        }
                    }

                }
            } else if ("com.alibaba.mobileim.upload.result".equals(intent.getAction())) {
                String url = intent
                        .getStringExtra("upload_url");
                boolean result = intent.getBooleanExtra("upload_result", false);
                long msgId = intent.getLongExtra("upload_msg_id", 0);
                ProgressWheel sendProgress = imageProgressMap.get(url);
                if (sendProgress != null) {
                    sendProgress.setVisibility(View.GONE);
                }
                // The wheel is hidden on every upload result, but only a failed one with a
                // matching message id marks the message fail and saves it.
                if (!result && sendProgress != null) {
                    Object object = sendProgress.getTag();
                    if (object instanceof Message) {
                        Message msg = (Message) object;
                        if(msg != null && msgId == msg.getMsgId()) {
                            msg.setHasDownload(YWMessageType.DownloadState.fail);
                            mConversation.getMessageLoader().updateMessageTODB(msg);
                        }
                    }

                }
            } else if ("com.alibaba.mobileim.wx.uploadvideo.progress".equals(intent.getAction())) {
                // Video upload progress is handed on with its url, status and percentage.
                String url = intent.getStringExtra("upload_url");
                String status = intent.getStringExtra("upload_video_status");
                intent.getLongExtra("upload_msg_id", 0);
                int progress = intent.getIntExtra("upload_progress", 0);
                handleVideoUploadingNotify(url, status, progress);
            }

        }

    };

    private View.OnClickListener sendUrlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag holds the item id; a null or empty id does nothing.
            String item_id = (String) v.getTag();
            if (!TextUtils.isEmpty(item_id)) {
                String url = "http://detail.taobao.com/item.htm?id=" + item_id;
                mPresenter.sendGoodsUrlMessage(url);
                // Jumps to the last row so the link just sent is in view.
                listView.setSelection(listView.getCount() - 1);
            }

        }
    };
    private View.OnClickListener goodsTradeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The item id comes from the tag under the focus_goods_item_layout key; a missing or
            // empty id ends the click.
            Object o = v.getTag(R.id.focus_goods_item_layout);
            if (o == null) {
                return;
            }
            String itemId = (String) o;
            if (TextUtils.isEmpty(itemId)) {
                return;
            }
            // When the fragment's onBuyGoodsClick returns true it has handled the click and
            // nothing else runs.
            if (mFragment.onBuyGoodsClick(mFragment, itemId, mPresenter.getConversation())) {
                return;
            }
            String params = null;
            // Only a tagged buy button with this exact caller package goes to the SKU screen;
            // every other click goes to the goods info screen. params is set only when the
            // hand-off reports success.
            if (v.getTag(R.id.focus_goods_detail_buy) != null && callerPackage != null && callerPackage.equals("com.tmall.wireless")) {
                if(UITransGate.ToTmallSKU(context, callerPackage, itemId)){
                    params = "goto="+ UITransGate.getToAppTag(context);
                }
            }else{
                if(UITransGate.ToGoodsInfo(context, callerPackage, itemId)){
                    params = "goto="+ UITransGate.getToAppTag(context);
                }
            }
            TextUtils.isEmpty(params);

        }
    };

    private boolean mNeedCustomBubbleImageView;

    public void setViewMergedForwardMsg(boolean viewMergedForwardMsg) {
        isViewMergedForwardMsg = viewMergedForwardMsg;
    }

    /**
     * Runs the shared setup first, so imageLoader is in place before rounding is applied. It then
     * keeps the tribe id, page name and unread-count listener.
     */
    public SeChattingDetailAdapter(AspectChattingFragment fragment,
                                   final Activity context, final List<YWMessage> list,
                                   final ListView listView, View.OnClickListener msgRegetClickListener,
                                   View.OnLongClickListener reGetmsgLongClickListener,
                                   View.OnTouchListener touchListener,
                                   View.OnTouchListener contentTouchListener,
                                   View.OnClickListener headClickListener,
                                   View.OnClickListener contentClickListener,
                                   View.OnClickListener reSendmsgClickListener,
                                   View.OnLongClickListener reSendmsgLongClickListener,
                                   View.OnClickListener unReadCountClickListener,
                                   NormalChattingDetailPresenter presenter, String userId,
                                   YWConversation conversation, boolean needRound,
                                   float roundPixels, long tribeId,
                                   UserContext userContext, String extraUtPageName) {
        this(fragment, context, list, listView, msgRegetClickListener,
                reGetmsgLongClickListener, touchListener, contentTouchListener,
                headClickListener, contentClickListener, reSendmsgClickListener,
                reSendmsgLongClickListener, presenter, userId, conversation, userContext);
        this.imageLoader.setNeedRound(needRound).setRoundPixels(roundPixels);
        this.unReadCountClickListener = unReadCountClickListener;
        mTribeId = tribeId;
        this.extraUtPageName = extraUtPageName;
    }

    /**
     * Same setup as the public constructor without tribe id, page name or unread-count listener;
     * rounding is applied after delegation for the same reason.
     */
    private SeChattingDetailAdapter(AspectChattingFragment fragment, final Activity context, List<YWMessage> list,
                                    final ListView listView, View.OnClickListener msgRegetClickListener,
                                    View.OnLongClickListener reGetmsgLongClickListener,
                                    View.OnTouchListener touchListener, View.OnTouchListener contentTouchListener,
                                    View.OnClickListener headClickListener, View.OnClickListener contentClickListener,
                                    View.OnClickListener reSendmsgClickListener, View.OnLongClickListener reSendmsgLongClickListener,
                                    NormalChattingDetailPresenter presenter, String userId, YWConversation conversation,
                                    final boolean needRound, final float roundPixels,
                                    UserContext userContext) {
        this(fragment, context, list, listView, msgRegetClickListener,
                reGetmsgLongClickListener, touchListener, contentTouchListener,
                headClickListener, contentClickListener, reSendmsgClickListener,
                reSendmsgLongClickListener, presenter, userId, conversation, userContext);
        this.imageLoader.setNeedRound(needRound).setRoundPixels(roundPixels);
    }

    /**
     * Pairs a message with the row holder showing it; the setters return this so calls can be
     * chained.
     */
    public class VideoInfo {
        public ChattingDetailAdapter.SimpleViewHolder holder;
        public YWMessage msg;

        public VideoInfo setMsg(YWMessage msg) {
            this.msg = msg;
            return this;
        }

        public VideoInfo setHolder(ChattingDetailAdapter.SimpleViewHolder holder) {
            this.holder = holder;
            return this;
        }
    }

    /**
     * Keyed by string and open to outside code.
     */
    public HashMap<String, VideoInfo> cachedHolders = new HashMap<String, VideoInfo>();

}
