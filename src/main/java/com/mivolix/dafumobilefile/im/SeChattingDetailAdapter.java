/*
 * Turns each message of a chat conversation into a list row. getItemViewType picks one of sixteen
 * built-in row types or a custom type above them, and getView creates or reuses the row and fills
 * it, either through handleSimpleView and the per-subtype setters below or through the template
 * view managers and the optional custom message handler. The list given to the constructor is the
 * same instance every view manager holds, so a position names the same message everywhere. Loads
 * that need disk or network are only queued while rows bind, in sets such as fileSet, and
 * loadAsyncTask later starts the tasks and syncs read receipts. A local broadcast receiver routes
 * download and upload progress to ProgressWheel views in imageProgressMap and to video rows in
 * cachedHolders; recycle unregisters it and stops the players, GIFs and request queue.
 */
package com.mivolix.dafumobilefile.im;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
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
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.android.volley.RequestQueue;
import com.alibaba.android.volley.toolbox.LeftRightImageLoader;
import com.alibaba.android.volley.toolbox.Volley;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.aop.model.GoodsInfo;
import com.alibaba.mobileim.appmonitor.tiptool.DensityUtil;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.upload.UploadManager;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.channel.wantu.WantuManager;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWGeoMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWVideoMessageBody;
import com.alibaba.mobileim.conversation.custommsg.YWDegradeStrategy;
import com.alibaba.mobileim.fundamental.graphic.GifFrame;
import com.alibaba.mobileim.fundamental.widget.GifView;
import com.alibaba.mobileim.fundamental.widget.ProgressWheel;
import com.alibaba.mobileim.fundamental.widget.SectorProgressWheel;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.shader.ShaderImageView;
import com.alibaba.mobileim.gingko.model.goods.GoodsDetailInfo;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.TribeSystemMsgInfo;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadFileTask;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadFocusImageTask;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadMessageTaobaoItemTask;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadMessageTask;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadTaobaoGoodsFocusTask;
import com.alibaba.mobileim.kit.chat.widget.FixedViewFlipper;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.common.ChattingPlayer;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.kit.template.AudioViewManager;
import com.alibaba.mobileim.kit.template.AutoReplyViewManager;
import com.alibaba.mobileim.kit.template.FlexGridViewManager;
import com.alibaba.mobileim.kit.template.ImageTextViewManager;
import com.alibaba.mobileim.kit.template.TextViewManager;
import com.alibaba.mobileim.kit.template.WebviewManager;
import com.alibaba.mobileim.kit.video.view.CircularProgressDrawable;
import com.alibaba.mobileim.kit.viewmanager.GoodsFocusViewManager;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.ui.chat.ChattingBubbleStyleHandler;
import com.alibaba.mobileim.ui.chat.ChattingCustomMsgHandler;
import com.alibaba.mobileim.ui.chat.ChattingHandlerManager;
import com.alibaba.mobileim.ui.chat.ChattingMsgUrlHandler;
import com.alibaba.mobileim.ui.thridapp.UITransGate;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.IMImageCache;
import com.alibaba.mobileim.utility.IMLRUMap;
import com.alibaba.mobileim.utility.IMMediaTools;
import com.alibaba.mobileim.utility.IMMergedForwardMsgUtil;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.IMThumbnailUtils;
import com.alibaba.mobileim.utility.IMUITools;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UIThreadArrayList;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utility.custommsg.DeviceMsg;
import com.alibaba.mobileim.utility.custommsg.DeviceMsgPProcesser;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.mivolix.dafumobilelife.R;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * List adapter for chat message rows. It is notified when audio playback finishes and when a
 * message's time visibility changes. The message list is shared with all view managers, so rows
 * and managers always read the same messages.
 *
 * List adapter that binds chat messages into the SDK's SimpleViewHolder rows: system tips, left
 * and right bubbles, default degraded text and custom message views.
 *
 * Chat list adapter that fills message bubbles with geo, GIF, audio, image and custom content.
 *
 * Adapter for chat message rows. Each message is drawn on the right or left side of a recycled
 * row, so every bind must reset every view it may have changed before.
 *
 * Chat message list adapter. This part renders text messages that contain URLs, and GIF image
 * messages.
 *
 * Adapter for the chat detail list. It binds image and video message previews, looks up the memory
 * image cache and tracks one progress wheel per media item.
 *
 * Chat message list adapter. Builds the view holders for chat rows (simple and merged-forward
 * layouts) and resolves the item view type for each message.
 *
 * Binds chat rows by view type. Rows are built and filled by the template managers or by the
 * custom handler, and the adapter also drives audio playback and read marking for the rows.
 *
 * Chat detail adapter that also drives short-video upload indicators and GIF playback; upload
 * notifications reach a row through cachedHolders.
 *
 * List adapter for chat messages. It also receives media-player completion events and changes to
 * message-time visibility.
 */
public class SeChattingDetailAdapter extends AsyncBaseAdapter implements
        MediaPlayer.OnCompletionListener, Conversation.MessageTimeVisibilityChangeListener {
    private static final String TAG = "ChattingDetailAdapter";
    private Activity context;
    /**
     * Count of built-in row types, 0 to 15. getItemViewType and getViewTypeCount place custom
     * types directly above this range by adding the literal 16, so a change here must be mirrored
     * there and in both switches of getView.
     */
    public static final int VIEW_TYPE_COUNT = 16;
    /**
     * When true, commonContentPretreatment shows the sender name above outgoing and incoming
     * bubbles even if the fragment's needShowName says no. Set only through
     * setViewMergedForwardMsg.
     */
    private boolean isViewMergedForwardMsg;

    private AspectChattingFragment mFragment;
    private IMSmilyCache smilyManager;
    /**
     * Pixel width of a two-character sample in the unread label's paint. showTextSimpleView
     * measures it lazily the first time it is needed and reuses it as the label's max width; 0
     * means not measured yet.
     */
    private int maxTwoEmsWidth;// 文字消息最大宽度
    /**
     * Same lazy measurement for a three-character sample, used when the unread label text is
     * longer than four characters.
     */
    private int maxThreeEmsWidth;// 文字消息最大宽度
    private ListView listView;
    /**
     * Largest number of rows visible at once, set by setMaxVisibleItemCount. It bounds the load
     * queues trimmed in the refresh methods, the head loader and the smiley GIF cache, and
     * PlayNextNewAudio uses it to decide whether the list must scroll before the next audio plays.
     */
    private int maxVisibleItemCount;
    /**
     * Shared message list. Every view manager and the custom handler receive this same instance,
     * and ListView positions index into it directly, without header offset.
     */
    private List<YWMessage> list;
    private RequestQueue mQueue;
    /**
     * Minimum GIF height in pixels. The literal 80 only holds until the constructor replaces this
     * and GIF_WIDTH with the packer's default GIF size converted from dp; disposeGifSie then
     * compares against both.
     */
    private int GIF_HEIGHT = 80;
    private int GIF_WIDTH = 80;

    private static final float GIF_RATIO = .6f;// 表情显示占原始图片宽度的比例
    private String longSelfId;
    private IYWContactService contactService;

    /**
     * While true, rows show their selection checkbox and several click paths forward to
     * contentClickListener instead of opening the content.
     */
    private boolean isSelectMode = false;
    /**
     * Messages currently checked in select mode. Rows set their checkbox from contains, so this
     * list must hold the same message objects as the shared list.
     */
    private List<YWMessage> mSelectedList = new ArrayList<YWMessage>();

    private TribeSystemMsgInfo tribeSystemMsgInfo;

    public static final int IM_ORDER_TYPE = 16;
    public static final int IM_ORDER_CHANGE_TYPE = 17;
    public static final int IM_TICKET_TIP = 18;
    private String selfId;

    /**
     * Tag key equal to the grid layout id. contentCommonInit uses that same layout id as the key
     * when it stores the row position on both head views.
     */
    public static final int POSITION = R.layout.aliwx_chatting_detail_grid;
    public static final int VIEWHOLDER = 1;
    public static final int VIEWHOLDER_VIEW = 2;
    /**
     * Tag keys built from two array resource ids. commonContentPretreatment stores the bound
     * message under the first and the side under the second, 1 for right and 0 for left, matching
     * RIGHT and LEFT below.
     */
    public static final int TAG_KEY_MESSAGE = R.array.days_28;
    public static final int TAG_KEY_LEFT_OR_RIGHT = R.array.days_29;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    /**
     * Built-in row types returned by getItemViewType. getView switches on the same literal
     * numbers, so a new type needs a matching create case and bind case there, and VIEW_TYPE_COUNT
     * must still cover it.
     */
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
    /**
     * Set by PlayNextNewAudio when the next audio row is off screen and its audio is started
     * without a view. The next bind of the row at currentAudioPosition in setAudioContent clears
     * this flag, hides the unread dot and saves the read state.
     */
    private boolean needAudioAnimation = false;
    /**
     * True only while auto-advance is wanted. playAudio sets it when playback starts from an
     * unread audio sent by someone else, and onCompletion then asks PlayNextNewAudio for the next
     * one.
     */
    private boolean needContinuePlayAudio = false;
    /**
     * Index into list, without ListView header offset, of the audio message last started;
     * PlayNextNewAudio scans from the index after it.
     */
    private int currentAudioPosition;
    /**
     * Read and written only through the synchronized accessors below. It is false while playback
     * started here runs and true again once onCompletion fires.
     */
    private boolean isPlaySynth = true;
    private ChattingPlayer player;
    /**
     * Message whose audio is playing. handleAudioView animates only the flipper of the row bound
     * to this message, and stopAudio sets it back to null.
     */
    private YWMessage mCurrentPlayingMsg;
    /**
     * Player for the short completion sound, created on the first completion that has no next
     * audio and reused afterwards; it stays null if creation throws.
     */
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
    /**
     * Messages whose media still has to be fetched. The content setters add to it while binding,
     * and refreshFile starts one load task per entry and then clears it, so each binding pass
     * queues anew.
     */
    private Set<YWMessage> fileSet;
    private ContactHeadLoadHelper mHelper;
    /**
     * First message after the unread boundary. showMsgTime remembers it so that later binds of
     * that message keep showing the new-messages notice after the fragment's unread count was
     * reset to 0.
     */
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
    /**
     * Download or upload URL mapped to the wheel of the row showing it. Each wheel's tag holds its
     * message, and the broadcast receiver drops an entry when the wheel has since been rebound to
     * a different URL.
     */
    private Map<String, ProgressWheel> imageProgressMap = new HashMap<String, ProgressWheel>();
    /**
     * Screen density, used to turn the dp constants in this class into pixels; 25 * scale at
     * density 3 is 75 px.
     */
    private float scale;

    private long mTribeId;
    private String extraUtPageName;

    /**
     * Created lazily with capacity 10. It maps a GIF message to the GifView currently showing it,
     * so a recycled view stops the old animation and startPlayGif and stopPlayGif can reach the
     * live views.
     */
    private IMLRUMap<YWMessage, GifView> gifViewLRUMap;

    private IMBitmapCache bitmapCache;

    /**
     * Widest a text bubble may grow: screen width minus 128 dp, computed once in the constructor.
     */
    private int mTextViewMaxWidth;

    /**
     * Goods focus ids waiting for their detail load. loadAsyncTask starts one task per id through
     * the focus refresh, which clears the set afterwards.
     */
    private Set<String> mTaobaoGoodsFocusIdSet;

    private ChattingBubbleStyleHandler chattingBubbleStyleHandler;
    private Map<String, GoodsDetailInfo> mTaobaoGoodsMap;
    private UserContext mUserContext;
    /**
     * Item URLs whose preview bitmap is not in bitmapCache yet. The URL span helpers add to it
     * during binding, and loadAsyncTask starts one load per URL, then clears it.
     */
    private Set<String> mTaobaoItems;
    private static final Pattern phoneNumPattern = Patterns.PHONE;
    private Pattern webPattern = Patterns.WEB_URL;
    /**
     * Builder and matcher reused across calls of showUrlView. They are plain fields, so that
     * method must only run on the thread that binds rows.
     */
    private SpannableStringBuilder spannableStringBuilder;
    private Matcher matcher;

    private URLSpan urlSpan;
    /**
     * Incoming messages to report as read to the server. Binding and setReadllyReaded fill it, and
     * doMsgReallyReadedJob empties it before each request.
     */
    private HashSet<YWMessage> msgSetReallyReaded = new HashSet<YWMessage>();
    /**
     * Outgoing messages whose read status is to be fetched from the server. Binding fills it, and
     * the next loadAsyncTask sends the query.
     */
    private HashSet<YWMessage> msgGetReallyReaded = new HashSet<YWMessage>();
    private boolean mIsSupportShowReadFlag = true;

    private HashMap<String, String> tribeMembers;
    private IMImageCache wxImageCache;

    /**
     * Bound to the looper of the thread that builds the adapter. getView uses it to repost
     * loadTaskRunable one second ahead on every call, so the runnable fires only after binding has
     * paused that long.
     */
    private Handler handler = new Handler(Looper.myLooper());

    /**
     * Time of the last long click on a link text. CustomURLSpan ignores a click that arrives
     * within 600 ms of it, so a click delivered right after a long press on the same link does not
     * also open the link.
     */
    private long mUrlLongClickTime = 0;

    /**
     * Receives in-process progress broadcasts for the six actions registered in the constructor
     * and updates the matching ProgressWheel or video row. Every branch looks up the wheel by URL
     * and, when the wheel's tagged message no longer shows that URL because the row was recycled,
     * removes the stale map entry instead of drawing.
     */
    private BroadcastReceiver picProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Total length arrives as a string and is stored on the wheel, where the currentCount
            // branch below reads it to compute a percentage.
            if ("com.alibaba.mobileim.contentLength".equals(intent.getAction())) {
                String url = intent.getStringExtra("url");
                String length = intent.getStringExtra("length");
                ProgressWheel progress = imageProgressMap.get(url);
                if (progress != null) {
                    YWMessage msg = (YWMessage) progress.getTag();
                    if (msg != null) {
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
                // Bytes received so far; -1 when the extra is missing.
                int count = intent.getIntExtra("count", -1);
                ProgressWheel progress = imageProgressMap.get(url);
                if (progress != null) {
                    YWMessage msg = (YWMessage) progress.getTag();
                    if (msg != null) {
                        if (url.equals(msg.getMessageBody().getContent())) {
                            Object object = progress.getLength();
                            if (object instanceof String) {
                                // Nothing is drawn until a length was stored. The stored length
                                // must be a decimal string, since Integer.valueOf throws
                                // NumberFormatException otherwise.
                                int length = Integer.valueOf((String) object);
                                progress.setVisibility(View.VISIBLE);
                                // Example: count 512 of length 1024 gives 50; count 990 of 1000
                                // gives 99, drawn as 95, because only the result branch below
                                // draws 100.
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
                    if(msg.getHasSend() == YWMessageType.SendState.sending){
                        return;
                    }
                    if (msg != null) {
                        if (url.equals(msg.getMessageBody().getContent())) {
                            // Success draws the full wheel and marks the file body downloaded,
                            // saving it through the message loader so later binds skip the
                            // download path.
                            if (result) {
                                progress.setProgress(100);
                                if (msg != null) {
                                    ((YWFileMessageBody) msg.getMessageBody())
                                            .setHasDownload(YWMessageType.DownloadState.success);
                                    mConversation.getMessageLoader()
                                            .updateMessageTODB(msg);
                                }
                            } else {
                                // Failure only downgrades a body still in the init state, so a
                                // body already marked success is not turned back into a failure by
                                // a late result.
                                if (msg != null
                                        && ((YWFileMessageBody) msg
                                        .getMessageBody()).getDownloadState() == YWMessageType.DownloadState.init) {
                                    ((YWFileMessageBody) msg.getMessageBody())
                                            .setHasDownload(YWMessageType.DownloadState.fail);
                                    mConversation.getMessageLoader()
                                            .updateMessageTODB(msg);
                                }
                            }
                            // The entry is dropped whatever the result, so later broadcasts for
                            // this URL find no wheel.
                            imageProgressMap.remove(url);
                        } else {
                            imageProgressMap.remove(url);
                        }
                    }
                    // The wheel is hidden on its own message queue after 10 ms, whether or not its
                    // tagged message matched the URL.
                    progress.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progress.setVisibility(View.GONE);
                        }
                    }, 10);

                }
            } else if ("com.alibaba.mobileim.progress".equals(intent.getAction())) {
                // Upload progress for images. The wheel must still be tagged with a message of the
                // same id, and only subtype 1 messages have their content compared with the URL,
                // so a wheel now showing another subtype loses its entry.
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
                        if(message != null && message.getMsgId() == msgId) {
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
                // The upload result hides the wheel in every case; a failure also marks the
                // message's download state failed and saves it, but only while the message ids
                // still match.
                String url = intent
                        .getStringExtra("upload_url");
                boolean result = intent.getBooleanExtra("upload_result", false);
                long msgId = intent.getLongExtra("upload_msg_id", 0);
                ProgressWheel sendProgress = imageProgressMap.get(url);
                if (sendProgress != null) {
                    sendProgress.setVisibility(View.GONE);
                }
                // The failure state written here is what commonContentPretreatment later reads to
                // show the resend button on outgoing media.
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
                // Video upload updates are routed by URL and status to handleVideoUploadingNotify,
                // which finds the row through cachedHolders rather than imageProgressMap.
                String url = intent.getStringExtra("upload_url");
                String status = intent.getStringExtra("upload_video_status");
                intent.getLongExtra("upload_msg_id", 0);
                int progress = intent.getIntExtra("upload_progress", 0);
                handleVideoUploadingNotify(url, status, progress);
            }

        }

    };

    /**
     * The clicked view's tag is a goods item id. It is appended to a fixed goods-detail URL
     * prefix, sent as a message through the presenter, and the list jumps to its last row so the
     * sent message is visible.
     */
    private View.OnClickListener sendUrlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String item_id = (String) v.getTag();
            if (!TextUtils.isEmpty(item_id)) {
                String url = "http://detail.taobao.com/item.htm?id=" + item_id;
                mPresenter.sendGoodsUrlMessage(url);
                listView.setSelection(listView.getCount() - 1);
            }

        }
    };
    /**
     * Opens the goods behind a focus card. The item id comes from the tag stored under
     * focus_goods_item_layout.
     */
    private View.OnClickListener goodsTradeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Object o = v.getTag(R.id.focus_goods_item_layout);
            if (o == null) {
                return;
            }
            String itemId = (String) o;
            if (TextUtils.isEmpty(itemId)) {
                return;
            }
            // Nothing happens for a missing or empty id, or when the fragment's onBuyGoodsClick
            // reports that it handled the click.
            if (mFragment.onBuyGoodsClick(mFragment, itemId, mPresenter.getConversation())) {
                return;
            }
            // When the view also carries a buy tag and the caller package equals one fixed package
            // name, the SKU route is tried; otherwise the goods info route. params is filled only
            // when the chosen route reports success.
            String params = null;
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

    /**
     * Read once from the fragment in the constructor. When true, image views that are
     * ShaderImageView get custom bubble drawing switched on or off per message type in
     * initLeftImageView and initRightImageView.
     */
    private boolean mNeedCustomBubbleImageView;

    public void setViewMergedForwardMsg(boolean viewMergedForwardMsg) {
        isViewMergedForwardMsg = viewMergedForwardMsg;
    }

    /**
     * Public entry point. It delegates to the sixteen-argument private constructor, whose
     * parameters receive the arguments by position: the eight listeners passed on fill its head
     * click, head long click, touch, content touch, resend, reget, content click and content long
     * click slots in that order.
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
        // imageLoader only exists after the delegated constructor returns, so rounding is
        // configured here; the unread-count listener, tribe id and page name are set only by this
        // constructor.
        this.imageLoader.setNeedRound(needRound).setRoundPixels(roundPixels);
        this.unReadCountClickListener = unReadCountClickListener;
        mTribeId = tribeId;
        this.extraUtPageName = extraUtPageName;
    }

    /**
     * Variant without the unread-count listener, tribe id and page name. It delegates the same way
     * and then sets rounding on the loader.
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
     * Pairs a video message with the row holder that displays it, so upload broadcasts can update
     * that row directly.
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
     * Frame-picture URL of a video message mapped to the row last bound for it;
     * setFramePicToImageView writes it and handleVideoUploadingNotify reads it. Because holders
     * are recycled, a stored holder may now show another message, which is why the notify path
     * compares the message's current frame URL with the broadcast URL.
     */
    public HashMap<String, VideoInfo> cachedHolders = new HashMap<String, VideoInfo>();



    /**
     * Main constructor. It builds one view manager per template row type, each holding the same
     * message list and listeners, then measures the screen, fetches the shared handlers, sets up
     * GIF sizes and image loading, and registers the progress receiver.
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
        // The user context is set first because the managers built next take it.
        mUserContext = userContext;
        selfId = mUserContext.getShortUserId();
        longSelfId = mUserContext.getLongUserId();
        mFragment = chattingFragment;
        mWebviewMgr = new WebviewManager(mUserContext, chattingFragment, context, msgs, contentLongClickListener, headClickListener, reSendmsgClickListener, contentClickListener);
        mAutoReplyViewMgr = new AutoReplyViewManager(mUserContext, context, msgs, contentLongClickListener, headClickListener, reSendmsgClickListener, presenter, contentClickListener);
        mFlexGridManager = new FlexGridViewManager(mUserContext, mFragment, context, msgs, contentLongClickListener, headClickListener, reSendmsgClickListener, contentClickListener);
        // ImageTextViewManager gets its own empty insertion-ordered set rather than any set of
        // this adapter.
        mImageTextViewManager = new ImageTextViewManager(mUserContext, context, msgs, new LinkedHashSet(), contentLongClickListener, headClickListener, reSendmsgClickListener, contentClickListener);
        mTextMgr = new TextViewManager(mUserContext, context, msgs, contentLongClickListener, headClickListener, reSendmsgClickListener, contentClickListener);
        // The audio manager also receives this adapter.
        mAudioViewManager = new AudioViewManager(mUserContext, context, msgs, this, contentLongClickListener, headClickListener, reSendmsgClickListener, contentClickListener);
        chattingCustomMsgHandler = ChattingHandlerManager.getInstance().getChattingCustomMsgHandler();
        chattingBubbleStyleHandler = ChattingHandlerManager.getInstance().getChattingBubbleStyleHandler();
        chattingMsgUrlHandler = ChattingHandlerManager.getInstance().getChattingMsgUrlHandler();
        list = msgs;
        // Only a UIThreadArrayList can notify the adapter on changes; with another list type the
        // caller has to call notifyDataSetChanged itself.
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
        // Example: a screen 1080 px wide at density 3 gives 1080 - 128 * 3 = 696 px.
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
        // init reads chattingCustomMsgHandler, context, list and the listeners, so it must run
        // after those fields are assigned above.
        init(presenter);
        // Needs mFragment, assigned near the top, before the GIF sizes below also use it.
        mNeedCustomBubbleImageView = mFragment.needCustomBubbleImageView();
        ImageMsgPacker imageMsgPacker = new ImageMsgPacker(YWChannel.getApplication());
        // The packer's default GIF size is treated as dp and converted to pixels for the
        // fragment's activity; disposeGifSie uses the result as the smallest size a scaled GIF may
        // keep.
        GIF_WIDTH = imageMsgPacker.getDefaultGifWidth();
        GIF_HEIGHT = imageMsgPacker.getDefaultGifHeight();
        GIF_WIDTH = DensityUtil.dip2px(mFragment.getActivity(), GIF_WIDTH);
        GIF_HEIGHT = DensityUtil.dip2px(mFragment.getActivity(), GIF_HEIGHT);
        // Each adapter gets its own request queue, which recycle stops.
        mQueue = Volley.newRequestQueue(YWChannel.getApplication());
        wxImageCache = IMImageCache.findOrCreateCache(context, StorageConstant.getFilePath());
        imageLoader = new LeftRightImageLoader(mQueue, wxImageCache);
        imageLoader.setBatchedResponseDelay(0);
        mHelper = new ContactHeadLoadHelper(context,this,mUserContext);
        // One action per branch of picProgressReceiver. LocalBroadcastManager delivers only
        // broadcasts sent inside this process, and recycle unregisters the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.mobileim.contentLength");
        filter.addAction("com.alibaba.mobileim.currentCount");
        filter.addAction("com.alibaba.mobileim.result");
        filter.addAction("com.alibaba.mobileim.upload.result");
        filter.addAction("com.alibaba.mobileim.progress");
        filter.addAction("com.alibaba.mobileim.wx.uploadvideo.progress");
        LocalBroadcastManager.getInstance(context).registerReceiver(picProgressReceiver, filter);
    }

    /**
     * Second stage of construction: keeps the presenter, lets the custom handler bind to the
     * shared list and listeners, and creates the queues, the audio player and the goods focus
     * manager.
     */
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
        // Completion callbacks come back to onCompletion, which drives auto-advance and the
        // completion sound.
        player.setOnCompletionListener(this);
        mTaobaoItems = new LinkedHashSet<>();
        RequestPermissionUtil.requestPermissions(mFragment, null);
        mTaobaoGoodsFocusIdSet = new LinkedHashSet<>();
        mTaobaoGoodsMap = new HashMap<>();
        // The goods focus manager shares the goods detail map and the focus id set with this
        // adapter, so details loaded by the focus refresh show up in its rows; the two listeners
        // above handle its buy and send actions.
        goodsFocusViewManager = new GoodsFocusViewManager(context, mUserContext, list, mTaobaoGoodsMap, mTaobaoGoodsFocusIdSet, bitmapCache, goodsTradeClickListener, sendUrlClickListener);
        goodsFocusViewManager.setShowGoodsBuyButton(presenter.isShowGoodsBuyButton());
    }

    /**
     * Starts the loads queued during the last binding pass: item bitmaps, media files and goods
     * focus data, then the fragment's own work, contact heads and audio files, and finally the
     * read-status sync.
     */
    @Override
    public void loadAsyncTask() {
        if (IMChannel.DEBUG) {
            WxLog.v("VoiceTest", "loadAsyncTask");
        }
        refreshTaobaoItem();
        refreshFile();
        refreshTaobaoFocus();
        mFragment.loadAsyncTask();
        // The head helper learns the visible row count before it loads, matching the trimming used
        // for the other queues.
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
        // The pending set is copied and cleared before the request, so messages queued while it
        // runs go out with the next call. Errors are ignored; a message is retried only if a later
        // bind finds its read status still 0 and queues it again.
        if (!msgSetReallyReaded.isEmpty()) {
            //标记已读消息
            ArrayList<YWMessage> msgArrayList = new ArrayList<>();
            for (YWMessage message : msgSetReallyReaded) {
                msgArrayList.add(message);
            }
            msgSetReallyReaded.clear();
            // A Boolean true as first callback result means the server took the change, and rows
            // are rebound to show it.
            mConversation.setMsgReadedStatusToServer(msgArrayList, new com.alibaba.mobileim.channel.event.IWxCallback() {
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
        // Same pattern for outgoing messages whose read status is fetched; a true result rebinds
        // the rows so their read labels update.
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
     * Trims the queued focus ids against maxVisibleItemCount, starts one detail load per non-empty
     * id, then clears the set. When a detail arrives, rows are rebound, the list jumps to its end,
     * and the small picture URL is queued and loaded through refreshFocusImage.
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
                                            listView.setSelection(listView.getCount() - 1);//保持在列表最底部
                                            if (goodsDetailInfo != null && !TextUtils.isEmpty(goodsDetailInfo.getSmallPicUrl())) {
                                                mTaobaoGoodsFocusIdSet.add(goodsDetailInfo.getSmallPicUrl());
                                                refreshFocusImage(mTaobaoGoodsFocusIdSet);
                                            }
                                        }
                                    }
                                }
                        ).execute(fileName);
                    } catch (RejectedExecutionException e) {
                        // A full executor rejects the task; the id is still cleared below and only
                        // comes back if a row queues it again.
                        WxLog.w("ChattingDetailAdapter", "refreshTaobaoFocus", e);
                    }
                }
            }
        }
        // Cleared even when nothing was queued.
        mTaobaoGoodsFocusIdSet.clear();
    }

    /**
     * Starts one picture load per URL not already loading, then clears the set. The trim limit
     * passed is maxVisibleItemCount plus the current set size.
     */
    public void refreshFocusImage(Set<String> set) {
        IMUtil.removeLinkedHashSet(set, maxVisibleItemCount + set.size());
        if (set != null && set.size() > 0) {
            for(String fileName:set){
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
     * Starts one AsyncLoadMessageTask per queued message that has content and is not already
     * loading, then clears the queue; rejected tasks are logged and dropped.
     */
    private void refreshFile() {
        if (IMChannel.DEBUG) {
            WxLog.v("VoiceTest", "size = " + fileSet.size());
        }
        if (fileSet.size() > 0) {
            IMUtil.removeLinkedHashSet(fileSet, maxVisibleItemCount);
            for (YWMessage msg : fileSet) {
                if (msg != null && !TextUtils.isEmpty(msg.getMessageBody().getContent())) {
                    // A GIF message (subtype 4) whose original-image name is already in the smiley
                    // cache needs no load.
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
     * Same drain pattern for item preview URLs: trimmed, each non-empty URL not already loading
     * gets a bitmap load task, then the set is cleared.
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
     * Fills a simple row for one message. From handleSimpleView, vCardVisible receives the row
     * position and msgStatus the item view type, so shiftedMsgStatus is the fragment's custom type
     * index: item type 17 gives 1, while built-in type 0 gives -16, meaning no custom view.
     */
    private void setVisibility(ChattingDetailAdapter.SimpleViewHolder holder,
                               final YWMessage message, boolean leftOrRight,
                               int vCardVisible, int msgStatus) {

        if (IMChannel.DEBUG) {
            WxLog.v("ChattingDetailAdapter@PicPadding",
                    "setVisibility paddingLeft = " + holder.leftView.getPaddingLeft());
        }
        // The common reset runs first so the subtype setters below can override the tags and
        // bubble backgrounds it writes on the recycled row.
        contentCommonInit(holder, message, leftOrRight, vCardVisible);
        int shiftedMsgStatus = msgStatus - 16;

        if (message != null) {
            //预处理已完成显示时直接返回
            if (commonContentPretreatment(holder, message, leftOrRight, vCardVisible)) {
                // System tips return here, so the read-receipt and time handling at the end never
                // run for them; the tip path already hid both time stubs.
                return;
            }
            final int msgType = message.getSubType();
            if (IMChannel.DEBUG) {
                WxLog.v("ChattingDetailAdapter", "message subtype = " + msgType);
            }
            // Video overlays from a previous bind are hidden for every subtype; only
            // setShortVideoContent shows them again.
            hideShortVideoContent(holder);
            // A fragment custom type wins over the subtype switch below.
            if ((mFragment.getCustomViewType(message) >= 0)) {
                setCustomContent(holder, message, leftOrRight, vCardVisible, msgStatus, shiftedMsgStatus);
            } else {
                // Subtype dispatch: 0 and 67 text, 1 and 6 image, 3 short video, 2 audio, 8
                // location, 4 GIF, 11 input status, and 66, 17, 20, 52 and 55 custom; any other
                // subtype gets the degrade text.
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
                    default:
                        WxLog.w("ChattingDetailAdapter", "msgType = " + msgType + ", msgId = " + message.getMsgId());
                        // The row position goes in as setDefaultContent's position argument, which
                        // it uses to read the message from list.
                        setDefaultContent(holder, leftOrRight, vCardVisible);
                        break;
                }
            }
        }
        // Both helpers run for every non-tip message after content is set. handleMsgReallyReaded
        // gets the custom type index, not the position, as its last argument, and
        // handleMsgTimeVisibility runs last so, when message times are enabled, its choice about
        // the unread label stands.
        handleMsgReallyReaded(message, holder,leftOrRight,shiftedMsgStatus);
        handleMsgTimeVisibility(message,holder,leftOrRight);
    }

    /**
     * Resets what every simple row shares: tags the state views with the message so their click
     * listeners can find it, stores vCardVisible (the position from setVisibility) on bubbles,
     * texts and heads, hides both unread labels and the send spinner, and applies the fragment's
     * bubble background.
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

        holder.leftHead.setTag(R.layout.aliwx_chatting_detail_grid, Integer.valueOf(vCardVisible));
        holder.rightHead.setTag(R.layout.aliwx_chatting_detail_grid, Integer.valueOf(vCardVisible));

        // Unread labels start hidden on each bind; handleMsgReallyReaded, showTextSimpleView and
        // handleMsgTimeVisibility decide whether they show again.
        if (holder.unReadCount != null) {
            holder.unReadCount.setTag(message);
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
        // Example: -1 makes only the active side transparent; a positive id is set on the active
        // side only; 0, -2 or -7 restore both default drawables. In the first two cases the other
        // side keeps its previous background, which is harmless because handleSimpleView hid it.
        if (msgBg != 0 && msgBg > -2) {
            if (msgBg == -1) { // 透明
                if (leftOrRight) {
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
    /**
     * Shared head, name and send-state setup for a bubble row. It returns true only for system
     * tips (subtype -1 or -3), which it fills completely; for every other message it prepares one
     * side and returns false so the caller sets the content. The last parameter receives the row
     * position.
     */
    private boolean commonContentPretreatment(ChattingDetailAdapter.SimpleViewHolder viewHolder, final YWMessage message,
            boolean isRightMsg, int position)
    {
        // 系统提示消息（subType 为 -1 或 -3）
        if (message.getSubType() == -1
                || message.getSubType() == -3)
        {
            setGoneSafely(viewHolder.leftMsgTimeStub);
            setGoneSafely(viewHolder.rightMsgTimeStub);

            // The tip text may need tribe data that is not local yet; when the callback reports
            // success, a rebind is posted to the main looper so this row is filled again with the
            // final text.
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
            // The fragment may rewrite the text: null hides the tip layout, an empty string keeps
            // the original text, anything else replaces it.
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
                mFragment.configureChattingSystemTipsLayout(mFragment, this, message, mConversation, viewHolder.sysmsgLayout);
            }

            return true;
        }

        viewHolder.receiveState.setTag(message);

        // Both image views start hidden; the image, GIF and video setters show the one they use.
        if (viewHolder.rightImageView != null)
            viewHolder.rightImageView.setVisibility(View.GONE);
        if (viewHolder.leftImageView != null)
            viewHolder.leftImageView.setVisibility(View.GONE);

            mUserContext.getAppkey();

            if (isRightMsg)
            {
                // The message and side tags use the keys TAG_KEY_MESSAGE and
                // TAG_KEY_LEFT_OR_RIGHT, which listeners on the bubble read back.
                viewHolder.rightView.setTag(R.array.days_28, message);
                viewHolder.rightView.setTag(R.array.days_29, Integer.valueOf(1));
                viewHolder.rightView.setTag(position);
                viewHolder.sendStateProgress.setVisibility(View.GONE);
                viewHolder.sendState.setVisibility(View.GONE);
                // Outgoing state display: init and failed show the resend button, sending shows
                // the spinner except for subtypes 1 and 4, whose progress appears on the image
                // wheel instead.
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
                            // The conversation is asked whether this message really is in flight.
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
                                // A message marked sending that the conversation does not report
                                // as in flight is resent by the presenter from the bind itself;
                                // this happens on every bind while both conditions hold.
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
                    // Outgoing media (subtypes 1, 2, 3 and 4) whose file body is in the failed
                    // state shows the same resend button; the receiver's upload-failure branch is
                    // one place that writes that state.
                    IMUITools.inflateViewStubIfNecessary(viewHolder.sendState);
                    viewHolder.sendState.setVisibility(View.VISIBLE);
                    viewHolder.sendState.setTag(message);
                    viewHolder.sendStateProgress.setVisibility(View.GONE);
                }

                viewHolder.rightView.setVisibility(View.VISIBLE);
                // //自己头像
                viewHolder.rightHead.setVisibility(View.VISIBLE);
                // In the self-chat conversation the fragment may draw the head itself; the default
                // helper runs only when it declines, and a click listener it supplies replaces the
                // one set when the row was created.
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
                // Head tags: the short self id, the author appkey and the message, each under its
                // own resource key, for the head click listeners.
                viewHolder.rightHead.setTag(com.alibaba.sdk.android.R.layout.aliwx_chatting_detail_send_state, selfId);
                viewHolder.rightHead.setTag(R.layout.aliwx_chatting_detail_merged_msg_item_left, message.getAuthorAppkey());
                viewHolder.rightHead.setTag(R.id.chat_main_frame_layout, message);

                // 控制进度条状态
                if (viewHolder.rightImageProgress != null)
                {
                    viewHolder.rightImageProgress.setVisibility(View.GONE);
                    viewHolder.rightImageProgress.setTag(message);
                }
                // The name shows only when the fragment asks for it or when a merged forward
                // message is being viewed.
                if (mFragment.needShowName(this.mConversation, true) || isViewMergedForwardMsg)
                {
                    String name = "";
                    // The tribe member nick is used unless app id 2 has the showTribeMemberNick
                    // preference off. tribeMembers is refreshed only in the incoming branch below,
                    // so outgoing rows read the map stored by the last incoming bind, or none.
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

                    // Name priority: raw author id for app id 1 outside tribes, then the nick,
                    // then the author id, reduced to the child account id for app ids other than
                    // 1.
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
                    // With a name above, the bubble's top margin is 0; without one it gets the
                    // head-to-name margin so it still lines up with the head.
                    viewHolder.rightName.setVisibility(View.VISIBLE);
                    // 设置topMargin
                    ((RelativeLayout.LayoutParams) viewHolder.rightView.getLayoutParams()).topMargin = 0;
                }
                else
                {
                    if (viewHolder.rightName != null)
                    {
                        viewHolder.rightName.setVisibility(View.GONE);
                        // 设置topMargin
                        ((RelativeLayout.LayoutParams) viewHolder.rightView.getLayoutParams()).topMargin = (int) context.getResources().getDimension(
                                R.dimen.aliwx_topMargin_between_head_and_name);
                    }
                }
                // false: the caller still has to set the content.
                return false;
            }
            else
            {
                // Incoming side, mirroring the outgoing setup with the author's id in place of the
                // own id.
                String remoteId = message.getAuthorUserId();
                viewHolder.leftView.setTag(R.array.days_28, message);
                viewHolder.leftView.setTag(R.array.days_29, Integer.valueOf(0));
                viewHolder.leftView.setTag(position);
                viewHolder.leftView.setVisibility(View.VISIBLE);
                viewHolder.leftHead.setVisibility(View.VISIBLE);

                // Incoming rows never show the send state or its spinner.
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
                if (mFragment instanceof ChattingFragment)
                {
                    // Refreshed on every incoming bind when the fragment is a ChattingFragment;
                    // the outgoing branch above reads the stored result.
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
                // A nick from SeChattingFragment.nickMap overrides every other rule for incoming
                // names.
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

                // There is no GONE branch for the name: handleSimpleView and handleVideoChatView
                // hide leftName before calling this, so only the margin is adjusted here.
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
        // Reached only by incoming messages.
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
        // Custom text backgrounds apply per side. The degrade text follows, falling back to the
        // not-supported string when empty, as it is for bodies that are not custom messages or
        // have no degrade strategy.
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
        SpannableStringBuilder degrade = getCustomMessageDegrade(message);
        // getCustomMessageDegrade always returns a builder, so appending works even for messages
        // it cannot degrade.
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

        // Subtypes 66 and 17 take the fragment's custom bubble: a positive id sets it, a negative
        // id clears the bubble to transparent, and 0 keeps what contentCommonInit set.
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

        // Device messages are unpacked before the generic path. Type 1 is drawn as a plain text
        // message built from the device content, with both default bubbles restored; type 2
        // prepares the image views and lets the fragment fill them. Other types and JSON errors
        // fall through to the generic custom handling.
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
                        // The text setter gets a newly created text message, so link detection and
                        // phone spans apply to the device content only.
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
        // Without a fragment view or custom type the message takes the text path, which shows the
        // degrade text for 66 and 17 and a not-supported string for 52.
        if (centerCommonLayout == null && customViewType < 0)
        {
            showTextSimpleView(viewHolder, message, isRightMsg, position);
            return;
        }

        ViewGroup customMessage = null;
        //需要隐藏头像昵称或者设置了群通用消息后，头像昵称都不用显示
        if(customViewType >= 0 && mFragment.needHideHead(tribeCommonMsgShowMode - 16)){
            // Center layout: bubbles, heads and the unread label on both sides are hidden and the
            // custom view spans the row.
            IMUITools.inflateViewStubIfNecessary(viewHolder.centerCustomMessage);
            viewHolder.leftView.setVisibility(View.GONE);
            viewHolder.rightView.setVisibility(View.GONE);
            viewHolder.leftHead.setVisibility(View.GONE);
            viewHolder.rightHead.setVisibility(View.GONE);
            viewHolder.unReadCount.setVisibility(View.GONE);
            viewHolder.centerCustomMessage.setVisibility(View.VISIBLE);
            customMessage = (LinearLayout) viewHolder.centerCustomMessage;
        }
        else if (isRightMsg)
        {
			// Outgoing custom slot; the other outgoing content views are hidden so a recycled row
			// shows only this one.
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
            // A custom body with transparent flag 1 shows the unread dot also used by audio rows:
            // extra data equal to Integer 1 hides it, any other value or none shows it.
            if (message.getMessageBody() instanceof YWCustomMessageBody)
            {
                YWCustomMessageBody messageBody = (YWCustomMessageBody) message.getMessageBody();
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
            // For custom types the fragment may also hide names; both margins then match a row
            // without names.
            viewHolder.leftName.setVisibility(View.GONE);
            // 设置topMargin
            ((RelativeLayout.LayoutParams) viewHolder.leftView.getLayoutParams()).topMargin = (int) context.getResources().getDimension(
                    R.dimen.aliwx_topMargin_between_head_and_name);
            viewHolder.rightName.setVisibility(View.GONE);
            // 设置topMargin
            ((RelativeLayout.LayoutParams) viewHolder.rightView.getLayoutParams()).topMargin = (int) context.getResources().getDimension(
                    R.dimen.aliwx_topMargin_between_head_and_name);
        }
        
        // Custom types reuse the view already in the slot: it is passed to getCustomView as the
        // convert view, and a returned view is added only when the slot was empty, so the fragment
        // has to update the view it is given.
        if (mFragment.getCustomViewType(message) >= 0) {
            YWContactHeadLoadHelper helper = new YWContactHeadLoadHelper(context, this,mUserContext);
            View data = mFragment.getCustomView(mFragment, message, customMessage.getChildAt(0), customViewType, helper);
            if (customMessage.getChildAt(0) == null && data != null)
                customMessage.addView(data);
        } else if (centerCommonLayout != null) {
            // A View can have only one parent, so a fragment view still attached elsewhere is
            // detached before being added.
            ViewGroup parent = (ViewGroup) centerCommonLayout.getParent();
            if (parent != null && parent.getChildCount() > 0) {
                parent.removeAllViews();
            }
            customMessage.removeAllViews();
            customMessage.addView(centerCommonLayout);
        }
        // The fragment's general message click gets first chance; only when it returns false does
        // the custom click run. Long clicks are consumed either way.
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
                if (!mFragment.onMessageLongClick(mFragment,message))
                    mFragment.onCustomMessageLongClick(mFragment, message);
                return true;
            }
        });

    }

    /**
     * 地理位置消息内容
     * 
     * @param holder
     * @param message
     */
    private void setGeoContent(ChattingDetailAdapter.SimpleViewHolder holder, final YWMessage message,
            boolean isRight, int position,int idx) {
        // 自定义背景
        YWConversation conversation = mPresenter.getConversation();
        // Location bubbles may use fragment backgrounds; 0 or negative ids keep the background set
        // before.
        int rightGeoMsgBackgroundResId = mFragment.getRightGeoMsgBackgroundResId(conversation);
        if (isRight && rightGeoMsgBackgroundResId > 0) {
            holder.rightView.setBackgroundResource(rightGeoMsgBackgroundResId);
        }
        int leftGeoMsgBackgroundResId = mFragment.getLeftGeoMsgBackgroundResId(conversation);
        if (!isRight && leftGeoMsgBackgroundResId > 0) {
            holder.leftView.setBackgroundResource(leftGeoMsgBackgroundResId);
        }
        // The plain address text is used only when the fragment gives neither a custom geo view
        // nor a custom type index.
        View customView = mFragment.getCustomGeoMessageView(mFragment,message);
        if (null == customView&&idx<0) {
            if (isRight) {
                IMUITools.inflateViewStubIfNecessary(holder.rightGeo);
                ((TextView) holder.rightGeo)
                        .setText(((YWGeoMessageBody) message.getMessageBody()).getAddress());
                holder.rightGeo.setVisibility(View.VISIBLE);
                holder.rightCustomMessage.setVisibility(View.GONE);
                holder.rightImageView.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.GONE);
                holder.rightAudioLayout.setVisibility(View.GONE);
            } else {
                IMUITools.inflateViewStubIfNecessary(holder.leftGeo);
                ((TextView) holder.leftGeo).setText(((YWGeoMessageBody) message.getMessageBody())
                        .getAddress());
                holder.leftGeo.setVisibility(View.VISIBLE);
                holder.leftCustomMessage.setVisibility(View.GONE);
                holder.leftImageView.setVisibility(View.GONE);
                holder.leftText.setVisibility(View.GONE);
                holder.leftAudioLayout.setVisibility(View.GONE);
                holder.receiveState.setVisibility(View.GONE);
                holder.downLoadImageProgress.setVisibility(View.GONE);
            }
        } else {
            LinearLayout custom_geo_content;
            if (isRight) {
                IMUITools.inflateViewStubIfNecessary(holder.rightCustomMessage);
                holder.rightCustomMessage.setVisibility(View.VISIBLE);
                holder.rightImageView.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.GONE);
                holder.rightGeo.setVisibility(View.GONE);
                holder.rightAudioLayout.setVisibility(View.GONE);
                custom_geo_content = (LinearLayout)holder.rightCustomMessage;
            } else {
                IMUITools.inflateViewStubIfNecessary(holder.leftCustomMessage);
                holder.leftCustomMessage.setVisibility(View.VISIBLE);
                holder.leftImageView.setVisibility(View.GONE);
                holder.leftText.setVisibility(View.GONE);
                holder.leftAudioLayout.setVisibility(View.GONE);
                holder.leftGeo.setVisibility(View.GONE);
                holder.receiveState.setVisibility(View.GONE);
                holder.downLoadImageProgress.setVisibility(View.GONE);
                custom_geo_content = (LinearLayout)holder.leftCustomMessage;
            }
            // With a custom type index the slot's existing child is reused exactly as in
            // setCustomContent; otherwise the fragment's geo view replaces whatever was there.
            if(idx>=0){
                YWContactHeadLoadHelper contactHeadLoadHelper = new YWContactHeadLoadHelper(context,
                        this, mUserContext);
                customView = mFragment.getCustomView(mFragment, message, custom_geo_content.getChildAt(0), idx, contactHeadLoadHelper);
                if (custom_geo_content.getChildAt(0) == null && customView != null) {
                    custom_geo_content.addView(customView);
                }
            } else {
                if (customView != null) {
                    ViewGroup vg = (ViewGroup) customView.getParent();
                    if(vg!=null&&vg.getChildCount()>0){
                        vg.removeAllViews();
                    }
                    custom_geo_content.removeAllViews();
                    custom_geo_content.addView(customView);
                }
            }
            // Clicks go to onMessageClick first and to onGeoMessageClick only if that returns
            // false; long clicks are consumed either way.
            custom_geo_content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!mFragment.onMessageClick(mFragment, message)) {
                        mFragment.onGeoMessageClick(mFragment, message);
                    }
                }
            });

            custom_geo_content.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (!mFragment.onMessageLongClick(mFragment, message)) {
                        mFragment.onGeoMessageLongClick(mFragment, message);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 输入状态消息
     * 
     * @param holder
     */
    private void setInputStatusContent(ChattingDetailAdapter.SimpleViewHolder holder) {
        // The typing indicator reuses the incoming image view, sized like the bubble's layout
        // params, and switches custom bubble drawing off for it.
        holder.leftImageView.getLayoutParams().height = holder.leftView.getLayoutParams().height;
        holder.leftImageView.getLayoutParams().width = holder.leftView.getLayoutParams().width;
        holder.leftImageView.setVisibility(View.VISIBLE);
        if (mNeedCustomBubbleImageView && holder.leftImageView instanceof ShaderImageView) {
            ((ShaderImageView) holder.leftImageView).setIsEnableCustomDraw(false);
        }
        holder.downLoadImageProgress.setVisibility(View.GONE);
        holder.leftText.setVisibility(View.GONE);
        holder.leftAudioLayout.setVisibility(View.GONE);
        holder.leftGeo.setVisibility(View.GONE);
        holder.receiveState.setVisibility(View.GONE);
        ((GifView) holder.leftImageView).setImageResource(R.drawable.aliwx_input_status_image);
        holder.downLoadImageProgress.setVisibility(View.GONE);
    }

    private void setGifContent(ChattingDetailAdapter.SimpleViewHolder holder, final YWMessage message, boolean isRight,
                               int position) {
        // Bubble styling from the handler and the fragment is applied, and -1 from the fragment
        // also zeroes the padding; both backgrounds are then cleared at the end, so a GIF row is
        // always drawn without a bubble drawable.
        if(chattingBubbleStyleHandler!=null){
            if (isRight && chattingBubbleStyleHandler.getRightImageMsgBackgroundResId() > 0) {
                holder.rightView.setBackgroundResource(chattingBubbleStyleHandler
                        .getRightImageMsgBackgroundResId());
            } else if (chattingBubbleStyleHandler.getLeftImageMsgBackgroundResId() > 0) {
                holder.leftView.setBackgroundResource(chattingBubbleStyleHandler
                        .getLeftImageMsgBackgroundResId());
            }
        }
        // 自定义背景
        if (isRight && mFragment.getRightImageMsgBackgroundResId() > 0) {
            holder.rightView.setBackgroundResource(mFragment.getRightImageMsgBackgroundResId());
        }
        if (!isRight && mFragment.getLeftImageMsgBackgroundResId() > 0) {
            holder.leftView.setBackgroundResource(mFragment.getLeftImageMsgBackgroundResId());
        }
        if (isRight && mFragment.getRightImageMsgBackgroundResId() == -1) {
            holder.rightView.setBackgroundDrawable(null);
            holder.rightView.setPadding(0, 0, 0, 0);
        }
        if (!isRight && mFragment.getLeftImageMsgBackgroundResId() == -1) {
            holder.leftView.setBackgroundDrawable(null);
            holder.leftView.setPadding(0, 0, 0, 0);
        }
        holder.leftView.setBackgroundDrawable(null);
        holder.rightView.setBackgroundDrawable(null);

        if (isRight) {
            holder.rightText.setVisibility(View.GONE);
            holder.rightGeo.setVisibility(View.GONE);
            holder.rightImageProgress.setVisibility(View.GONE);
            holder.rightAudioLayout.setVisibility(View.GONE);
            holder.downLoadImageProgress.setVisibility(View.GONE);
            holder.rightImageProgress.setVisibility(View.GONE);
            holder.rightCustomMessage.setVisibility(View.GONE);

            // false switches custom bubble drawing off for the GIF view.
            initRightImageView(holder, false);

            holder.rightImageView.setVisibility(View.VISIBLE);
            holder.rightImageView.setTag(Integer.valueOf(position));
            // Outgoing GIFs show the send wheel while sending; the wheel is styled only in the
            // call that inflates its stub.
            if (message.getHasSend() == YWMessageType.SendState.sending) {
                if (IMUITools.inflateViewStubIfNecessary(holder.rightImageProgress)) {
                    initProgressWheel((ProgressWheel) holder.rightImageProgress);
                }
                holder.rightImageProgress.setTag(message);
                holder.rightImageProgress.setVisibility(View.VISIBLE);
            }

            // Queued so refreshFile loads the GIF unless the smiley cache already holds it.
            fileSet.add(message);

            ((GifView) holder.rightImageView).setSelfOtherOrNoEffect(1);
            // The outgoing call passes no layout, which setGifView turns into true for isMyMessage
            // and so the right-side placeholders; the incoming call passes leftView, giving the
            // left-side placeholders.
            setGifView((GifView) holder.rightImageView, message, null, holder.sendState, position, null);

        } else {
            holder.receiveState.setVisibility(View.GONE);
            holder.downLoadImageProgress.setVisibility(View.GONE);
            holder.leftText.setVisibility(View.GONE);
            holder.leftAudioLayout.setVisibility(View.GONE);
            holder.leftGeo.setVisibility(View.GONE);
            holder.leftCustomMessage.setVisibility(View.GONE);
            // Incoming GIFs also get the download wheel, tagged with the message so the receiver
            // can tell which message it now shows.
            initLeftImageView(holder, false);

            if (IMUITools.inflateViewStubIfNecessary(holder.downLoadImageProgress)) {
                ProgressWheel imageViewPrgress = (ProgressWheel) holder.downLoadImageProgress;
                initProgressWheel(imageViewPrgress);
            }
            holder.downLoadImageProgress.setTag(message);
            holder.leftImageView.setVisibility(View.VISIBLE);

            holder.leftImageView.setTag(Integer.valueOf(position));

            fileSet.add(message);
            ((GifView) holder.leftImageView).setSelfOtherOrNoEffect(0);
            setGifView((GifView) holder.leftImageView, message, (ProgressWheel) holder.downLoadImageProgress, holder.receiveState, position, holder.leftView);
        }
    }

    private void setAudioContent(ChattingDetailAdapter.SimpleViewHolder holder, final YWMessage message, boolean isRight, int position) {
        // 自定义背景
        if (isRight && mFragment.getRightTextMsgBackgroundResId() > 0) {
            holder.rightView.setBackgroundResource(mFragment.getRightTextMsgBackgroundResId());
        }
        if (!isRight && mFragment.getLeftTextMsgBackgroundResId() > 0) {
            holder.leftView.setBackgroundResource(mFragment.getLeftTextMsgBackgroundResId());
        }
        YWAudioMessageBody body = (YWAudioMessageBody) message.getMessageBody();

        // Play time in seconds. The label keeps the real value while the width uses at most 60, so
        // a 75 second clip shows 75 but is as wide as a 60 second one.
        int playTime = body.getPlayTime();
        String time = playTime + "\"";
        if (playTime > 60) {
            playTime = 60;
        }


        // bubble width grows with the play time, capped at 60 seconds
        int publicheight = (int) (30 * scale + 0.5);
        // Width grows linearly from 54 dp. At density 2, 10 s gives (54 + 1000 / 59.0) * 2 + 0.5 =
        // 142.4, so 142 px, and 60 s gives 311 px; the height of 30 dp is 60 px there.
        int publicwidth = (int) ((54 + playTime * 100 / 59.0) * scale + 0.5);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(publicwidth,
                publicheight);

        // May put a downloaded message back to init when its cached file is gone, which the state
        // checks below then show as loading.
        checkAndInitAudioFile(message);
        if (isRight) {
            // Child views are looked up only in the call that inflates the stub. The fragment may
            // replace each flipper frame image, given the frame index, and the idle icon, given
            // the frame count, with 0 for outgoing and 1 for incoming.
            if (IMUITools.inflateViewStubIfNecessary(holder.rightAudioLayout)) {
                holder.downLoadRightAudioFail = (ImageView) holder.rightAudioLayout
                        .findViewById(R.id.download_right_audio_fail);
                holder.rightTime = (TextView) holder.rightAudioLayout
                        .findViewById(R.id.audio_right_time);
                holder.rightViewFlipper = (FixedViewFlipper) holder.rightAudioLayout
                        .findViewById(R.id.right_audio);
                holder.downLoadRightAudioProgerss = (ProgressBar) holder.rightAudioLayout
                        .findViewById(R.id.download_right_audio_progress);
                holder.rightAudioNotPlaying = (ImageView) holder.rightAudioLayout
                        .findViewById(R.id.right_audio_notplaying);
                for (int i = 0; i < holder.rightViewFlipper.getChildCount(); i++) {
                    if (holder.rightViewFlipper.getChildAt(i) instanceof ImageView) {
                        mFragment.onSetAudioContentImage(
                                (ImageView) holder.rightViewFlipper.getChildAt(i), i, 0);
                    }
                }
                mFragment.onSetAudioContentImage(holder.rightAudioNotPlaying,
                        holder.rightViewFlipper.getChildCount(), 0);
            }
            holder.rightAudioLayout.setLayoutParams(params);
            holder.rightAudioLayout.setVisibility(View.VISIBLE);
            holder.rightText.setVisibility(View.GONE);
            holder.rightGeo.setVisibility(View.GONE);
            holder.rightTime.setVisibility(View.VISIBLE);
            holder.rightImageProgress.setVisibility(View.GONE);
            holder.rightViewFlipper.setTag(body.getContent());
            holder.rightTime.setText(time);
            if (mFragment.getCustomRightTextColorId() > 0) {
                int color = mFragment.getResources()
                        .getColor(mFragment.getCustomRightTextColorId());
                holder.rightTime.setTextColor(color);
            }
            holder.receiveState.setVisibility(View.GONE);

            holder.downLoadRightAudioFail.setVisibility(View.GONE);
            holder.downLoadRightAudioProgerss.setVisibility(View.GONE);
            holder.rightAudioNotPlaying.setVisibility(View.GONE);
            holder.rightCustomMessage.setVisibility(View.GONE);
            // Still to download: queued for refreshFile and the spinner shown. A failed state
            // shows the fail icon; a loaded file shows the idle icon unless something is playing.
            if (body.getDownloadState() == YWMessageType.DownloadState.init) {
                if (!fileSet.contains(message)) {
                    fileSet.add(message);
                }
                holder.downLoadRightAudioProgerss.setVisibility(View.VISIBLE);
                holder.downLoadRightAudioFail.setVisibility(View.GONE);
            } else if (body.getDownloadState() == YWMessageType.DownloadState.fail) {
                holder.downLoadRightAudioFail.setVisibility(View.VISIBLE);
            } else {
                if (!isPlaying()) {
                    holder.rightAudioNotPlaying.setVisibility(View.VISIBLE);
                }
            }
            // The playing message gets the animated flipper whatever was set above; every other
            // row gets the idle icon.
            handleAudioView(message, holder.rightViewFlipper,
                    holder.rightAudioNotPlaying);
        } else {
            if (IMUITools.inflateViewStubIfNecessary(holder.leftAudioLayout)) {
                holder.downLoadAudioProgerss = (ProgressBar) holder.leftAudioLayout
                        .findViewById(R.id.download_audio_progress);
                holder.downLoadAudioFail = (ImageView) holder.leftAudioLayout
                        .findViewById(R.id.download_audio_fail);
                holder.leftAudioNotPlaying = (ImageView) holder.leftAudioLayout
                        .findViewById(R.id.left_audio_notplaying);
                holder.leftViewFlipper = (FixedViewFlipper) holder.leftAudioLayout
                        .findViewById(R.id.left_audio);
                holder.leftTime = (TextView) holder.leftAudioLayout
                        .findViewById(R.id.audio_left_time);
                for (int i = 0; i < holder.leftViewFlipper.getChildCount(); i++) {
                    if (holder.leftViewFlipper.getChildAt(i) instanceof ImageView) {
                        mFragment.onSetAudioContentImage(
                                (ImageView) holder.leftViewFlipper.getChildAt(i), i, 1);
                    }
                }
                mFragment.onSetAudioContentImage(holder.leftAudioNotPlaying,
                        holder.leftViewFlipper.getChildCount(), 1);
            }
            holder.leftAudioLayout.setLayoutParams(params);
            holder.leftAudioLayout.setVisibility(View.VISIBLE);
            holder.leftTime.setVisibility(View.VISIBLE);
            holder.downLoadAudioProgerss.setVisibility(View.GONE);
            holder.downLoadAudioFail.setVisibility(View.GONE);
            holder.leftText.setVisibility(View.GONE);
            holder.leftGeo.setVisibility(View.GONE);
            holder.downLoadImageProgress.setVisibility(View.GONE);
            holder.leftTime.setText(time);
            if (mFragment.getCustomLeftTextColorId() > 0) {
                int color = mFragment.getResources().getColor(mFragment.getCustomLeftTextColorId());
                holder.leftTime.setTextColor(color);
            }
            holder.leftCustomMessage.setVisibility(View.GONE);
            if (body.getDownloadState() == YWMessageType.DownloadState.init) {
                holder.downLoadAudioProgerss.setVisibility(View.VISIBLE);

                if (!fileSet.contains(message)) {
                    fileSet.add(message);
                }
                holder.receiveState.setVisibility(View.GONE);

                if (IMChannel.DEBUG) {
                    WxLog.v("VoiceTest", "audio message, add to fileSet");
                }
            } else if (body.getDownloadState() == YWMessageType.DownloadState.fail) {
                // A failed incoming download shows the reget button and the fail icon.
                IMUITools.inflateViewStubIfNecessary(holder.receiveState);
                holder.receiveState.setVisibility(View.VISIBLE);
                holder.downLoadAudioFail.setVisibility(View.VISIBLE);
            } else {
                holder.receiveState.setVisibility(View.GONE);
                holder.leftAudioNotPlaying.setVisibility(View.VISIBLE);
                // Unread dot for a loaded incoming audio not yet played.
                if (body.getHasRead() != YWMessageType.ReadState.read) {
                    IMUITools.inflateViewStubIfNecessary(holder.leftAudiounread);
                    holder.leftAudiounread.setVisibility(View.VISIBLE);
                }

                // Completes an auto-advance that started without a visible row: when that row is
                // bound it is marked read here and saved, and the flag is consumed.
                if (position == currentAudioPosition && needAudioAnimation) {
                    needAudioAnimation = false;
                    holder.leftAudiounread.setVisibility(View.GONE);
                    ((YWAudioMessageBody) message.getMessageBody())
                            .setHasRead(YWMessageType.ReadState.read);
                    mConversation.getMessageLoader().updateMessageTODB(message);
                }
            }
            handleAudioView(message,  holder.leftViewFlipper,
                    holder.leftAudioNotPlaying);
        }
    }

    private void setImageContent(ChattingDetailAdapter.SimpleViewHolder holder, final YWMessage message, boolean isRight,
            int position) {

        // Views are prepared first, then the thumbnail is loaded; isRight goes in as the
        // isMyMessage argument, which picks the side's placeholder drawables.
        setImageContentInit(holder, message, isRight, position);
        if (isRight) {
            setBitmapToImageView(message, (GifView)holder.rightImageView, (ProgressWheel)holder.rightImageProgress, holder.sendState, true, position, isRight);
        } else {

            setBitmapToImageView(message, (GifView)holder.leftImageView, (ProgressWheel)holder.downLoadImageProgress, holder.receiveState, true, position, isRight);
        }
    }

    private void setImageContentInit(ChattingDetailAdapter.SimpleViewHolder holder, final YWMessage message, boolean isRight,
            int position) {
        // Bubble styling is shared with short video rows.
        setImageOrVideoContentCommonInit(holder, isRight);

        if (isRight) {
            setImageContentRightSideInit(holder, message,  position);
        } else {
            setImageContentLeftSideInit(holder, message, isRight, position);
        }

    }

    /**
     * isRight is used only by the debug log.
     */
    private void setImageContentLeftSideInit(ChattingDetailAdapter.SimpleViewHolder holder, final YWMessage message,
            boolean isRight, int position) {
            initLeftImageView(holder, true);
            if (IMUITools.inflateViewStubIfNecessary(holder.downLoadImageProgress)) {
                ProgressWheel imageViewPrgress = (ProgressWheel) holder.downLoadImageProgress;
                initProgressWheel(imageViewPrgress);

            }
            holder.downLoadImageProgress.setTag(message);
            holder.leftImageView.setVisibility(View.VISIBLE);

            holder.leftImageView.setTag(Integer.valueOf(position));

            holder.leftText.setVisibility(View.GONE);
            holder.leftAudioLayout.setVisibility(View.GONE);
            holder.leftGeo.setVisibility(View.GONE);
            holder.receiveState.setVisibility(View.GONE);
            // The download wheel starts hidden; setBitmapToImageView decides its final state.
            holder.downLoadImageProgress.setVisibility(View.GONE);
            holder.leftCustomMessage.setVisibility(View.GONE);
            ((GifView) holder.leftImageView).setSelfOtherOrNoEffect(0);

        if (IMChannel.DEBUG) {
            WxLog.v("ChattingDetailAdapter@OriginalPic", "set left " + (isRight ? "right" : "left"));
        }
    }

    /**
     * Outgoing image views: custom bubble drawing on, send wheel styled in the call that inflates
     * it and visible only while sending.
     */
    private void setImageContentRightSideInit(ChattingDetailAdapter.SimpleViewHolder holder, final YWMessage message, int position) {

        WxLog.v("ChattingDetailAdapter", "msgId = " + message.getMsgId() + "sendState = " + message.getHasSend());
        initRightImageView(holder, true);
        holder.rightImageView.setVisibility(View.VISIBLE);
        if (IMUITools.inflateViewStubIfNecessary(holder.rightImageProgress)) {
            ProgressWheel imageViewPrgress = (ProgressWheel) holder.rightImageProgress;
            initProgressWheel(imageViewPrgress);
        }
        holder.rightImageProgress.setTag(message);
        holder.rightImageView.setTag(position);
        if (message.getHasSend() == YWMessageType.SendState.sending) {
            holder.rightImageProgress.setVisibility(View.VISIBLE);
        } else {
            holder.rightImageProgress.setVisibility(View.GONE);
        }

        holder.rightText.setVisibility(View.GONE);
        holder.rightGeo.setVisibility(View.GONE);
        holder.rightAudioLayout.setVisibility(View.GONE);
        holder.rightCustomMessage.setVisibility(View.GONE);

        ((GifView) holder.rightImageView).setSelfOtherOrNoEffect(1);
    }

    /**
     * Bubble styling for image and video rows: the shared handler's ids apply first and the
     * fragment's ids override them; -1 from the fragment removes the bubble and its padding so the
     * picture fills the row.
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
     * Text bubble styling follows the same order as images: handler first, fragment second.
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
            // Any URL in the text switches to showUrlView, which builds one view per text or link
            // segment; other text gets smileys and phone number spans.
            showUrlView(holder, message, isRight, position);
        } else {
            showTextSimpleView(holder, message, isRight, position);
            if(isRight)
                handleNumberClick(holder.rightText, message, isRight);
            else
                handleNumberClick(holder.leftText, message, isRight);
        }
    }

    /**
     * Adds a click span to each phone-like run in the view's text. A match shorter than 6
     * characters is skipped, so 12345 stays plain while 123456 becomes clickable.
     */
    private void handleNumberClick(TextView textview, YWMessage msg, boolean isRight) {
        SpannableString sp ;
        // An existing SpannableString is reused so spans set earlier stay; anything else is
        // wrapped in a new one.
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
                if(TextUtils.isEmpty(number)||number.length()<6)
                    continue;
                // Each match gets its own span, built with the current select mode.
                SePhoneNumClickSpan phoneNumSpan = new SePhoneNumClickSpan(mFragment, mConversation, isRight, isSelectMode);
                sp.setSpan(phoneNumSpan, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textview.setText(sp);
            // LinkMovementMethod is needed for click spans to receive taps; it is set only when
            // the text is not empty.
            textview.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Queues read-receipt work and draws the read label on outgoing rows. position here is the
     * fragment's custom type index passed by setVisibility, not the row position.
     */
    private void handleMsgReallyReaded(final YWMessage msg, ChattingDetailAdapter.SimpleViewHolder viewHolder,
                                       boolean isRight, int position) {
        // Only conversations accepted by isSupportShowReadFlag take part.
        if (!isSupportShowReadFlag() || msg == null) {
            return;
        }
        if (viewHolder.unReadCount != null) {
            viewHolder.unReadCount.setClickable(false);
        }

        // Unreported messages (status 0) are queued: outgoing ones to fetch their status, incoming
        // ones to report as read, except subtypes 2 and 3; audio is reported when playAudio calls
        // setReadllyReaded.
        if (msg.getMsgReadStatus() == 0) {
            if(isRight)
                msgGetReallyReaded.add(msg);
            else if(msg.getSubType() != 2
                    && msg.getSubType() != 3)
                msgSetReallyReaded.add(msg);
        }
        // The label appears only on outgoing messages in state sended or received.
        boolean flag = isRight
                && isSupportShowReadFlag()
                && (msg.getHasSend() == YWMessageType.SendState.sended
                || msg.getHasSend() == YWMessageType.SendState.received);
        if (flag) {
            // Custom rows that hide the head use the centered label; others use the bubble's
            // label, clickable only for @ messages. The label text depends on read status 1 or
            // not.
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
            // The read label takes the place of the resend button.
            viewHolder.sendState.setVisibility(View.GONE);
        }
        // Incoming read marks go to the server during the bind itself; outgoing status queries
        // wait for loadAsyncTask.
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
        // Runs only when the global config enables message times; subtypes 65 and 211, which
        // getItemViewType sends to template rows, are skipped.
        if (message == null) {
            return;
        }
        if (YWAPI.getYWSDKGlobalConfig().enableShowMessageTime()) {
            int subType = message.getSubType();
            //特殊消息类型，不处理
            if (subType == 65 || subType == 211) {
                return;
            }

            // The inflated stub replaces the field through its inflate listener, and the same view
            // is kept as rightMsgTime.
            if (isRight) {
                if (IMUITools.inflateViewStubIfNecessary(viewHolder.rightMsgTimeStub)) {
                    viewHolder.rightMsgTime = (TextView) viewHolder.rightMsgTimeStub;
                }

                // A visible time takes the place of the unread label; a hidden time gives the
                // label back when @ features or read status are on.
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
                setGoneSafely(viewHolder.leftMsgTimeStub);
            } else {
                if (IMUITools.inflateViewStubIfNecessary(viewHolder.leftMsgTimeStub)) {
                    viewHolder.leftMsgTime = (TextView) viewHolder.leftMsgTimeStub;
                }

                // Incoming rows have no unread label, so only the time stub is toggled.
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
     * Plain text path for both sides. Smiley spans replace emoticon codes; subtypes 66 and 17 show
     * the degrade text instead, and 52 a fixed not-supported string. Outgoing rows then set the @
     * read label, incoming ones add @ spans and acknowledge @ messages.
     */
    private void showTextSimpleView(final ChattingDetailAdapter.SimpleViewHolder viewHolder,
                                    final YWMessage message, boolean isRight, final int position) {
        String content = message.getMessageBody().getContent();
        message.getMessageBody().getSummary();

        // Smiley images are drawn at the smiley column width.
        int smileSize = (int) context.getResources().getDimension(R.dimen.aliwx_smily_column_width);

        // Caps the text width at mTextViewMaxWidth minus 25 dp.
        disposeContentLayoutSize(viewHolder, message, isRight);

        if (isRight) {
            if (smilyManager != null) {
                // null from the smiley cache means no span was made; the plain content is set
                // instead.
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

            // The position tag lets the shared content listeners find the message.
            viewHolder.rightText.setTag(position);
            viewHolder.rightText.setVisibility(View.VISIBLE);
            viewHolder.rightGeo.setVisibility(View.GONE);
            viewHolder.rightImageView.setVisibility(View.GONE);
            viewHolder.rightAudioLayout.setVisibility(View.GONE);
            viewHolder.rightCustomMessage.setVisibility(View.GONE);
            WxLog.v("ChattingDetailAdapter", "atFlag:" + message.getAtFlag() + " count:" + (message.getReadCount() + message.getUnreadCount()));
            // With the tribe @ feature off the label stays hidden.
            if (YWAPI.getYWSDKGlobalConfig().enableTheTribeAtRelatedCharacteristic() == false) {
                //未开启群@功能时隐藏未读/已读标签
                if (viewHolder.unReadCount != null) {
                    viewHolder.unReadCount.setVisibility(View.GONE);
                }
            } else {
                // A single @ means atFlag 1 with one reader in total. Example: read 0 and unread 1
                // shows the single-unread text; atFlag 2 with 3 read and 2 unread shows the count
                // text formatted with 2.
                boolean isSingleAtUnread = false;
                if (message.getAtFlag() == 1 && message.getReadCount() + message.getUnreadCount() == 1) {
                    isSingleAtUnread = true;
                }
                // No readers counted at all turns the label into the see-detail text.
                boolean isAtAllRead = false;
                if (message.getAtFlag() > 0 && message.getReadCount() + message.getUnreadCount() == 0) {
                    isAtAllRead = true;
                }

                // Set only when the public constructor supplied the listener.
                if (unReadCountClickListener != null) {
                    viewHolder.unReadCount.setTag(message);
                    viewHolder.unReadCount.setOnClickListener(unReadCountClickListener);
                }

                //与已读未读冲突
                if (message.getAtFlag() > 0) {
                    // A visible resend button or spinner takes the label's place.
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
                // Labels over 4 characters get 3 ems and the width of a three-character sample,
                // others 2 ems and a two-character width; each width is measured once.
                if (viewHolder.unReadCount.getVisibility() == View.VISIBLE) {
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

            // Text color priority: the conversation color (third argument 1 for text, where
            // showUrlView passes 2 for links), then the fragment's side color, else the layout
            // default.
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
                    // @ spans are formatted before the degrade checks but only show when the plain
                    // or smiley text is used.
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
            // Incoming @ messages not yet acknowledged are acknowledged while binding.
            handleAtMsgAck(message);
        }
    }

    /**
     * 处理接收消息@格式化
     */
    private CharSequence disposeAtSpanForRecMsg(YWMessage ywMessage, CharSequence replace_span) {
        // Only app ids accepted by isAliGroupAppId get @ spans. The message's own @ member list is
        // cleared and refilled with the current user, plus an all entry when atFlag is 2, then
        // generateAtSpansForRecMsg marks those names in a copy of the text.
        String appKey = String.valueOf(IMChannel.getAppId());
        if (AccountUtils.isAliGroupAppId(appKey)) {
            List<HashMap<String, String>> atList = ((Message) ywMessage).getAtMemberList();
            if (atList == null) {
                atList = new ArrayList<HashMap<String, String>>();
            } else {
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

            // A null span is replaced by an empty builder so the span generator always has text to
            // work on.
            SpannableStringBuilder builder = replace_span == null ? new SpannableStringBuilder() : new SpannableStringBuilder(replace_span);
            replace_span = IMUtility.generateAtSpansForRecMsg(builder, context, atList);
        }

        return replace_span;
    }


    /**
     * 自定义消息降级策略
     */
    private SpannableStringBuilder getCustomMessageDegrade(final YWMessage message) {
        // Builds the fallback text for a custom message: the strategy's degrade content, or the
        // summary when that is empty, plus a clickable upgrade tip when the strategy asks for one.
        // Non-custom bodies and missing strategies yield an empty builder.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
        String content="";

        YWMessageBody messageBody = message.getMessageBody();
        if (messageBody instanceof YWCustomMessageBody) {
            YWDegradeStrategy degradeStrategy = ((YWCustomMessageBody) messageBody).getDegradeStrategy();
            if (degradeStrategy == null) {
                return spannableStringBuilder;
            }
            if (degradeStrategy != null) {
                content = degradeStrategy.getDegradeContent();
            }
            if (TextUtils.isEmpty(content)) {
                content = message.getMessageBody().getSummary();
            }

            if (degradeStrategy != null && degradeStrategy.isShowUpgrade()) {
                final String tip = mFragment.getResources().getString(R.string.aliwx_upgrade);
                MyClickSpan mSpan = new MyClickSpan(tip, false, message);
                // The tip span starts where the content ends: content of 5 characters and a
                // 4-character tip give a span from 5 to 9.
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
     * Acknowledges each incoming @ message whose ack flag is still false, through the
     * ChattingFragment.
     */
    private void handleAtMsgAck(YWMessage ywMessage) {
        if (ywMessage.getAtFlag() > 0 && ywMessage.isAtMsgHasRead() == false) {
            if (mFragment instanceof ChattingFragment) {
                ((ChattingFragment)mFragment).sendAtAckForMsg(ywMessage);
            }
        }
    }

    /**
     * Builds a link-aware layout in the side's custom slot: the text is split into segments, each
     * URL segment becomes a goods item view, a fragment view, a preview image or an underlined
     * link, and each other segment becomes text with smileys and its own link spans.
     */
    private void showUrlView(final ChattingDetailAdapter.SimpleViewHolder holder, final YWMessage message, boolean isRightView, final int position) {
        // At density 3 with 696 px max text width, 696 - 75 = 621 px.
        int maxViewWidth = mTextViewMaxWidth - (int) (scale * 25);
        LinearLayout layout;
        if (isRightView) {
            IMUITools.inflateViewStubIfNecessary(holder.rightCustomMessage);
            holder.rightCustomMessage.setVisibility(View.VISIBLE);
            holder.rightImageView.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.GONE);
            holder.rightGeo.setVisibility(View.GONE);
            holder.rightAudioLayout.setVisibility(View.GONE);
            layout = (LinearLayout) holder.rightCustomMessage;
        } else {
            IMUITools.inflateViewStubIfNecessary(holder.leftCustomMessage);
            holder.leftCustomMessage.setVisibility(View.VISIBLE);
            holder.leftImageView.setVisibility(View.GONE);
            holder.leftText.setVisibility(View.GONE);
            holder.leftGeo.setVisibility(View.GONE);
            holder.leftAudioLayout.setVisibility(View.GONE);
            holder.receiveState.setVisibility(View.GONE);
            holder.downLoadImageProgress.setVisibility(View.GONE);
            layout = (LinearLayout) holder.leftCustomMessage;
        }
        // The slot is emptied on every bind because all segments are added anew.
        layout.removeAllViews();
        layout.setGravity(Gravity.CENTER_VERTICAL);
        List<String> urlList = getSpiltMessage(message);
        for (final String url : urlList) {
            // matches needs the whole trimmed segment to be a URL.
            matcher = webPattern.matcher(url.trim());
            if (matcher.matches()) {
                boolean notifiedCustom = false;
                View view = null;
                // Goods item URLs become a text view whose span may show the item picture once
                // bitmapCache has it.
                if (AsyncLoadMessageTaobaoItemTask.mMatcher.isTaobaoItemUrl(url)) {
                    view = new TextView(context);
                    TextView textView = (TextView) view;
                    textView.setText(url);
                    textView.setMaxWidth(maxViewWidth);
                    showTBItemUrl(textView, isRightView, isRightView, url, message);
                    notifiedCustom = true;
                    layout.addView(view);
                    view.setTag(position);
                    // Select mode forwards to the content listener; otherwise onMessageClick and
                    // onUrlClick both run.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isSelectMode()) {
                                contentClickListener.onClick(v);
                            } else {
                                mFragment.onMessageClick(mFragment, message);
                                mFragment.onUrlClick(message, url, mPresenter.getConversation());
                            }
                        }
                    });
                    // Long clicks are consumed in select mode and otherwise offered to the
                    // fragment.
                    view.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View arg0) {
                            if (isSelectMode()) {
                                return true;
                            } else {
                                return mFragment.onMessageLongClick(mFragment, message);
                            }
                        }
                    });

                } else {
                    // A fragment view for the URL is detached from any old parent and takes the
                    // place of a link view.
                    View customView = mFragment.getCustomUrlView(mFragment, message, url, mPresenter.getConversation());
                    if (customView != null) {
                        ViewGroup parent = (ViewGroup) customView.getParent();
                        if (parent != null && parent.getChildCount() > 0) {
                            parent.removeAllViews();
                        }
                        layout.addView(customView);
                        customView.setTag(position);
                        customView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (isSelectMode()) {
                                    contentClickListener.onClick(v);
                                } else {
                                    mFragment.onUrlClick(message, url, mPresenter.getConversation());
                                }
                            }
                        });
                        notifiedCustom = true;
                    } else {
                        Bitmap previewImg = null;
                        // Without a fragment view, goods info for the URL may give a preview: it
                        // is made once from the icon and goods JSON, with white text on outgoing
                        // and black on incoming bubbles, and cached under the URL.
                        GoodsInfo goodsInfo = mFragment.getGoodsInfoFromUrl(mFragment, message, url,
                                mPresenter.getConversation());
                        if (goodsInfo != null) {
                            Bitmap icon = goodsInfo.getImage();
                            JSONObject obj = goodsInfo.getGoodsInfo();
                            previewImg = bitmapCache.get(url);
                            if (previewImg == null) {
                                AsyncLoadMessageTaobaoItemTask task = new AsyncLoadMessageTaobaoItemTask(mUserContext,
                                        bitmapCache, this, context);
                                previewImg = task.createItemBitmap(icon, obj, WXUtil.getMD5FileName(url) + "v0",
                                        isRightView ? Color.WHITE : Color.BLACK);
                                bitmapCache.save(url, previewImg);
                            }
                        }
                        if (previewImg != null) {
                            view = new ImageView(context);
                            ((ImageView) view).setImageBitmap(previewImg);
                            layout.addView(view);
                            notifiedCustom = true;
                        }
                    }
                }
                // No custom or preview view was produced, so show the URL as an underlined link
                if (!notifiedCustom) {
                    // Underlined link fallback. Text and link colors follow the same priority:
                    // conversation color, fragment side color, then white for outgoing and black
                    // for incoming.
                    TextView textView = new TextView(context);
                    if (isRightView) {
                        int color = mFragment.getCustomTextColor(mConversation, true, 1);
                        if (color > 0) {
                            textView.setTextColor(mFragment.getResources().getColor(color));
                        } else if (mFragment.getCustomRightTextColorId() > 0) {
                            textView.setTextColor(mFragment.getResources().getColor(mFragment.getCustomRightTextColorId()));
                        } else {
                            textView.setTextColor(mFragment.getResources().getColor(R.color.aliwx_white));
                        }
                        color = mFragment.getCustomTextColor(mConversation, true, 2);
                        if (color > 0) {
                            textView.setLinkTextColor(mFragment.getResources().getColor(color));
                        } else if (mFragment.getCustomRightLinkTextColorId() > 0) {
                            textView.setLinkTextColor(mFragment.getResources().getColor(
                                    mFragment.getCustomRightLinkTextColorId()));
                        } else {
                            textView.setLinkTextColor(mFragment.getResources().getColor(R.color.aliwx_white));
                        }
                    } else {
                        int color = mFragment.getCustomTextColor(mConversation, false, 1);
                        if (color > 0) {
                            textView.setTextColor(mFragment.getResources().getColor(color));
                        } else if (mFragment.getCustomLeftTextColorId() > 0) {
                            textView.setTextColor(mFragment.getResources().getColor(mFragment.getCustomLeftTextColorId()));
                        } else {
                            textView.setTextColor(mFragment.getResources().getColor(R.color.aliwx_black));
                        }
                        color = mFragment.getCustomTextColor(mConversation, false, 2);
                        if (color > 0) {
                            textView.setLinkTextColor(mFragment.getResources().getColor(color));
                        } else if (mFragment.getCustomLeftLinkTextColorId() > 0) {
                            textView.setLinkTextColor(mFragment.getResources().getColor(
                                    mFragment.getCustomLeftLinkTextColorId()));
                        } else {
                            textView.setLinkTextColor(mFragment.getResources().getColor(R.color.aliwx_black));
                        }
                    }
                    // The span gets no builder, so a click opens the span's own URL.
                    urlSpan = new CustomURLSpan(message, null, url);
                    spannableStringBuilder = new SpannableStringBuilder(url);
                    spannableStringBuilder.setSpan(urlSpan, 0, url.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new UnderlineSpan(), 0, url.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(spannableStringBuilder);
                    textView.setPadding(IMUtil.dip2px(context, 5), IMUtil.dip2px(context, 0), IMUtil.dip2px(context, 5),
                            IMUtil.dip2px(context, 0));
                    textView.setMaxWidth(maxViewWidth);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            (int) context.getResources().getDimension(R.dimen.aliwx_common_text_size));
                    layout.addView(textView);
                    // In select mode the link forwards clicks to the content listener; otherwise
                    // the span handles them.
                    if (isSelectMode) {
                        textView.setTag(position);
                        textView.setOnClickListener(contentClickListener);
                    } else {
                        textView.setOnClickListener(null);
                    }
                    // Long click records the time for the CustomURLSpan guard, then offers the
                    // message to the fragment and falls back to the presenter's item long click.
                    textView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View arg0) {
                            mUrlLongClickTime = System.currentTimeMillis();
                            boolean consumed = mFragment.onMessageLongClick(mFragment, message);
                            if (!consumed) {
                                mPresenter.onItemLongClick(position, layout);
                            }
                            return true;
                        }
                    });
                // Phone spans also apply to the link text.
                handleNumberClick(textView, message, isRightView);
                }
            } else {
                // Non-URL segment: text with smileys, in which any URL found gets a CustomURLSpan.
                String itemUrl = null;
                TextView imageMixText = new TextView(context);
                imageMixText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        (int) context.getResources().getDimension(R.dimen.aliwx_common_text_size));
                imageMixText.setPadding(IMUtil.dip2px(context, 5), IMUtil.dip2px(context, 0), IMUtil.dip2px(context, 5),
                        IMUtil.dip2px(context, 0));
                imageMixText.setMaxWidth(maxViewWidth);
                int smilycolumn = (int) context.getResources().getDimension(R.dimen.aliwx_smily_column_width);
                CustomURLSpan span = null;
                if (smilyManager != null) {
                    CharSequence spanUrl = smilyManager.getSmilySpan(context, url, smilycolumn, true);
                    if (spanUrl == null) {
                        imageMixText.setText(url);
                    } else {
                        spannableStringBuilder = new SpannableStringBuilder(spanUrl);
                        matcher = webPattern.matcher(spanUrl);
                        // Each found URL gets its own span; itemUrl ends up as the URL of the last
                        // one.
                        while (matcher.find()) {
                            span = new CustomURLSpan(message, null, spannableStringBuilder.subSequence(matcher.start(), matcher.end())
                                    .toString());
                            spannableStringBuilder.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        imageMixText.setText(spannableStringBuilder);
                    }
                    if (span != null) {
                        itemUrl = span.getURL();
                    }

                    // Links without a scheme are opened as http
                    StringBuilder urlBuilder = new StringBuilder();
                    if (itemUrl != null && !itemUrl.startsWith("http://") && !itemUrl.startsWith("https://")) {
                        urlBuilder.append("http://").append(itemUrl);
                    } else {
                        urlBuilder.append(itemUrl);
                    }
                    if (span != null) {
                        span.setStringBuilder(urlBuilder);
                    }
                    // Only the last span receives the builder, so earlier links in the same
                    // segment open their own URL.
                    if (isSelectMode) {
                        imageMixText.setTag(position);
                        imageMixText.setOnClickListener(contentClickListener);
                    }
                    imageMixText.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View arg0) {
                                    mUrlLongClickTime = System.currentTimeMillis();
                                    boolean consumed = mFragment.onMessageLongClick(mFragment, message);
                                    if (!consumed) {
                                        mPresenter.onItemLongClick(position, layout);
                                    }
                                    return true;
                                }
                            });
                }

                if (isRightView) {
                    // Colors fall back from the conversation color to the fragment side color when
                    // 0 or negative, then to white for outgoing and black for incoming.
                    int color = mFragment.getCustomTextColor(mConversation, true, 1);
                    if (color <= 0) {
                        color = mFragment.getCustomRightTextColorId();
                    }
                    if (color > 0) {
                        imageMixText.setTextColor(mFragment.getResources().getColor(color));
                    } else {
                        imageMixText.setTextColor(mFragment.getResources().getColor(R.color.aliwx_white));
                    }
                    color = mFragment.getCustomTextColor(mConversation, true, 2);
                    if (color <= 0) {
                        color = mFragment.getCustomRightLinkTextColorId();
                    }
                    if (color > 0) {
                        imageMixText.setLinkTextColor(mFragment.getResources().getColor(color));
                    } else {
                        imageMixText.setLinkTextColor(mFragment.getResources().getColor(R.color.aliwx_white));
                    }
                } else {
                    int color = mFragment.getCustomTextColor(mConversation, false, 1);
                    if (color <= 0) {
                        color = mFragment.getCustomLeftTextColorId();
                    }
                    if (color > 0) {
                        imageMixText.setTextColor(mFragment.getResources().getColor(color));
                    } else {
                        imageMixText.setTextColor(mFragment.getResources().getColor(R.color.aliwx_black));
                    }
                    color = mFragment.getCustomTextColor(mConversation, false, 2);
                    if (color <= 0) {
                        color = mFragment.getCustomLeftLinkTextColorId();
                    }
                    if (color > 0) {
                        imageMixText.setLinkTextColor(mFragment.getResources().getColor(color));
                    } else {
                        imageMixText.setLinkTextColor(mFragment.getResources().getColor(R.color.aliwx_black));
                    }
                }

                layout.addView(imageMixText);
                handleNumberClick(imageMixText, message, isRightView);
            }
        }
    }

    /**
     * True when webPattern finds a URL anywhere in the content; empty or null content counts as
     * none.
     */
    private boolean containUrlMessage(YWMessage message) {
        String content = message.getMessageBody().getContent();
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        Matcher matcher = webPattern.matcher(content);
        return matcher.find();
    }

    // Splits the message text into alternating plain-text and URL segments
    private List<String> getSpiltMessage(YWMessage message) {
        // Trace: for a 12-character input with one match from 3 to 8, the text before it becomes
        // substring(0, 3) trimmed, the URL becomes substring(3, 8), and the rest becomes
        // substring(9) trimmed; the character at index 8, right after the URL, is in no segment.
        // Text with no match comes back as one segment.
        List<String> list = new ArrayList<String>();
        boolean isFirst = true;
        String input = message.getMessageBody().getContent();
        int last = 0;
        Matcher matcher = webPattern.matcher(input);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (isFirst) {
                isFirst = false;
                String normal = input.substring(0, start);
                if (normal.length() > 0) {
                    list.add(normal.trim());
                }
            }
            // Between two matches the text runs from one past the previous end to the next start.
            if (last > 0 && (last < start)) {
                String normal = input.substring(last + 1, start);
                if (normal.length() > 0) {
                    list.add(normal.trim());
                }
            }
            if (start < end) {
                String url = input.substring(start, end);
                list.add(url);
            }
            last = end;
        }
        // A URL ending at the last or next-to-last character leaves no trailing segment.
        if (last > 0 && (last + 1) < input.length()) {
            String normal = input.substring(last + 1).trim();
            list.add(normal);
            return list;
        }
        if (last == 0 && input.length() > 0) {
            list.add(input);
        }
        return list;
    }

    /**
     * Shows a GIF message. Decoded frames from the smiley cache play at once; otherwise a frame
     * resource from that cache, if any, is shown with the download state, and the thumbnail is
     * loaded through setBitmapToImageView. layout matters only by being null, which selects
     * outgoing placeholders.
     */
    private void setGifView(final GifView gifView, final YWMessage ywMessage, final ProgressWheel pw, View downLoadImage, final int position, RelativeLayout layout) {
        if (gifView == null || ywMessage == null) {
            return;
        }
        boolean useError = false;
        if (layout == null) {
            useError = true;
        }
        if (ywMessage.getMessageBody() instanceof YWImageMessageBody) {
            YWImageMessageBody ywImageMessageBody = (YWImageMessageBody) ywMessage.getMessageBody();
            String url = ywImageMessageBody.getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE);
            gifView.reset();
            gifView.setImageUrl(url);
            GifView prevTopView ;
            // One view per message: when a message's GIF moves to another view, the view that
            // showed it before stops.
            if(gifViewLRUMap == null) {
                gifViewLRUMap = new IMLRUMap<YWMessage, GifView>(10);
            }
            // Stop the view that previously played this message's GIF
            if(!gifViewLRUMap.containsKey(ywMessage)) {
                gifViewLRUMap.put(ywMessage, gifView);
            } else {
                if(gifViewLRUMap.get(ywMessage) != gifView) {
                    prevTopView = gifViewLRUMap.put(ywMessage, gifView);
                    if(prevTopView != null) {
                        prevTopView.stopPlay();
                    }
                }
            }
            if (!TextUtils.isEmpty(url)) {
                List<GifFrame> frames = smilyManager.getGif(url);
                // Display size: the packer's preview size for the body's width and height, reduced
                // by disposeGifSie.
                Rect rect = new ImageMsgPacker(IMChannel.getApplication()).getPreImageSize(new Rect(0, 0, ywImageMessageBody.getWidth(), ywImageMessageBody.getHeight()));
                int[] widthAndHeight = disposeGifSie(rect.width(), rect.height());
                int minWidth = widthAndHeight[0];
                int minHeight = widthAndHeight[1];
                if (frames != null) {
                    if (pw != null) {
                        pw.setVisibility(View.GONE);
                    }
                    gifView.getLayoutParams().width = minWidth;
                    gifView.getLayoutParams().height = minHeight;
                    gifView.setVisibility(View.VISIBLE);
                    gifView.setFrames(frames);
                    gifView.setDefaultImageResId(-2);
                    gifView.startPlay();
                    // Marked downloaded in memory only; no database update happens here.
                    ywImageMessageBody.setHasDownload(YWMessageType.DownloadState.success);
                } else {
                    gifView.setVisibility(View.VISIBLE);
                    int resId = smilyManager.getGifFrame(url);
                    if (resId != 0) {
                        gifView.getLayoutParams().width = minWidth;
                        gifView.getLayoutParams().height = minHeight;
                        gifView.setImageResource(resId);
                        YWMessageType.SendState sendstate = ywMessage.getHasSend();
                        // Own messages still in init or sending leave the indicators as they are.
                        if (sendstate == YWMessageType.SendState.init || sendstate == YWMessageType.SendState.sending) {

                        } else {
                            // Other messages: init queues the load and shows the wheel, fail hides
                            // both indicators and tags the reget view, and any other state queues
                            // the message for refreshFile again and hides the wheel.
                            YWMessageType.DownloadState state = ywImageMessageBody.getDownloadState();
                            if (state == YWMessageType.DownloadState.init) {
                                fileSet.add(ywMessage);
                                updateProgressBar(pw, ywImageMessageBody);
                                if (downLoadImage != null) {
                                    downLoadImage.setVisibility(View.GONE);
                                }
                            } else if (state == YWMessageType.DownloadState.fail) {
                                if (downLoadImage != null) {
                                    downLoadImage.setVisibility(View.GONE);
                                    downLoadImage.setTag(ywMessage);
                                }
                                if (pw != null) {
                                    pw.setVisibility(View.GONE);
                                }
                            } else {
                                fileSet.add(ywMessage);
                                if (pw != null) {
                                    pw.setVisibility(View.GONE);
                                }
                                if (downLoadImage != null && ywMessage.getHasSend() != YWMessageType.SendState.init) {
                                    downLoadImage.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        WxLog.v("test1", "GIF setBitmapToImageView" + url);
                    }
                    // Runs whether or not a frame resource was found, with needResize false.
                    setBitmapToImageView(ywMessage, gifView, pw, downLoadImage, false, position, useError);
                }
            } else {
                gifView.setImageBitmap(defaultPhoto);
            }
        } else {
            gifView.setImageBitmap(defaultPhoto);
        }
    }

    @Override
    public Object getItem(int position) {

        // Out-of-range positions give null instead of throwing.
        if (list != null && list.size() > position) {
            return list.get(position);
        }

        return null;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    private void setDefaultImageView(GifView img, YWMessage msg,
                                     boolean isMyMessage) {

        // Shows a full image from the memory cache keyed by the MD5 of its URL; a miss sets side
        // placeholders and starts a network load, and an empty URL shows the side's fail drawable.
        String imageUrl = msg.getMessageBody().getContent();
        img.setImageUrl(imageUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            WxLog.v("ChattingDetailAdapter", "get md5 imageview" + imageUrl);
            String md5 = WXUtil.getMD5Value(imageUrl);
            Bitmap bitmap = wxImageCache.getBitmapFromMemCache(md5);

            img.setVisibility(View.VISIBLE);

            if (bitmap != null) {
                IMThumbnailUtils.setImageViewSize(bitmap, img);
                img.setImageBitmap(bitmap);
            } else {
                try {
                    if (isMyMessage) {
                        img.setDefaultImageResId(R.drawable.aliwx_default_photo_right);
                        img.setErrorImageResId(R.drawable.aliwx_fail_photo_right);
                    } else {
                        img.setDefaultImageResId(R.drawable.aliwx_default_photo);
                        img.setErrorImageResId(R.drawable.aliwx_fail_photo_left);
                    }
                    img.setImageUrl(imageUrl, true, imageLoader);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (isMyMessage) {
                img.setImageResource(R.drawable.aliwx_fail_photo_right);
            } else {
                img.setImageResource(R.drawable.aliwx_fail_photo_left);
            }
        }
    }


    /**
     * 显示图片预览
     */
    private void setBitmapToImageView(YWMessage msg, GifView imgView, ProgressWheel progress, View img_fail,
                                      boolean needResize, int position, boolean isMyMessage) {
        // Loads the thumbnail of an image or video message into imgView and sets the progress and
        // fail indicators. isMyMessage only picks the side's placeholders.
        if (msg == null || imgView == null) {
            return;
        }
        // 0 for images, 1 for videos; selects the placeholder drawables below.
        int mediaType = 0;

        imgView.setEnable(true);

        int width = 0, height = 0;
        YWFileMessageBody fileBody = null;
        String contentUrl = null;

        if (msg.getMessageBody() instanceof YWImageMessageBody) {
            YWImageMessageBody imageBody = (YWImageMessageBody) msg.getMessageBody();
            fileBody = imageBody;

            // 显示缩略图
            contentUrl = imageBody.getContent(YWEnum.ShowImageResolutionType.THUMNAIL_IMAGE);
            // Thumb size comes from the message, computed from the URL when unknown, and falls
            // back to the body's size.
            if (msg instanceof Message) {
                Message wxMessage = (Message) msg;
                width = wxMessage.getThumbWidth();
                height = wxMessage.getThumbHeight();
                if (width == 0 || height == 0) {
                    wxMessage.generateImageThumbSize(contentUrl);
                    width = wxMessage.getThumbWidth();
                    height = wxMessage.getThumbHeight();
                }
            }
            if (width == 0 || height == 0) {
                width = imageBody.getWidth();
                height = imageBody.getHeight();
            }
            WxLog.d("test", "image thumb:" + width + " " + height + " url:" + contentUrl);

            // Images whose mime type is gif use the reduced GIF size.
            if ("gif".equals(((Message) msg).getMimeType())) {
                int[] sizes = disposeGifSie(imageBody);
                width = sizes[0];
                height = sizes[1];
            }
            // Registering the wheel under the message content lets picProgressReceiver find it;
            // videos register under the frame picture URL below.
            if (progress != null) {
                imageProgressMap.put(msg.getContent(), progress);
            }

        } else if (msg.getMessageBody() instanceof YWVideoMessageBody) {
            YWVideoMessageBody videoBody = (YWVideoMessageBody) msg.getMessageBody();
            mediaType = 1;
            fileBody = videoBody;

            // 显示缩略图
            contentUrl = videoBody.getFramePic();
            width = videoBody.getWidth();
            height = videoBody.getHeight();
            if (progress != null) {
                imageProgressMap.put(contentUrl, progress);
            }
        }

        if (IMChannel.DEBUG) {
            WxLog.v("ChattingDetailAdapter@originalPic", "加载[缩略图] position: " + position + " URL: " + contentUrl);
        }

        // Stops any animation left on a recycled view before the new URL is set.
        imgView.stopPlay();
        imgView.setImageUrl(contentUrl);

        // Resizing runs when needResize is true or when both sides are known.
        if (needResize || (!needResize && width > 0 && height > 0)) {
            //根据图片来重新设置ImagesView的大小
            if (contentUrl != null && contentUrl.startsWith("http")) {
                // Remote thumbnails use the view-size resize; local files use the packer's minimum
                // width and local height limit. A result with a zero side leaves the layout size
                // unchanged.
                int[] sizes = IMThumbnailUtils.getResizedDimensionOfThumbnailForImageView(
                        width, height);
                if (sizes[0] > 0 && sizes[1] > 0) {
                    imgView.getLayoutParams().width = sizes[0];
                    imgView.getLayoutParams().height = sizes[1];
                }
            } else {
                ImageMsgPacker packer = new ImageMsgPacker(YWChannel.getApplication());
                int maxWithShowLocal = packer.getMaxNeedServerToGiveThumnailHeight();
                int[] sizes = IMThumbnailUtils.getResizedDimensionOfThumbnail(width, height, packer.getMinWidth(), maxWithShowLocal);
                if (sizes[0] > 0 && sizes[1] > 0) {
                    imgView.getLayoutParams().width = sizes[0];
                    imgView.getLayoutParams().height = sizes[1];
                }
            }
        }

        // Subtype 4 always ends with the GIF size, overriding the sizes set above.
        if (msg.getSubType() == 4) {
            YWImageMessageBody body = (YWImageMessageBody) msg.getMessageBody();
            ImageMsgPacker packer = new ImageMsgPacker(IMChannel.getApplication());
            Rect rect = packer.getPreImageSize(new Rect(0, 0, body.getWidth(), body.getHeight()));
            int[] sizes = disposeGifSie(rect.width(), rect.height());
            imgView.getLayoutParams().width = sizes[0];
            imgView.getLayoutParams().height = sizes[1];
        }

        imgView.setVisibility(View.VISIBLE);

        // Without a URL the loader still gets the side placeholders, then the wheel is hidden and
        // nothing else runs.
        if (TextUtils.isEmpty(contentUrl)) {
            imgView.setVisibility(View.VISIBLE);
            try {
                if (isMyMessage) {
                    imgView.setDefaultImageResId(R.drawable.aliwx_default_photo_right);
                    imgView.setErrorImageResId(R.drawable.aliwx_fail_photo_right);
                } else {
                    imgView.setDefaultImageResId(R.drawable.aliwx_default_photo);
                    imgView.setErrorImageResId(R.drawable.aliwx_fail_photo_left);
                }
                imgView.setImageUrl(contentUrl, true, imageLoader);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            return;
        }

        WxLog.v("ChattingDetailAdapter", "get bitmapCache " + contentUrl);

        String path = null;
        Message aliwxMessage = (Message) msg;
        // A local thumbnail path is stored on the message; for a remote one the stored local path
        // is read back for a second cache lookup.
        if (contentUrl != null && !contentUrl.startsWith("http")) {
            aliwxMessage.setImageLocalPath(contentUrl);
            WxLog.d("test", "localPath1:" + contentUrl);
        } else if (contentUrl != null) {
            path = aliwxMessage.getImageLocalPath();
        }

        // Memory cache keys are MD5 values of the URL, then of the local path.
        String md5 = WXUtil.getMD5Value(contentUrl);
        Bitmap bitmap = wxImageCache.getBitmapFromMemCache(md5);
        if (bitmap == null && path != null) {
            md5 = WXUtil.getMD5Value(path);
            bitmap = wxImageCache.getBitmapFromMemCache(md5);
        }
        if (bitmap != null) {//直接显示图片
            imgView.setImageBitmap(bitmap);

            // A cached bitmap shows the file is there, so a failed state is set to success and
            // saved.
            YWMessageType.DownloadState state = fileBody.getDownloadState();
            if (state == YWMessageType.DownloadState.fail) {
                fileBody.setHasDownload(YWMessageType.DownloadState.success);
                mConversation.getMessageLoader().updateMessageTODB(msg);
                WxLog.v("test1", "DownloadState suc" + contentUrl);
            }

        } else {
            // Cache miss: videos use a black placeholder on both sides, images the side photo
            // drawables; then the loader fetches the URL, with false as the second argument for
            // subtype 4 and true otherwise.
            try {
                if (mediaType == 1) {
                    if (isMyMessage) {
                        imgView.setDefaultImageResId(R.drawable.aliwx_default_black_bg);
                        imgView.setErrorImageResId(R.drawable.aliwx_default_black_bg);
                    } else {
                        imgView.setDefaultImageResId(R.drawable.aliwx_default_black_bg);
                        imgView.setErrorImageResId(R.drawable.aliwx_default_black_bg);
                    }
                } else if (mediaType == 0) {
                    if (isMyMessage) {
                        imgView.setDefaultImageResId(R.drawable.aliwx_default_photo_right);
                        imgView.setErrorImageResId(R.drawable.aliwx_fail_photo_right);
                    } else {
                        imgView.setDefaultImageResId(R.drawable.aliwx_default_photo);
                        imgView.setErrorImageResId(R.drawable.aliwx_fail_photo_left);
                    }
                }
                if (msg.getSubType() == 4) {
                    imgView.setImageUrl(contentUrl, false, imageLoader);
                } else {
                    imgView.setImageUrl(contentUrl, true, imageLoader);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Indicators: own unsent messages show the wheel at the stored progress only while
        // sending; init hides the fail view; fail hides it too but tags it and hides the wheel;
        // otherwise the fail view shows only when sending failed.
        YWFileMessageBody fileDownloadBody = fileBody;
        YWMessageType.DownloadState state = fileDownloadBody.getDownloadState();

        YWMessageType.SendState hasSend = msg.getHasSend();
        if (hasSend == YWMessageType.SendState.init ||
                hasSend == YWMessageType.SendState.sending) {
            if (hasSend == YWMessageType.SendState.sending) {
                if (progress != null) {
                    IMUITools.inflateViewStubIfNecessary(progress);
                    progress.setVisibility(View.VISIBLE);
                    progress.setProgress(fileDownloadBody.getDownloadProgress());
                }
            }
        } else if (state == YWMessageType.DownloadState.init) {
            if (img_fail != null) {
                img_fail.setVisibility(View.GONE);
            }
        } else if (state == YWMessageType.DownloadState.fail) {
            if (img_fail != null) {
                img_fail.setVisibility(View.GONE);

                img_fail.setTag(msg);
            }
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }

        } else {
            if (img_fail != null) {
                if (hasSend == YWMessageType.SendState.failed) {
                    IMUITools.inflateViewStubIfNecessary(img_fail);
                    img_fail.setVisibility(View.VISIBLE);
                } else {
                    img_fail.setVisibility(View.GONE);
                }
            }
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the wheel while a download in the init state is below 100, so 40 draws 40; any other
     * case resets it to 0 and hides it.
     */
    private final void updateProgressBar(View progress, YWFileMessageBody body) {
        IMUITools.inflateViewStubIfNecessary(progress);
        if (body.getDownloadProgress() < 100 && body.getDownloadState() == YWMessageType.DownloadState.init && progress != null) {
            progress.setVisibility(View.VISIBLE);
            ((ProgressWheel) progress).setProgress(body.getDownloadProgress());
        } else if (progress != null) {
            ((ProgressWheel) progress).setProgress(0);
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Styles a wheel in pixels scaled by density; at density 3 the bar is 9 px long and 12 px
     * wide, the rim 15 px, the spin speed 9 and the text size 42.
     */
    private void initProgressWheel(ProgressWheel progress) {
        progress.setBarColor(context.getResources().getColor(android.R.color.white));
        progress.setBarLength((int) (3.0f * scale));
        progress.setBarWidth((int) (4.0f * scale));
        progress.setRimColor(context.getResources().getColor(R.color.aliwx_rim_color));
        progress.setRimWidth((int) (5.0f * scale));
        progress.setSpinSpeed((int) (3.0f * scale));
        progress.setText("Click\none of the\nbuttons");
        progress.setTextColor(0xFF222222);
        progress.setTextSize((int) (14.0f * scale));
        progress.setupBounds();
        progress.setupPaints();
        progress.invalidate();
    }

    /**
     * Inflates a simple row and builds its holder once. Fields that start as a ViewStub are
     * swapped for the inflated view by each stub's inflate listener, so later code reaches the
     * real view through the same field. Listeners are attached here, not on every bind.
     */
    private View createSimpleConvertView() {
        View view;
        view = inflater.inflate(R.layout.aliwx_chatting_detail_item, null);

        ChattingDetailAdapter.SimpleViewHolder holder = new ChattingDetailAdapter.SimpleViewHolder();
        // Left (incoming) message bubble
        holder.leftView = (RelativeLayout) view.findViewById(R.id.left_content_layout);
        if (IMChannel.DEBUG) {
            WxLog.v("ChattingDetailAdapter@PicPadding", "findview by id paddingLeft = "
                    + holder.leftView.getPaddingLeft());
        }
        // Bubble listeners are set once; the message they act on is found through the tags written
        // during binding.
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

        // Until inflated, the field holds the ViewStub. Calling setVisibility(View.VISIBLE) on a
        // ViewStub inflates it while GONE does not, so binders can hide stub fields freely.
        holder.leftGeo = view.findViewById(R.id.left_geo);
        ((ViewStub) holder.leftGeo).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                // Replaces the stub reference with the inflated view.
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

        // System tip container and text, filled by commonContentPretreatment.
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
        // Outgoing bubble listeners mirror the incoming ones.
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
        holder.firstNewMsgNotify = (TextView) view.findViewById(R.id.first_new_msg_notify);

        // Send state, resends the message on click
        holder.sendState = view.findViewById(R.id.send_state);
        ((ViewStub) holder.sendState).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                // The resend listener can only be attached once the real view exists.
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
                // Same for the reget listener on the incoming state view.
                holder.receiveState = inflated;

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
        // These audio views are looked up before their layouts inflate and may be null then;
        // setAudioContent looks them up again inside the layout in the call that inflates it.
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

        // handleSimpleView recognises its rows by this holder tag.
        view.setTag(holder);
        if (IMChannel.DEBUG) {
            WxLog.v("ChattingDetailAdapter@PicPadding", "return inflateview id paddingLeft = "
                    + holder.leftView.getPaddingLeft());
        }
        return view;
    }

    /**
     * Merged forward rows have their own left and right layouts and a smaller holder; only the
     * time stub of the row's side is found.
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
        holder.contentLayout = view.findViewById(R.id.content_layout);
        holder.contentLayout.setOnClickListener(contentClickListener);
        holder.contentLayout.setOnTouchListener(touchListener);

        holder.contentLayout.setOnLongClickListener(contentLongClickListener);
        holder.mSelectBox = (CheckBox) view.findViewById(R.id.menu_more_selected);

        holder.firstNewMsgNotify = (TextView) view.findViewById(R.id.first_new_msg_notify);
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
     * Picks the row type. Order matters: a fragment custom type wins, then merged forward
     * messages, templates, goods focus, internal video and Hongbao rows, custom rows without head,
     * and finally the custom handler's types; anything else is 0, the simple row.
     */
    @Override
    public int getItemViewType(int position) {
        if (list == null || position < 0 || position >= list.size()) {
            return 0;
        }

        YWMessage message = list.get(position);
        int type = message.getSubType();


        // Custom view types from the fragment come after the 16 built-in types
        int viewType = mFragment.getCustomViewType(message);
        // Fragment types must run 0, 1, 2 and so on below the extra count. With 3 extra types
        // getViewTypeCount is 19, so 0 to 2 are accepted and returned as 16 to 18, and 3 throws.
        if (viewType != -1) {
            if (viewType >= getViewTypeCount() - 16) {
                throw new RuntimeException(
                        "自定义viewType的值必须从0开始，依次+1递增，且自定义viewType的个数必须等于typeCount！\n请参考DEMO的ChattingOperationCustomSample文件中的自定义消息view的示例代码并认真阅读示例代码中的注释!");
            }
            viewType += 16;
            return viewType;
        } else if ((type == 66 || type == 17) && message.getMessageBody().isMergedForwardMsg()) {
            // Merged forward message: own messages on the right, others on the left
            if (TextUtils.equals(message.getAuthorUserId(), selfId)) {
                // Own merged forward messages, compared by short user id, go right.
                return 15;
            } else {
                return 14;
            }
        }
        if ((type == 65) || (type == 211)) {
            // Template ids map to rows: 20002 to 1, 20001 to 2, 20014 to 3, 20013 to 4, 20011 to
            // 6, 20010 to 5, 20012 to 7, 20006 to 9 and 20003 to 8. An unknown id falls through
            // the checks below.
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
            // Subtype 9 uses the goods focus row.
            return 10;
        }
        if (type == 66) {
            YWMessageBody messageBody = message.getMessageBody();
            // Subtype 66 bodies are checked for the internal video and Hongbao forms.
            if (messageBody != null && messageBody.isInternalVideoMsg()) {
                // Internal video message
                return 12;
            }
            if (messageBody instanceof YWCustomMessageBody
                    && ((YWCustomMessageBody) messageBody).isInternalHongbaoMsg()) {
                // Internal red packet message
                return 13;
            }
        }
        // For 66, 17 and 8 the fragment custom type is checked again, with the same bound.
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
                // A fragment view without head gives type 11, for subtypes 66 and 17 only.
                return 11;
            }
        }
        if (type == 66 || type == 17 || type == 56 || type == 57 || type == -4) {
            // Remaining custom subtypes go to the handler, which must return a type below
            // getViewTypeCount.
            if(chattingCustomMsgHandler != null){
                return chattingCustomMsgHandler.getItemViewType(message);
            }
        }
        return 0;
    }

    /**
     * ListView sizes its recycler from this count, so it must cover every value getItemViewType
     * returns. Example: a handler with 4 types gives 20.
     */
    @Override
    public int getViewTypeCount() {
        // 16 built-in view types plus the custom ones
        int typeCount = 16;
        // Only one source adds types: the handler when present, otherwise the fragment.
        if(chattingCustomMsgHandler != null){
            typeCount += chattingCustomMsgHandler.getViewTypeCount();
        }else{
            // Custom view types declared by the fragment
            typeCount += mFragment.getCustomViewTypeCount();
        }
        return typeCount;
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.isSelectMode = selectMode;
    }

    public List<YWMessage> getSelectedList() {
        return mSelectedList;
    }

    public void setSelectedList(List<YWMessage> selectedList) {
        this.mSelectedList = selectedList;
    }

    /**
     * Tapping the playing message stops it; any other tap stops current playback and starts this
     * one.
     */
    public void playAudio(YWMessage ywMessage, View v, final int position) {
        if (mCurrentPlayingMsg == ywMessage && player.isPlaying()) {
            stopAudio();
        } else {
            stopAudio();
            mCurrentPlayingMsg = ywMessage;

            YWAudioMessageBody msgBody = (YWAudioMessageBody) mCurrentPlayingMsg.getMessageBody();
            String senderId = mCurrentPlayingMsg.getAuthorUserId();
            // Keep playing following audio messages only when starting from an unread received one
            if (msgBody.getHasRead() != YWMessageType.ReadState.read && senderId != null && !isMyselfMsg(mCurrentPlayingMsg)) {
                // Auto-advance only when starting from an unread audio sent by someone else.
                needContinuePlayAudio = true;
            } else {
                needContinuePlayAudio = false;
            }
            // Playing marks the audio read and saves it; the unread dot inside the given row view
            // is hidden directly.
            if (msgBody.getHasRead() != YWMessageType.ReadState.read) {
                msgBody.setHasRead(YWMessageType.ReadState.read);
                mConversation.getMessageLoader().updateMessageTODB(mCurrentPlayingMsg);

                View inflatedView = v.findViewById(R.id.audio_unread_inflated);
                if (inflatedView != null) {
                    inflatedView.setVisibility(View.GONE);
                }
            }

            // Stored for PlayNextNewAudio and for the row bind in setAudioContent.
            currentAudioPosition = position;

            String url = mCurrentPlayingMsg.getMessageBody().getContent();

            // Remote audio is played from its local cache file
            if (!TextUtils.isEmpty(url) && !url.startsWith(StorageConstant.getFilePath())) {
                // Remote audio plays from its cache file, named by the MD5 of the URL inside the
                // storage folder, the same path checkAndInitAudioFile checks.
                String holeFilePath = WXUtil.getMD5FileName(url);
                String filePath = StorageConstant.getFilePath() + File.separator + holeFilePath;

                url = filePath;
            }
            // The earpiece preference selects the player stream type.
            int speakerMode = IMPrefsTools.getBooleanPrefs(context, "earpiece_mode")?ChattingPlayer.EAR_MODE_AUDIO_STREAM_TYPE:ChattingPlayer.UNKNOWN_AUDIO_STREAM_TYPE;
            player.setAudioStreamType(speakerMode);

            setPlaySynth(false);
            player.setInCallMode(context,mFragment.useInCallMode(mFragment,mCurrentPlayingMsg));
            player.play(url);
            // Reports the incoming audio as read to the server.
            setReadllyReaded(mCurrentPlayingMsg);
            handleAudioView(mCurrentPlayingMsg, v);
        }
    }

    @Override
    public View getView(int position, View contentView, ViewGroup vg) {
        long start = System.currentTimeMillis();
        // Each call pushes loadTaskRunable one second further out, so it runs once binding has
        // been idle that long.
        handler.removeCallbacks(loadTaskRunable);
        handler.postDelayed(loadTaskRunable, 1000L);
        int itemViewType = getItemViewType(position);
        int viewType = itemViewType;
        // Custom view types fall back to the simple view when no custom handler is set
        if(chattingCustomMsgHandler == null && itemViewType>=16){
            // Without a custom handler, fragment custom types (16 and up) are drawn as simple
            // rows; handleSimpleView still gets the original type, so item type 17 becomes custom
            // index 1 in setVisibility.
            viewType=0;
        }
        // Template web rows always go through the web manager, which may reuse or replace the
        // given view.
        if (viewType == 1 || viewType == 2) {
            contentView = mWebviewMgr.createTemplateConvertView(position,contentView);
        }
        // New rows are created per type; a handler custom type overrides whatever the switch made.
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
            if (chattingCustomMsgHandler != null && chattingCustomMsgHandler.isCustomViewType(viewType)) {
                contentView = chattingCustomMsgHandler.createConvertView(viewType);
            }
        } else {
            // A reused view without tag is rebuilt when the handler claims the type.
            if ((contentView.getTag() == null) && (chattingCustomMsgHandler != null) && chattingCustomMsgHandler.isCustomViewType(viewType)) {
                contentView = chattingCustomMsgHandler.createConvertView(viewType);
            }
        }
        WxLog.v("wxperf", "chat getview time1:" + (System.currentTimeMillis() - start));
        // The managers for types 3 to 7 may report false, and an empty View is then returned in
        // place of the row.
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
        // The handler binds its own types after the switch, which has no case for them.
        if (chattingCustomMsgHandler != null && chattingCustomMsgHandler.isCustomViewType(viewType)) {
            chattingCustomMsgHandler.handleCustomView(contentView, position, mHelper, viewType);
        }
        WxLog.v("wxperf", "chat getview time2:" + (System.currentTimeMillis() - start));
        View view = contentView;
        if(!handleResult){
            view = new View(context);
        }
        return view;
    }

    /**
     * Fills a merged forward row: select box, sender name and head, the summary as title and a
     * content preview built once and kept in the body's extra data.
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
                // The preview is computed only while extra data is null.
                if(message.getMessageBody().getExtraData()==null){
                    message.getMessageBody().setExtraData(IMMergedForwardMsgUtil.getContentSummaryFromForwardMsg(message,2,smilyManager));
                }
                viewHolder.content.setText((CharSequence) message.getMessageBody().getExtraData());
                showMsgTime(position, viewHolder.firstNewMsgNotify, viewHolder.time, viewHolder.line);
                // The side for the time label comes from comparing the author id with the long
                // user id.
                handleMsgTimeVisibility(message, viewHolder, message.getAuthorId().equals(mUserContext.getLongUserId()));
            }
        }
    }

    /**
     * Binds a simple row. Every view a previous message may have changed is reset first, because
     * ListView hands back rows of any earlier message of the same type; then the side is chosen
     * and setVisibility fills the content.
     */
    private void handleSimpleView(View convertView, final int position, int viewType) {
        if (convertView.getTag() instanceof ChattingDetailAdapter.SimpleViewHolder) {
            ChattingDetailAdapter.SimpleViewHolder viewHolder = (ChattingDetailAdapter.SimpleViewHolder) convertView.getTag();
            if (IMChannel.DEBUG) {
                WxLog.v("ChattingDetailAdapter@PicPadding", "handleSimpleView paddingLeft = " + viewHolder.leftView.getPaddingLeft());
            }
            viewHolder.leftView.setVisibility(View.GONE);
            viewHolder.rightView.setVisibility(View.GONE);
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.time.setVisibility(View.GONE);
            viewHolder.sendState.setVisibility(View.GONE);
            viewHolder.leftHead.setVisibility(View.GONE);
            viewHolder.rightHead.setVisibility(View.GONE);
            viewHolder.leftName.setVisibility(View.GONE);
            // Default top margins assume no names; commonContentPretreatment sets 0 when a name
            // shows.
            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) viewHolder.leftView.getLayoutParams();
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

            // The select box shows in select mode and is checked when the message is selected;
            // tips never show it.
            if (isSelectMode) {
                viewHolder.mSelectBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mSelectBox.setVisibility(View.GONE);
            }
            viewHolder.mSelectBox.setOnClickListener(contentClickListener);
            viewHolder.mSelectBox.setTag(position);
            if (list != null && position < list.size()) {
                YWMessage message = list.get(position);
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

                    // With a null author id the row stays in its reset, empty state.
                    String uid = message.getAuthorUserId();
                    boolean showLeft = false;
                    if (uid != null) {
                        showLeft = !isMyselfMsg(message);
                        // Side: others on the left, own on the right, unless the fragment returns
                        // 1 for left or 2 for right.
                        int messageShowAtLeftOrRight = mFragment.getMessageShowAtLeftOrRight(mFragment, message, mConversation, selfId);
                        // 0 keeps the default side, 1 forces left, 2 forces right
                        if (messageShowAtLeftOrRight != 0) {
                            if (messageShowAtLeftOrRight == 1) {
                                showLeft = true;
                            } else if (messageShowAtLeftOrRight == 2) {
                                showLeft = false;
                            }
                        }
                        // Passes the position and the item view type, which setVisibility reads as
                        // vCardVisible and msgStatus.
                        setVisibility(viewHolder, message, !showLeft, position, viewType);
                    }

                    // Row params are reset in case an earlier use changed them.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT));
                    convertView.setVisibility(View.VISIBLE);
                    // After filling, the fragment may adjust the bubble, and the select box is
                    // aligned with the incoming head or the outgoing bubble.
                    if (uid != null && mFragment != null) {
                        if (showLeft) {
                            RelativeLayout parentLeftItemView = viewHolder.leftView;
                            mFragment.modifyLeftItemParentViewAfterSetValue(message, parentLeftItemView, mFragment, mConversation);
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
                        // In select mode the checkbox takes the place of the unread label on
                        // outgoing rows.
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
        // Shows the time divider above a row and the new-messages notice above the first unread
        // message.
        YWMessage msg = list.get(position);
        TextView timeTextView = timeView;

        // Unread count from a ChattingFragment, else 0.
        int new_msg = mFragment instanceof ChattingFragment?((ChattingFragment)mFragment).getUnreadMsgCount():0;
        // The first unread row is at size minus the count: with 50 messages and 5 unread, position
        // 45. The count is then reset to 0 and the message kept in unreadFirstMsg so the notice
        // stays on it. A count of 0 compares with size, which no position reaches, so the cast
        // below only runs for a ChattingFragment.
        if (list.size() - new_msg == position) {
            if (list.size() > 0) {
                notifyView.setVisibility(View.VISIBLE);
                ((ChattingFragment)mFragment).setUnreadMsgCount(0);
                unreadFirstMsg = list.get(position);
            }
        }
        else {
            // The time text comes from the message; the fragment may replace it.
            String showTime = ((Message)msg).getMessageTimeVisable();
            String customTimeString = null;
            if(!TextUtils.isEmpty(showTime)) {
                customTimeString = mFragment.getCustomTimeString(mFragment, mConversation, showTime);
            }
            if (TextUtils.isEmpty(showTime) && TextUtils.isEmpty(customTimeString)) {
                timeView.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                // The first row keeps a 20 dp gap below an invisible, zero-height time view.
                if (position == 0) {
                    // Keeps a top gap above the first item without showing a time
                    timeView.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams tmp = new RelativeLayout.LayoutParams(timeTextView.getLayoutParams());
                    tmp.height = 0;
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
                // Row 0 gets 20 dp above and below the time; later rows only below.
                if (position == 0) {
                    RelativeLayout.LayoutParams tmp = new RelativeLayout.LayoutParams(timeTextView.getLayoutParams());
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
        // The notice row puts the time below the notice; without time text the time view collapses
        // to zero height and the notice gets the bottom gap.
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
        // The divider line ends hidden in every case.
        line.setVisibility(View.GONE);
    }

    /**
     * Reports an incoming, unreported message as read at once.
     */
    public void setReadllyReaded(YWMessage msg) {
        if (isSupportShowReadFlag()) {
            if (msg.getMsgReadStatus() == 0 && !isMyselfMsg(msg)) {
                msgSetReallyReaded.add(msg);

                doMsgReallyReadedJob();
            }
        }
    }

    /**
     * Finds the side's flipper and idle icon inside a row view.
     */
    private void handleAudioView(YWMessage msg, View v) {
        if (msg == null || v == null) {
            return;
        }
        ViewFlipper viewFlipper = null;
        ImageView notPlayIv = null;
        if (isMyselfMsg(msg)) {
            viewFlipper = (ViewFlipper) v.findViewById(R.id.right_audio);
            notPlayIv = (ImageView) v.findViewById(R.id.right_audio_notplaying);
        } else {
            viewFlipper = (ViewFlipper) v.findViewById(R.id.left_audio);
            notPlayIv = (ImageView) v.findViewById(R.id.left_audio_notplaying);
        }
        handleAudioView(msg, viewFlipper, notPlayIv);
    }

    /**
     * The playing message flips its frames from the first; any other resets to the first frame,
     * stops and shows the idle icon.
     */
    private void handleAudioView(YWMessage msg, ViewFlipper viewFlipper, ImageView notPlayIv) {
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
            viewFlipper.setDisplayedChild(0);
            viewFlipper.stopFlipping();
            viewFlipper.setVisibility(View.GONE);
            notPlayIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses the player, stops manager audio, and rebinds rows only if a message was marked
     * playing, so their icons return to idle.
     */
    public void stopAudio() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        if (mAudioViewManager != null)
            mAudioViewManager.stopAudio();
        if (mCurrentPlayingMsg != null) {
            mCurrentPlayingMsg = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Order: mark playback finished, clear the current message, then try the next unread audio;
     * only when none follows is the completion sound played.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        setPlaySynth(true);
        stopAudio();
        boolean hasNext = PlayNextNewAudio();
        if (!hasNext) {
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

    /**
     * Releases what this adapter started and turns message time display off on the shared
     * conversation.
     */
    public void recycle() {
        if (player != null)
            player.recycle();
        if (smilyManager != null)
            smilyManager.recycle();
        stopPlayGif();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(picProgressReceiver);
        if (mWebviewMgr != null) {
            mWebviewMgr.clearWebViewCache();
        }
        if (mQueue != null) {
            mQueue.stop();
        }
        mConversation.setMessageTimeVisible(false);
    }

    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    /**
     * 播放下一条他人发来的、未读且已下载成功的语音
     *
     * @return true，表示有下一条语音可以播放，否则表示已经没有语音需要播放
     */
    private boolean PlayNextNewAudio() {
        // Finds the next audio after currentAudioPosition that is from someone else, unread and
        // downloaded, and plays it; returns false when auto-advance is off or none exists.
        if (!needContinuePlayAudio) {
            //不需要自动播放下一条
            return false;
        }
        final int size = getCount();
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
                // Adapter index plus header count gives the ListView position.
                int position = i + listView.getHeaderViewsCount();
                // 保证end为可见的最后一个，即listView.getLastVisiblePosition()是会被遮挡的
                int end = listView
                        .getFirstVisiblePosition() + maxVisibleItemCount - 3;
                // end is the first visible position plus maxVisibleItemCount minus 3. Example:
                // first visible 10 and max 8 give 15; audio at index 17 with one header is
                // position 18, so the list jumps to it.
                if (position > end)
                    listView.setSelection(position);

                // With a row view, playAudio does the full start; without one, playback starts
                // directly and needAudioAnimation lets the row finish the read marking when it is
                // bound.
                View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
                if (view != null) {
                    // 自动播放下一条语音
                    playAudio(message, view, i);
                } else {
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

    /**
     * A downloaded audio whose cache file no longer exists is put back to init and fetched again,
     * unless a load for its URL is already running.
     */
    private void checkAndInitAudioFile(final YWMessage msg) {
        if (msg != null && msg.getMessageBody() instanceof YWAudioMessageBody) {
            YWAudioMessageBody msgBody = (YWAudioMessageBody) msg.getMessageBody();
            if (msgBody.getDownloadState() == YWMessageType.DownloadState.success) {
                String url = msg.getMessageBody().getContent();
                if (!TextUtils.isEmpty(url) && !url.startsWith(StorageConstant.getFilePath())) {
                    String fileName = WXUtil.getMD5FileName(url);
                    String localPath = StorageConstant.getFilePath() + File.separator + fileName;
                    File file = new File(localPath);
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
     * Both accessors lock on the adapter.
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
        // Reworks URL spans in a view's text: http or https links get MyClickSpan, and a link
        // whose item picture is cached becomes that picture on its own line; uncached picture URLs
        // are queued for loading. Text that is not Spannable is left alone.
        CharSequence content = view.getText();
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
                if (bitmap == null) {
                    mTaobaoItems.add(IMUtil.getSpecialItemUrl(url, tbItemEnabled));
                } else {
                    ImageSpan imageSpan = new ImageSpan(context, bitmap);
                    // A newline is inserted before and after the link unless it touches the text's
                    // start or end; positions are read again after each insert because inserting
                    // shifts the span.
                    int spanStart = sp.getSpanStart(span);
                    if (spanStart != -1 && spanStart != 0) {
                        sp.insert(spanStart, "\n");
                    }
                    int spanEnd = sp.getSpanEnd(span);
                    if (spanEnd != -1 && spanEnd != sp.length()) {
                        sp.insert(spanEnd, "\n");

                    }
                    spanStart = sp.getSpanStart(span);
                    spanEnd = sp.getSpanEnd(span);
                    if (spanStart != -1 && spanEnd != -1) {
                        sp.setSpan(imageSpan, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            view.setText(sp);
        }
    }

    /**
     * 查找url的淘宝宝贝连接，对其进行设置
     */
    private void showTBItemUrl(TextView view, boolean isSelf, boolean tbItemEnabled, String itemName, YWMessage message) {
        // Whole-text version for a view showing one item URL: an http link gets MyClickSpan over
        // its full length and a cached picture an ImageSpan over the same range; otherwise the
        // picture URL is queued.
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
        if (bitmap == null) {
            mTaobaoItems.add(IMUtil.getSpecialItemUrl(itemName, tbItemEnabled));
        } else {
            ImageSpan imageSpan = new ImageSpan(context, bitmap);
            sp.setSpan(imageSpan, 0, itemName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        view.setText(sp);
    }

    /**
     * Also caps how many GIFs the smiley cache keeps.
     */
    public void setMaxVisibleItemCount(int maxItemCount) {
        maxVisibleItemCount = maxItemCount;
        smilyManager.setMaxGifCount(maxItemCount);
    }

    public ChattingPlayer getChattingPlayer() {
        return player;
    }

    /**
     * Holder for Hongbao rows: a single text view.
     */
    private class HongbaoViewHolder {
        public TextView hongbaoReceiveTv;
    }


    /**
     * Row for video chat notices: text bubbles, heads, names and state views, without image, audio
     * or location stubs.
     */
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
                        if (reSendmsgClickListener != null) {
                            holder.sendState
                                    .setOnClickListener(reSendmsgClickListener);
                        }
                    }
                });
        holder.receiveState = view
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
        // LinkMovementMethod lets the clickable span in the notice receive taps.
        holder.hongbaoReceiveTv.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);

        return view;
    }

    /**
     * Builds the notice as the word prefix plus the summary, draws an icon over that word, and
     * makes the first occurrence of the keyword 红包 clickable, colored and underlined. Example:
     * summary X红包 gives prefix X红包 with the keyword at 8, so its spans cover 8 to 10.
     */
    private void handleHongbaoView(View view, final int position) {
        HongbaoViewHolder tag = (HongbaoViewHolder) view.getTag();
        if (list != null && position < list.size()) {
            YWMessage msg = list.get(position);
            if (msg != null) {
                if (msg.getMessageBody() instanceof YWCustomMessageBody) {
                    final YWCustomMessageBody yWMessageBody = (YWCustomMessageBody) msg.getMessageBody();
                    String summary = yWMessageBody.getSummary();
                    String prefix = "prefix " + summary;
                    SpannableString spannableContent = new SpannableString(prefix);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // A click parses the body JSON and records a UT click; parse errors
                            // are printed and ignored.
                            String content = yWMessageBody.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(content);
                                    String hongbao_id = jsonObject.optString("hongbao_id");
                                    String sender = jsonObject.optString("hongbaoSender");
                                    if (!TextUtils.isEmpty(hongbao_id) && !TextUtils.isEmpty(sender)) {

                                    }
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

                    int endIndex = prefix.indexOf("红包");
                    if (endIndex > 0) {
                        int end = endIndex + "红包".length();
                        spannableContent.setSpan(clickableSpan, endIndex, endIndex + "红包".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffdd594d);
                        spannableContent.setSpan(foregroundColorSpan, endIndex, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        UnderlineSpan underlineSpan = new UnderlineSpan();
                        spannableContent.setSpan(underlineSpan, endIndex, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    // The icon covers exactly the six characters of the word prefix.
                    ImageSpan imageSpan = new ImageSpan(context, R.drawable.aliwx_hongbao_chat_notice);
                    spannableContent.setSpan(imageSpan, 0, "prefix".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tag.hongbaoReceiveTv.setText(spannableContent);
                }
            }
        }
    }

    /**
     * Binds a video chat notice: resets the row, sets select state and time, then fills the text
     * on the message's side with wording chosen by custom type.
     */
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
                        // Own messages are set to sended before the common setup, so no resend
                        // button or spinner shows.
                        if (isMyselfMsg(message)) {
                            ((Message) message)
                                    .setHasSend(YWMessageType.SendState.sended);
                            contentCommonInit(holder, message, true, position);
                            // System tips end the bind here.
                            boolean intercept = commonContentPretreatment(holder, message, true, position);
                            if (intercept) {
                                return;
                            }

                            // 10002：视频通话取消，10003：视频通话拒绝
                            if (customType == 10002) {
                                // A cancel whose summary equals the fixed text checked here shows
                                // that text; any other cancel shows the own-cancel text.
                                if ("对方无应答".equals(summary)) {
                                    holder.rightText.setText("对方无应答");
                                } else {
                                    holder.rightText.setText("您已取消视频通话");
                                }
                            } else if (customType == 10003) {
                                try {
                                    // A reject shows the JSON message field when present and the
                                    // fixed reject text otherwise.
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
                            // The select box aligns with the text.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mSelectBox.getLayoutParams();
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
	
	/**
	 * Fills a row of type 11 with the fragment's view, replacing the previous one; clicks go
	 * straight to the custom click handlers without onMessageClick first. A null view leaves the
	 * previous content.
	 */
	private void handleCustomWithoutHeadView(View messageView, int position) {
		if(list==null||list.size()<=position){
			return;
		}
		final YWMessage message = list.get(position);
		View customView = mFragment.getCustomMessageViewWithoutHead(mFragment, message, mConversation);
		RelativeLayout customMsgRl = (RelativeLayout)messageView;
		customMsgRl.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				mFragment.onCustomMessageClick(mFragment, message);				
			}
		});
		customMsgRl.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				mFragment.onCustomMessageLongClick(mFragment, message);	
				return true;
			}
		});
		if(customView == null){
			WxLog.v("ChattingDetailAdapter@custom", "handleCustomWithoutHeadView(), "+"mFragment.getCustomMessageViewWithoutHead==null ! ");
		}else{
			customMsgRl.removeAllViews();
			customMsgRl.addView(customView);
		}
	}
	/**
	 * All four are needed: the setter flag, a P2P conversation, a conversation id that is not a
	 * group account, and read status enabled in the global config.
	 */
	private boolean isSupportShowReadFlag() {
		return mIsSupportShowReadFlag && mConversation.getConversationType()==YWConversationType.P2P && !AccountUtils.isAliGroupAccount(mConversation.getConversationId())
				&& YWAPI.getYWSDKGlobalConfig().enableMsgReadStatus();
	}

	
	/**
	 * Same width rule as showUrlView: 696 px max at density 3 gives 621 px.
	 */
	private void disposeContentLayoutSize(final ChattingDetailAdapter.SimpleViewHolder holder,YWMessage message, boolean isRight){
		int padding = (int)(25 * scale);
		if(isRight){
			holder.rightText.setMaxWidth(mTextViewMaxWidth-padding);
		}else{
			holder.leftText.setMaxWidth(mTextViewMaxWidth-padding);
		}
		
	}	
	
	/**
	 * Restarts GIFs whose message lies at list positions firstIndex to lastIndex inclusive and
	 * whose view is not marked stopped; frames are fetched again from the smiley cache. The keys
	 * are copied so the loop does not walk the map itself.
	 */
	public void startPlayGif(int firstIndex,int lastIndex){
		if(gifViewLRUMap != null){
			HashSet<YWMessage> set = new HashSet<YWMessage>(gifViewLRUMap.keySet());
			for(YWMessage msg : set){
				int index = list.indexOf(msg);
				if(index >=firstIndex && index <=lastIndex){
					GifView gifView = gifViewLRUMap.get(msg);
					if(gifView != null && !gifView.isStopped()){
						if(msg.getMessageBody() instanceof YWImageMessageBody){
							String name = ((YWImageMessageBody)msg.getMessageBody()).getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE);
							gifView.setFrames(smilyManager.getGif(name));
							if(!gifView.isPlaying()){
								gifView.startPlay();
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Stops every tracked GIF view.
	 */
	public void stopPlayGif(){
		if(gifViewLRUMap != null){
			HashSet<YWMessage> set = new HashSet<YWMessage>(gifViewLRUMap.keySet());
			for(YWMessage msg : set){
					GifView gifView = gifViewLRUMap.get(msg);
					if(gifView != null){
						gifView.stopPlay();
					}
			}
		}
	}
	

	public void setIsSupportShowReadFlag(boolean isSupportShowReadFlag){
		mIsSupportShowReadFlag = isSupportShowReadFlag;
	}
	
	
	// 17: 上传成功, 18: 初始状态, 19: 上传中
	public int getShortVideoStatus(YWMessage msg){
		// 17 when both the video and frame URLs are remote, 19 while the video path is uploading,
		// 18 otherwise, including non-video messages.
		YWVideoMessageBody body = getVideoMsgBody(msg);
		if(body != null){
			if(body.getContent() != null && body.getContent().startsWith("http") && body.getFramePic() != null && body.getFramePic().startsWith("http")){
				return 17;
			}else if(WantuManager.getInstance().isUploading(body.getContent())){
				return 19;
			}else{
				return 18;
			}
		}else{
			return 18;
		}
	}
	
	/**
	 * Only subtype 3 messages yield a video body; others give null.
	 */
	public YWVideoMessageBody getVideoMsgBody(YWMessage msg){
		if(msg.getSubType() == 3){
			YWVideoMessageBody body = (YWVideoMessageBody)msg.getMessageBody();
			if(body != null)
				return body;
		}
		return null;
	}
	
	/**
	 * 展示播放按钮
	 */
	public void onCanShowPlayButton(YWMessage msg, ChattingDetailAdapter.SimpleViewHolder holder, boolean isRight){
		// Outgoing: play button visible, spinner only while sending, upload overlays hidden.
		// Incoming: play button and no reget button.
		if(isRight){
			IMUITools.inflateViewStubIfNecessary(holder.rightVideoPlayBtn);
			holder.rightVideoPlayBtn.setVisibility(View.VISIBLE);
			if(msg.getHasSend() == YWMessageType.SendState.sending){
				IMUITools.inflateViewStubIfNecessary(holder.sendStateProgress);
				holder.sendStateProgress.setVisibility(View.VISIBLE);
			}else{
				holder.sendStateProgress.setVisibility(View.GONE);
			}
			setGoneSafely(holder.rightVideoUploadProgress);
			hideInitialProgressCircle(holder);
			holder.sendState.setVisibility(View.GONE);
		}else{
			IMUITools.inflateViewStubIfNecessary(holder.leftVideoPlayBtn);
			holder.leftVideoPlayBtn.setVisibility(View.VISIBLE);
			holder.receiveState.setVisibility(View.GONE);
		}
	}
	
	public void setGoneSafely(View v){
		if(v != null){
			v.setVisibility(View.GONE);
		}
	}
	
	public void setVisiableSafely(View v){
		if(v != null){
			v.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 展示上传中进度条
	 */
	public void onCanShowUploading(YWMessage msg, ChattingDetailAdapter.SimpleViewHolder holder, int stepProgress){
		// Below 100 the sector wheel shows the percentage and every other indicator hides; at 100
		// it is set full and hidden too, and the play button waits for the success status.
		if(stepProgress<100){
			IMUITools.inflateViewStubIfNecessary(holder.rightVideoUploadProgress);
			SectorProgressWheel progress = (SectorProgressWheel)holder.rightVideoUploadProgress;
			progress.setProgress(stepProgress);
			setVisiableSafely(holder.rightVideoUploadProgress);
			holder.sendStateProgress.setVisibility(View.GONE);
			holder.rightVideoPlayBtn.setVisibility(View.GONE);
			hideInitialProgressCircle(holder);
			holder.sendState.setVisibility(View.GONE);
		}else{
			IMUITools.inflateViewStubIfNecessary(holder.sendStateProgress);
			holder.sendStateProgress.setVisibility(View.VISIBLE);
			holder.sendStateProgress.setVisibility(View.GONE);
			SectorProgressWheel progress = (SectorProgressWheel)holder.rightVideoUploadProgress;
			progress.setProgress(100.0f);
			setGoneSafely(holder.rightVideoUploadProgress);
			holder.rightVideoPlayBtn.setVisibility(View.GONE);
			hideInitialProgressCircle(holder);
			holder.sendState.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 初始化显示底图
	 */
	public void onCanShowInit(YWMessage msg, ChattingDetailAdapter.SimpleViewHolder holder){
		// Before upload starts: the init circle shows and animates, everything else hides.
		IMUITools.inflateViewStubIfNecessary(holder.rightVideoUploadInitProgress);
		setVisiableSafely(holder.rightVideoUploadInitProgress);
		holder.rightVideoPlayBtn.setVisibility(View.GONE);
		holder.sendStateProgress.setVisibility(View.GONE);
		setGoneSafely(holder.rightVideoUploadProgress);
		showInitialProgressCircle(holder);
		holder.sendState.setVisibility(View.GONE);
	}

	
	/**
	 * 展示播放按钮和感叹号
	 */
	public void onCanShowFailAndPlayButton(YWMessage msg, ChattingDetailAdapter.SimpleViewHolder holder){
		// Failed upload: play button together with the resend button.
		IMUITools.inflateViewStubIfNecessary(holder.rightVideoPlayBtn);
		holder.rightVideoPlayBtn.setVisibility(View.VISIBLE);
		IMUITools.inflateViewStubIfNecessary(holder.sendState);
		holder.sendState.setVisibility(View.VISIBLE);
		holder.sendStateProgress.setVisibility(View.GONE);
		setGoneSafely(holder.rightVideoUploadProgress);
		hideInitialProgressCircle(holder);
		holder.receiveState.setVisibility(View.GONE);
	}
	
	/**
	 * 处理上传的通知
	 */
	public void handleVideoUploadingNotify(String originUrl, String status, int progress){
		// Acts only when the cached message is still a video whose frame URL equals the broadcast
		// URL; the status success, fail or doing then picks the view state. Entries without holder
		// or message are removed.
		final VideoInfo info = cachedHolders.get(originUrl);
		if(info != null){
			if(info.holder != null && info.msg != null){
				if(info.msg.getSubType() == 3){
					if(((YWVideoMessageBody)info.msg.getMessageBody()).getFramePic() != null && ((YWVideoMessageBody)info.msg.getMessageBody()).getFramePic().equals(originUrl)){
						if(IMChannel.DEBUG){
							WxLog.d("ChattingDetailAdapter@sv@pub", "valid broadcast , url = " + info.msg.getContent() + "; bc url = " + originUrl + "; " + progress + "; " + status );
						}
						if ("success".equals(status)) {
							onCanShowPlayButton(info.msg, info.holder, true);
						} else if ("fail".equals(status)) {
							onCanShowFailAndPlayButton(info.msg, info.holder);
						} else if ("doing".equals(status)) {
							onCanShowUploading(info.msg, info.holder, progress);
						}
					}else{
						if(IMChannel.DEBUG){
							WxLog.d("ChattingDetailAdapter@sv@pub", "valid broadcast but has got new url ; new url = "+((YWVideoMessageBody)info.msg.getMessageBody()!=null&&((YWVideoMessageBody)info.msg.getMessageBody()).getFramePic()!=null?((YWVideoMessageBody)info.msg.getMessageBody()).getFramePic():"")+"; bc url = " + originUrl + "; " + progress + "; " + status );
						}
					}
				}else{
					if(IMChannel.DEBUG){
						WxLog.d("ChattingDetailAdapter@sv@pub", "valid broadcast but has wrong msgType ; the type is " + info.msg.getSubType());
					}
				}
			}else{
				cachedHolders.remove(originUrl);
			}
		}else{
			if(IMChannel.DEBUG){
				WxLog.d("ChattingDetailAdapter@sv@pub", "invalid broadcast ; " + originUrl + "; " + progress + ";" + status);
			}
		}
	}
	
	/**
	 * 
	 * 设置view 为基本信息      图片/视频small pic   
	 */
	private void setFramePicToImageView(YWMessage msg, GifView rightFrameView, final ChattingDetailAdapter.SimpleViewHolder holder, View sendStateLayout, boolean isRight, int position, boolean showRight) {
		// Shows a video's frame picture. Width is the screen width divided by 2.2 and height keeps
		// the video's aspect.
		if(msg != null && rightFrameView != null){
			rightFrameView.setEnable(true);
			String rightFramePicUrl = null;
			int frameWidth = 0, frameHeight = 0;
			YWVideoMessageBody body = null;
			int rightWidth;
			int rightHeight;
			if(msg.getMessageBody() instanceof YWVideoMessageBody){
				body = (YWVideoMessageBody)msg.getMessageBody();
				rightFramePicUrl = body.getFramePic();
				rightWidth = body.getWidth();
				rightHeight = body.getHeight();
				
				frameWidth = (int)(DensityUtil.getScreenWidth()/2.2f);
				// Example: a 1080 px screen gives 490 px wide, and a 640 by 360 video then 360 *
				// 490 / 640.0 = 275 px high.
				frameHeight = (int)(rightHeight * frameWidth / (double)rightWidth);
			}
			if(IMChannel.DEBUG){
				WxLog.d("ChattingDetailAdapter@originalPic", "加载[缩略图] position: " + position + " URL: " + rightFramePicUrl);
			}
			rightFrameView.stopPlay();
			rightFrameView.setImageUrl(rightFramePicUrl);
			if(holder != null){
				// The holder is recorded under the frame URL so upload broadcasts find this row.
				cachedHolders.put(rightFramePicUrl, new VideoInfo().setMsg(msg).setHolder(holder));
			}

			ViewGroup.LayoutParams params = rightFrameView.getLayoutParams();
			params.width = frameWidth;
			params.height = frameHeight;
			rightFrameView.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(rightFramePicUrl)){

				WxLog.d("ChattingDetailAdapter", "get bitmapCache "+rightFramePicUrl);
				String url = WXUtil.getMD5Value(rightFramePicUrl);
				Bitmap bp = wxImageCache.getBitmapFromMemCache(url);

				if(bp != null ){
					
					// When the last message's frame comes from memory, the list scrolls to the
					// end.
					if (position == list.size()-1) {
						// 最后一条消息，滚动到最后。
						mPresenter.scollListToPosition();

					}
						

					rightFrameView.setImageBitmap(bp);
					if(body.getDownloadState() == YWMessageType.DownloadState.fail){
						body.setHasDownload(YWMessageType.DownloadState.success);
						mConversation.getMessageLoader().updateMessageTODB(msg);
						WxLog.d("test1", "DownloadState suc"+rightFramePicUrl);
					}
					
				}else{
						setVideoFramePicWithUrl(rightFrameView, showRight, rightFramePicUrl);
					
				}
				// Send state views are only updated when the frame URL is known.
				setStateButtonAndOtherView(msg, holder, sendStateLayout, body, showRight);
			}else{
				setVideoFramePicWithUrl(rightFrameView, showRight, rightFramePicUrl);
			}
		}
	}
	
	
	/**
	 * Outgoing init changes nothing; sending picks the view by getShortVideoStatus; any other
	 * state tags the state view and shows fail plus play for failed own messages, or play
	 * otherwise.
	 */
	private void setStateButtonAndOtherView(YWMessage msg, ChattingDetailAdapter.SimpleViewHolder holder, View sendStateLayout, YWFileMessageBody body, boolean isRight){

		YWMessageType.SendState sendState = msg.getHasSend();
		if(sendState == YWMessageType.SendState.init||sendState == YWMessageType.SendState.sending){
			if(sendState == YWMessageType.SendState.sending){
				int status = getShortVideoStatus(msg);
				switch (status) {
					case 17:
						onCanShowPlayButton(msg, holder, isRight);
						break;
					case 19:
						onCanShowInit(msg, holder);
						break;
					case 18:
						onCanShowInit(msg, holder);
						break;
					default:
						break;
				}
			} 
		}else{
			IMUITools.inflateViewStubIfNecessary(sendStateLayout);
			if(sendStateLayout != null){
				sendStateLayout.setTag(msg);  
				if(sendState == YWMessageType.SendState.failed && isRight){
					onCanShowFailAndPlayButton(msg, holder);
				}else{
					onCanShowPlayButton(msg, holder, isRight);
				}
			}
		}
	}
	/**
	 * 设置默认图并按地址加载图片
	 */
	private void setVideoFramePicWithUrl( GifView  rightFrameView, boolean isRight, String rightFramePicUrl){


		// Black placeholder on both sides, then the loader fetches the frame.
		try{
			if(isRight){
				rightFrameView.setDefaultImageResId(R.drawable.aliwx_default_black_bg);
				rightFrameView.setErrorImageResId(R.drawable.aliwx_default_black_bg);
			}else{
				rightFrameView.setDefaultImageResId(R.drawable.aliwx_default_black_bg);
				rightFrameView.setErrorImageResId(R.drawable.aliwx_default_black_bg);
			}
			rightFrameView.setImageUrl(rightFramePicUrl, true, imageLoader);
		}catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Creates the circle drawable only in the call that inflates the stub, with a white 2 dp
	 * stroke.
	 */
	private void initInitialProgressCircle(Context context, ChattingDetailAdapter.SimpleViewHolder holder){
		if(IMUITools.inflateViewStubIfNecessary(holder.rightVideoUploadInitProgress)){
			// 初始化画笔
			final int strokeWidth = DensityUtil.dip2px(context, 2.0f);
			final int progressColor = Color.WHITE;
			holder.mProgressDrawable = new CircularProgressDrawable(progressColor, strokeWidth);
			((ImageView)holder.rightVideoUploadInitProgress).setImageDrawable(holder.mProgressDrawable);
		}
	}
	/**
	 * Starts the animation only when the circle is not already shown, pairing start with the
	 * visible state; the hide method does the reverse.
	 */
	private void showInitialProgressCircle(ChattingDetailAdapter.SimpleViewHolder holder){
		if(holder.rightVideoUploadInitProgress != null && !holder.rightVideoUploadInitProgress.isShown()){
			holder.mProgressDrawable.start();
			IMUITools.inflateViewStubIfNecessary(holder.rightVideoUploadInitProgress);
			holder.rightVideoUploadInitProgress.setVisibility(View.VISIBLE);
		}
	}
	private void hideInitialProgressCircle(ChattingDetailAdapter.SimpleViewHolder holder){
		if(holder.rightVideoUploadInitProgress != null && holder.rightVideoUploadInitProgress.isShown()){
			holder.rightVideoUploadInitProgress.setVisibility(View.GONE);
			holder.mProgressDrawable.stop();
		}
	}
	
	private int[] disposeGifSie(YWImageMessageBody imagebody){
		return disposeGifSie(imagebody.getWidth(), imagebody.getHeight());
	}
	
	/**
	 * Scales a GIF to 0.6 (GIF_RATIO) when both sides exceed the minimum and stay at or above it
	 * after scaling. With a 160 by 160 minimum, 400 by 300 becomes 240 by 180; 250 by 200 stays,
	 * since 150 is below 160; 100 by 300 stays, as its width never exceeded 160.
	 */
	private int[] disposeGifSie(int width, int height){ 
		int[] sizes = new int[2];
		sizes[0] = width;
		sizes[1] = height;
		if(height > GIF_HEIGHT && width > GIF_WIDTH){
			int strechWidth = (int)(width*0.6f);
			int strechHeight = (int)(height * 0.6f);
			//缩放到0.6后两边都不小于最小值时按缩放尺寸显示，否则显示原图。
			if(strechHeight >= GIF_HEIGHT && strechWidth >= GIF_WIDTH){
				sizes[0]= strechWidth;
				sizes[1]= strechHeight;
			}else{
				sizes[0]= width;
				sizes[1]= height;
			}
		}
		return sizes;
	}
	
	/**
	 * Short video overlay stubs for both sides, each replaced by its inflated view through its
	 * listener like the other stubs.
	 */
	private void findShortVideoViews(View view,final ChattingDetailAdapter.SimpleViewHolder holder){
		
		holder.rightVideoPlayBtn = view.findViewById(R.id.right_iv_play_button_stub);
		((ViewStub)holder.rightVideoPlayBtn).setOnInflateListener(new ViewStub.OnInflateListener() {  
			@Override  
			public void onInflate(ViewStub stub, View sendStateProgress) {  
				holder.rightVideoPlayBtn = sendStateProgress;  
			}  
		});
		
		holder.rightVideoSizeLayout = view.findViewById(R.id.right_iv_size_layout_stub);
		((ViewStub)holder.rightVideoSizeLayout).setOnInflateListener(new ViewStub.OnInflateListener() {  
			@Override  
			public void onInflate(ViewStub stub, View sendStateProgress) {  
				holder.rightVideoSizeLayout = sendStateProgress;  
			}  
		});
		
		holder.rightVideoUploadProgress = view.findViewById(R.id.right_video_upload_progress_stub);
		((ViewStub)holder.rightVideoUploadProgress).setOnInflateListener(new ViewStub.OnInflateListener() {  
			@Override  
			public void onInflate(ViewStub stub, View sendStateProgress) {  
				holder.rightVideoUploadProgress = sendStateProgress;  
			}  
		});
		
		holder.rightVideoUploadInitProgress = view.findViewById(R.id.right_video_upload_init_progress_stub);
		((ViewStub)holder.rightVideoUploadInitProgress).setOnInflateListener(new ViewStub.OnInflateListener() {  
			@Override  
			public void onInflate(ViewStub stub, View sendStateProgress) {  
				holder.rightVideoUploadInitProgress = sendStateProgress;  
			}  
		});
				
		holder.leftVideoPlayBtn = view.findViewById(R.id.left_iv_play_button_stub);
		((ViewStub)holder.leftVideoPlayBtn).setOnInflateListener(new ViewStub.OnInflateListener() {  
			@Override  
			public void onInflate(ViewStub stub, View sendStateProgress) {  
				holder.leftVideoPlayBtn = sendStateProgress;  
			}  
		});
		
		holder.leftVideoSizeLayout = view.findViewById(R.id.left_iv_size_layout_stub);
		((ViewStub)holder.leftVideoSizeLayout).setOnInflateListener(new ViewStub.OnInflateListener() {  
			@Override  
			public void onInflate(ViewStub stub, View sendStateProgress) {  
				holder.leftVideoSizeLayout = sendStateProgress;  
			}  
		});
		
		holder.leftVideoDownloadProgress = view.findViewById(R.id.left_video_download_progress_stub);
		((ViewStub)holder.leftVideoDownloadProgress).setOnInflateListener(new ViewStub.OnInflateListener() {  
			@Override  
			public void onInflate(ViewStub stub, View sendStateProgress) {  
				holder.leftVideoDownloadProgress = sendStateProgress;  
			}  
		});
	}

	/**
	 * Holder shape for chat rows: View fields may hold a ViewStub until inflation replaces them,
	 * and mProgressDrawable exists only after the upload init circle is inflated.
	 */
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

	/**
	 * Binds a short video: frame picture, play button, size overlay and, for own messages, upload
	 * indicators. Order matters: the frame call sets the image view's size first, then the size
	 * overlay copies it.
	 */
	private void setShortVideoContent(final ChattingDetailAdapter.SimpleViewHolder holder,
			final YWMessage message, final boolean isRight, final int position) {

		setImageOrVideoContentCommonInit(holder, isRight);

		if (null != holder.sendState) {
			holder.sendState.setVisibility(View.GONE);
		}
		if (holder.sendStateProgress != null)
			holder.sendStateProgress.setVisibility(View.GONE);

		if (isRight) {
			WxLog.v("ChattingDetailAdapter", "msgId = "+message.getMsgId() + "sendState = "+message.getHasSend());
			initRightImageView(holder, true);

			// The circle drawable is prepared before any state code may show it.
			initInitialProgressCircle(context, holder);

			IMUITools.inflateViewStubIfNecessary(holder.rightVideoUploadProgress);
			IMUITools.inflateViewStubIfNecessary(holder.rightVideoPlayBtn);
			if (IMUITools.inflateViewStubIfNecessary(holder.rightVideoSizeLayout )) {
				holder.rightVideoSize = holder.rightVideoSizeLayout.findViewById(R.id.iv_size);
			}

			holder.rightImageView.setTag(position);
			holder.rightImageView.setVisibility(View.VISIBLE);
			holder.rightVideoPlayBtn.setVisibility(View.VISIBLE);
			holder.rightText.setVisibility(View.GONE);
			holder.rightGeo.setVisibility(View.GONE);
			holder.rightAudioLayout.setVisibility(View.GONE);
			holder.rightCustomMessage.setVisibility(View.GONE);
			holder.rightVideoSize.setVisibility(View.GONE);
			holder.rightVideoSizeLayout.setVisibility(View.GONE);

			holder.rightImageProgress.setVisibility(View.GONE);
			int fileSize;
			if (message.getMessageBody() instanceof YWVideoMessageBody) {
				fileSize = ((YWVideoMessageBody) message.getMessageBody())
						.getFileSize();
			} else {
				fileSize = 0;
			}
			((GifView) holder.rightImageView).setSelfOtherOrNoEffect(1);
			this.setFramePicToImageView(message, (GifView) holder.rightImageView,
					holder, holder.sendState, true, position,isRight);
			// A known file size shows a size label over the frame, sized like the frame view.
			if (fileSize > 0) {
				holder.rightVideoSizeLayout.getLayoutParams().width = holder.rightImageView
						.getLayoutParams().width;
				holder.rightVideoSizeLayout.getLayoutParams().height = holder.rightImageView
						.getLayoutParams().height;
				holder.rightVideoSizeLayout.setVisibility(View.VISIBLE);
				((TextView) holder.rightVideoSize).setText(IMUtil
						.bytes2KOrM(fileSize, 1, 1));
				holder.rightVideoSize.setVisibility(View.VISIBLE);
			} else {
				holder.rightVideoSizeLayout.setVisibility(View.GONE);
				holder.rightVideoSize.setVisibility(View.GONE);
			}

		}else {
			initLeftImageView(holder, true);

			IMUITools.inflateViewStubIfNecessary(holder.leftVideoPlayBtn);
			if (IMUITools.inflateViewStubIfNecessary(holder.leftVideoSizeLayout)) {
				holder.leftVideoSize = holder.leftVideoSizeLayout.findViewById(R.id.iv_size);
			}

			holder.leftImageView.setVisibility(View.VISIBLE);
			holder.leftImageView.setTag(position);
			holder.leftVideoPlayBtn.setVisibility(View.VISIBLE);
			holder.leftText.setVisibility(View.GONE);
			holder.leftGeo.setVisibility(View.GONE);

			holder.leftVideoSizeLayout.setVisibility(View.GONE);
			holder.leftVideoSize.setVisibility(View.GONE);
			holder.leftAudioLayout.setVisibility(View.GONE);
			holder.receiveState.setVisibility(View.GONE);
			holder.downLoadImageProgress.setVisibility(View.GONE);
			holder.leftCustomMessage.setVisibility(View.GONE);

			int fileSize;
			if (message.getMessageBody() instanceof YWVideoMessageBody) {
				fileSize = ((YWVideoMessageBody) message.getMessageBody())
						.getFileSize();
			} else {
				fileSize = 0;
			}
			((GifView) holder.leftImageView).setSelfOtherOrNoEffect(0);
			if (IMChannel.DEBUG) {
				WxLog.v("ChattingDetailAdapter@OriginalPic", "set left "
						+ (isRight ? "right" : "left"));
			}

			this.setFramePicToImageView(message, (GifView) holder.leftImageView,
					holder, holder.receiveState, true, position,isRight);

			if (fileSize > 0) {
				holder.leftVideoSizeLayout.getLayoutParams().width = holder.leftImageView
						.getLayoutParams().width;
				holder.leftVideoSizeLayout.getLayoutParams().height = holder.leftImageView
						.getLayoutParams().height;
				holder.leftVideoSizeLayout.setVisibility(View.VISIBLE);
				((TextView) holder.leftVideoSize).setText(IMUtil
						.bytes2KOrM(fileSize, 1, 1));
				holder.leftVideoSize.setVisibility(View.VISIBLE);
			} else {
				holder.leftVideoSizeLayout.setVisibility(View.GONE);
				holder.leftVideoSize.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Listeners are attached only in the call that inflates the stub; on API 19 (KITKAT) and lower
	 * the view also draws in a software layer.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initLeftImageView(final ChattingDetailAdapter.SimpleViewHolder holder, boolean useShader){
		if (IMUITools.inflateViewStubIfNecessary(holder.leftImageView)) {
			holder.leftImageView.setOnClickListener(contentClickListener);
			holder.leftImageView.setOnLongClickListener(contentLongClickListener);

			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				holder.leftImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
		// Bubble shader drawing is switched per message when enabled.
		if(mNeedCustomBubbleImageView && holder.leftImageView instanceof ShaderImageView){
			((ShaderImageView)holder.leftImageView).setIsEnableCustomDraw(useShader);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initRightImageView(final ChattingDetailAdapter.SimpleViewHolder holder, boolean useShader){
		if (IMUITools.inflateViewStubIfNecessary(holder.rightImageView)) {
			holder.rightImageView.setOnClickListener(contentClickListener);
			holder.rightImageView.setOnLongClickListener(contentLongClickListener);

			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				holder.rightImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
		if(mNeedCustomBubbleImageView && holder.rightImageView instanceof ShaderImageView){
			((ShaderImageView)holder.rightImageView).setIsEnableCustomDraw(useShader);
		}
	}

	/**
	 * Hides every video overlay on both sides that exists already.
	 */
	private void hideShortVideoContent(final ChattingDetailAdapter.SimpleViewHolder holder) {
		if (null != holder.leftVideoSize) {
			holder.leftVideoSize.setVisibility(View.GONE);
		}
		if (null != holder.leftVideoSizeLayout) {
			holder.leftVideoSizeLayout.setVisibility(View.GONE);
		}
		if (null != holder.leftVideoPlayBtn) {
			holder.leftVideoPlayBtn.setVisibility(View.GONE);
		}
		if (null != holder.rightVideoSize) {
			holder.rightVideoSize.setVisibility(View.GONE);
		}
		if (null != holder.rightVideoSizeLayout) {
			holder.rightVideoSizeLayout.setVisibility(View.GONE);
		}
		if (null != holder.rightVideoPlayBtn) {
			holder.rightVideoPlayBtn.setVisibility(View.GONE);
		}
		if (null != holder.rightVideoUploadProgress) {
			holder.rightVideoUploadProgress.setVisibility(View.GONE);
		}
		if (null != holder.rightVideoUploadInitProgress) {
			holder.rightVideoUploadInitProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Values match getShortVideoStatus: 1 << 4 | 1 << 0 is 16 + 1 = 17, 1 << 4 | 1 << 1 is 18, and
	 * 19.
	 */
	public class SVS {
		public static final int CAN_SHOW_PLAY_BUTTON = 1 << 4 | 1 << 0;
		public static final int CAN_SHOW_INIT = 1 << 4 | 1 << 1;
		public static final int CAN_SHOW_UPLOADING = 19;
	}

	/**
	 * Logs the call stacks recorded by a UIThreadArrayList.
	 */
	@Override
	public void dumpCallStack(){
		if(list instanceof UIThreadArrayList){
			for(String callStack : ((UIThreadArrayList<YWMessage>)list).getCallStackList()){
				WxLog.e("callstack", callStack);
			}
		}
	}

	@Override
	public boolean getEnableCallStack(){
		if(list instanceof UIThreadArrayList){
			return ((UIThreadArrayList<YWMessage>)list).getEnableCallStack();
		}

		return false;
	}

	/**
	 * Own message when the long ids match ignoring case; when both are group accounts only their
	 * short ids are compared.
	 */
	private boolean isMyselfMsg(YWMessage message)
	{
		boolean isRight;
		String authorId = message.getAuthorId();
		String selfId = longSelfId;

		if(AccountUtils.isAliGroupAccount(selfId) && AccountUtils.isAliGroupAccount(authorId)){
			selfId = AccountUtils.getShortUserID(selfId);
			authorId = AccountUtils.getShortUserID(authorId);
		}
		isRight = selfId.equalsIgnoreCase(authorId);
		return isRight;
	}

	/**
	 * When time visibility changes, rebinding lets handleMsgTimeVisibility show or hide the
	 * labels.
	 */
	@Override
	public void onVisibilityChange(boolean visible) {
		notifyDataSetChanged();
	}

	/**
	 * Clears the list's recorded call stacks and updates the fragment menu before the usual
	 * notification.
	 */
	@Override
	public void notifyDataSetChanged() {
		if(list instanceof UIThreadArrayList){
			((UIThreadArrayList<YWMessage>)list).getCallStackList().clear();
		}
		if(mFragment instanceof ChattingFragment){
			((ChattingFragment)mFragment).updateMenuView();
		}
		super.notifyDataSetChanged();
	}

	public FlexGridViewManager getFlexGridManager() {
		return mFlexGridManager;
	}

	/**
	 * The position doubles as the item id.
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	public void setIsScrolled(boolean b) {
	}

	/**
	 * Link span with a click guard: outside select mode, a click more than 600 ms after a link
	 * long click sends a message click and then the URL, taken from the builder when it holds real
	 * text.
	 */
	@SuppressLint("ParcelCreator")
	class CustomURLSpan extends URLSpan {
		private YWMessage message;
		private StringBuilder stringBuilder;

		public CustomURLSpan(YWMessage message, StringBuilder stringBuilder, String url){
			super(url);
			this.message = message;
			this.stringBuilder = stringBuilder;
		}

		public void setStringBuilder(StringBuilder stringBuilder){
			this.stringBuilder = stringBuilder;
		}

		@Override
		public void onClick(View v) {
			if(!isSelectMode()){
				long delt = System.currentTimeMillis() - mUrlLongClickTime;
				SeChattingFragment fragment = (SeChattingFragment)mFragment;
				// ignore clicks that directly follow a long click on the link
				if(delt > 600) {
					mFragment.onMessageClick(mFragment, message);
					// A builder whose text is null, which StringBuilder produces when appending a
					// null String, counts as no builder.
					if (stringBuilder != null && stringBuilder.toString().length() > 0 && !stringBuilder.toString().equals("null")) {
						mFragment.onUrlClick(message, stringBuilder.toString(), mPresenter.getConversation());
					} else {
						mFragment.onUrlClick(message, getURL(), mPresenter.getConversation());
					}
				}
			}
		}
	}

	/**
	 * Click span for links and for the upgrade tip.
	 */
	class MyClickSpan extends ClickableSpan {
		private boolean mSecurityFlag;
		private String mUrl;
		private YWMessage mMessage;

		public MyClickSpan(String url, boolean securityFlag, YWMessage message) {
			mUrl = url;
			mSecurityFlag = securityFlag;
			mMessage = message;
		}

		@Override
		public void onClick(View widget) {
			// Text equal to the upgrade string marks the degrade upgrade tip.
			if (mFragment.getResources().getString(R.string.aliwx_upgrade).equals(mUrl)) {
				mFragment.onUpgradeClick(mFragment, mMessage, mUrl, mPresenter.getConversation());
			} else {
				// Link chain: fragment onUrlClick, then the URL handler; if neither takes it,
				// group accounts try the goods route by item id, and otherwise the URL is opened
				// with ACTION_VIEW.
				if(!mFragment.onUrlClick(mMessage, mUrl, mPresenter.getConversation()) && (chattingMsgUrlHandler == null || !chattingMsgUrlHandler.onInterceptClick(mUrl, mMessage, context))) {
					if (AccountUtils.isAliGroupAccount(AccountUtils.getPrefixFromUserId(selfId))) {

						String itemId = AsyncLoadMessageTaobaoItemTask.mMatcher.getItemIDFromUrl(mUrl);
						if (!TextUtils.isEmpty(itemId)) {
							if (UITransGate.ToGoodsInfo(context, "", itemId))
								return;
						}

					}

					Uri uri = Uri.parse(mUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// The view intent starts only when IMMediaTools.hasIntentHandler approves it.
					if (IMMediaTools.hasIntentHandler(context, intent)) {
						context.startActivity(intent);
					}
				}
			}
		}

		/**
		 * Only the upgrade tip gets link color and underline; super is not called, so other spans
		 * keep the text's normal look.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			if (mFragment.getResources().getString(R.string.aliwx_upgrade).equals(mUrl)) {
				ds.setColor(ds.linkColor);
				ds.setUnderlineText(true);
			}
		}
	}
}
