/*
 * Runs the chat screen's bottom input bar, switching among text entry, voice recording, a smiley
 * panel, an expand grid and custom reply fragments. Those panels are shown in a frame below the
 * bar that is sized to the measured soft-keyboard height. Each toggle cancels any pending show
 * message, hides the keyboard and the other panels, then posts a delayed message to MyHandler,
 * which sizes the frame and swaps the child fragment through showFragment. A global layout
 * listener compares the visible frame with the window height captured at init to learn the
 * keyboard height, which it persists in prefs. Typed text flows through MyTextWatcher into
 * mCurrentText, the send-button state and the @-member picker, and onSendMsg turns it into a plain
 * or @ message. The constructor must be followed by initReplyBar before any other call, because
 * every view field is bound there.
 */
package com.mivolix.dafumobilefile.im;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LruCache;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.appmonitor.tiptool.DensityUtil;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.itf.tribe.TribeMember;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.fundamental.widget.NoScrollGridView;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.alibaba.mobileim.fundamental.widget.RecordButton.CustomDraw;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.widget.GridViewAdapter;
import com.alibaba.mobileim.kit.chat.widget.IYWChattingReplyBar;
import com.alibaba.mobileim.kit.chat.widget.SelfMenuViewManager;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.imageviewer.ShowImageActivity;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationDraft;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.ui.chat.widget.ChattingRecordBar;
import com.alibaba.mobileim.ui.chat.widget.IChattingReply;
import com.alibaba.mobileim.ui.common.clipboard.AbstractPasteListener;
import com.alibaba.mobileim.ui.common.clipboard.ClipboardEditText;
import com.alibaba.mobileim.ui.common.clipboard.OnEditTextDrawableClickListener;
import com.alibaba.mobileim.ui.common.clipboard.OnPasteSmilyListener;
import com.alibaba.mobileim.ui.multi.common.ImageItem;
import com.alibaba.mobileim.ui.multi.common.ImageLoaderHelper;
import com.alibaba.mobileim.ui.multi.common.PhotoChooseHelper;
import com.alibaba.mobileim.utility.IMImageCache;
import com.alibaba.mobileim.utility.IMImageUtils;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.ShortVideoKitProcesser;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 负责处理ChattingFragment的BottomBar，包括语音、文字、加号等按钮
 */
public class SeChattingReplayBar implements OnTouchListener, CustomDraw, IYWChattingReplyBar,
        OnPasteSmilyListener {

    /**
     * Intent extra key under which onActivityResult reads the serialized list of picked tribe
     * members.
     */
    public static final String AT_MEMBER_MAP = "atMemberMap";
    private static final String AT_ALL_VALUE = "all";
    private static final String AT_ALL_KEY = "all";
    private static final String TAG = "ChattingReplayBar";

    /**
     * What-codes for MyHandler; each one marks a delayed "show panel" request that the other
     * toggles cancel with removeMessages, so only the latest request runs.
     */
    private static final int EXPAND_SHOW = 2;
    /**
     * Bundle key carrying the requested frame height for a CUSTOM_SHOW message; -1 and -2 are
     * sentinels handled in MyHandler.
     */
    private static final String RESIZE_HEIGHT = "resize_height";
    private static final int FACE_SHOW = 5;
    private static final int CUSTOM_SHOW = 6;

    private static final int PAGE_SMILY_NORMAL = 0;
    private static final int PAGE_SMILY_GIF = 1;

    private int defaultHeight;
    private View mReplyBarLayout;
    private CheckBox mRecordView;
    private CheckBox mFaceView;
    private CheckBox mExpandView;
    private View expandViewContainer;
    private View mContentView;
    private String mCacheKey;
    private PhotoChooseHelper photoChooseHelper;
    private Fragment mFragment;
    private ClipboardEditText mInputText;
    private Button mSendButton;
    private View.OnClickListener mExpandViewOnClickListener;

    private IMSmilyCache smilyManager;
    /**
     * Static, so it is shared by every bar instance: the id of the last suggested photo the user
     * dismissed; the recent-photo check never offers that image again.
     */
    private static String currentWontWantToSendPopupPicId = "-1";
    // 当前弹出窗口中展示的图片id
    private String currentShowingPopupPicId = "-1";

    /**
     * Row of input plugin views, rebuilt by adjustInputViewPlugin from the sorted plugin list.
     */
    private LinearLayout replyBarViewsContainer;

    private int edittextMaxLines;

    private boolean isNeedShowInputMethod = false;
    // 键盘高度，隐藏软键盘时用此高度设置回复栏区域
    private int keyboardHeight = 0;
    private Activity context;
    private NormalChattingDetailPresenter mPresenter;
    private String pageName;
    private AspectChattingFragment mAspectFragment;
    private boolean mNeedRoundChattingImage;
    private float mRoundRadiusPixels;
    private LinearLayout mPopupPhotoWindow;
    private View mPopupPhotoWindowWholeCover;
    private ImageView mPopupPhotoPic;
    
    /**
     * True only for the brand/SDK pair matched in initInputText; there the editor-action listener
     * is skipped and Enter-to-send relies on MyTextWatcher seeing a trailing newline.
     */
    private boolean mNeedReturnAdaptation = false;

    /**
     * 30 * 1000 = 30000 ms, after which a shown photo suggestion fades out on its own.
     */
    public static final int HIDE_SEND_PHOTO_WINDOW_DELAY_MILLIS = 30 * 1000;
    /**
     * Delay before a panel-show message runs, giving the soft keyboard time to hide first.
     */
    private static final int MENU_ANIMATION_DURATION = 150;// 150毫秒

    private int selectedGifSmilyPage;
    private int selectedSmilyPage;

    /**
     * Static flag set by smiley input code; when true, a trailing '@' does not open the member
     * picker. checkSelectPeople clears it on each check of text of length two or more.
     */
    public static boolean causedBySmilyInput = false;

    // 用于存储@好友的信息
    private LinkedHashMap<String, String> mAtMembers = new LinkedHashMap<String, String>();
    // uid和displayName
    private LinkedHashMap<String, HashMap<String, String>> atMembersWithNick = new LinkedHashMap<String, HashMap<String, String>>();
    private String mUserLongId;

    /**
     * 标识当前输入状态是输入文本还是语音,默认是文本输入
     */
    private static boolean currentTextInput = true;
    /**
     * Mirror of the field's text, updated by MyTextWatcher; setContentText re-renders it with
     * smiley and @ spans.
     */
    private String mCurrentText;
    private int selectedSmily;

    private View replyBarContainer;

    /**
     * Set once the input field is touched; together with isKeyboardShowed it gates the @-picker
     * trigger.
     */
    private boolean inputEditTextClicked;

    /**
     * The four default plugins plus any custom ones returned by the aspect fragment; sorted before
     * their views are laid out.
     */
    private List<YWInputViewPlugin> replyBarItems;

    /**
     * Seconds; a gallery image added less than this long ago counts as one the user may want to
     * send.
     */
    public static final int TIME_GAP_TO_JUDEGE_IF_WANT_SEND = 30; //30秒
    // 语音视图
    private ChattingRecordBar recordBar;
    // 回复Item
    private ArrayList<ReplyBarItem> mGridsTotoalList = new ArrayList<ReplyBarItem>();
    private List<NoScrollGridView> gridViewList = new ArrayList<NoScrollGridView>();
    // 表情
    private Executor loadSmileyExecutor = Executors.newFixedThreadPool(2);
    /**
     * Remembers that a Ctrl key was the last key pressed, so a following Enter sends the message.
     */
    private int mKeyCode;
    private GridViewAdapter mGridAdapter;
    private ImageView mExpandNewFuncNotifyPoint;
    private boolean hasUpdated = false;
    /**
     * Runs the delayed panel-show messages and popup tasks on the thread that built the bar.
     */
    public Handler handler = new MyHandler(this);
    /**
     * Starts at Integer.MAX_VALUE so the first width measured while text is present replaces it;
     * it tracks the narrowest width seen and bounds the space given to @ spans.
     */
    private int minInputEditWidth = Integer.MAX_VALUE;
    /**
     * Width of the input field measured once after its first layout; 0 until then.
     */
    private int normalInputEditWidth;
    private String mBrand;
    /**
     * Copied from the aspect fragment; when true, Enter (or the IME send/done action) sends the
     * message.
     */
    private boolean onEnterSend;

    private IChattingReply reply;
    public static int selectedInnerPagerIndex;//保留表情所在的page

    public static final String NEED_SHOW_GOODS_NEW = "neew_show_goods_new";
    private boolean animatorNeedReNew;
    /**
     * Guards against starting a second fade-out while one is running.
     */
    private boolean hidingPopupPhotoWindow;

    /**
     * Panel fragment last shown in the frame; hideWindow hides it and showFragment hides it before
     * showing another.
     */
    private Fragment mCurrentFragment;
    private Fragment mFaceViewFragment;
    private Fragment mGridViewFragment;
    private UserContext mUserContext;

    /**
     * Holds the bar through a WeakReference, so delayed messages do not keep it alive; each case
     * returns silently once the bar has been collected.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<SeChattingReplayBar> mReference;

        public MyHandler(SeChattingReplayBar replyBar) {
            mReference = new WeakReference<SeChattingReplayBar>(replyBar);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Expand grid: the frame is first opened to the keyboard height (or the stored
                // pref), then the grid fragment is shown in it.
                case EXPAND_SHOW:
                    SeChattingReplayBar replyBar = mReference.get();
                    if (replyBar == null) {
                        return;
                    }
                    replyBar.resizeBarHeight(false);
                    replyBar.showGridView();

                    break;
                // Smiley panel: same sizing as the grid, then the face fragment is shown.
                case FACE_SHOW:
                    replyBar = mReference.get();
                    if (replyBar == null) {
                        return;
                    }
                    replyBar.resizeBarHeight(false);
                    replyBar.showSmileyView();
                    break;
                case CUSTOM_SHOW:
                    replyBar = mReference.get();
                    if (replyBar == null) {
                        return;
                    }
                    // Sentinels: -1 uses the keyboard height or 240dp if it is unknown; -2 uses
                    // the keyboard height or the stored pref. Any other value is used as given,
                    // and resizeBarHeight turns 0 into WRAP_CONTENT. For example, -1 with
                    // keyboardHeight 0 at density 3 gives a 720px frame.
                    int resizeHeight = msg.getData().getInt(RESIZE_HEIGHT, 0);
                    if (resizeHeight == -1) {
                        replyBar.resizeBarHeight(false, replyBar.keyboardHeight == 0 ?
                                IMUtil.dip2px(replyBar.context, 240) : replyBar.keyboardHeight);
                    } else if (resizeHeight == -2) {
                        resizeHeight = (replyBar.keyboardHeight == 0 ? IMPrefsTools.getIntPrefs(
                                replyBar.context, "replybar_keybord_height")
                                : replyBar.keyboardHeight);
                        replyBar.resizeBarHeight(false, resizeHeight);
                    } else {
                        replyBar.resizeBarHeight(false, resizeHeight);
                    }
                    // msg.obj must be the Fragment passed to showReplyFragment; a null obj is
                    // ignored by showFragment.
                    replyBar.showFragment((Fragment) msg.obj);
                    break;
            }
        }

    }

    /**
     * Hardware-keyboard shortcut: Ctrl followed by Enter sends the message.
     */
    private OnKeyListener sendListener = new OnKeyListener() {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Any key press dismisses a shown photo suggestion.
            hidePopupPhotoWindow();
            // 如果按下的是Ctrl
            if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
                mKeyCode = keyCode;
            }
            // Any key other than Enter or Ctrl resets the shortcut, so Ctrl, then a letter, then
            // Enter does not send.
            if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_CTRL_LEFT && keyCode != KeyEvent.KEYCODE_CTRL_RIGHT) {
                mKeyCode = 0;
            }

            // 先按下Ctrl再按下Enter时发送
            if (mKeyCode == KeyEvent.KEYCODE_CTRL_LEFT || mKeyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
                // Fires on ACTION_DOWN only, and clears mKeyCode, so the key-up and a later bare
                // Enter do not send again.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onSendMsg();
                    mKeyCode = 0;
                    return true;
                }
            }

            return false;
        }
    };
    private boolean layoutListenerAdded;
    /**
     * Visible-frame height captured once in initReplyBar, before any keyboard shows; the baseline
     * for measuring the keyboard.
     */
    private int windowHeight = 0;
    /**
     * Infers the soft keyboard from how far the visible frame shrinks below windowHeight, then
     * stores and persists that height.
     */
    private OnGlobalLayoutListener layoutListener = new OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if (mContentView != null) {
                Rect r = new Rect();
                mContentView.getWindowVisibleDisplayFrame(r);

                // 进入全屏时的屏幕高度
                int screenHeight = windowHeight;
                // 工作区高度
                int workingHeight = r.bottom - r.top;

                // 如果工作区高度小于全屏高度85%，视为键盘弹出，取差值为键盘高度
                int keybordHeightTemp = screenHeight - workingHeight;
                // For example, windowHeight 1920 and visible height 1100 give 820, which is above
                // 1920 * 0.15 = 288, so 820 becomes the keyboard height; smaller gaps are ignored.
                if (keybordHeightTemp > screenHeight * 0.15) {
                    // An unchanged height returns early; otherwise requestLayout below would start
                    // another global layout pass for nothing.
                    if (keyboardHeight == keybordHeightTemp) {
                        return;
                    }
                    keyboardHeight = keybordHeightTemp;
                    // 记录键盘高度到配置文件，方法隐藏REPLYBAR时符合键盘高度
                    IMPrefsTools.setIntPrefs(context, "replybar_keybord_height",
                            keyboardHeight);

                    // The frame collapses to 0 while the keyboard itself fills that space.
                    resizeBarHeight(true);
                    replyBarContainer.requestLayout();
                }
            }
        }

    };

    /**
     * Tracked by hand: set by showKeyboard, showInputMethod and the input click, and cleared by
     * hideKeyBoard.
     */
    private boolean isKeyboardShowed = false;

    /**
     * Only stores collaborators and reads the persisted keyboard height. mAspectFragment stays
     * null unless the fragment is an AspectChattingFragment, and most init methods dereference it.
     */
    public SeChattingReplayBar(UserContext userContext, Activity context, Fragment fragment, View contentView,
                               IChattingReply reply, String cacheKey, NormalChattingDetailPresenter presenter,
                               String pageName) {
        mUserContext = userContext;
        mCacheKey = cacheKey;
        this.reply = reply;
        mFragment = fragment;
        if (mFragment instanceof AspectChattingFragment) {
            mAspectFragment = (AspectChattingFragment) mFragment;
        }
        smilyManager = IMSmilyCache.getInstance();
        this.context = context;
        mContentView = contentView;
        mPresenter = presenter;
        this.pageName = pageName;
        keyboardHeight = IMPrefsTools.getIntPrefs(context, "replybar_keybord_height");
        mUserLongId = mUserContext.getLongUserId();
    }

    /**
     * Binds all views first, then keeps the rounding settings that showGridView and addCache read.
     * While windowHeight is still 0 it adds a one-shot layout listener that captures the window's
     * visible height.
     */
    public void initReplyBar(boolean needRoundChattingImage, int roundRadiusPixels) {
        initReplyBar();
        // 是否需要圆角处理
        mNeedRoundChattingImage = needRoundChattingImage;
        mRoundRadiusPixels = roundRadiusPixels;
        if (windowHeight == 0) {
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (windowHeight == 0) {
                        Rect r = new Rect();
                        mContentView.getWindowVisibleDisplayFrame(r);
                        windowHeight = r.bottom - r.top;
                        // Below Jelly Bean the listener stays registered, but the windowHeight ==
                        // 0 guard turns later calls into no-ops.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }

                }
            });
        }

    }

    @Override
    public void onCustomDrawRecordButton(Canvas canvas, RecordButton button) {
        // Requires mAspectFragment to be set; record-button drawing is delegated to it.
        mAspectFragment.onCustomDrawRecordButton(canvas, button);

    }

    @Override
    public void setBackgroundColor(int resId) {
        // resId is a color resource, resolved with getColor before it is applied.
        mReplyBarLayout.setBackgroundColor(context.getResources().getColor(resId));
    }

    @Override
    public EditText getInputEditTextView() {
        return mInputText;
    }

    @Override
    public void setInputEditTextRightDrawable(Drawable rightDrawable,
                                              OnEditTextDrawableClickListener listener) {
        mInputText.setRightDrawable(rightDrawable, listener);
    }

    /**
     * 显示回复Item所加载的Fragment
     *
     * @param fragment 需要加载的Fragment
     */
    public void showFragment(Fragment fragment) {
        if (fragment == null || context.isFinishing()) {
            return;
        }
        // The smiley pager is sized to the keyboard height so the panel lines up with where the
        // keyboard was.
        if (fragment instanceof SeFaceViewFragment) {
            ((SeFaceViewFragment) fragment).setSmileyPagerHeight(keyboardHeight);
        }
        FragmentManager fragmentManager = mFragment.getChildFragmentManager();
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (mCurrentFragment != null) {
            ft = ft.hide(mCurrentFragment);
        }
        if (fragment.isAdded()) {
            ft.show(fragment).commitAllowingStateLoss();
        } else {
            // replace removes whatever fragments sit in the frame, so a panel shown earlier is
            // added again the next time it is shown.
            ft.replace(R.id.chat_main_frame_layout, fragment, TAG).commitAllowingStateLoss();
        }
        mCurrentFragment = fragment;
    }

    /**
     * Persists both measured widths in the default shared prefs. This reads fragment, which
     * initReplyBar assigns.
     */
    public void onSaveInstanceState() {
        PreferenceManager.getDefaultSharedPreferences(fragment.getmContext()).edit()
                .putInt("minInputEditWidth", minInputEditWidth).apply();
        PreferenceManager.getDefaultSharedPreferences(fragment.getmContext()).edit()
                .putInt("normalInputEditWidth", normalInputEditWidth).apply();
    }

    public void onRestoreState() {
        // A missing pref reads as 0. setContentText then skips the min-width branch (it requires
        // minInputEditWidth > 0), and MyTextWatcher re-measures whenever the min is 0.
        minInputEditWidth = PreferenceManager.getDefaultSharedPreferences(fragment.getmContext()).getInt("minInputEditWidth", 0);
        normalInputEditWidth = PreferenceManager.getDefaultSharedPreferences(fragment.getmContext()).getInt("normalInputEditWidth", 0);
    }

    private SelfMenuViewManager mSelfMenuViewManager;
    private LruCache<String, Bitmap> mImageCache;

    public void setSelfMenuViewManager(SelfMenuViewManager selfMenuViewManager) {
        mSelfMenuViewManager = selfMenuViewManager;
    }

    /**
     * Order matters: the five init* calls bind the views that initDefaultItems wraps into plugins,
     * recoverCacheMsg needs the input field, and the final record/text switch needs mRecordView,
     * recordBar and mSendButton.
     */
    public void initReplyBar() {
        // An audio-only conversation forces voice mode through the static flag.
        if (mAspectFragment.onlySupportAudio()) {
            currentTextInput = false;
        }

        // 录音按钮和相关视图
        RecordButton recordButton = (RecordButton) mContentView.findViewById(R.id.chat_record);
        ViewStub dialogImg = (ViewStub) mContentView.findViewById(R.id.record_dialog_stub);
        recordBar = new ChattingRecordBar(context, recordButton,
                dialogImg, reply, this);

        // 初始化数据
        selectedGifSmilyPage = IMPrefsTools.getIntPrefs(context,
                "replybar_selected_gif_page" + mUserContext.getShortUserId());
        selectedSmily = IMPrefsTools.getIntPrefs(context,
                "replybar_selected_smily" + mUserContext.getShortUserId());
        selectedSmilyPage = IMPrefsTools.getIntPrefs(context,
                "replybar_selected_smily_page" + mUserContext.getShortUserId());
        // 聊天回复Bar
        replyBarViewsContainer = (LinearLayout) mContentView
                .findViewById(R.id.reply_bar_views_container);
        // 输入法管理
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 聊天输入的文本的最大行数
        edittextMaxLines = context.getResources().getInteger(R.integer.aliwx_max_chat_inputtext_lines);
        mReplyBarLayout = mContentView.findViewById(R.id.reply_bar_layout);
        mExpandView = (CheckBox) mContentView.findViewById(R.id.reply_bar_expand);
        // 设置回复Bar的默认高度
        defaultHeight = (int) context.getResources().getDimension(R.dimen.aliwx_chatting_reply_bar_height);

        replyBarContainer = mContentView.findViewById(R.id.chat_main_frame_layout);
        // Assumes the aspect fragment is a SeChattingFragment; resizeBarHeight, setSoftInputAdjust
        // and the saved widths all go through this field.
        fragment = (SeChattingFragment) mAspectFragment;

        if (needResetChattingReplyBarHeight()) {
            setChattingReplyBarCustomHeight(mAspectFragment.getCustomChattingReplyBarHeight());
        }
        initExpandView();
        initFaceView();
        initInputText();
        initRecordView();
        initSendButton();
        adjustInputViewPlugin();
        recoverCacheMsg();
        if (currentTextInput) {
            hideRecordWindow();
        } else {
            showRecordWindow();
        }

        photoChooseHelper = PhotoChooseHelper.getHelper();
        photoChooseHelper.init(context.getApplicationContext());
        // INVISIBLE keeps the record and expand slots' space in the row, while GONE collapses the
        // face button.
        if (mAspectFragment.onlySupportAudio()) {
            mRecordView.setVisibility(View.INVISIBLE);
            mFaceView.setVisibility(View.GONE);
            mExpandView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 给自定义的InputViewPlugin进行排序、添加view，并设置最后一个view的右边距
     */
    private void adjustInputViewPlugin() {
        initDefaultItems();
        replyBarItems = mAspectFragment.adjustCustomInputViewPlugins(fragment, mPresenter.getConversation(), replyBarItems);
        if (replyBarItems != null && replyBarItems.size() > 0) {
            replyBarViewsContainer.removeAllViews();
            Collections.sort(replyBarItems);
            for (int i = 0; i < replyBarItems.size(); i++) {
                if (replyBarItems.get(i).isNeedHide()) {
                    continue;
                }
                replyBarViewsContainer.addView(replyBarItems.get(i).getView());
            }

            // The margin is set before the send button is added, so it becomes the gap in front of
            // the send button. The cast relies on the row's children carrying MarginLayoutParams.
            View viewFromPluginIndex = replyBarViewsContainer.getChildAt(replyBarViewsContainer.getChildCount() - 1);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewFromPluginIndex.getLayoutParams();
            layoutParams.rightMargin = DensityUtil.dip2px(context, 8);
            viewFromPluginIndex.setLayoutParams(layoutParams);
            replyBarViewsContainer.addView(mSendButton);
        } else {
            View viewFromPluginIndex = replyBarViewsContainer.getChildAt(replyBarViewsContainer.getChildCount() - 1);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewFromPluginIndex.getLayoutParams();
            layoutParams.rightMargin = DensityUtil.dip2px(context, 8);
            viewFromPluginIndex.setLayoutParams(layoutParams);
        }
    }

    /**
     * 初始化默认的几个item：录音、文字编辑框、表情、加号
     */
    private void initDefaultItems() {
        // Appends four plugins at indices 0 to 3: record toggle, the text field container, face
        // toggle and expand container. getViewFromPluginIndex follows the same order.
        if (replyBarItems == null) {
            replyBarItems = new ArrayList<YWInputViewPlugin>();
        }
        YWInputViewPlugin recordPlugin = new YWInputViewPlugin(mRecordView, 0);
        recordPlugin.setIndex(0);
        YWInputViewPlugin textInputPlugin = new YWInputViewPlugin(replyBarRecordEditViewContainver, 1);
        textInputPlugin.setIndex(1);
        YWInputViewPlugin faceViewPlugin = new YWInputViewPlugin(mFaceView, 2);
        faceViewPlugin.setIndex(2);
        YWInputViewPlugin expandViewPlugin = new YWInputViewPlugin(expandViewContainer, 3);
        expandViewPlugin.setIndex(3);
        replyBarItems.add(recordPlugin);
        replyBarItems.add(textInputPlugin);
        replyBarItems.add(faceViewPlugin);
        replyBarItems.add(expandViewPlugin);

    }

    /**
     * Shows the new-function dot until the first expand click when the presenter asks for it, and
     * applies a checked/unchecked background when the aspect fragment supplies both ids.
     */
    private void initExpandView() {
        mExpandView = (CheckBox) mContentView.findViewById(R.id.reply_bar_expand);
        expandViewContainer = mContentView.findViewById(R.id.expand_view_container);
        mExpandNewFuncNotifyPoint = (ImageView) mContentView.findViewById(R.id.reply_bar_expand_newfunc);
        mExpandNewFuncNotifyPoint.setVisibility(View.GONE);
        if (mPresenter.needNewFuncNotify()) {
            if (!IMPrefsTools.getBooleanPrefs(context, "ExpandButtonIsOldPref")) {
                mExpandNewFuncNotifyPoint.setVisibility(View.VISIBLE);
            } else {
                mExpandNewFuncNotifyPoint.setVisibility(View.GONE);
            }
        }
        // Both resource ids must be positive; otherwise the layout's own background stays.
        if (mAspectFragment.getExpandViewCheckedBgResId() > 0
                && mAspectFragment.getExpandViewUnCheckedBgResId() > 0) {
            StateListDrawable expandDrawable = new StateListDrawable();
            Resources resources = context.getResources();
            expandDrawable.addState(expandViewBgDrawables[0],
                    resources.getDrawable(mAspectFragment.getExpandViewCheckedBgResId()));
            expandDrawable.addState(expandViewBgDrawables[1],
                    resources.getDrawable(mAspectFragment.getExpandViewUnCheckedBgResId()));
            mExpandView.setBackgroundDrawable(expandDrawable);
        }

        mExpandViewOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first click records "ExpandButtonIsOldPref", so the dot never returns.
                if (mPresenter.needNewFuncNotify()) {
                    if (!IMPrefsTools.getBooleanPrefs(context, "ExpandButtonIsOldPref")) {
                        IMPrefsTools.setBooleanPrefs(context, "ExpandButtonIsOldPref", true);
                        mExpandNewFuncNotifyPoint.setVisibility(View.GONE);
                    }
                }
                // Forces text mode and re-renders the saved text, so leaving voice mode for the
                // grid restores the typed draft.
                currentTextInput = true;
                setContentText();
                if (!context.isFinishing()) {
                    // CheckBox toggles its checked state before onClick runs, so checked means
                    // "open the grid" and unchecked means "close it and collapse the frame".
                    if (mExpandView.isChecked()) {
                        showExpandGridContent();
                    } else {
                        hideWindow();
                        resizeBarHeight(true);
                    }
                }
            }
        };

        mExpandView.setOnClickListener(mExpandViewOnClickListener);

    }

    /**
     * The keyboard is hidden with fromShowKeyBord true, which keeps the frame at keyboard height
     * so the grid replaces the keyboard without a jump. Pending face/custom shows are cancelled,
     * so only the grid appears after the 150ms delay.
     */
    private void showExpandGridContent() {
        if (isKeyboardShowed) {
            hideKeyBoard(true);
        }
        handler.removeMessages(FACE_SHOW);
        handler.removeMessages(CUSTOM_SHOW);
        hideRecordWindow();
        hideFaceWindow();
        handler.sendEmptyMessageDelayed(EXPAND_SHOW, MENU_ANIMATION_DURATION);
        reply.onReplyBarClick();
    }

    /**
     * The box is checked first because the listener branches on isChecked; the listener ignores
     * its view argument, so null is allowed.
     */
    public void performClickExpandView() {
        mExpandView.setChecked(true);
        mExpandViewOnClickListener.onClick(null);
    }

    /**
     * Does nothing if the layout has no record toggle. A non-zero getRecordResId result replaces
     * the state-list background built just before.
     */
    private void initRecordView() {
        mRecordView = (CheckBox) mContentView.findViewById(R.id.reply_bar_record);
        if (mRecordView != null) {
            if (mAspectFragment.needHideVoiceView()) {
                mRecordView.setVisibility(View.GONE);
            } else {
                Resources resources = context.getResources();
                StateListDrawable voiceDrawable;
                if (mAspectFragment.getVoiceViewBgResId() > 0) {
                    voiceDrawable = new StateListDrawable();
                    if (mAspectFragment.getKeyboardViewBgResId() > 0) {
                        voiceDrawable.addState(voiceViewBgDrawables[0],
                                resources.getDrawable(mAspectFragment.getKeyboardViewBgResId()));
                    } else {
                        voiceDrawable.addState(voiceViewBgDrawables[0], resources
                                .getDrawable(R.drawable.aliwx_reply_bar_keyboard_bg));
                    }
                    voiceDrawable.addState(voiceViewBgDrawables[1],
                            resources.getDrawable(mAspectFragment.getVoiceViewBgResId()));
                    mRecordView.setBackgroundDrawable(voiceDrawable);
                }
                if (mAspectFragment != null) {
                    int recordButtonResId = mAspectFragment.getRecordResId(mPresenter.getConversation());
                    if (recordButtonResId != 0) {
                        mRecordView.setBackgroundResource(recordButtonResId);
                    }
                }

                mRecordView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean customFlag = false;
                        if (mAspectFragment != null) {
                            // A true return from the aspect hook means it handled the click, and
                            // the default switching is skipped.
                            customFlag = mAspectFragment.onRecordItemClick(mFragment, mPresenter.getConversation());
                        }
                        WxLog.w(TAG, "mRecordView.onClick, customFlag = " + customFlag);
                        if (customFlag) {
                            return;
                        }
                        // Checked means the user switched to voice: the frame collapses, the text
                        // field and send button hide, the record bar shows and the keyboard
                        // closes.
                        if (mRecordView.isChecked()) {
                            resizeBarHeight(true);
                            // 刷新布局
                            replyBarContainer.requestLayout();
                            // 点击录音按钮,CheckBox选中,隐藏输入框和发送按钮,显示录音按钮和加号按钮
                            mInputText.setVisibility(View.GONE);
                            mSendButton.setVisibility(View.GONE);
                            // 这个录音按钮直接显示出来
                            mRecordView.setVisibility(View.VISIBLE);
                            expandViewContainer.setVisibility(View.VISIBLE);

                            mInputText.setMaxLines(1);
                            recordBar.setVisibility(View.VISIBLE);
                            hideWindow();
                            if (isKeyboardShowed) {
                                hideKeyBoard();
                            }
                            currentTextInput = false;
                        } else {
                            // Unchecked means back to text: the send button shows only if text
                            // remains, otherwise the record and expand controls do; then the
                            // keyboard opens.
                            mInputText.setVisibility(View.VISIBLE);
                            // 点击键盘按钮（又切换会编辑框）
                            if (mInputText.getText().length() > 0) {
                                mSendButton.setVisibility(View.VISIBLE);
                            } else {
                                mRecordView.setVisibility(View.VISIBLE);
                                mSendButton.setVisibility(View.GONE);
                                expandViewContainer.setVisibility(View.VISIBLE);
                            }
                            mInputText.setMaxLines(edittextMaxLines);
                            recordBar.setVisibility(View.GONE);
                            currentTextInput = true;
                            hideWindow();
                            showKeyboard();
                            setContentText();
                        }
                        reply.onReplyBarClick();
                    }
                });
            }
        }

    }

    /**
     * The face toggle is hidden by aspect settings, by a negative fast-reply id, or when the
     * conversation is with the stored "FeedbackAccount"; a positive id replaces the background. It
     * requires the chat fragment to have arguments.
     */
    private void initFaceView() {
        mFaceView = (CheckBox) mContentView.findViewById(R.id.face_button);
        if (mAspectFragment.needHideFaceView()) {
            mFaceView.setVisibility(View.GONE);
        } else {
            Resources resources = context.getResources();
            if (mAspectFragment.getFaceViewBgResId() > 0) {
                StateListDrawable faceDrawable = new StateListDrawable();
                if (mAspectFragment.getKeyboardViewBgResId() > 0) {
                    faceDrawable.addState(faceViewBgDrawables[0],
                            resources.getDrawable(mAspectFragment.getKeyboardViewBgResId()));
                } else {
                    faceDrawable.addState(faceViewBgDrawables[0], resources
                            .getDrawable(R.drawable.aliwx_reply_bar_keyboard_bg));
                }
                faceDrawable.addState(faceViewBgDrawables[1],
                        resources.getDrawable(mAspectFragment.getFaceViewBgResId()));
                mFaceView.setBackgroundDrawable(faceDrawable);
            }
            if (mAspectFragment != null) {
                int fastReplyButtonResId = mAspectFragment.getFastReplyResId(mPresenter.getConversation());
                if (fastReplyButtonResId > 0) {
                    mFaceView.setBackgroundResource(fastReplyButtonResId);
                } else if (fastReplyButtonResId < 0) {
                    mFaceView.setVisibility(View.GONE);
                }
            }
            String conversationId = mFragment.getArguments().getString("conversationId");
            String extraUserId = mFragment.getArguments().getString("extraUserId");
            // extraUserId, when present, takes precedence over the id derived from conversationId.
            String shortUserId = TextUtils.isEmpty(extraUserId) ? AccountUtils.getShortUserID(conversationId) : extraUserId;
            String feedbackAccount = IMPrefsTools.getStringPrefs(
                    IMChannel.getApplication(), "FeedbackAccount", "");
            if (!TextUtils.isEmpty(feedbackAccount)
                    && (feedbackAccount.equals(shortUserId) || feedbackAccount.equals(conversationId))) {
                mFaceView.setVisibility(View.GONE);
            } else {
                mFaceView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WxLog.w(TAG, "mFaceView.onClick, mAspectFragment = " + mAspectFragment);
                        boolean customFlag = false;
                        if (mAspectFragment != null) {
                            customFlag = mAspectFragment.onFastReplyClick(mFragment, mPresenter.getConversation());
                        }
                        WxLog.w(TAG, "mFaceView.onClick, customFlag = " + customFlag);
                        if (customFlag) {
                            return;
                        }
                        currentTextInput = true;
                        setContentText();
                        if (!context.isFinishing()) {
                            // Checked: close the keyboard keeping the frame height, clear the
                            // other toggles, cancel other pending shows, then show smileys after
                            // 150ms. Unchecked: back to the keyboard.
                            if (mFaceView.isChecked()) {
                                if (isKeyboardShowed) {
                                    hideKeyBoard(true);
                                }
                                hideRecordWindow();
                                hideExpandWindow();
                                handler.removeMessages(EXPAND_SHOW);
                                handler.removeMessages(CUSTOM_SHOW);
                                handler.sendEmptyMessageDelayed(FACE_SHOW,
                                        MENU_ANIMATION_DURATION);
                                reply.onReplyBarClick();
                            } else {
                                hideWindow();
                                showKeyboard();
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * @return Replyabr上的 输入框
     */
    public EditText getEditText() {
        return mInputText;
    }

    private View replyBarRecordEditViewContainver;
    private InputMethodManager imm;
    private SeChattingFragment fragment;
    
	/**
	 * Wires the input field: Ctrl+Enter and IME send, touch and click handling, the text watcher,
	 * image-path paste and smiley paste, plus the post-layout width measurement.
	 */
	private void initInputText() {
        replyBarRecordEditViewContainver = mContentView.findViewById(R.id.reply_bar_record_layout);
        mInputText = (ClipboardEditText) mContentView.findViewById(R.id.chat_inputtext);

        mInputText.setChattingReplyBar(this);

        if (needRestChattingInputEditTextHeight()) {
            setChattingInputEditTextCustomHeight(mAspectFragment.getCustomChattingInputEditTextHeight());
        }
        mInputText.setOnKeyListener(sendListener);
        ImageViewerPasteListener pasteListener = new ImageViewerPasteListener(mUserContext, context, mPresenter.isMyComputerConv());
        mInputText.setOnTouchListener(this);
        mInputText.addTextChangedListener(new MyTextWatcher());
        mInputText.setOnPasteListener(pasteListener); // 粘贴监听器
        mInputText.setOnPasteSmilyListener(this);
        mInputText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WxLog.d("ClipboardEditText", "OnClickListener");
                // 点击编辑框
                if (TextUtils.isEmpty(mCurrentText)) {
                    try {
                        getCurrentEditText().setText("");
                    } catch (RuntimeException e) {
                        WxLog.e(TAG, e.toString(), e);
                    }

                }
                hideWindow();
                showKeyboard();
                reply.onReplyBarClick();
                isKeyboardShowed = true;
            }
        });
        // Posted so the width is read after the first layout; before that getWidth returns 0.
        mInputText.post(new Runnable() {

            @Override
            public void run() {
                normalInputEditWidth = getCurrentEditText().getWidth();
            }
        });
        if (mFragment instanceof AspectChattingFragment) {
            onEnterSend = ((AspectChattingFragment) mFragment).sendMsgOnReturnKeyPressed();
            mBrand = Build.BRAND;
            if (onEnterSend) {
                // BlackBerry设备上单行显示
                if ("RIM".equals(Build.MANUFACTURER) || "BlackBerry".equals(Build.BRAND)) {
                    mInputText.setSingleLine(true);
                }
                // For this brand below API 18 the editor-action listener is not installed;
                // MyTextWatcher sends on a trailing newline instead.
                if ("samsung".equalsIgnoreCase(mBrand)&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) { 
                	//android 4.3以下
                    mNeedReturnAdaptation  = true;
                }
                if(!mNeedReturnAdaptation){
                    mInputText.setOnEditorActionListener(new OnEditorActionListener() {
    					
    					@Override
    					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    						// Sends on the IME send or done action, or on a hardware Enter
    						// key-down; event may be null for IME actions.
    						if ((actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_ACTION_DONE)
    								|| (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
    							onSendMsg();
    							return true;
    						}
    						return false;
    					}
    				});
                }
                
            }
        }
    }

    /**
     * The send button is always visible when the voice toggle is hidden. A positive aspect
     * background id overrides the default, and the text/voice layout is applied from the static
     * flag.
     */
    private void initSendButton() {

        mSendButton = (Button) mContentView.findViewById(R.id.chat_send);
        if (mAspectFragment.needHideVoiceView()) {
            mSendButton.setVisibility(View.VISIBLE);
        }
        // 发送按钮背景
        if (mAspectFragment.getSendButtonBgId() > 0) {
            mSendButton.setBackgroundResource(mAspectFragment.getSendButtonBgId());
        }
        mSendButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 监控 - 控件点击
                UTWrapper.controlClick(pageName, "onSendButtonClick");

                // 点击发送,发送文本
                onSendMsg();
            }
        });

        if (currentTextInput) {
            // 默认显示输入框
            hideRecordWindow();
        } else {
            // 默认显示录音键
            showRecordWindow();
        }
    }

    @Override
    public void showReplyFragment(Fragment fragment, int height) {
        if (isKeyboardShowed) {
            hideKeyBoard(true);
        }
        handler.removeMessages(FACE_SHOW);
        handler.removeMessages(EXPAND_SHOW);
        hideRecordWindow();
        hideFaceWindow();
        hideExpandWindow();
        Message msg = Message.obtain();
        msg.obj = fragment;
        msg.what = CUSTOM_SHOW;
        msg.getData().putInt(RESIZE_HEIGHT, height);
        handler.sendMessageDelayed(msg, MENU_ANIMATION_DURATION);

        reply.onReplyBarClick();
    }

    @Override
    public void hideReplyFragment() {
        // Hides the current panel and collapses the frame.
        hideWindow();
        resizeBarHeight(true);
    }

    @Override
    public void showRecordWindow() {
        mInputText.setVisibility(View.GONE);
        // 禁止多行输入
        mInputText.setMaxLines(1);
        recordBar.setVisibility(View.VISIBLE);
        mSendButton.setVisibility(View.GONE);
        // 点击录音按钮,CheckBox选中,隐藏表情按钮和输入框,显示录音按钮
        mRecordView.setChecked(true);
    }

    /**
     * 把当前文本（含表情和@信息）重新设置到输入框
     */
    private void setContentText() {
        EditText inputEditText = getCurrentEditText();
        // 允许多行输入
        mInputText.setMaxLines(edittextMaxLines);
        // 设置联系人列表返回的@信息
        if (smilyManager != null && !TextUtils.isEmpty(mCurrentText)) {
            CharSequence atInfoContent = smilyManager.getSmilySpan(context, mCurrentText,
                    (int) context.getResources().getDimension(R.dimen.aliwx_smily_column_width));
            if (!TextUtils.isEmpty(atInfoContent)
                    && atInfoContent instanceof SpannableStringBuilder) {
                // 若有@,则添加@字符串
                int rightSpace = DensityUtil.dip2px(context, 25);
                if (((ClipboardEditText) getCurrentEditText()).getRightDrawable() != null) {
                    rightSpace = Math.max(
                            rightSpace,
                            ((ClipboardEditText) getCurrentEditText()).getRightDrawable()
                                    .getIntrinsicWidth());
                }
                // When the field has shrunk for the send button (normal > min > 0), the narrow
                // width is used; e.g. min 650 and reserve 75 give 575px for the spans. Otherwise
                // normal width minus 20dp and the reserve is used.
                if (normalInputEditWidth != 0 && normalInputEditWidth > minInputEditWidth && minInputEditWidth > 0) {
                    IMUtility.generateAtSpans((SpannableStringBuilder) atInfoContent, context, 0,
                            mAtMembers, minInputEditWidth - rightSpace);
                } else {
                    IMUtility.generateAtSpans((SpannableStringBuilder) atInfoContent, context, 0,
                            mAtMembers, normalInputEditWidth - DensityUtil.dip2px(context, 20) - rightSpace);
                }
            }

            if (atInfoContent != null) {
                inputEditText.setText(atInfoContent);
            } else {
                inputEditText.setText(mCurrentText);
            }
            // 设置光标位置
            inputEditText.setSelection(mCurrentText.length());
        }

    }

    /**
     * 恢复上次缓存对话的聊天信息
     */
    private void recoverCacheMsg() {
        final ConversationDraft conversationDraft = mPresenter.getConversation()
                .getConversationDraft();
        if (conversationDraft == null) {
            return;
        }
        String atInfoText = conversationDraft.getContent();

        // 给输入框设置@相关信息
        if (smilyManager != null && !TextUtils.isEmpty(atInfoText)) {
            CharSequence atInfoContent = smilyManager.getSmilySpan(context, atInfoText,
                    (int) context.getResources().getDimension(R.dimen.aliwx_smily_column_width));
            if (!TextUtils.isEmpty(atInfoContent)
                    && atInfoContent instanceof SpannableStringBuilder) {
                // 若有@,则添加@字符串
                // 加20dp是为了保证左右有10dp的间距
                int rightSpace = DensityUtil.dip2px(context, 20);
                if (((ClipboardEditText) getCurrentEditText()).getRightDrawable() != null) {
                    rightSpace = recordBar.getRecordButton().getWidth();
                }
                IMUtility.generateAtSpans((SpannableStringBuilder) atInfoContent, context,
                        0, mAtMembers, getCurrentEditText().getWidth() - rightSpace);
            }

            if (atInfoContent != null && atInfoContent.length() > 0) {
                getCurrentEditText().setText(atInfoContent);
            } else if (!TextUtils.isEmpty(atInfoText)) {
                getCurrentEditText().setText(atInfoText);
            }
            if (atInfoText.length() > 0 && getCurrentEditText().getText().length() > 0) {
                // 设置光标在文本最后
                getCurrentEditText().setSelection(atInfoText.length());
            }

        } else {
            if (!TextUtils.isEmpty(getCurrentEditText().getText())) {
                getCurrentEditText().setText("");
            }
        }
    }

    @Override
    public void showKeyboard() {
        addLayoutListener();
        handler.removeMessages(EXPAND_SHOW);
        handler.removeMessages(FACE_SHOW);
        handler.removeMessages(CUSTOM_SHOW);

        if (keyboardHeight != 0) {
            setSoftInputAdjust(true);
            resizeBarHeight(false);
            mInputText.postDelayed(new Runnable() {

                @Override
                public void run() {
                    setSoftInputAdjust(false);
                    resizeBarHeight(true);
                    replyBarContainer.requestLayout();
                    reply.onReplyBarClick();
                }
            }, 200);
        } else {
            setSoftInputAdjust(false);
            resizeBarHeight(true);
            // 刷新布局
            replyBarContainer.requestLayout();
            reply.onReplyBarClick();
        }
        if (currentTextInput) {
            // 显示软键盘
            mInputText.requestFocus();
            // SHOW_FORCED asks the IME to show even when the field did not gain focus through a
            // user tap.
            imm.showSoftInput(mInputText, InputMethodManager.SHOW_FORCED);
            isKeyboardShowed = true;
        }

    }

    @Override
    public void hideKeyBoard() {
        hideKeyBoard(false);
    }

    /**
     * Mirrors showKeyboard: pan mode for 200ms while the keyboard animates away, if its height is
     * known. fromShowKeyBord true keeps the frame at keyboard height because a panel is about to
     * take the keyboard's place; false collapses it.
     */
    private void hideKeyBoard(final boolean fromShowKeyBord) {
        if (keyboardHeight == 0) {
            setSoftInputAdjust(false);
        } else {
            setSoftInputAdjust(true);
            mInputText.postDelayed(new Runnable() {

                @Override
                public void run() {
                    setSoftInputAdjust(false);
                }
            }, 200);
        }
        if (fromShowKeyBord) {
            resizeBarHeight(false, keyboardHeight);
        } else {
            resizeBarHeight(true);
        }

        // 刷新布局
        replyBarContainer.requestLayout();
        // 隐藏软键盘
        View currentFocusView = context.getCurrentFocus();
        if (currentFocusView != null) {
            imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            currentFocusView.clearFocus();
        }
        if (mInputText.hasFocus()) {
            mInputText.clearFocus();
        }
        isKeyboardShowed = false;
    }

    /**
     * 设置ReplayBar高度。
     *
     * @param hide 设置是否隐藏ReplayBar.
     */
    public void resizeBarHeight(boolean hide) {
        // A no-op unless the chat fragment asks to align the reply bar. The height comes from the
        // field or, if that is 0, from the stored pref.
        if (fragment.needAlignReplyBar()) {
            resizeBarHeight(hide, keyboardHeight != 0 ? keyboardHeight : IMPrefsTools.getIntPrefs(context, "replybar_keybord_height"));
        }
    }

    /**
     * Only edits the frame's layout params; callers call requestLayout or rely on a later layout
     * pass. hide gives 0, height 0 gives WRAP_CONTENT, and e.g. 820 gives 820px. The frame must
     * have RelativeLayout params.
     */
    private void resizeBarHeight(boolean hide, int height) {
        if (fragment.needAlignReplyBar()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) replyBarContainer
                    .getLayoutParams();
            if (hide) {
                layoutParams.height = 0;
            } else {
                if (height == 0) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams.height = height;
                }
            }
        }
    }

    /**
     * true selects ADJUST_PAN and false ADJUST_RESIZE; this only applies when the fragment aligns
     * the reply bar.
     */
    public void setSoftInputAdjust(final boolean isResize) {
        if (fragment.needAlignReplyBar()) {
            context.getWindow().setSoftInputMode(
                    isResize ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                            : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            );
        }
    }

    @Override
    public void hideRecordWindow() {
        // 点击文本输入框
        if (currentTextInput) {
            mRecordView.setChecked(false);
            mInputText.setVisibility(View.VISIBLE);
            recordBar.setVisibility(View.GONE);

            mInputText.setMaxLines(edittextMaxLines);

            if (mInputText.getText().length() > 0) {
                mSendButton.setVisibility(View.VISIBLE);
                expandViewContainer.setVisibility(View.GONE);
            } else {
                mSendButton.setVisibility(View.GONE);
                if (expandViewContainer != null
                        && expandViewContainer.getVisibility() != View.VISIBLE) {
                    expandViewContainer.setVisibility(View.VISIBLE);
                }
                if (!mAspectFragment.needHideVoiceView()) {
                    if (mInputText.getText().length() > 0) {
                        mSendButton.setVisibility(View.VISIBLE);
                        mRecordView.setVisibility(View.GONE);
                    } else {
                        mRecordView.setVisibility(View.VISIBLE);
                        mSendButton.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    private void hideFaceWindow() {
        mFaceView.setChecked(false);
    }

    /**
     * 发送文本消息
     */
    private void onSendMsg() {
        EditText sendEditText = getCurrentEditText();
        final String content = sendEditText.getText().toString();
        if (TextUtils.isEmpty(content)
                || TextUtils.isEmpty(content.replace(" ", "").replace("\n", "").replace("\r", "").replace("\t", ""))) {
            IMNotificationUtils.getInstance().showToast(R.string.aliwx_msg_empty, context);
        } else {
            if (!mAspectFragment.onSendButtonClick(mFragment, mPresenter.getConversation(), content)) {
                createTextMessage(content);
            }
            // 未登录时保存草稿，否则清空输入框
            if (YWAPI.getIMKitInstance(mUserContext.getShortUserId(),
                    mUserContext.getAppkey()).getIMCore().getLoginState() == YWLoginState.idle) {
                saveConversationDraft();
            } else {
                mCurrentText = "";
                try {
                    sendEditText.setText("");
                } catch (RuntimeException e) {
                    Log.e(TAG, e.toString(), e);
                }

            }
        }
        // Mentions are cleared on every call, including the empty-text case, so picked members
        // must be chosen again.
        mAtMembers.clear();
        atMembersWithNick.clear();
    }

    public AtTarget prepareAtTarget(final String content) {
        AtTarget atTarget = new AtTarget();
        boolean atAll = false;
        // 重建atTarget
        Pattern pattern = Pattern.compile("@all ");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            atAll = true;
        }
        if (atAll && mAtMembers.containsKey(AT_ALL_KEY)) {
            atTarget.setAtAll(atAll);
        } else {
            if (AccountUtils.isAliGroupAccount(mUserLongId)) {
                // The class excludes '@', '^', space and newline, and a trailing space is
                // required. For example, "hi @alice bye" yields "alice", while "hi @alice" (no
                // space after it) yields nothing.
                pattern = Pattern.compile("@[^@^ ^\\n]+ ");
                matcher = pattern.matcher(content);
                while (matcher.find()) {
                    // 拿到"@member "
                    String str = content.substring(matcher.start(), matcher.end());
                    str = str.replace("@", "").replace(" ", "");
                    if (mAtMembers.containsKey(str)) {
                        String m = mAtMembers.get(str);
                        atTarget.getAtMembers().add(m);

                    }
                }
                WxLog.d("ChattingReplayBar@tribe", "atTarget.getAtMembers():" + atTarget.getAtMembers());
            } else {
                // Built from every stored entry whether or not its text is still in the message;
                // MyTextWatcher removes entries whose token was deleted from the end.
                atMembersWithNick.clear();
                for (String key : mAtMembers.keySet()) {
                    HashMap<String, String> temp = new HashMap<String, String>();
                    temp.put("uid", AccountUtils.getShortUserID(key));
                    String nick = mAtMembers.get(key);
                    temp.put("displayName", nick);
                    atMembersWithNick.put(key, temp);
                }
                if (mAtMembers == null || mAtMembers.size() == 0) {
                    atMembersWithNick.clear();
                }
                atTarget.getAtMembersWithNick().addAll(atMembersWithNick.values());

                WxLog.d("ChattingReplayBar@tribe", "atTarget.getAtMembersWithNick():" + atTarget.getAtMembersWithNick());
            }
        }
        return atTarget;
    }

    /**
     * 获取index Plugin对应的view对象
     */
    private View getViewFromPluginIndex(int index) {
        switch (index) {
            case 0:
                return mRecordView;
            case 1:
                return mInputText;
            case 2:
                return mFaceView;
            case 3:
                return mExpandView;
        }
        return mExpandView;
    }

    /**
     * 点击item后的操作（表情、加号）
     */
    public void hideWindow() {
        if (mCurrentFragment != null) {
            FragmentManager fragmentManager = mFragment.getChildFragmentManager();
            if (fragmentManager == null || fragmentManager.isDestroyed()) {
                return;
            }
            FragmentTransaction ft = fragmentManager.beginTransaction().hide(mCurrentFragment);
            ft.commitAllowingStateLoss();
            hideExpandWindow();
            hideFaceWindow();
        }
    }

    public void hideWindowAndResizeReplyBar() {
        if (mCurrentFragment != null) {
            FragmentManager fragmentManager = mFragment.getChildFragmentManager();
            if (fragmentManager == null || fragmentManager.isDestroyed()) {
                return;
            }
            FragmentTransaction ft = fragmentManager.beginTransaction().hide(mCurrentFragment);
            ft.commitAllowingStateLoss();
            hideExpandWindow();
            hideFaceWindow();
            resizeBarHeight(true);
        }
    }

    private void hideExpandWindow() {
        mExpandView.setChecked(false);
    }

    /**
     * 显示扩展功能（附件选择）
     */
    public void showGridView() {
        if (mGridViewFragment == null) {
            mGridViewFragment = SeGridViewFragment.newInstance(mUserContext, mNeedRoundChattingImage, mRoundRadiusPixels, mPresenter, fragment);
        }
        showFragment(mGridViewFragment);
        checkIfNeedToShowImageWhichUserMayWantToSend();
    }

    public void notifyGridViewContentChanged() {
    }

    private void checkIfNeedToShowImageWhichUserMayWantToSend() {

        // Runs off the main thread because it scans the gallery buckets.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

            @Override
            public void run() {

                photoChooseHelper.getImagesBucketList(true);
                List<ImageItem> picList = photoChooseHelper.getImageItemList();
                final long now = System.currentTimeMillis() / 1000;
                if (IMChannel.DEBUG) {
                    WxLog.d(TAG + "@contact", "time now = " + now);
                }

                if (picList != null) {
                    for (final ImageItem imageItem : picList) {
                        if (imageItem == null || imageItem.getImagePath() == null) {
                            continue;
                        }
                        String curPath = imageItem.getImagePath();
                        if (IMChannel.DEBUG) {
                            WxLog.d(TAG + "@contact", "ImageItem.getDateAdded() = " + imageItem.getDateAdded());
                        }

                        // The scan stops at the first path whose lower-cased text has "dcim" or
                        // "screenshots" after index 0, whether or not that image qualifies. It is
                        // suggested if added within 30 seconds of now and not the dismissed id;
                        // e.g. now 1000 and dateAdded 985 give 15 < 30.
                        if (curPath.toLowerCase().indexOf("dcim") > 0
                                || curPath.toLowerCase().indexOf("screenshots") > 0) {
                            try {
                                if (Math.abs(now - Long.valueOf(imageItem.getDateAdded())) < TIME_GAP_TO_JUDEGE_IF_WANT_SEND
                                        && !imageItem.getImageId().equals(currentWontWantToSendPopupPicId) //不想再这个图片弹出窗口
                                ) {
                                    doShowImageWhichUserMayWantToSend(imageItem);
                                }
                            } catch (Exception e) {
                                break;
                            }
                            break;
                        }
                    }
                }
            }

        });
    }

    private void doShowImageWhichUserMayWantToSend(final ImageItem imageItem) {
        WxLog.d(TAG + "@contact", "doShowImageWhichUserMayWantToSend ");
        // Posted through the handler because the image load and view changes must run on the bar's
        // thread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                checkOrInitMayWantSendPhotoWindow();

                mImageCache = PhotoChooseHelper.getHelper().getImageCache();
                ImageLoaderHelper.getHelper().loadBitmap(imageItem.getImagePath(), mPopupPhotoPic, mImageCache,
                        imageItem.getOrientation(), new ImageLoaderHelper.LoadListener() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onEnd() {
                                // The item is stored as the window's tag so the click listener
                                // knows which path to send, and its id is kept so a dismissal can
                                // mark it unwanted.
                                mPopupPhotoWindow.setTag(imageItem);
                                currentShowingPopupPicId = imageItem.getImageId();
                                showPopupWindow();
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        hidePopupPhotoWindow();
                                    }
                                }, HIDE_SEND_PHOTO_WINDOW_DELAY_MILLIS); //30秒中以后自动弹回
                            }
                        });
            }
        });
    }

    private void checkOrInitMayWantSendPhotoWindow() {
        // Both stubs are inflated only once; the 5dp padding is added to each side on that first
        // pass.
        if (mPopupPhotoWindow == null) {
            mPopupPhotoWindow = (LinearLayout) ((ViewStub) mContentView
                    .findViewById(R.id.popup_photo_window_stub)).inflate();
            mPopupPhotoWindowWholeCover = ((ViewStub) mContentView
                    .findViewById(R.id.popup_window_whole_cover_stub)).inflate();

            int flap = IMUtil.dip2px(context, 5);
            mPopupPhotoWindow.setPadding(mPopupPhotoWindow.getPaddingLeft() + flap,
                    mPopupPhotoWindow.getPaddingTop() + flap, mPopupPhotoWindow.getPaddingRight() + flap,
                    mPopupPhotoWindow.getPaddingBottom() + flap);

            mPopupPhotoWindowWholeCover.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (IMChannel.DEBUG) {
                        WxLog.d(TAG + "@contact", "mPopupPhotoWindowWholeCover onTouch! ");
                    }
                    // Any touch on the full-screen cover dismisses the suggestion, and returning
                    // false lets the touch reach the views beneath.
                    hidePopupPhotoWindow();
                    // 不消费该事件，给窗体以下的其他控件对应的事件来处理
                    return false;
                }
            });
            mPopupPhotoWindow.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The window is disabled as soon as hiding starts, so a tap during the
                    // fade-out does not send.
                    if (mPopupPhotoWindow.isEnabled()) {
                        Object obj = v.getTag();
                        if (obj instanceof ImageItem) {
                            String imagePath = ((ImageItem) obj).getImagePath();
                            sendMayWantToSendPic(imagePath);
                            hidePopupPhotoWindow();
                        }
                    }
                }
            });
            mPopupPhotoPic = (ImageView) mContentView.findViewById(R.id.popup_photo_pic);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void hidePopupPhotoWindow() {
        if (mPopupPhotoWindow != null
                && mPopupPhotoWindow.getVisibility() == View.VISIBLE && !hidingPopupPhotoWindow) {
            if (IMChannel.DEBUG) {
                WxLog.d(TAG + "@contact", "hidePopupPhotoWindow ");
            }
            mPopupPhotoWindow.animate().alpha(0).setDuration(300)
                    .setListener(new AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            mPopupPhotoWindowWholeCover.setVisibility(View.GONE);
                            hidingPopupPhotoWindow = true;
                            meansWontWantToSendTheShowingPic();
                            mPopupPhotoWindow.setEnabled(false);
                            mPopupPhotoWindow.setAlpha(1);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            hidingPopupPhotoWindow = false;
                            mPopupPhotoWindow.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            hidingPopupPhotoWindow = false;
                            mPopupPhotoWindow.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Fades the window in over 300ms, re-enables it and shows the cover that catches the
     * dismissing touch.
     */
    private void showPopupWindow() {
        if (mPopupPhotoWindow != null) {
            if (IMChannel.DEBUG) {
                WxLog.d(TAG + "@contact", "showPopupWindow ");
            }
            mPopupPhotoWindow.animate().alpha(1).setDuration(300)
                    .setListener(new AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            mPopupPhotoWindowWholeCover.setVisibility(View.VISIBLE);
                            mPopupPhotoWindow.setEnabled(true);
                            mPopupPhotoWindow.setAlpha(0);
                            mPopupPhotoWindow.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mPopupPhotoWindow.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    });
        }
    }

    private void meansWontWantToSendTheShowingPic() {
        currentWontWantToSendPopupPicId = currentShowingPopupPicId;
    }

    private void sendMayWantToSendPic(String imagePath) {
        ArrayList<String> imageList = new ArrayList<String>();
        imageList.add(imagePath);
        mPresenter.sendMultiImageMsg(imageList, true);
    }

    public EditText getCurrentEditText() {
        return mInputText;
    }

    /**
     * Replaces the current selection with str and re-renders the whole text with smiley and @
     * spans. The 1024-char cap checks the original length plus str without subtracting the
     * selection, e.g. 1000 + 30 shows the toast and inserts nothing.
     */
    public void appendTextToInputText(String str, EditText editText) {
        if (editText == null) {
            return;
        }
        if (smilyManager == null || TextUtils.isEmpty(str)) {
            return;
        }
        String originText = editText.getText().toString();
        if (originText.length() + str.length() > 1024) {
            IMNotificationUtils.getInstance().showToast(mFragment.getActivity(), "文本长度不能超过 1024 哦~");
            return;
        }
        int curSelectionStart = editText.getSelectionStart();
        int curSelectionEnd = editText.getSelectionEnd();
        int strLength = str.length();
        String appendStr = originText.substring(0, curSelectionStart) + str
                + originText.substring(curSelectionEnd);

        CharSequence atInfoContent = smilyManager.getSmilySpan(context, appendStr,
                (int) context.getResources().getDimension(R.dimen.aliwx_smily_column_width));
        if (!TextUtils.isEmpty(atInfoContent) && atInfoContent instanceof SpannableStringBuilder) {
            // 若有@,则添加@字符串
            // 加20dp是为了保证左右有10dp的间距
            int rightSpace = DensityUtil.dip2px(context, 20);
            if (((ClipboardEditText) getCurrentEditText()).getRightDrawable() != null) {
                rightSpace = recordBar.getRecordButton().getWidth();
            }
            IMUtility.generateAtSpans((SpannableStringBuilder) atInfoContent, context, 0, mAtMembers,
                    getCurrentEditText().getWidth() - rightSpace);
        }

        if (atInfoContent != null) {
            editText.setText(atInfoContent);
        } else {
            editText.setText(appendStr);
        }
        // The cursor lands right after the inserted text: a selection start of 5 and str of length
        // 3 give 8. It is clamped to the end if the spans made the text shorter.
        curSelectionStart = curSelectionStart + strLength;
        if (curSelectionStart <= editText.getText().length()) {
            editText.setSelection(curSelectionStart);
        } else {
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * 处理@选人返回的结果，其他结果交给扩展功能Fragment处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 99 carries the member-picker result, and data must be non-null. "atAll" adds the
        // all-key; otherwise members are keyed per account type (see mAtMembers). The keyboard
        // reopens after 300ms, and other request codes go to the grid fragment if it exists.
        if (requestCode == 99) {
            if (data.getBooleanExtra("atAll", false)) {
                HashMap<String, String> atAll = new HashMap<String, String>();
                atAll.put(AT_ALL_KEY, AT_ALL_VALUE);
                handleAtMembers(atAll, true);
            } else {
                ArrayList<? extends YWTribeMember> atMembersMap = (ArrayList<? extends YWTribeMember>) data
                        .getSerializableExtra(AT_MEMBER_MAP);
                if (!AccountUtils.isAliGroupAccount(mUserLongId)) {
                    WxLog.d(TAG, "atMembersMap:" + atMembersMap);
                    if (atMembersMap != null) {
                        LinkedHashMap atMap = new LinkedHashMap();
                        for (YWTribeMember member : atMembersMap) {
                            atMap.put(((TribeMember) member).getUid(), member.getTribeNick());
                        }
                        handleAtMembers(atMap, true);
                    }
                } else {
                    LinkedHashMap atMap = new LinkedHashMap();
                    if (atMembersMap != null) {
                        for (YWTribeMember member : atMembersMap) {
                            atMap.put(member.getUserId(), ((TribeMember) member).getUid());
                        }
                    }
                    handleAtMembers(atMap, true);
                }
            }
            // 切换到列表底部
            listScrollToBottom();
            // 显示键盘
            mInputText.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showKeyboard();
                }
            }, 300);

        } else {
            if (mGridViewFragment != null) {
                mGridViewFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Adds the given mentions without trimming a trailing '@' and switches back to text mode; a
     * null map does nothing.
     */
    public void handleAtMsg(String aMsgId, HashMap<String, String> atTarget) {
        if (atTarget != null) {
            handleAtMembers(atTarget, false);

            // 自动回到了一般聊天
            currentTextInput = true;
            hideRecordWindow();
        }
    }

    /**
     * Skips members already stored whose text is still in the field (by key in the
     * isAliGroupAccount branch, else by value). New members are appended and re-rendered. If every
     * member was a duplicate, only the trailing '@' that opened the picker is removed.
     */
    public void handleAtMembers(Map<String, String> newAtMembers, boolean resetCursor) {
        if (newAtMembers == null) {
            return;
        }
        // Filtering works on a copy, so entries can be removed while the argument is iterated.
        LinkedHashMap<String, String> tmpMap = new LinkedHashMap<String, String>(newAtMembers);

        String editTextContent = getCurrentEditText().getText().toString();
        for (Entry<String, String> entry : newAtMembers.entrySet()) {
            if (mAtMembers.containsKey(entry.getKey())) {
                // 已@过且文本中仍包含该成员的，不再重复添加
                if (AccountUtils.isAliGroupAccount(mUserLongId) && editTextContent.contains(entry.getKey())) {
                    tmpMap.remove(entry.getKey());
                    continue;
                }
                if (editTextContent.contains(entry.getValue())) {
                    tmpMap.remove(entry.getKey());
                }

            }
        }
        mAtMembers.putAll(tmpMap);
        if (tmpMap.size() > 0) {
            addAtTexts(tmpMap, resetCursor);
            setContentText();
        } else if (tmpMap.size() == 0 && newAtMembers.size() > 0) {
            EditText editText = getCurrentEditText();
            CharSequence text = editText.getText();
            if (text.length() >= 1 && text.charAt(text.length() - 1) == '@') {
                text = text.subSequence(0, text.length() - 1);

            }
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }

    private void addAtTexts(HashMap<String, String> atMembers, boolean resetCursor) {
        EditText editText = getCurrentEditText();
        mInputText.setMaxLines(edittextMaxLines);
        if (mCurrentText == null) {
            mCurrentText = "";
        }
        if (resetCursor) {
            if (mCurrentText.length() >= 1 && atMembers.size() > 0) {
                mCurrentText = mCurrentText.substring(0, mCurrentText.length() - 1);
            }
            editText.setText(mCurrentText);
        }
        StringBuilder sb = new StringBuilder(editText.getText());

        for (Entry<String, String> entry : atMembers.entrySet()) {
            if (!AccountUtils.isAliGroupAccount(mUserLongId)) {
                sb.append("@");
                sb.append(entry.getValue());
                sb.append(" ");
            } else {
                sb.append("@");
                sb.append(entry.getKey());
                sb.append(" ");
            }

        }
        editText.setText(sb.toString());
    }

    /**
     * 发送图片消息
     *
     * @param fileName 图片路径
     */
    public void sendImageMsg(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            ArrayList<String> imageList = new ArrayList<String>();
            imageList.add(fileName);
            mPresenter.sendMultiImageMsg(imageList, true);
        }
    }

    private void addCache(String key, Bitmap bitmap) {
        // The bitmap is stored rounded only when rounding is enabled and the radius is above 0;
        // otherwise it is stored as is.
        IMImageCache imageCache = IMImageCache.findOrCreateCache(context, StorageConstant.getFilePath());
        if (!mNeedRoundChattingImage || !(mRoundRadiusPixels > 0)) {
            // 如果不需要缓存圆角处理后的
            imageCache.putBitmap(key, bitmap);
        } else {
            long start = System.currentTimeMillis();
            imageCache.putBitmap(key, IMImageUtils.getRoundBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), mRoundRadiusPixels));
            WxLog.d(TAG, "单图浏览Fragment,裁减出圆角的Time Cost：" + (System.currentTimeMillis() - start) + "ms");
        }

    }

    /**
     * Returns true only when a visible panel was hidden; an open smiley toggle is unchecked either
     * way.
     */
    public boolean hideReplyBar() {
        // 如果表情tab选中
        if (mFaceView != null && mFaceView.isChecked()) {
            hideFaceWindow();
        }
        // 隐藏回调bar
        if (mCurrentFragment != null && mCurrentFragment.isVisible()) {
            hideReplyFragment();
            return true;
        }
        return false;
    }

    /**
     * Saves the smiley selection and the draft, collapses panels and the keyboard, and ends the
     * typing status before the screen pauses.
     */
    public void onPause() {
        if (smilyManager != null) {
            smilyManager.recycle();
        }
        IMPrefsTools.setIntPrefs(context, "replybar_selected_gif_page" + mUserContext.getShortUserId(),
                selectedGifSmilyPage);
        IMPrefsTools.setIntPrefs(context, "replybar_selected_smily" + mUserContext.getShortUserId(),
                selectedSmily);
        IMPrefsTools.setIntPrefs(context, "replybar_selected_smily_page" + mUserContext.getShortUserId(),
                selectedSmilyPage);

        // 保存草稿
        saveConversationDraft();

        hideWindow();
        resizeBarHeight(true);
        stopInputStatus();
        hideKeyBoard();
        ShortVideoKitProcesser.mHasClickedIMVideo = false;
    }

    private void createAudioMessage(String recordPath, int recordTime) {
        // The size passed is File.length(), which is 0 for a missing file, and the format is given
        // as "amr".
        YWMessage msg = YWMessageChannel.createAudioMessage(
                recordPath,
                recordTime,
                (int) new File(
                        recordPath).length(),
                "amr");

        reply.sendMessage(msg);
    }

    /**
     * Result of prepareAtTarget: user ids for the isAliGroupAccount branch, uid/displayName maps
     * otherwise, and a mention-all flag that createTextMessage reads directly.
     */
    public class AtTarget {
        List<String> atMembers = new ArrayList<String>();
        List<HashMap<String, String>> members = new ArrayList<HashMap<String, String>>();
        boolean atAll;

        public List<HashMap<String, String>> getAtMembersWithNick() {
            return members;
        }

        public List<String> getAtMembers() {
            return atMembers;
        }

        public void setAtAll(Boolean isAtAll) {
            this.atAll = isAtAll;
        }
    }

    /**
     * Mention-all wins over listed members, listed members choose the builder for the account
     * type, and anything else becomes plain text; the typing status ends after sending.
     */
    private void createTextMessage(String content) {
        // 处理@人
        YWMessage msg = null;
        AtTarget atTarget = prepareAtTarget(content);
        if (atTarget.atAll) {
            msg = YWMessageChannel.createTribeAtMessage(content, null, 2);
            if (msg instanceof com.alibaba.mobileim.lib.model.message.Message) {
                ((com.alibaba.mobileim.lib.model.message.Message) msg).setAtFlag(2);
            }
        } else if (atTarget.getAtMembers().size() > 0
                || atTarget.getAtMembersWithNick().size() > 0) {
            if (!AccountUtils.isAliGroupAccount(mUserLongId)) {
                msg = YWMessageChannel.createTribeAtMessageWithNick(content,
                        atTarget.getAtMembersWithNick(),
                        1);
            } else {
                msg = YWMessageChannel.createTribeAtMessageForWangXin(content, atTarget
                                .getAtMembers(),
                        1);
            }
        } else {
            msg = YWMessageChannel.createTextMessage(content);
        }
        reply.sendMessage(msg);
        stopInputStatus();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        addLayoutListener();
        handler.removeMessages(EXPAND_SHOW);
        handler.removeMessages(FACE_SHOW);
        handler.removeMessages(CUSTOM_SHOW);
        hideWindow();
        reply.onReplyBarClick();
        if (v.equals(mInputText)) {
            inputEditTextClicked = true;
        }
        return false;
    }

    public void recycle() {
        recordBar.recycle();
    }

    @Override
    public void onPaste(View view) {
        if (view instanceof ClipboardEditText) {
            WxLog.d(TAG, "current text:" + mInputText.getText());
            ClipboardManager clipboardManager = (ClipboardManager) view
                    .getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager.hasText()) {
                String pasteString = clipboardManager.getText().toString();
                if (!TextUtils.isEmpty(pasteString)) {
                    appendTextToInputText(pasteString, mInputText);
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Keeps mCurrentText, mention bookkeeping, send/expand visibility, typing status and the
     * @-picker trigger in step with every edit.
     */
    private class MyTextWatcher implements TextWatcher {
        private int oldTextLength;
        private String oldText;

        private boolean deleteFromEnd;
        private boolean firstTimeChange = true;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            oldTextLength = s.length();
            oldText = s.toString();
            // Marks whether the replaced range reaches the end of the old text: old "hi @Ann "
            // (length 8) with start 7 and count 1 gives 7 + 1 == 8.
            if (start + count == oldTextLength) {
                deleteFromEnd = true;
            } else {
                deleteFromEnd = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        	if (onEnterSend && "samsung".equalsIgnoreCase(mBrand) && s.length() > 0) {
                // The watcher is detached while the trailing newline is deleted, so that edit does
                // not re-enter; it is re-attached on both paths.
                mInputText.removeTextChangedListener(this);
                if (s.charAt(s.length() - 1) == '\n') {
                	s.delete(s.length() - 1, s.length());
                	mInputText.clearFocus();
                    onSendMsg();
                    mInputText.addTextChangedListener(this);
                    return;
                }
                mInputText.addTextChangedListener(this);
    		}
            int textLength = s.length();
            // When a deletion at the end removes a whole "@name " token, the leading '@' and
            // trailing space are stripped and the matching mention is dropped. Old "hi @Ann " and
            // new "hi " give "Ann". A single backspace removes only " " (length 1), so it is
            // ignored.
            if (textLength < oldTextLength && deleteFromEnd) {
                String delStr = oldText.substring(textLength, oldTextLength);
                if (delStr != null && delStr.length() > 0
                        && delStr.charAt(delStr.length() - 1) == ' ' && delStr.length() > 1) {
                    delStr = delStr.substring(1, delStr.length() - 1);
                    // 从1开始是由于有@，最后一个字符是空格
                    String key = "";
                    // 查找被删除的@成员对应的key
                    for (Entry<String, String> entry : mAtMembers.entrySet()) {
                        if (!AccountUtils.isAliGroupAccount(mUserLongId)
                                && delStr.equals(entry.getValue())) {
                            key = entry.getKey();
                        }
                        if (AccountUtils.isAliGroupAccount(mUserLongId)
                                && delStr.equals(entry.getKey())) {
                            key = entry.getKey();
                        }
                    }
                    if (!TextUtils.isEmpty(key)) {
                        mAtMembers.remove(key);
                    }
                }
            }

            int oldCurrentTextLength = 0;
            if (!TextUtils.isEmpty(mCurrentText)) {
                oldCurrentTextLength = mCurrentText.length();
            }
            mCurrentText = s.toString();
            if (s.length() > 0) {
                reply.onPrepareMsg(0);
            } else if (s.length() == 0) {
                reply.stopPrepareMsg(0);
            }

            // With text in text mode, the send button shows and expand hides. If the aspect's gone
            // index is not 3, that plugin view hides and expand returns; app id 2 keeps expand
            // hidden.
            if (s.length() > 0 && currentTextInput) {
                // 如果有字符串
                expandViewContainer.setVisibility(View.GONE);
                if (mAspectFragment.getGoneViewWhenSendBtnVisible() != 3) {
                    View goneView = getViewFromPluginIndex(mAspectFragment.getGoneViewWhenSendBtnVisible());
                    expandViewContainer.setVisibility(View.VISIBLE);
                    goneView.setVisibility(View.GONE);
                }

                if (IMChannel.getAppId() == 2) {
                    expandViewContainer.setVisibility(View.GONE);
                }
                // 使按钮按钮可见
                mSendButton.setVisibility(View.VISIBLE);

                // Keeps the smallest field width seen while text is present; setContentText sizes
                // @ spans with it.
                if (getCurrentEditText().getWidth() < minInputEditWidth || minInputEditWidth == 0) {
                    minInputEditWidth = getCurrentEditText().getWidth();
                }
            } else if (!mAspectFragment.needHideVoiceView()) {
                expandViewContainer.setVisibility(View.VISIBLE);
                if (mAspectFragment.getGoneViewWhenSendBtnVisible() != 3) {
                    View goneView = getViewFromPluginIndex(mAspectFragment.getGoneViewWhenSendBtnVisible());
                    goneView.setVisibility(View.VISIBLE);
                } else {
                    if (mRecordView != null && mRecordView.getVisibility() != View.VISIBLE) {
                        mRecordView.setVisibility(View.VISIBLE);
                    }
                }
                // 使按钮按钮不可见
                mSendButton.setVisibility(View.GONE);
            }
            // 新输入了@时触发选人
            if ((inputEditTextClicked || isKeyboardShowed) && oldCurrentTextLength < mCurrentText.length()) {
                if (checkSelectPeople(mCurrentText) && YWAPI.getYWSDKGlobalConfig().enableTheTribeAtRelatedCharacteristic()) {
                    reply.onSelectPeople();
                }
            }
        }

        /**
         * True only when the text ends in '@', is at least two chars long, the char before '@' is
         * neither a digit nor an ASCII letter, and the '@' did not come from smiley input. For
         * example "hi @" is true, while "a@", "3@" and a lone "@" are false.
         */
        private boolean checkSelectPeople(String source) {
            boolean selectPeopleFlag = true;
            if (source == null
                    || TextUtils.isEmpty(source)
                    || !source.endsWith("@")) {
                selectPeopleFlag = false;
            } else {
                if (source == null || TextUtils.isEmpty(source)
                        || source.length() < 2) {
                    // 没有内容或不足两个字符就不需要处理
                    selectPeopleFlag = false;
                } else {
                    // source长度大于等于2，取@前的字符
                    char strLam = source.substring(source.length() - 2,
                            source.length() - 1).charAt(0);
                    if (Character.isDigit(strLam)) {
                        selectPeopleFlag = false;
                    }
                    // 加入对英文的兼容，非英文不支持@
                    boolean includeEn = false;
                    if (strLam >= 'A' && strLam <= 'Z'
                            || strLam >= 'a' && strLam <= 'z') {
                        // 表示包含英文
                        includeEn = true;
                    }
                    if (includeEn == true) {
                        selectPeopleFlag = false;
                    }
                    if (source.endsWith("@") && causedBySmilyInput == true) {
                        selectPeopleFlag = false;
                    }
                    // 重置表情输入标记
                    causedBySmilyInput = false;
                }
            }
            return selectPeopleFlag;
        }
    }

    /**
     * Tells the reply target that typing has stopped; it does nothing if reply is null.
     */
    public void stopInputStatus() {
        if (reply != null) {
            reply.stopPrepareMsg(0);
        }
    }

    private boolean needResetChattingReplyBarHeight() {
        if (mAspectFragment.getCustomChattingReplyBarHeight() > 0) {
            return true;
        }
        return false;
    }

    private boolean needRestChattingInputEditTextHeight() {
        if (mAspectFragment.getCustomChattingInputEditTextHeight() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Converts dp to px and sets full width, but only for Relative or Linear params; other param
     * types are left unchanged.
     */
    private void setChattingReplyBarCustomHeight(int heightDp) {
        ViewGroup.LayoutParams layoutParams = mReplyBarLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeParams.height = DensityUtil.dip2px(context, heightDp);
            relativeParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mReplyBarLayout.setLayoutParams(relativeParams);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
            linearParams.height = DensityUtil.dip2px(context, heightDp);
            linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mReplyBarLayout.setLayoutParams(linearParams);
        }
    }

    private void setChattingInputEditTextCustomHeight(int heightDp) {
        ViewGroup.LayoutParams layoutParams = mInputText.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeParams.height = DensityUtil.dip2px(context, heightDp);
            relativeParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mInputText.setLayoutParams(relativeParams);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
            linearParams.height = DensityUtil.dip2px(context, heightDp);
            linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mInputText.setLayoutParams(linearParams);
        }
    }

    /**
     * State sets in the order checked, then unchecked; index 0 gets the keyboard or checked image
     * and index 1 the normal image in each StateListDrawable.
     */
    private int[][] faceViewBgDrawables = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}};
    private int[][] voiceViewBgDrawables = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}};
    private int[][] expandViewBgDrawables = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}};


    /**
     * Creates the smiley fragment ahead of time so the first show does not build it.
     */
    public void initSmileyView() {
        if (mFaceViewFragment == null) {
            mFaceViewFragment = SeFaceViewFragment.newInstance(mPresenter, this);
        }
    }

    private void showSmileyView() {
        if (mFaceViewFragment == null) {
            mFaceViewFragment = SeFaceViewFragment.newInstance(mPresenter, this);
        }
        showFragment(mFaceViewFragment);
    }


    /**
     * A missing draft is created from the field (marked changed only if non-empty). An existing
     * one is updated when the text differs, with time 0 when empty. For example, a draft "hi" and
     * an empty field give content "", time 0 and a save. Only changes reorder the list and
     * persist.
     */
    private void saveConversationDraft() {
        ConversationDraft conversationDraft1 = mPresenter.getConversation()
                .getConversationDraft();
        boolean conversationDraftChange = false;
        if (conversationDraft1 == null) {
            ConversationDraft conversationDraft = new ConversationDraft(
                    mInputText.getText().toString(), mUserContext
                    .getIMCore().getServerTime());

            mPresenter.getConversation().setConversationDraft(conversationDraft);
            if (!TextUtils.isEmpty(conversationDraft.getContent())) {
                conversationDraftChange = true;
            }
        } else {
            if (!mInputText.getText().toString()
                    .equals(conversationDraft1.getContent())) {
                conversationDraft1.setContent(mInputText.getText().toString());
                if (TextUtils.isEmpty(conversationDraft1.getContent())) {
                    conversationDraft1.setTime(0);
                } else {
                    conversationDraft1.setTime(mUserContext.getIMCore()
                            .getServerTime());
                }
                conversationDraftChange = true;
            }
            if (TextUtils.isEmpty(mInputText.getText().toString())) {
                conversationDraft1.setContent(""); // 删除完后设置为空
                conversationDraft1.setTime(0);
            }
        }
        if (conversationDraftChange) {
            // 更新会话在列表中的位置并保存草稿
            mUserContext.getIMCore().getConversationService().updateConversationPositionInCvsList(mPresenter.getConversation());
            mPresenter.getConversation().saveDraft();
        }

    }

    /**
     * Only calls reply.onReplyBarClick; any scrolling is left to that callback.
     */
    private void listScrollToBottom() {
        if (reply != null){
            reply.onReplyBarClick();
        }
    }

    /**
     * @return ChattingFragment界面的ChattingReplayBar布局
     */
    public View getReplyBarLayout() {
        return mReplyBarLayout;
    }

    /**
     * One-shot: the flag is cleared and the input method is requested after the next layout pass.
     */
    public void showInputAfterSelect() {
        if (isNeedShowInputMethod) {
            isNeedShowInputMethod = false;
            mInputText.post(new Runnable() {
                @Override
                public void run() {
                    showInputMethod();
                }
            });
        }
    }

	/**
	 * Registers the keyboard-measuring listener at most once, and only when the fragment aligns
	 * the reply bar.
	 */
	private void addLayoutListener() {
		if (fragment.needAlignReplyBar() && !layoutListenerAdded) {
			mContentView.getViewTreeObserver().addOnGlobalLayoutListener(
                    layoutListener);
			layoutListenerAdded = true;
		}
	}

	/**
	 * Unlike showKeyboard, this changes no soft-input mode or frame height and requests the IME
	 * with flags 0.
	 */
	public void showInputMethod() {
        addLayoutListener();
        mInputText.requestFocus();
        imm.showSoftInput(mInputText, 0);
        isKeyboardShowed = true;
    }

    /**
     * Reloads the keyboard height if it is still unknown, then closes the keyboard so the bar
     * resumes collapsed.
     */
    public void onResume() {
        if (keyboardHeight == 0) {
            keyboardHeight = IMPrefsTools.getIntPrefs(context, "replybar_keybord_height");
        }
        hideKeyBoard();
    }

    /**
     * Paste handler for image paths: checkImages accepts a path, and processImages opens it in
     * ShowImageActivity with no rounding and the my-computer flag, started for result with request
     * code 4.
     */
    private static class ImageViewerPasteListener extends AbstractPasteListener {

        /**
         * Either an absolute path with no whitespace ending in .gif, .jpg, .png or .bmp
         * (case-insensitive, so "/sdcard/a.JPG" matches), or any path under the storage file
         * directory. "/sdcard/my pic.png" fails because \S excludes the space.
         */
        private static final String IMAGE_COPY_PATH_PATTEN = "(^/(\\S)+[.]{1}(gif|jpg|png|bmp)$)|(^"
                + StorageConstant.getFilePath() + File.separator + "(\\S)+)";

        private UserContext mUserContext;
        private Activity mContext;
        private final boolean isMyComputerConv;

        private ImageViewerPasteListener(UserContext userContext, Activity context, boolean isMyComputerConv) {
            mContext = context;
            mUserContext = userContext;
            this.isMyComputerConv = isMyComputerConv;
        }

        @Override
        protected boolean checkImages(String imagePath) {
            // 文件路径有效性验证
            Pattern pattern = Pattern.compile(IMAGE_COPY_PATH_PATTEN,
                    Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(imagePath);
            return matcher.find();
        }

        @Override
        protected void processImages(Context context, File imageFile) {
            Uri mImageUri = Uri.fromFile(imageFile);
            Intent intent = new Intent(context, ShowImageActivity.class);
            intent.setAction("action_show_album");
            intent.putExtra("data", mImageUri);
            intent.putExtra("needRoundChattingImg", false);//默认无圆角处理
            intent.putExtra("roundPixels", 0.0f);//默认无圆角处理
            intent.putExtra("extraMyComputer", isMyComputerConv);
            intent.putExtra("user_context", mUserContext);
            intent.putExtra("extraLongUserId", mUserContext.getLongUserId());
            mContext.startActivityForResult(intent, 4);
        }

    }

}
