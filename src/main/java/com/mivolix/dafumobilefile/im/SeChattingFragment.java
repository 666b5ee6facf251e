/*
 * Shows one conversation's messages and sends new ones. onCreateView builds the kit's presenter,
 * the message adapter and the reply bar from the fragment's arguments. The presenter handles
 * sending and scrolling. The adapter and the reply bar receive this fragment's listeners, and
 * onDestroyView detaches and recycles them. Static fields pass state to and from other screens:
 * the open chat's ids, the tribe's nicks, and a pending group red packet and scroll request that
 * onResume acts on when the user comes back.
 */
package com.mivolix.dafumobilefile.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.ui.chat.widget.IChattingReply;
import com.alibaba.mobileim.utility.UIThreadArrayList;
import com.alibaba.mobileim.utility.UserContext;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import java.util.List;
import java.util.Map;

/**
 * The chat page of one conversation, opened by SeWxChattingActvity with the intent's extras as its
 * arguments: "user_context", "conversationType" and either "extraTribeId" (tribe chats) or
 * "conversationId" / "extraUserId" and "extraAppKey" (one-to-one chats). It lists the messages
 * with SeChattingDetailAdapter and sends through SeChattingReplayBar.
 */
public class SeChattingFragment extends ChattingFragment implements IChattingReply {
    /** The other account of the one-to-one chat being opened, set by the screens that open it. */
    public static String ImUserId;
    /** The tribe of the group chat being opened, set by the screens that open it. */
    public static String ImTribeId;
    /** Set before leaving for the red-packet page, so the list shows the newest message on return. */
    public static boolean needScrollToBottom;
    /** Nicks in the open tribe chat by account, from the server's member list. */
    public static Map<String, String> nickMap;
    /** A group red packet that a web screen made for the open tribe chat, sent on its return. */
    public static YWMessage groupMsg;
    /**
     * Paired with groupMsg: onResume acts on it once and clears both.
     */
    public static boolean needSendGroupMsg;

    static {
        // The app's customisations of the kit, which the kit makes when it first needs them.
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, MyChattingUICustom.class);
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, MyChattingOperationCustom.class);
        AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT, MyIMNotification.class);
        AdviceBinder.bindAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT, YWSDKGlobalConfigSample.class);
    }

    /**
     * How many of the newest messages the first load fetches.
     */
    private static final int LOAD_MESSAGE_COUNT = 20;
    private UserContext mUserContext;
    private YWConversation mConversation;
    private NormalChattingDetailPresenter mPresenter;
    private ListView mListView;
    private List<YWMessage> mMessages;
    private SeChattingDetailAdapter mAdapter;
    private SeChattingReplayBar mReplyBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The arguments must hold a UserContext, or the next line throws a NullPointerException.
        mUserContext = (UserContext) args.getSerializable("user_context");
        // Looks up the kit by this account's short user id and app key, not through LoginHelperIM.
        YWIMKit kit = YWAPI.getIMKitInstance(mUserContext.getShortUserId(), mUserContext.getAppkey());
        mConversation = openConversation(kit.getConversationService(), args);
        View view = inflater.inflate(R.layout.aliwx_chatting_detail, container, false);
        TextView title = (TextView) view.findViewById(R.id.title_text);
        IMChattingPageUI pageUI = getPageUI();
        // The page UI customisation can hide the whole title bar for this conversation.
        if (pageUI != null && pageUI.needHideTitleView(this, mConversation)) {
            view.findViewById(R.id.title_bar).setVisibility(View.GONE);
        }
        // getLong gives 0 when the key is missing, so a one-to-one chat gets "0" here. The value
        // is only used for tribe chats.
        String tribeId = String.valueOf(args.getLong("extraTribeId"));
        // The chat now open, as the screens that open it also note it.
        if (mConversation.getConversationType() == YWConversationType.P2P) {
            ImUserId = ((YWP2PConversationBody) mConversation.getConversationBody()).getContact().getUserId();
        } else {
            ImTribeId = tribeId;
        }
        Map<String, String> tribeNames = MallMainWebViewActivityWebView.myGroupNameMap;
        // One-to-one chats show the other user id. A tribe whose id is in the home page's name map
        // shows the group name, and any other tribe shows its raw id.
        title.setText(mConversation.getConversationType() == YWConversationType.P2P
                ? ((YWP2PConversationBody) mConversation.getConversationBody()).getContact().getUserId()
                : tribeNames != null && tribeNames.containsKey(tribeId) ? tribeNames.get(tribeId) : tribeId);
        mListView = (ListView) view.findViewById(R.id.chat_list);
        mPresenter = new NormalChattingDetailPresenter(mUserContext, mConversation, mListView);
        // Loads the 20 newest messages with no callback. The returned list is what the adapter
        // shows and what onDestroyView later detaches it from.
        mMessages = mConversation.getMessageLoader().loadMessage(LOAD_MESSAGE_COUNT, null);
        // The unread count is taken before the conversation is marked read, so it still counts the
        // messages that were unread on opening.
        setUnreadMsgCount(mConversation.getUnreadCount());
        kit.getConversationService().markReaded(mConversation);

        boolean needRound = pageUI != null && pageUI.needRoundChattingImage();
        // The page UI's radius in dp times the screen density gives pixels: 4 dp at density 2.0 is
        // 8 px. With no page UI, the radius is 0 and needRound is false.
        float roundPixels = pageUI == null ? 0 : pageUI.getRoundRadiusDps() * getResources().getDisplayMetrics().density;
        // The listeners are passed in adapter order: head clicks, two touch slots, resend, reget,
        // content click and long click. The tribe id and page name come straight from the
        // arguments.
        mAdapter = new SeChattingDetailAdapter(this, getActivity(), mMessages, mListView,
                headClickListener, null, touchListener, touchListener, reSendClickListener, msgRegetClickListener,
                contentClickListener, contentLongClickListener, null, mPresenter, null, mConversation,
                needRound, roundPixels, args.getLong("extraTribeId"), mUserContext, args.getString("extraUtPageName"));
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int state) {
            }

            @Override
            public void onScroll(AbsListView v, int first, int visibleCount, int total) {
                // Every scroll tells the adapter how many rows are visible on screen.
                mAdapter.setMaxVisibleItemCount(visibleCount);
            }
        });
        // Only the kit's Conversation class takes this listener, and the same check in
        // onDestroyView removes it.
        if (mConversation instanceof Conversation) {
            ((Conversation) mConversation).addMessageTimeVisibilityChangeListener(mAdapter);
        }
        // Runs after setAdapter, so the presenter scrolls a list that already has its rows.
        mPresenter.scollListToPosition();

        mReplyBar = new SeChattingReplayBar(mUserContext, getActivity(), this, view, this,
                mConversation.getConversationId(), mPresenter, args.getString("extraUtPageName"));
        // The int cast truncates the radius, for example 7.5 px becomes 7.
        mReplyBar.initReplyBar(needRound, (int) roundPixels);
        // The home page keeps each tribe's nicks (GetGroupMemberListByUmengIMgId2018) by tribe id.
        Map<String, Map<String, String>> tribeNicks = MallMainWebViewActivityWebView.myGroupNickMap;
        // Only Tribe chats get nicks. One-to-one chats, HJTribe chats and tribes missing from the
        // map leave nickMap null. It is replaced each time a chat page is created.
        nickMap = mConversation.getConversationType() == YWConversationType.Tribe && tribeNicks != null
                ? tribeNicks.get(tribeId) : null;
        return view;
    }

    /** The tribe of "extraTribeId", the conversation of "conversationId", or one with "extraUserId". */
    private YWConversation openConversation(IYWConversationService service, Bundle args) {
        // A missing type gives -1, which matches neither tribe type and so takes the one-to-one
        // path.
        int type = args.getInt("conversationType", -1);
        if (type == YWConversationType.Tribe.getValue() || type == YWConversationType.HJTribe.getValue()) {
            // Both tribe kinds open by numeric id, which is 0 if extraTribeId is missing.
            return service.getConversationCreater().createTribeConversation(args.getLong("extraTribeId"));
        }
        String conversationId = args.getString("conversationId");
        // An empty or missing id skips the lookup.
        YWConversation conversation = TextUtils.isEmpty(conversationId) ? null
                : service.getConversationByConversationId(conversationId);
        // If the lookup missed or was skipped, the conversation with extraUserId is created or
        // fetched, under extraAppKey or, if that is empty, the signed-in account's app key.
        if (conversation == null) {
            String appKey = args.getString("extraAppKey");
            conversation = service.getConversationCreater().createConversationIfNotExist(
                    YWContactFactory.createAPPContact(args.getString("extraUserId"),
                            TextUtils.isEmpty(appKey) ? mUserContext.getAppkey() : appKey));
        }
        return conversation;
    }

    public NormalChattingDetailPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * The host activity, which is null once the fragment is detached.
     */
    public Context getmContext() {
        return getActivity();
    }

    /** The page resizes with the keyboard itself, so the input bar need not follow its height. */
    public boolean needAlignReplyBar() {
        return false;
    }

    public void hideReplyBarWindow() {
        mReplyBar.hideWindowAndResizeReplyBar();
    }

    @Override
    public void sendMessage(YWMessage message) {
        // Everything sent goes through the presenter, so onResume's pending red packet takes the
        // same path as typed messages.
        mPresenter.sendMessage(message);
    }

    @Override
    public void onPrepareMsg(int type) {
        mPresenter.onPrepareMsg(type);
    }

    @Override
    public void stopPrepareMsg(int type) {
    }

    @Override
    public void onReplyBarClick() {
        // Tapping the reply bar scrolls the list through the presenter, as after the first load.
        mPresenter.scollListToPosition();
    }

    /** Tribe members are not listed in this app, so "@" picks nobody. */
    @Override
    public void onSelectPeople() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first, so the message is sent at most once. groupMsg is cleared
        // whether or not it was set.
        if (needSendGroupMsg) {
            needSendGroupMsg = false;
            if (groupMsg != null) {
                sendMessage(groupMsg);
            }
            groupMsg = null;
        }
        if (needScrollToBottom) {
            // Cleared before scrolling, so only the first resume after the red-packet page
            // scrolls.
            needScrollToBottom = false;
            mPresenter.scollListToPosition();
        }
    }

    @Override
    public void onPause() {
        // The reply bar is paused before the fragment's own onPause runs.
        mReplyBar.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter from the conversation and the message list before recycling it, so
        // neither calls back into a recycled adapter.
        if (mConversation instanceof Conversation) {
            ((Conversation) mConversation).removeMessageTimeVisibilityChangeListener(mAdapter);
        }
        if (mMessages instanceof UIThreadArrayList) {
            ((UIThreadArrayList<YWMessage>) mMessages).removeNotifiableAdapter(mAdapter);
        }
        mAdapter.recycle();
        mReplyBar.recycle();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed on to the reply bar.
        mReplyBar.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        // Returns whatever hideReplyBar returns, unchanged.
        return mReplyBar.hideReplyBar();
    }

    /** A head opens the profile that the contact service's head-click callback names. */
    private final View.OnClickListener headClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The user id and app key come from the head view's tags, keyed by two layout ids.
            String userId = (String) v.getTag(com.alibaba.sdk.android.R.layout.aliwx_chatting_detail_send_state);
            String appKey = (String) v.getTag(R.layout.aliwx_chatting_detail_merged_msg_item_left);
            IYWContactHeadClickCallback callback = YWAPI.getIMKitInstance(mUserContext.getShortUserId(),
                    mUserContext.getAppkey()).getContactService().getContactHeadClickCallback();
            // If there is no callback, no user id or no intent from the callback, the tap does
            // nothing.
            Intent intent = callback == null || userId == null ? null : callback.onShowProfileActivity(userId, appKey);
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    /** A touch on the list closes the input bar's panels. */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the first finger down closes the panels. Returning false lets the list still
            // scroll and take clicks.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mReplyBar.hideWindow();
            }
            return false;
        }
    };

    /** A tap on a recording plays it. */
    private final View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The content view's tag must be its row index. A missing or out-of-range tag, or a
            // message that is not audio, does nothing.
            int position = v.getTag() instanceof Integer ? (Integer) v.getTag() : -1;
            if (position >= 0 && position < mMessages.size()
                    && mMessages.get(position).getMessageBody() instanceof YWAudioMessageBody) {
                mAdapter.playAudio(mMessages.get(position), v, position);
            }
        }
    };

    private final View.OnLongClickListener contentLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Object message = v.getTag(SeChattingDetailAdapter.TAG_KEY_MESSAGE);
            // Returns false when the tag is not a message, so the long click is not consumed.
            return message instanceof YWMessage && onMessageLongClick(SeChattingFragment.this, (YWMessage) message);
        }
    };

    /** A failed message's state sends it again. */
    private final View.OnClickListener reSendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a message whose send state is failed is sent again. Other tags or states are
            // ignored.
            if (v.getTag() instanceof YWMessage
                    && ((YWMessage) v.getTag()).getHasSend() == YWMessageType.SendState.failed) {
                mPresenter.resendMsgInternal((YWMessage) v.getTag());
            }
        }
    };

    /** A received file that failed to load is loaded again. */
    private final View.OnClickListener msgRegetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reloads the whole list with asynchronous loading, not only the tapped row.
            mAdapter.notifyDataSetChangedWithAsyncLoad();
        }
    };
}
