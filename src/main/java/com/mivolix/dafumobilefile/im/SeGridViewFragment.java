/*
 * Builds the expandable panel of extra chat actions (camera, album, short video, video call and
 * items supplied by the parent chat screen) as pages of up to eight grid cells in a view pager
 * with a dot indicator. A click on a cell runs the item's own listener if it has one. Otherwise
 * the built-in ids ask for permissions and start the camera, the multi-picture gallery or
 * short-video capture. Results reaching onActivityResult go first to the parent
 * SeChattingFragment, then by request code to preview screens or to the presenter, which sends the
 * messages. The camera file path is kept in preferences across save, destroy and recreate, so a
 * late camera result can still find its file.
 */
package com.mivolix.dafumobilefile.im;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.fundamental.widget.NoScrollGridView;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.chat.adapter.ExpandPagerAdapter;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.view.CirclePageIndicator;
import com.alibaba.mobileim.kit.chat.widget.GridViewAdapter;
import com.alibaba.mobileim.kit.imageviewer.ShowImageActivity;
import com.alibaba.mobileim.kit.widget.WrapContentHeightViewPager;
import com.alibaba.mobileim.ui.selectfriend.SelectFriendsActivity;
import com.alibaba.mobileim.utility.IMFileTools;
import com.alibaba.mobileim.utility.IMMediaTools;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.ShortVideoKitProcesser;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilelife.R;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天窗口输入工具栏可展开发送图片或视频的附加操作
 */
public class SeGridViewFragment extends Fragment {

    private static final String TAG = "GridViewFragment";
    /**
     * Set from ARG_PARAM1 in onCreate and only forwarded to the image preview screen as
     * "needRoundChattingImg", together with mRoundRadiusPixels as "roundPixels".
     */
    private boolean mNeedRoundChattingImage;
    private float mRoundRadiusPixels;

    private View mView;
    private NoScrollGridView mGridView;

    private WrapContentHeightViewPager mExpandViewPager;
    private CirclePageIndicator mExpandViewPagerIndicator;

    private LayoutInflater mInflater;
    private ArrayList<ReplyBarItem> mGridList;
    private GridViewAdapter mGridAdapter;
    /**
     * File the camera writes into. It is created on a pool thread and read on the main thread,
     * saved under IMAGE_TEMP_FILE in onSaveInstanceState and onDestroy, restored in onCreateView,
     * and set back to null once a camera result arrives.
     */
    private File mImageTempFile;
    /**
     * Bound to the main looper so work finished on the thread pool can start activities and show
     * toasts on the UI thread.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private NormalChattingDetailPresenter mPresenter;
    /**
     * Filled from the "UserId" field of the video item's custom JSON in handVideoChatClick;
     * optLong gives 0 when the field is missing. It is read again later when a tribe member
     * selection returns.
     */
    private long mUserId;

    private String extraUtPageName;
    /**
     * Parent chat fragment. It supplies the reply bar items, handles clicks on items with no
     * listener of their own, starts most activities and sees every activity result before this
     * fragment does.
     */
    private SeChattingFragment mFragment;

    /**
     * Used when the framework recreates the fragment; mFragment and mPresenter stay null until
     * onCreateView takes them from the parent fragment.
     */
    public SeGridViewFragment() {
    }

    /**
     * The parent's arguments must exist, because getString is called on them without a check. A
     * fragment being built here is not attached yet, so getActivity() is null, and a missing
     * "extraUtPageName" becomes "Chat".
     */
    public SeGridViewFragment(NormalChattingDetailPresenter mPresenter, SeChattingFragment mFragment) {
        this.mPresenter = mPresenter;
        this.mFragment = mFragment;
        extraUtPageName = mFragment.getArguments().getString("extraUtPageName");
        if (extraUtPageName == null && getActivity() != null) {
            extraUtPageName = IMUtil.getActivityPageName(getActivity());
        } else if (extraUtPageName == null && getActivity() == null) {
            extraUtPageName = "Chat";
        }
    }

    /**
     * 气泡图片圆角大小
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Key for the radius in pixels; ARG_PARAM1 is the key for the boolean that turns rounding on.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Only the flags and the serializable user context go into the arguments bundle. The presenter
     * and parent are passed straight to the constructor, so a recreated instance must recover them
     * from getParentFragment in onCreateView.
     */
    public static SeGridViewFragment newInstance(UserContext userContext, boolean needRoundChattingImage, float roundRadiusPixels, NormalChattingDetailPresenter presenter, SeChattingFragment mFragment) {
        SeGridViewFragment fragment = new SeGridViewFragment(presenter, mFragment);
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, needRoundChattingImage);
        args.putFloat(ARG_PARAM2, roundRadiusPixels);
        args.putSerializable("user_context", userContext);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the flags keep their defaults, false and 0.
        if (getArguments() != null) {
            mNeedRoundChattingImage = getArguments().getBoolean(ARG_PARAM1);
            mRoundRadiusPixels = getArguments().getFloat(ARG_PARAM2);
        }
        WxLog.d(TAG, "onCreate");
    }

    private UserContext mUserContext;

    /**
     * Unlike onCreate, this reads the arguments without a null check, so the "user_context" bundle
     * from newInstance is required here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mUserContext = (UserContext) getArguments().getSerializable("user_context");
        mInflater = inflater;
        mView =  mInflater.inflate(R.layout.aliwx_chatting_expand_view_pager_layout, container, false);
        // Recovery path after recreation: the parent fragment must be a SeChattingFragment, or the
        // cast fails.
        if (mFragment == null) {
            mFragment = (SeChattingFragment) getParentFragment();
            mPresenter = mFragment.getPresenter();
        }
        // Runs before the grid is built so a camera path saved earlier is back in mImageTempFile
        // before any new result arrives.
        onRestoreState();
        // The grid is built here and again in onResume, so the first display builds it twice.
        initExpandGridView();
        WxLog.d(TAG, "onCreateView");
        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Delegates to the private overload, which stores only the camera temp path in preferences
        // rather than in outState.
        onSaveInstanceState();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        WxLog.d(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        WxLog.d(TAG, "onDetach");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume makes the pages follow the parent's current item lists and
        // show or hide choices for the conversation.
        initExpandGridView();
        WxLog.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        WxLog.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        WxLog.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        // Saves before destruction so a camera capture that outlives this fragment can still be
        // matched with its file when a new instance restores it.
        onSaveInstanceState();
        super.onDestroy();
        WxLog.d(TAG, "onDestroy");
    }

    /**
     * Cells per page. For example, 11 visible items give two pages, one of 8 cells and one of 3.
     */
    private static final int EXPAND_GRIDVIEW_ITEM_MAX_COUNT = 8;
    /**
     * These ids are set on the built-in camera and album items and matched in
     * OnGridViewItemClickListener; ID_SHORT_VIDEO is matched there too.
     */
    private static final int ID_CAMERA = 6001;
    private static final int ID_ALBUM = 6002;
    public static final int ID_SHORT_VIDEO = 6003;

    /**
     * Dispatches grid clicks by the item id. An item's own click listener always wins, even for
     * the built-in ids, and returns before any permission request.
     */
    class OnGridViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // The switch uses the id the adapter reports for the clicked row and compares it with
            // the ID_ constants.
            int itemId = (int) id;
            GridViewAdapter adapter = (GridViewAdapter) parent.getAdapter();
            if(adapter == null || adapter.getCount() == 0){
                return;
            }
            ReplyBarItem item = (ReplyBarItem) adapter.getItem(position);
            switch (itemId) {
                case ID_CAMERA:
                    if (item.getOnClicklistener() != null) {
                        item.getOnClicklistener().onClick(view);
                        return;
                    }

                    // Permission is requested through the parent fragment. onError and onProgress
                    // do nothing, so a refusal leaves the panel unchanged.
                    RequestPermissionUtil.requestCameraPermission(mFragment, new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            long sdSize = IMUtil.getSDFreeSize();
                            // A free size of 0 or 1 stops the capture with a toast; a negative
                            // size does not block it.
                            if (sdSize >= 0 && sdSize < 2) {
                                IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_enough_sdcard_size, getActivity());
                            } else {
                                // The image file is created off the main thread, then the camera
                                // is started from a post back to mUIHandler, because activities
                                // must be started on the UI thread.
                                WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                                    @Override
                                    public void run() {
                                        mImageTempFile = IMFileTools.createImageFile(StorageConstant.getFilePath());
                                        mUIHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mImageTempFile != null) {
                                                    // CAMERA_WITH_DATA is the request code that
                                                    // onActivityResult uses to pick its camera branch,
                                                    // which reads mImageTempFile.
                                                    IMMediaTools.startCameraActivity(getActivity(), mFragment, mImageTempFile, SeGridViewFragment.CAMERA_WITH_DATA);
                                                } else {
                                                    IMNotificationUtils.getInstance().showToast(R.string.aliwx_insert_sdcard, getActivity());
                                                }
                                            }
                                        });
                                    }
                                });
                                // Called straight after the background task is queued, so it runs
                                // before the file exists or the camera opens.
                                mPresenter.onPrepareMsg(1);
                            }
                        }

                        @Override
                        public void onError(int errCode, String s) {

                        }

                        @Override
                        public void onProgress(int i) {

                        }
                    });

                    break;
                case ID_ALBUM:
                    if (item.getOnClicklistener() != null) {
                        item.getOnClicklistener().onClick(view);
                        return;
                    }
                    RequestPermissionUtil.requestReadSdCardPermission(mFragment, new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            long sdSize = IMUtil.getSDFreeSize();
                            if (sdSize >= 0 && sdSize < 2) {
                                IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_enough_sdcard_size, getActivity());
                            } else {
                                // At most six pictures per pick; the toast text passed along is
                                // built from the same number.
                                int maxCount = 6;
                                Intent intent = new Intent(getActivity(), SeMultiPickGalleryActivity.class);
                                intent.putExtra("maxCount", maxCount);
                                intent.putExtra("max_toast", "最多选择" + maxCount + "张图片");
                                intent.putExtra("user_context", mUserContext);
                                // Started from the parent with MULIT_PIC_CHOOSE_WITH_DATA; a
                                // RESULT_OK answer ends in dealMulitImageMsg.
                                mFragment.startActivityForResult(intent, SeGridViewFragment.MULIT_PIC_CHOOSE_WITH_DATA);
                                mPresenter.onPrepareMsg(1);
                            }
                        }

                        @Override
                        public void onError(int errCode, String s) {

                        }

                        @Override
                        public void onProgress(int i) {

                        }
                    });


                    break;
                case ID_SHORT_VIDEO:
                    if (item.getOnClicklistener() != null) {
                        item.getOnClicklistener().onClick(view);
                        return;
                    }
                    // The static flag is set before the permission request, so further taps are
                    // ignored while it stays true.
                    if (!ShortVideoKitProcesser.mHasClickedIMVideo) {
                        ShortVideoKitProcesser.mHasClickedIMVideo = true;
                        RequestPermissionUtil.requestSDCardCameraAndRecordPermission(mFragment, new IWxCallback() {
                            @Override
                            public void onSuccess(Object... result) {
                                // This fragment and mUIHandler are handed over so the capture
                                // result can come back as SHORT_VIDEO_CAPATURED_WITH_DATA.
                                ShortVideoKitProcesser.onShortVideoReplyBarItemClick(mPresenter, getActivity(), SeGridViewFragment.this, mUIHandler,mPresenter.getConversation());
                            }

                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onProgress(int i) {

                            }
                        });
                    }
                    break;
                default:
                    if (item.getOnClicklistener() != null) {
                        item.getOnClicklistener().onClick(view);
                        return;
                    }
                    // 条目没有自己的点击监听时交给聊天页面的onReplyBarItemClick处理
                    mFragment.onReplyBarItemClick(item, mPresenter.getConversation());
                    break;
            }
        }

    }

    /**
     * Rebuilds every page from scratch: it refreshes mGridList, cuts it into slices of
     * EXPAND_GRIDVIEW_ITEM_MAX_COUNT, gives each slice its own grid and adapter sharing one
     * listener, and attaches the pages to the pager and indicator.
     */
    private void initExpandGridView() {
        final OnGridViewItemClickListener listener = new OnGridViewItemClickListener();
        initGridList();

        int gridCount;
        List<GridView> gridViewList;
        // Rounds up the page count: 8 items give 1 page, 9 give 2, and an empty list gives 0.
        if (mGridList.size() % EXPAND_GRIDVIEW_ITEM_MAX_COUNT == 0) {
            gridCount = mGridList.size() / EXPAND_GRIDVIEW_ITEM_MAX_COUNT;
        } else {
            gridCount = mGridList.size() / EXPAND_GRIDVIEW_ITEM_MAX_COUNT + 1;
        }
        gridViewList = new ArrayList<GridView>(gridCount);
        for (int i = 0; i < gridCount; i++) {
            int start = i * EXPAND_GRIDVIEW_ITEM_MAX_COUNT;
            int end = start + EXPAND_GRIDVIEW_ITEM_MAX_COUNT;
            // The last slice is clipped to the list size; with 11 items page two covers indices 8
            // to 10.
            if (end > mGridList.size()) {
                end = mGridList.size();
            }
            ArrayList<ReplyBarItem> subList = new ArrayList<>();
            for (int j = start; j < end; j++) {
                subList.add(mGridList.get(j));
            }
            // After the loop mGridView and mGridAdapter hold the last page, and that adapter is
            // the one the video item's listener refreshes.
            mGridView = (NoScrollGridView) mInflater.inflate(R.layout.aliwx_chatting_detail_grid, null);
            mGridAdapter = new GridViewAdapter(getActivity(), subList, mPresenter);
            mGridView.setAdapter(mGridAdapter);
            mGridView.setOnItemClickListener(listener);
            gridViewList.add(mGridView);
        }
        ExpandPagerAdapter adapter = new ExpandPagerAdapter(gridViewList);
        mExpandViewPager = (WrapContentHeightViewPager) mView.findViewById(R.id.reply_bar_expand_viewpager);
        mExpandViewPagerIndicator = (CirclePageIndicator) mView.findViewById(R.id.reply_bar_expand_viewpager_indicator);
        // The dot indicator is hidden when there are zero or one pages.
        if (gridViewList.size() <= 1) {
            mExpandViewPagerIndicator.setVisibility(View.GONE);
        }
        mExpandViewPager.setAdapter(adapter);
        mExpandViewPagerIndicator.setViewPager(mExpandViewPager);
    }


    private List<ReplyBarItem> replyBarItemList;
    public static final int REPLY_BAR_ID_INDEX = 6000;

    /**
     * Builds the list of visible items. It starts with camera and album, adds short video and
     * video call, merges the parent's items, narrows the result for a feedback conversation, and
     * keeps only items not marked hidden.
     */
    private void initGridList() {
        if (mGridList == null) {
            mGridList = new ArrayList<ReplyBarItem>();
        } else {
            mGridList.clear();
        }
        // Holds only the camera and album items, the same objects as in replyList, for use with
        // the feedback conversation later.
        List<ReplyBarItem> myDefGridList = new ArrayList<ReplyBarItem>();
        List<ReplyBarItem> replyList = new ArrayList<ReplyBarItem>();

        ReplyBarItem cameraItem = new ReplyBarItem();
        cameraItem.setItemImageRes(R.drawable.aliwx_reply_bar_camera);
        cameraItem.setItemLabel(getString(R.string.aliwx_reply_bar_camera));

        // The parent's custom photo item overrides the image resource only when it is positive,
        // and the URL and label only when they are non-empty; the id is always ID_CAMERA.
        if (mFragment.getCustomPhotoReplyBarItem() != null) {
            if (mFragment.getCustomPhotoReplyBarItem().getItemImageRes() > 0) {
                cameraItem.setItemImageRes(mFragment.getCustomPhotoReplyBarItem().getItemImageRes());
            }
            if (!TextUtils.isEmpty(mFragment.getCustomPhotoReplyBarItem().getItemImageUrl())) {
                cameraItem.setItemImageUrl(mFragment.getCustomPhotoReplyBarItem().getItemImageUrl());
            }
            if (!TextUtils.isEmpty(mFragment.getCustomPhotoReplyBarItem().getItemLabel())) {
                cameraItem.setItemLabel(mFragment.getCustomPhotoReplyBarItem().getItemLabel());
            }
        }
        cameraItem.setItemId(ID_CAMERA);
        replyList.add(cameraItem);

        ReplyBarItem albumItem = new ReplyBarItem();
        albumItem.setItemImageRes(R.drawable.aliwx_reply_bar_album);
        albumItem.setItemLabel(getString(R.string.aliwx_reply_bar_album));

        // Same override rules as the camera item, applied from the parent's custom album item.
        if (mFragment.getCustomAlbumReplyBarItem() != null) {
            if (mFragment.getCustomAlbumReplyBarItem().getItemImageRes() > 0) {
                albumItem.setItemImageRes(mFragment.getCustomAlbumReplyBarItem().getItemImageRes());
            }
            if (!TextUtils.isEmpty(mFragment.getCustomAlbumReplyBarItem().getItemImageUrl())) {
                albumItem.setItemImageUrl(mFragment.getCustomAlbumReplyBarItem().getItemImageUrl());
            }
            if (!TextUtils.isEmpty(mFragment.getCustomAlbumReplyBarItem().getItemLabel())) {
                albumItem.setItemLabel(mFragment.getCustomAlbumReplyBarItem().getItemLabel());
            }
        }
        albumItem.setItemId(ID_ALBUM);
        replyList.add(albumItem);

        // Taken before short video and video call are added, so it holds exactly camera and album.
        myDefGridList.addAll(replyList);

        //短视频
        ShortVideoKitProcesser.addShortVideoItemToReplyBar(mPresenter, getActivity(), mFragment, replyList);
        //音视频
        {
            final ReplyBarItem replyItem = new ReplyBarItem();
            // Id 6004 matches none of the switch cases, so a click runs the listener set below.
            replyItem.setItemId(6004);
            replyItem.setItemImageRes(R.drawable.aliwx_reply_bar_video_chat);
            replyItem.setItemLabel(getResources().getString(R.string.aliwx_chat_video));
            replyItem.setItemOrder(100);
            // It starts hidden, and the final filter drops hidden items, so it appears only if its
            // hide flag is cleared before that filter.
            replyItem.setNeedHide(true);
            replyItem.setOnClicklistener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first click sets the "VIDEOCHATITEMNEW" flag and redraws the last grid
                    // page; later clicks skip this.
                    if (!IMPrefsTools.getBooleanPrefs(mFragment.getActivity(), "VIDEOCHATITEMNEW", false)) {
                        IMPrefsTools.setBooleanPrefs(mFragment.getActivity(), "VIDEOCHATITEMNEW", true);
                        if (mGridAdapter != null) {
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }

                    // An analytics failure is logged and swallowed so the call flow still
                    // continues.
                    try {
                        UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTCustomHitBuilder("StartVideoChat").build());
                    } catch (Throwable e) {
                        WxLog.e(TAG, "UT Throwable", e);
                    }

                    // No network shows an alert only. "commu_net" or "commu_wap" asks for
                    // confirmation before handVideoChatClick. Any other type goes through the
                    // first-use check below.
                    WXType.WXCommuType commuType= HttpChannel.getInstance().getCommuType();
                    if (commuType == WXType.WXCommuType.commu_null) {
                        WxAlertDialog.Builder builder = new WxAlertDialog.Builder(mFragment.getActivity());
                        builder.setMessage("当前网络不可用，无法通话，请检查你的网络设置").setCancelable(false).setPositiveButton(R.string.aliwx_confirm,
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int arg1) {
                                        dialog.cancel();
                                    }
                                });
                        builder.create().show();
                    } else if (commuType == WXType.WXCommuType.commu_net || commuType == WXType.WXCommuType.commu_wap) {
                        WxAlertDialog.Builder builder = new WxAlertDialog.Builder(mFragment.getActivity());
                        builder.setMessage("当前处于移动流量中是否继续").setCancelable(false).setPositiveButton("是",
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int arg1) {
                                        dialog.cancel();
                                        handVideoChatClick(replyItem);
                                    }

                                }).setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.cancel();
                            }
                        });
                        builder.create().show();
                    } else {

                        String strUserId = mUserContext.getShortUserId();

                        // Per-user first use: the first click stores
                        // "<shortUserId>_IsVideoChatUsed" as true, shows a hint toast and returns
                        // without calling; later clicks go straight to handVideoChatClick. An
                        // empty user id skips the check.
                        if (!TextUtils.isEmpty(strUserId)) {
                            SharedPreferences prefs = IMPrefsTools.getDefaultPreferences(IMChannel
                                    .getApplication());
                            boolean bHasUsed = prefs.getBoolean(strUserId
                                    + "_IsVideoChatUsed", false);
                            if (!bHasUsed) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean(strUserId + "_IsVideoChatUsed", true);
                                editor.apply();
                                //音视频会话提示
                                SingleToast.makeText(getActivity(), "请提醒对方安装最新版旺信或千牛", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        handVideoChatClick(replyItem);
                    }

                }

            });
            replyList.add(replyItem);
        }

        // The parent decides per conversation whether camera and album are shown; the flags are
        // set after they were put in both lists, and the filter at the end reads them.
        if (mFragment.showDefaultBarItems(mPresenter.getConversation())) {
            cameraItem.setNeedHide(false);
            albumItem.setNeedHide(false);
        } else {
            cameraItem.setNeedHide(true);
            albumItem.setNeedHide(true);
        }
        // Two lists come from the parent: base items for the conversation, and a list built from
        // replyList. A non-empty built list becomes the final list as is; otherwise the base
        // items, if any, are appended to replyList.
        List<ReplyBarItem> baseReplyBarItems = mFragment.getReplyBarItems(mPresenter.getConversation());
        List<ReplyBarItem> replyBarItems = mFragment.getReplyBarItems(mPresenter.getConversation(), replyList);
        if (replyBarItems != null && replyBarItems.size() > 0) {
            if (replyBarItems != null && replyBarItems.size() > 0) {
                this.replyBarItemList = replyBarItems;
            } else {
                this.replyBarItemList = replyList;
            }
        } else {
            if (baseReplyBarItems != null) {
                replyList.addAll(baseReplyBarItems);
            }
            this.replyBarItemList = replyList;
        }

        // When the stored "FeedbackAccount" value is non-empty and appears in the conversation id,
        // the list is cut down to camera and album. They are the same objects as before, so if the
        // parent hid them, the feedback chat shows no cells.
        String convID = mPresenter.getConversation().getConversationId();
        String feedbackConvID = IMPrefsTools.getStringPrefs(IMChannel.getApplication(),
                "FeedbackAccount", "");
        if (!TextUtils.isEmpty(feedbackConvID) && convID != null && convID.contains(feedbackConvID)) {
            replyBarItemList.clear();
            replyBarItemList.addAll(myDefGridList);
        }

        // Only items whose hide flag is off reach mGridList, which is what initExpandGridView
        // pages.
        if (this.replyBarItemList != null && !this.replyBarItemList.isEmpty()) {
            for (ReplyBarItem item : this.replyBarItemList) {
                if (!item.isNeedHide()) {
                    mGridList.add(item);
                }
            }
        }
    }

    /**
     * For P2P and SHOP conversations it starts a call using the title and introduction from the
     * item's custom JSON, or empty values with user id 0 when there is none. For Tribe it opens
     * member selection. Other types do nothing.
     */
    private void handVideoChatClick(ReplyBarItem replyBarItem) {
        YWConversation conversation = mPresenter.getConversation();
        String videoChatExtraInfo = replyBarItem.getCustomData();

        if (!TextUtils.isEmpty(videoChatExtraInfo)) {
            JSONObject videoChatJson = new JSONObject();
            try {
                videoChatJson = new JSONObject(videoChatExtraInfo);
                // mUserId changes only when the custom data is non-empty and parses; otherwise the
                // previous value stays.
                mUserId = videoChatJson.optLong("UserId");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (conversation.getConversationType() == YWConversationType.P2P ||
                conversation.getConversationType() == YWConversationType.SHOP) {
            if (!TextUtils.isEmpty(videoChatExtraInfo)) {
                try {
                    JSONObject videoChatJson = new JSONObject(videoChatExtraInfo);
                    String mTitle = videoChatJson.optString("title");
                    String mContent = videoChatJson.optString("introduction");
                    // Argument order: the user's long id fills the appKey parameter and the
                    // conversation id fills userId. A JSON error only prints a stack trace, and no
                    // call is made.
                    startVideoChat(getActivity(), mPresenter.getConversation(), mUserContext.getLongUserId(), mPresenter.getConversation().getConversationId(), mContent, mTitle, mUserId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                startVideoChat(getActivity(), mPresenter.getConversation(), mUserContext.getLongUserId(), mPresenter.getConversation().getConversationId(), "", "", 0);
            }

        } else if (conversation.getConversationType() == YWConversationType.Tribe) {
            // Opens multi-choice selection of up to 10 tribe members; the tribe id comes from the
            // parent's "extraTribeId" argument when it has arguments.
            Intent intent = new Intent(getActivity(), SelectFriendsActivity.class);
            intent.putExtra("user_context", mUserContext);
            intent.putExtra("action_param_flag", "actionGetSelectedFriends");
            intent.putExtra("show_tribe", false);
            intent.putExtra("needMultiChoose", true);
            intent.putExtra("maxChooseNumberLimit", 10);
            intent.putExtra("customTitle", "选择视频对象");
            intent.putExtra("tribeMemberList", true);
            Bundle bundle = mFragment.getArguments();
            if (bundle != null) {
                intent.putExtra("tribeId", bundle.getLong("extraTribeId"));

            }
            // Started from this fragment, so the answer arrives in this fragment's
            // onActivityResult under SELECT_VIDEO_TRIBE_MEMBER_CODE.
            startActivityForResult(intent, SELECT_VIDEO_TRIBE_MEMBER_CODE);
        }
    }

    private static final int SELECT_VIDEO_TRIBE_MEMBER_CODE = 32698;

    /**
     * Looks up the IM kit by the given key and returns early when the kit or its contact service
     * is null. Otherwise it requests the contact profile for the short form of userId and builds a
     * session key from mUserId and the current time.
     */
    private void startVideoChat(Context appContext, YWConversation conversation, String appKey, String userId, String mContent, String mTitle, long mUserId) {
        YWCustomMessageBody customBody = new YWCustomMessageBody();
        JSONObject jsonObj = new JSONObject();
        YWIMKit imKit = YWAPI.getIMKitInstance(appKey);
        if (imKit == null) {
            return;
        }
        IYWContactService contactService = imKit.getContactService();
        if (contactService == null) {
            return;
        }
        contactService.getContactProfileInfo(AccountUtils.getShortUserID(userId), imKit.getIMCore().getAppKey());
        String mSessionKey = mUserId + "_" + System.currentTimeMillis();
    }

    /**
     * Preferences key holding the absolute path of mImageTempFile between instances.
     */
    public static final String IMAGE_TEMP_FILE = "imageTempFile";

    /**
     * Holds request codes and the extra names under which the image preview returns the original
     * and compressed paths, type, size and bounds that dealWithImage reads.
     */
    public class ImageHandler {
        public class ImageSender {
            public static final int IMAGE_PHOTO_PICKED_WITH_DATA = 4;
            public static final int IMAGE_CAMERA_WITH_DATA = 3;
            public static final String EXTRA_IMAGE_ORI = "image_ori";
            public static final String EXTRA_IMAGE_COMP = "image_comp";
            public static final String EXTRA_IMAGE_TYPE = "image_type";
            public static final String EXTRA_IMAGE_SIZE = "image_size";
            public static final String EXTRA_IMAGE_ORI_REC = "image_ori_rect";
        }
    }

    /**
     * CAMERA_ORDER and CAMERA_WITH_DATA share the value 1; the camera branch of onActivityResult
     * tests CAMERA_WITH_DATA.
     */
    public static final int CAMERA_ORDER = 1;
    public static final int CAMERA_WITH_DATA = 1;
    /**
     * Handled in onActivityResult by opening the album preview when data is present.
     */
    @Deprecated
    public static final int PHOTO_PICKED_WITH_DATA = 2;
    public static final int MULIT_PIC_CHOOSE_WITH_DATA = 10;
    public static final int SHORT_VIDEO_CAPATURED_WITH_DATA = 18;

    /**
     * The parent fragment sees each result first. If it returns true, the messages it put in
     * msgList are sent and nothing else runs. Otherwise the request code picks one branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WxLog.i(TAG, "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);
        ArrayList<YWMessage> msgList = new ArrayList<YWMessage>();
        if (mFragment.onActivityResult(requestCode, resultCode, data, msgList)) {
            if (msgList.size() > 0) {
                for (YWMessage message : msgList) {
                    mPresenter.sendMessage(message);
                }
            }
        } else if (requestCode == PHOTO_PICKED_WITH_DATA && data != null) {

            // Sends the picked URI to the preview in album mode with the rounding settings; its
            // answer returns as IMAGE_PHOTO_PICKED_WITH_DATA.
            Intent intent;
            Uri imageUri = data.getData();
            intent = new Intent(getActivity(), ShowImageActivity.class);
            intent.putExtra("extraMyComputer", mPresenter.isMyComputerConv());
            intent.putExtra("fragmentType", "imageViewer");
            intent.setAction("action_show_album");
            intent.putExtra("data", imageUri);
            intent.putExtra("needRoundChattingImg", mNeedRoundChattingImage);
            intent.putExtra("roundPixels", mRoundRadiusPixels);
            intent.putExtra("user_context", mUserContext);
            intent.putExtra("extraLongUserId", mUserContext.getLongUserId());
            mFragment.startActivityForResult(intent, ImageHandler.ImageSender.IMAGE_PHOTO_PICKED_WITH_DATA);
        } else if (requestCode == CAMERA_WITH_DATA) {
            // If the field was lost, for example by recreation, the path is reread from
            // preferences before the result is checked.
            if (mImageTempFile == null && !TextUtils.isEmpty(IMPrefsTools.getStringPrefs(getActivity(), SeGridViewFragment.IMAGE_TEMP_FILE))) {
                mImageTempFile = new File(IMPrefsTools.getStringPrefs(getActivity(), SeGridViewFragment.IMAGE_TEMP_FILE));
            }
            if (resultCode == Activity.RESULT_OK && mImageTempFile != null) {
                Intent intent;
                intent = new Intent(getActivity(), ShowImageActivity.class);
                intent.putExtra("fragmentType", "imageViewer");
                intent.putExtra("extraMyComputer", mPresenter.isMyComputerConv());
                intent.setAction("action_show_photo");
                intent.putExtra("data", mImageTempFile.getAbsolutePath());
                intent.putExtra("needRoundChattingImg", mNeedRoundChattingImage);
                intent.putExtra("roundPixels", mRoundRadiusPixels);
                intent.putExtra("user_context", mUserContext);
                intent.putExtra("extraLongUserId", mUserContext.getLongUserId());
                WxLog.i(TAG, "mFragment.startActivityForResult(intent, ImageHandler.ImageSender.IMAGE_CAMERA_WITH_DATA)");
                // The camera preview uses request code 618, so its answer goes to the 618 branch
                // and dealYWMulitImageMsg.
                mFragment.startActivityForResult(intent, 618);
            }
            // Cleared whatever the result code, so a cancelled capture also forgets its file and
            // its saved path.
            mImageTempFile = null;
            IMPrefsTools.removePrefs(getActivity(), SeGridViewFragment.IMAGE_TEMP_FILE);
        } else if (requestCode == ImageHandler.ImageSender.IMAGE_PHOTO_PICKED_WITH_DATA) {
            // Codes 4 and 3 close the panel and go to dealWithImage without checking the result
            // code; a null intent leads to no message.
            hideWindow();
            dealWithImage(data);
        } else if (requestCode == ImageHandler.ImageSender.IMAGE_CAMERA_WITH_DATA) {
            hideWindow();
            dealWithImage(data);
        } else if (requestCode == SHORT_VIDEO_CAPATURED_WITH_DATA) {
            if (resultCode == Activity.RESULT_OK) {
                hideWindow();
                // Only RESULT_OK closes the panel and hands the recording to the short-video
                // processor with the presenter.
                ShortVideoKitProcesser.dealWithShortVideoRecordResult(data, getActivity(), mPresenter);
            }
        } else if (requestCode == MULIT_PIC_CHOOSE_WITH_DATA) {
            if (resultCode == Activity.RESULT_OK) {
                hideWindow();
                dealMulitImageMsg(data);
            }
        } else if (requestCode == 618) {
            if (resultCode == Activity.RESULT_OK) {
                dealYWMulitImageMsg(data);
            }
        } else if (requestCode == SELECT_VIDEO_TRIBE_MEMBER_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // With at least one chosen member, a session key is built from mUserId and the
                // current time.
                ArrayList<String> contactList = data.getStringArrayListExtra("contactList");
                if (contactList != null && contactList.size() > 0) {
                    String mSessionKey = mUserId + "_" + System.currentTimeMillis();

                }
            }
        }
    }

    /**
     * Closes the expanded reply bar through the parent before results are sent.
     */
    private void hideWindow() {
        mFragment.hideReplyBarWindow();
    }

    /**
     * Writes the path only when a temp file exists; clearing the saved path happens in the camera
     * branch of onActivityResult.
     */
    private void onSaveInstanceState() {
        if (mImageTempFile != null) {
            IMPrefsTools.setStringPrefs(getActivity(), SeGridViewFragment.IMAGE_TEMP_FILE, mImageTempFile.getAbsolutePath());
        }
    }

    /**
     * Overwrites mImageTempFile only when a non-empty path is stored, so an existing value is kept
     * otherwise.
     */
    private void onRestoreState() {
        if (!TextUtils.isEmpty(IMPrefsTools.getStringPrefs(getActivity(), SeGridViewFragment.IMAGE_TEMP_FILE))) {
            mImageTempFile = new File(IMPrefsTools.getStringPrefs(getActivity(), SeGridViewFragment.IMAGE_TEMP_FILE));
        }
    }

    /**
     * Checks that the original path is present and exists, and that the compressed file exists
     * when a path is given; any failure shows a read-error toast. A message is built only when
     * both paths are non-empty, so an original with no compressed path passes the checks but sends
     * nothing.
     */
    @Deprecated
    private void dealWithImage(Intent data) {
        if (data != null) {
            String imageOri = data.getStringExtra(ImageHandler.ImageSender.EXTRA_IMAGE_ORI);
            if (imageOri == null) {
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                return;
            }
            File oriFile = new File(imageOri);
            if (!oriFile.exists()) {
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                return;
            }
            String imageComp = data.getStringExtra(ImageHandler.ImageSender.EXTRA_IMAGE_COMP);
            if (!TextUtils.isEmpty(imageComp)) {
                File compFile = new File(imageComp);
                if (!compFile.exists()) {
                    IMNotificationUtils.getInstance().showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                    return;
                }
            }
            if (!TextUtils.isEmpty(imageOri) && !TextUtils.isEmpty(imageComp)) {
                Rect rect = data.getParcelableExtra(ImageHandler.ImageSender.EXTRA_IMAGE_ORI_REC);
                String imageType = data.getStringExtra(ImageHandler.ImageSender.EXTRA_IMAGE_TYPE);
                int imageSize = data.getIntExtra(ImageHandler.ImageSender.EXTRA_IMAGE_SIZE, 0);
                createImageMsg(imageOri, imageComp, imageType, imageSize, rect);
            }
        }
    }

    /**
     * Hands the picked paths to the presenter as they are, including a null list; compression
     * defaults to true when the extra is absent.
     */
    private void dealMulitImageMsg(Intent data) {
        if (data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("result_list");
            boolean isNeedCompress = data.getBooleanExtra("need_compress", true);
            mPresenter.sendMultiImageMsg(list, isNeedCompress);
        }
    }

    /**
     * Checks every path before sending: a missing list, an empty list, a null entry or a missing
     * file stops the whole batch with a toast. For example, three paths where the second no longer
     * exists send none.
     */
    private void dealYWMulitImageMsg(Intent data) {
        if (data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("result_list");
            if (list == null || list.size() == 0) {
                IMNotificationUtils.getInstance().showToast("StringArrayListExtra YW_RESULT_LIST is null or empty!", YWChannel.getApplication());
                return ;
            }
            for(String imageOri : list) {
                if (imageOri == null) {
                    IMNotificationUtils.getInstance().showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                    return;
                }
                File oriFile = new File(imageOri);
                if (!oriFile.exists()) {
                    IMNotificationUtils.getInstance().showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                    return;
                }
            }
            boolean isNeedCompress = data.getBooleanExtra("need_compress", true);
            mPresenter.sendMultiImageMsg(list, isNeedCompress);
        }
    }

    /**
     * The width and height come from the original-image bounds, so rec must be non-null; the
     * message is sent at once through the presenter.
     */
    public void createImageMsg(String oriPath, String compPath, String imageType, int fileSize, Rect rec) {
        YWMessage msg = YWMessageChannel.createImageMessag(oriPath, compPath, rec.width(), rec.height(), fileSize, imageType);
        mPresenter.sendMessage(msg);
    }

}
