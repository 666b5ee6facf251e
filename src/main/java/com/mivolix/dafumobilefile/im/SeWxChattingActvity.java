/*
 * Hosts one chat screen on top of the IM kit's base activity by placing a chat fragment into the
 * layout's container. onCreate checks that the IM kit is logged in, rewrites the target user id
 * when required, and refuses a chat with oneself. It then asks createFragment for a fragment, and
 * openChatFragment installs it. onNewIntent repeats those last two steps for a new request.
 * mCurrentFrontFragment is shared by every callback: activity results, back presses, focus changes
 * and visibility are all forwarded to it or judged from it.
 */
package com.mivolix.dafumobilefile.im;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.conversation.YWConversationConfig;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.kit.common.IMBaseFragment;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.track.Tracker;
import com.alibaba.wxlib.util.SysUtil;
import com.mivolix.dafumobilefile.cloud.activity.CloudFriendDetailActivity;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;

/**
 * 聊天Actvity，可以设置聊天界面，例如群聊、单聊等
 * 具体的会话类型id参照{@link YWConversationType}
 */
public class SeWxChattingActvity extends IMBaseActivity {
    private static final String TAG = "WxChattingActvity";
    /**
     * UNREAD_AT_MSG is the fragment argument key under which createFragment stores the message
     * read from the "atMsgId" extra.
     */
    public static final String AT_MSG =  "atMsg";
    public static final String UNREAD_AT_MSG = "unReadAtMsg";
    /**
     * mConversationId and mUserId record which chat the current fragment shows, so that
     * createFragment can reuse that fragment when the same conversation is requested again.
     */
    private String mConversationId;
    private String mUserId;


    private View mWxChatContainer;
    /**
     * Armed once the layout is ready in onCreate. The first window focus gain that finds a
     * fragment clears it, so showInputAfterSelect runs at most once per creation.
     */
    private boolean mIsOnCreateGuard = false;
    private boolean mHasFocus;
    /**
     * The fragment currently in wx_chat_container. It stays null until openChatFragment first
     * runs.
     */
    private IMBaseFragment mCurrentFrontFragment;



    protected void onCreate(Bundle savedInstanceState) {
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // IM尚未登录
        if (LoginHelperIM.getYWIMKit() == null
                || LoginHelperIM.getYWIMKit().getIMCore() == null) {
            super.onCreate((Bundle)null);
            startActivity(new Intent(this, MallMainWebViewActivityWebView.class));
            finish();
            return;
        }

        // The tracker session is keyed by this activity's toString. The step begun here is only
        // ended once a fragment is opened.
        Tracker.startSession(this.toString());
        Object openChattingActivityEvent = Tracker.beginStep("openChattingActivity", "onCreate");
        // In the trip context a recreated activity discards its saved state and closes itself
        // instead of rebuilding the chat.
        if (IMUtility.isTrip(this) && savedInstanceState != null) {
            super.onCreate((Bundle)null);
            if(SysUtil.isDebug()) {
                IMNotificationUtils.getInstance().showToast("trip workaround", (Context)this);
            }
            this.finish();
            WxLog.d(TAG, "trip workaround");
        } else {
            // The extra_change_to_mainaccount extra defaults to true, so callers must opt out
            // explicitly. When the config asks for main accounts, extraUserId is replaced by its
            // main account id before any code below reads it.
            if(YWConversationConfig.isChangeToMainAccount() && this.getIntent().getBooleanExtra("extra_change_to_mainaccount", true)) {
                String bundle1 = this.getIntent().getStringExtra("extraUserId");
                if(!TextUtils.isEmpty(bundle1)) {
                    this.getIntent().putExtra("extraUserId", AccountUtils.getMainAccouintId(bundle1));
                }
            }

            super.onCreate(savedInstanceState);
            this.setStopActivityTrack(true);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }

            // If the layout cannot be inflated nothing can be shown, so the screen finishes at
            // once.
            try {
                this.setContentView(R.layout.aliwx_chatting);
            } catch (Throwable e) {
                if(SysUtil.isDebug()) {
                    IMNotificationUtils.getInstance().showToast("setContentView 失败,", (Context)this);
                }

                this.finish();
                return;
            }

            this.mWxChatContainer = this.findViewById(R.id.wx_chat_container);
            this.mIsOnCreateGuard = true;
            View v1 = this.findViewById(R.id.progress);
            v1.setVisibility(View.VISIBLE);
            String extraUserId = this.getIntent().getStringExtra("extraUserId");
            String extraAppKey = this.getIntent().getStringExtra("extraAppKey");

            // The self-chat check is skipped for the "my computer" conversation. Otherwise, when
            // extraUserId and extraAppKey both equal the logged-in user's short id and appkey, the
            // chat is refused.
            if(!this.getIntent().getBooleanExtra("extraMyComputer", false)) {

                UserContext userContext = (UserContext) this.getIntent().getSerializableExtra("user_context");

                if (TextUtils.equals(extraUserId, userContext.getShortUserId()) && TextUtils.equals(extraAppKey, userContext.getAppkey())) {
                    if (SysUtil.isDebug()) {
                        IMNotificationUtils.getInstance().showToast("不支持跟自己聊天", (Context) this);
                    }
                    this.finish();
                    WxLog.i(TAG, "不支持跟自己聊天");
                    return;
                }
            }
            v1.setVisibility(View.GONE);
            // A null result means createFragment found no conversation id, user id or group type.
            // createFragment has already called finish in that case.
            IMBaseFragment fragment = this.createFragment(this.getIntent());
            if(fragment == null) {
                if(SysUtil.isDebug()) {
                    IMNotificationUtils.getInstance().showToast("打开聊天窗口的信息有误,", (Context)this);
                }

                this.finish();
            } else {
                this.openChatFragment(fragment);
                HashMap map = new HashMap();
                map.put("event", "OpenChatWindow");
                Tracker.endStep(openChattingActivityEvent, 0, "openChattingActivity");
            }
        }
        // This runs on every path that reaches the end of onCreate, including the trip branch.
        // Tapping a contact's head opens CloudFriendDetailActivity with the user id under "id",
        // and SINGLE_TOP|CLEAR_TOP reuses an existing detail screen. Any exception from
        // registration is swallowed.
        try{
            LoginHelperIM.getYWIMKit().getContactService().setContactHeadClickCallback(new IYWContactHeadClickCallback() {
                @Override
                public Intent onShowProfileActivity(String userid, String appKey) {
                    Intent intent = new Intent(SeWxChattingActvity.this, CloudFriendDetailActivity.class);
                    //参数用户的id
                    intent.putExtra("id", userid);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return intent;
                                }

                @Override
                public Intent onDisposeProfileHeadClick(Context context, String userid, String appKey) {
                    return null;
                }


            });
        }catch (Exception e){
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // visible is true between onResume and onStop and feeds isVisible.
        this.visible = true;
    }

    /**
     * The user id comes from the logged-in mUserContext, not from the intent. For example, a
     * second request for conversation "c1" while "c1" is shown returns the same fragment, so
     * openChatFragment does nothing and onNewIntent only forwards the intent.
     */
    private IMBaseFragment createFragment(Intent intent) {
        WxLog.i(TAG, "createFragment");
        int conversationType = intent.getIntExtra("conversationType", -1);
        String conversationId = intent.getStringExtra("conversationId");
        String userId = (this.mUserContext).getLongUserId();
        if(this.mCurrentFrontFragment != null && TextUtils.equals(conversationId, this.mConversationId) && TextUtils.equals(this.mUserId, userId)) {
            return this.mCurrentFrontFragment;
        } else {
            this.mConversationId = conversationId;
            this.mUserId = userId;
            // This reads from getIntent() rather than the parameter. onNewIntent calls setIntent
            // first, so both refer to the same intent.
            final YWMessage atMsg = (YWMessage)this.getIntent().getSerializableExtra("atMsgId");
            // A missing conversationType gives -1. Refusal needs both ids empty and a type that is
            // neither Tribe nor HJTribe, so group chats pass even without ids.
            if(TextUtils.isEmpty(this.mConversationId) && TextUtils.isEmpty(this.mUserId) && conversationType != YWConversationType.Tribe.getValue() && conversationType != YWConversationType.HJTribe.getValue()) {
                if(SysUtil.isDebug()) {
                    IMNotificationUtils.getInstance().showToast("打开聊天窗口的信息有误,", (Context)this);
                }

                this.finish();
                return null;
            } else {
                SeChattingFragment fragment = new SeChattingFragment();
                this.mWxChatContainer.setVisibility(View.VISIBLE);
                // Every extra of the intent becomes a fragment argument. A new Bundle is made when
                // there are no extras, and atMsg, possibly null, is stored under UNREAD_AT_MSG in
                // both cases.
                Bundle args = intent.getExtras();
                if(args == null) {
                    args = new Bundle();
                    args.putSerializable(UNREAD_AT_MSG, atMsg);
                } else {
                    args.putSerializable(UNREAD_AT_MSG, atMsg);
                }

                fragment.setArguments(args);
                return fragment;
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        WxLog.i(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so that pickers started by the chat fragment reach it.
        if(this.mCurrentFrontFragment != null) {
            this.mCurrentFrontFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    public void onBackPressed() {
        // The fragment gets first refusal only while visible. When it returns true the press is
        // consumed; otherwise the default back behaviour runs.
        if(this.mCurrentFrontFragment != null && this.mCurrentFrontFragment.isVisible() && this.mCurrentFrontFragment.onBackPressed()) {
        } else {
            super.onBackPressed();
        }
    }

    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // If no fragment exists yet, the guard stays armed and the next focus gain tries again.
        if(hasFocus && this.mIsOnCreateGuard) {
            this.mHasFocus = true;
            if(this.mCurrentFrontFragment != null) {
                this.mIsOnCreateGuard = false;
                if(this.mCurrentFrontFragment instanceof ChattingFragment && this.mCurrentFrontFragment != null) {
                    ((ChattingFragment)this.mCurrentFrontFragment).showInputAfterSelect();
                }
            }
        }

    }

    private boolean visible;

    protected void onStop() {
        super.onStop();
        this.visible = false;
    }

    public boolean isVisible() {
        // For a ChattingFragment the screen also needs the fragment's isRunning to be true. For
        // any other fragment, only onResume/onStop state counts.
        return !(this.mCurrentFrontFragment instanceof ChattingFragment)?this.visible:this.visible && ((ChattingFragment)this.mCurrentFrontFragment).isRunning();
    }

    protected void onDestroy() {
        super.onDestroy();
        WxLog.i(TAG, "onDestroy");
    }

    private void openChatFragment(IMBaseFragment fragment) {
        // A reused fragment is the same instance, so no transaction is made.
        if(fragment != this.mCurrentFrontFragment) {
            this.mCurrentFrontFragment = fragment;
            // commitAllowingStateLoss lets the swap happen even after state is saved, for example
            // when onNewIntent arrives. executePendingTransactions attaches the fragment
            // immediately, before onNewIntent forwards the intent to it.
            this.getSupportFragmentManager().beginTransaction().replace(R.id.wx_chat_container, this.mCurrentFrontFragment).commitAllowingStateLoss();
            this.getSupportFragmentManager().executePendingTransactions();
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null) {
            WxLog.d(TAG, "new intent");
            // setIntent makes later getIntent calls, such as the atMsgId read in createFragment,
            // see the new extras.
            this.setIntent(intent);
            IMBaseFragment fragment = this.createFragment(intent);
            if(fragment != null) {
                this.openChatFragment(fragment);
                this.mCurrentFrontFragment.onNewIntent(intent);
            }
        }

    }
}
