/*
 * Shows the contacts screen with four tabs (friends, groups, companies and team), each filled from
 * a web-service call run in an AsyncTask. onAttach keeps the host FragmentTabs, which onCreate
 * needs to register the CONTACT_ACTION receiver. onCreateView inflates the layout and wires every
 * view through initView before any task starts, because the tasks' onPostExecute methods write
 * into those views. Groups come from FragmentTabs.myGroupList when it is filled, and companies and
 * friends come from the static myCompanyList and friendList when onResume calls
 * setListViewAdapter; any of these that is null or empty is fetched instead. Fetched friends and
 * companies are written back to those shared static lists, and a CONTACT_ACTION broadcast
 * refetches both.
 */
package com.mivolix.dafumobilefile.cloud.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.mivolix.dafumobilefile.cloud.activity.CloudCompanyStaffActivity;
import com.mivolix.dafumobilefile.cloud.activity.CloudFriendDetailActivity;
import com.mivolix.dafumobilefile.cloud.activity.CreateNewSpaceActivity;
import com.mivolix.dafumobilefile.cloud.activity.NewFriendsActivity;
import com.mivolix.dafumobilefile.cloud.activity.SearchActivity;
import com.mivolix.dafumobilefile.cloud.activity.SelectMultipleChatActivity;
import com.mivolix.dafumobilefile.cloud.activity.commom.CloudMenuPop;
import com.mivolix.dafumobilefile.cloud.activity.commom.MyLetterListView;
import com.mivolix.dafumobilefile.cloud.adapter.MyContactAdapter;
import com.mivolix.dafumobilefile.cloud.adapter.MyGroupAdapter;
import com.mivolix.dafumobilefile.cloud.entity.Friend;
import com.mivolix.dafumobilefile.cloud.entity.GroupChat;
import com.mivolix.dafumobilefile.cloud.entity.SpaceInfo;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.im.SeChattingFragment;
import com.mivolix.dafumobilefile.im.SeWxChattingActvity;
import com.mivolix.dafumobilefile.mall.utils.MyScrollView;
import com.mivolix.dafumobilefile.person.myteam.activity.MyRecommenderActivity;
import com.mivolix.dafumobilefile.person.myteam.activity.MyTeamMemberListActivity;
import com.mivolix.dafumobilefile.person.myteam.adapter.LvMyTeamLevelOneCustomerAdapter;
import com.mivolix.dafumobilefile.person.myteam.entity.MyTeamLevelOne;
import com.mivolix.dafumobilefile.person.myteam.entity.MyTeamMessage;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.ui.sidebar.ClearEditText;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.zxing.activity.CaptureActivity;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView.friendList;
import static com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView.friendMap;

/**
 * 通讯界面
 */
public class CloudContactFragment extends BaseFragment implements OnItemClickListener {

    /**
     * ll_friend, ll_group, ll_enterprise and ll_team are the four tab bodies; changeColor makes
     * the chosen one VISIBLE and the other three GONE for indices 0 to 3.
     */
    private LinearLayout ll_group;
    private LinearLayout ll_enterprise;
    private LinearLayout ll_team;
    /**
     * Rebuilt by initMenuPop on every tap of the top-right button, so each drop-down gets a fresh
     * listener object.
     */
    private CloudMenuPop menuPop;
    private LinearLayout ll_search;
    private LinearLayout ll_friend;
    private LinearLayout ll_create_group;
    private LinearLayout ll_create_enterprise;

    private LinearLayout newFriend_layout;
    private LinearLayout ll_back;
    private ClearEditText searchEdit;
    /**
     * Maps each distinct first letter, upper-cased, to its 1-based order of appearance in the
     * sorted friend list, and is rebuilt from scratch whenever friends are bound. For sorted
     * letters A, A, B, D it holds A→1, B→2, D→3.
     */
    private HashMap<String, String> charMap;

    /**
     * Set in onAttach and used as the Context for intents, adapters, preferences and the receiver;
     * every other method assumes it is already non-null.
     */
    private FragmentTabs mFragmentTabsContext;

    private MyLetterListView rightLetterListView;
    private MyContactAdapter adapter;
    /**
     * Bound to lv_enterprise over the static myCompanyList, either by setListViewAdapter or by
     * GetAllNewSpaceMsgTask with initView true.
     */
    private MyCompanyAdapter myCompanyAdapter;
    private LvMyTeamLevelOneCustomerAdapter mLvMyTeamLevelOneCustomerAdapter;
    private RelativeLayout mMyRecommender;
    private RelativeLayout rl_myteam_level_1;
    private RelativeLayout rl_myteam_level_2;
    private RelativeLayout mOther;
    private TextView mLevel1Tv;
    private TextView mLevel2Tv;
    private TextView mLevel3Tv;
    private TextView tv_myteam_tip;
    /**
     * Read from the myrecommender preferences when the team counts arrive and passed as the id
     * extra to MyRecommenderActivity; it stays null until then.
     */
    private String recommenderId;//推荐人ID
    private TextView tv_friend;
    private TextView tv_group;
    private TextView tv_enterprise;
    private TextView tv_team;
    private TextView tv_friend2;
    private TextView tv_group2;
    private TextView tv_enterprise2;
    private TextView tv_team2;

    private ImageView tv_newmall_common_right;//右上角
    private ListView lv_list;
    private ListView lv_group;
    private ListView lv_group2;
    private ListView lv_enterprise;
    private ListView lv_team;
    /**
     * currentUnderLine sits under the inline tab row and currentUnderLine2 under the sticky copy;
     * changeColor slides both to the same x so the two rows always agree.
     */
    private TextView currentUnderLine;
    private TextView currentUnderLine2;
    /**
     * Target x of the underline for the tab being selected; each case in changeColor sets it to 0,
     * 1, 2 or 3 times DaFuApp.screenWidth / 4.
     */
    private int newX;
    private int currentIndex;// 当前页卡编号
    /**
     * Starts at -1 so the first changeColor(0) in onCreateView still differs from 0 and runs the
     * underline animation. Afterwards it records where the last animation ended, because a
     * TranslateAnimation with fill-after moves only the drawing and not the layout position.
     */
    private int lastX = -1;// 动画图片偏移量

    private View bodyView;

    private MyGroupAdapter mMyGroupAdapter;
    private MyGroupAdapter mMyGroupAdapter2;
    private ImageView iv_group_join;
    private LinearLayout ll_group_join;
    private TextView tv_group_join;
    private ImageView iv_group_create;
    private LinearLayout ll_group_create;
    private TextView tv_group_create;
    /**
     * Static, so the company list outlives this fragment instance; setListViewAdapter binds it
     * directly when non-empty, and GetAllNewSpaceMsgTask replaces it only with a non-empty result.
     */
    public static List<SpaceInfo> myCompanyList;
    /**
     * Fragment-level copy of the parsed result flag, error code and message, written by
     * GetAllNewSpaceMsgTask in the background and read in its onPostExecute to detect the -100
     * code; GetMyContactsTask keeps its own field of the same name.
     */
    private List<String> results;

    /**
     * Created by initOverlay; LetterListViewListener writes its text, so initOverlay must have run
     * before any letter touch is handled.
     */
    private TextView overlay;// 对话框首字母textview
    /**
     * ll_tab is the tab row inside the scroll view; ll_tab2 is a copy shown in its place once the
     * content is scrolled past it, and both rows call the same changeColor.
     */
    private LinearLayout ll_tab;
    private LinearLayout ll_tab2;
    private MyScrollView sv_contact;
    private ImageLoader mImaLoader = ImageLoader.getInstance();
    /**
     * Used by MyCompanyAdapter. The default avatar is shown while loading, for an empty URI and on
     * failure. Images are cached in memory and on disk, decoded as RGB_565 and drawn with a corner
     * radius of 20.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.avatar_default)
            .showImageForEmptyUri(R.drawable.avatar_default)
            .showImageOnFail(R.drawable.avatar_default).cacheInMemory(true)
            .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
            .build();

    /**
     * Any broadcast with this action, sent while the fragment is registered, makes mReceiver
     * refetch and rebind both the companies and the friends.
     */
    public static final String CONTACT_ACTION = "com.mivolix.dafumobilefile.CONTACT_ACTION";
    private static final String TAG = "CloudContactFragment";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to be a FragmentTabs; any other host throws
        // ClassCastException here, before onCreate can register the receiver.
        mFragmentTabsContext = (FragmentTabs) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //广播
        IntentFilter filter = new IntentFilter(CONTACT_ACTION);
        // Registered once here; the only unregister is in onDestroy, so broadcasts sent while
        // another screen is on top still reload the lists.
        mFragmentTabsContext.registerReceiver(mReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in bodyView because initView's team-count lookups read from this field rather than
        // from its parameter.
        bodyView = inflater.inflate(R.layout.layout_cloud_contacts, null);
        initView(bodyView);
        // Reuses the group list already held by FragmentTabs and skips the network; only a null or
        // empty list triggers GetGroupListTask.
        if (FragmentTabs.myGroupList != null && !FragmentTabs.myGroupList.isEmpty()) {
            mMyGroupAdapter = new MyGroupAdapter(mFragmentTabsContext, FragmentTabs.myGroupList);
            lv_group.setAdapter(mMyGroupAdapter);
            tv_group_join.setText(FragmentTabs.myGroupList.size()+"");

            // Collects the groups whose creator flag is exactly the string "true"; a null flag or
            // any other value, such as "false" or "TRUE", leaves the group out of the created
            // list.
            List groupList = new ArrayList<>();
            for (int i = 0; i < FragmentTabs.myGroupList.size(); i++){
                if (((GroupChat) FragmentTabs.myGroupList.get(i)).getIsCreater() != null && ((GroupChat) FragmentTabs.myGroupList.get(i)).getIsCreater().equals("true")){
                    groupList.add(FragmentTabs.myGroupList.get(i));
                }
            }
            // A second adapter over the filtered copy backs the created-groups list, so the joined
            // and created lists can be expanded and collapsed independently.
            mMyGroupAdapter2 = new MyGroupAdapter(mFragmentTabsContext, groupList);
            lv_group2.setAdapter(mMyGroupAdapter2);
            // The two headers show the total joined and created counts; with 5 groups, 2 of which
            // have the flag "true", they read 5 and 2.
            tv_group_create.setText(groupList.size()+"");

        } else {
            // On this path both group lists and their counters are filled later, by
            // GetGroupListTask.onPostExecute.
            new GetGroupListTask().execute();
        }
        // The two team tasks run on every view creation, with no cache, unlike the group, friend
        // and company data.
        new GetMyTeamMessage().execute();
        new GetMyTeamLevelOne().execute();
        // Selects the friends tab: the other three tab bodies become GONE and, because lastX
        // starts at -1, the underline is also placed under the first tab.
        changeColor(0);
        return bodyView;
    }

    /**
     * The listener's four callbacks open the QR scanner for a result with request code 0, the
     * multi-chat picker, the new-space screen and the new-friends screen.
     */
    private void initMenuPop() {
        menuPop = new CloudMenuPop(mFragmentTabsContext, new CloudMenuPop.OnMenuPopClickListener() {
            Intent intent = null;

            @Override
            public void scanQRCodeClick(View v) {
                intent = new Intent(mFragmentTabsContext, CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 0);
            }

            @Override
            public void groupChatClick(View v) {
                intent = new Intent(mFragmentTabsContext, SelectMultipleChatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }


            @Override
            public void addCircle(View v) {
                intent = new Intent(mFragmentTabsContext, CreateNewSpaceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

            @Override
            public void addFriendsClick(View v) {
                Intent intent = new Intent(mFragmentTabsContext, NewFriendsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Called from onResume, so it runs each time the fragment returns to the front. Each half
     * either binds the cached static list or, when that list is null or empty, starts a fetch with
     * initView true that binds the views itself.
     */
    private void setListViewAdapter() {
        if (myCompanyList == null || myCompanyList.isEmpty()) {
            new GetAllNewSpaceMsgTask(true).execute();
        } else {
            myCompanyAdapter = new MyCompanyAdapter(mFragmentTabsContext, myCompanyList);
            lv_enterprise.setAdapter(myCompanyAdapter);
            // The position is looked up in the static myCompanyList at click time, the same list
            // the adapter was just given.
            lv_enterprise.setOnItemClickListener((parent, view, position, id) -> {
                Intent intent = new Intent(mFragmentTabsContext, CloudCompanyStaffActivity.class);
                intent.putExtra("companyId", myCompanyList.get(position).getSpaceId()).putExtra("companyName", myCompanyList.get(position).getSpaceName());
                startActivity(intent);
            });

        }
        // friendList and friendMap are static fields of MallMainWebViewActivityWebView reached
        // through the static imports, so this cache is shared with that screen.
        if (friendList == null || friendList.isEmpty()) {
            new GetMyContactsTask(true).execute();
        } else {

            // Re-sorts the cached list and rebuilds charMap, but leaves friendMap as it is; only
            // GetMyContactsTask rebuilds friendMap. sortWithWord returns a fixed-size list, so the
            // shared friendList cannot be grown or shrunk in place afterwards.
            friendList = sortWithWord(friendList);
            charMap = new HashMap<>();
            int num = 1;
            for (int i = 0; i < friendList.size(); i++) {
                if (!charMap.containsKey(friendList.get(i).getLetter())) {
                    charMap.put(friendList.get(i).getLetter().toUpperCase(), num + "");
                    num++;
                }
            }
            adapter = new MyContactAdapter(mFragmentTabsContext);
            adapter.setDataResource(friendList);
            adapter.notifyDataSetChanged();
            lv_list.setAdapter(adapter);
            lv_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds every view in the inflated layout and attaches its handlers. It must run before
     * changeColor and before any task result, all of which dereference these fields.
     */
    private void initView(View view) {
        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not only this fragment.
                mFragmentTabsContext.finish();
            }
        });
        ll_tab = (LinearLayout) view.findViewById(R.id.ll_tab);
        ll_tab2 = (LinearLayout) view.findViewById(R.id.ll_tab2);
        sv_contact = (MyScrollView) view.findViewById(R.id.sv_contact);
        sv_contact.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Swaps in the sticky tab row once the scroll offset passes twice the inline row's
                // height. With a 120 px row, y = 300 and oldy = 250 show ll_tab2; the same y with
                // oldy 0 or -1 keeps the inline row, as does any y up to 240.
                if (y > ll_tab.getHeight() * 2) {
                    if (oldy != 0 && oldy != -1) {
                        ll_tab2.setVisibility(View.VISIBLE);
                        ll_tab.setVisibility(View.GONE);
                    } else {
                        ll_tab2.setVisibility(View.GONE);
                        ll_tab.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_tab2.setVisibility(View.GONE);
                    ll_tab.setVisibility(View.VISIBLE);
                }
            }
        });

        rightLetterListView = (MyLetterListView) view.findViewById(R.id.rightLetterListView);
        rightLetterListView.setVisibility(View.GONE);
        searchEdit = (ClearEditText) view.findViewById(R.id.search_key);
        // The search box acts as a button: tapping it, or the surrounding row, opens
        // SearchActivity, so no text is typed on this screen.
        searchEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mFragmentTabsContext.startActivity(new Intent(mFragmentTabsContext, SearchActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        ll_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mFragmentTabsContext.startActivity(new Intent(mFragmentTabsContext, SearchActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
        newFriend_layout = (LinearLayout) view.findViewById(R.id.newFriend_layout);
        newFriend_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent NewFriendsIntent = new Intent(mFragmentTabsContext, NewFriendsActivity.class);
                NewFriendsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(NewFriendsIntent);
            }
        });

        //朋友
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        // 点击进入详情页面
        lv_list.setOnItemClickListener(this);

        //群聊
        lv_group = (ListView) view.findViewById(R.id.lv_group);
        // Tapping a joined group first asks the IM tribe service to join that tribe when the
        // group's ID is non-null, not the text "null" and not empty. It then opens the tribe chat
        // screen without waiting on the join callback.
        lv_group.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("群聊", "setOnItemClickListener");
                try {
                    // The item is taken from whatever adapter is set at tap time, so the click
                    // keeps working after GetGroupListTask swaps in a new MyGroupAdapter.
                    GroupChat groupChat = (GroupChat) parent.getAdapter().getItem(position);
                    if (groupChat.getUmengGroupID() != null && !groupChat.getUmengGroupID().equals("null") && !groupChat.getUmengGroupID().equals("")) {
                        LoginHelperIM.getYWIMKit().getTribeService().joinTribe(new IWxCallback() {

                            @Override
                            public void onSuccess(Object... result) {
                                if (result != null && result.length > 0) {
                                    ((Integer) result[0]).intValue();
                                }
                            }

                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onError(int code, String info) {
                            }
                        }, Long.parseLong(groupChat.getUmengGroupID()));
                    }
                    // This part also runs when the ID check above fails: a null, "null", empty or
                    // non-numeric ID makes Long.parseLong throw, the catch prints the trace and no
                    // chat screen opens.
                    Intent chattintent = new Intent(mFragmentTabsContext, SeWxChattingActvity.class);
                    chattintent.putExtra("user_context", LoginHelperIM.getYWIMKit().getUserContext());
                    chattintent.putExtra("extraTribeId", Long.parseLong(groupChat.getUmengGroupID()));
                    chattintent.putExtra("extraAppKey", DaFuApp.APPKEY);
                    chattintent.putExtra("conversationType", YWConversationType.Tribe.getValue());
                    startActivity(chattintent);
                    SeChattingFragment.ImTribeId = groupChat.getUmengGroupID();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //企业
        lv_enterprise = (ListView) view.findViewById(R.id.lv_enterprise);
        //团队
        lv_team = (ListView) view.findViewById(R.id.lv_team);


        //朋友
        tv_friend = (TextView) view.findViewById(R.id.tv_friend);
        // Both tab rows map to the same indices: 0 for friends, 1 for groups, 2 for companies and
        // 3 for team.
        tv_friend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                changeColor(0);
            }
        });
        tv_friend2 = (TextView) view.findViewById(R.id.tv_friend2);
        tv_friend2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                changeColor(0);
            }
        });
        //群聊
        tv_group = (TextView) view.findViewById(R.id.tv_group);
        tv_group.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                changeColor(1);
            }
        });
        tv_group2 = (TextView) view.findViewById(R.id.tv_group2);
        tv_group2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                changeColor(1);
            }
        });
        //企业
        tv_enterprise = (TextView) view.findViewById(R.id.tv_enterprise);
        tv_enterprise.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                changeColor(2);
            }
        });
        tv_enterprise2 = (TextView) view.findViewById(R.id.tv_enterprise2);
        tv_enterprise2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                changeColor(2);
            }
        });
        //团队
        tv_team = (TextView) view.findViewById(R.id.tv_team);
        tv_team.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                changeColor(3);
            }
        });
        tv_team2 = (TextView) view.findViewById(R.id.tv_team2);
        tv_team2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                changeColor(3);
            }
        });

        currentUnderLine = (TextView) view.findViewById(R.id.currentUnderLine);
        currentUnderLine2 = (TextView) view.findViewById(R.id.currentUnderLine2);

        //设置TextView宽度
        tv_friend.getLayoutParams().width = DaFuApp.screenWidth / 4;
        // Each tab takes a quarter of the screen and each underline a third of a tab, using
        // integer division: a 1080 px screen gives 270 px tabs and 90 px underlines, and a 1079 px
        // screen gives 269 and 89.
        tv_group.getLayoutParams().width = DaFuApp.screenWidth / 4;
        tv_enterprise.getLayoutParams().width = DaFuApp.screenWidth / 4;
        tv_team.getLayoutParams().width = DaFuApp.screenWidth / 4;
        currentUnderLine.getLayoutParams().width = DaFuApp.screenWidth / 4 / 3;
        //设置TextView宽度
        tv_friend2.getLayoutParams().width = DaFuApp.screenWidth / 4;
        tv_group2.getLayoutParams().width = DaFuApp.screenWidth / 4;
        tv_enterprise2.getLayoutParams().width = DaFuApp.screenWidth / 4;
        tv_team2.getLayoutParams().width = DaFuApp.screenWidth / 4;
        currentUnderLine2.getLayoutParams().width = DaFuApp.screenWidth / 4 / 3;

        ll_friend = (LinearLayout) view.findViewById(R.id.ll_friend);
        ll_group = (LinearLayout) view.findViewById(R.id.ll_group);
        ll_enterprise = (LinearLayout) view.findViewById(R.id.ll_enterprise);
        ll_team = (LinearLayout) view.findViewById(R.id.ll_team);

        ll_create_group = (LinearLayout) view.findViewById(R.id.ll_create_group);
        ll_create_group.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mFragmentTabsContext, SelectMultipleChatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mFragmentTabsContext.startActivity(intent);
            }
        });

        ll_create_enterprise = (LinearLayout) view.findViewById(R.id.ll_create_enterprise);
        ll_create_enterprise.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mFragmentTabsContext, CreateNewSpaceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mFragmentTabsContext.startActivity(intent);
            }
        });
        mMyRecommender = (RelativeLayout) view.findViewById(R.id.rl_my_recommender);
        mMyRecommender.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mFragmentTabsContext, MyRecommenderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // recommenderId is still null if GetMyTeamMessage has not finished, and the row is
                // hidden until that task shows it.
                startActivity(intent.putExtra("id", recommenderId));
            }
        });
        mOther = (RelativeLayout) view.findViewById(R.id.rl_myteam_level_other);
        mOther.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag extra selects the member list: "1" from the first-level row, "2" from
                // the second-level row and "0" from this row.
                startActivity(new Intent(mFragmentTabsContext, MyTeamMemberListActivity.class).putExtra("tag", "0").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
        // Looked up through bodyView, which onCreateView assigns before calling initView, so this
        // is the same tree as view.
        mLevel1Tv = (TextView) bodyView.findViewById(R.id.tv_myteam_level1_count);
        mLevel2Tv = (TextView) bodyView.findViewById(R.id.tv_myteam_level2_count);
        mLevel3Tv = (TextView) bodyView.findViewById(R.id.tv_myteam_other_count);
        rl_myteam_level_1 = (RelativeLayout) view.findViewById(R.id.rl_myteam_level_1);
        rl_myteam_level_1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mFragmentTabsContext.startActivity(new Intent(mFragmentTabsContext, MyTeamMemberListActivity.class).putExtra("tag", "1").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
        rl_myteam_level_2 = (RelativeLayout) view.findViewById(R.id.rl_myteam_level_2);
        rl_myteam_level_2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mFragmentTabsContext.startActivity(new Intent(mFragmentTabsContext, MyTeamMemberListActivity.class).putExtra("tag", "2").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });


        //右上角
        tv_newmall_common_right = (ImageView) view.findViewById(R.id.tv_newmall_common_right);
        tv_newmall_common_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh popup is built on each tap and shown below ll_back, shifted right by the
                // screen width minus the popup's width minus 10 px.
                initMenuPop();
                if (menuPop != null) {
                    menuPop.showAsDropDown(ll_back, DaFuApp.screenWidth - menuPop.getWidth() - 10, 0);
                }
            }
        });


        //我创建的群聊
        lv_group2 = (ListView) view.findViewById(R.id.lv_group2);
        lv_group2.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Same flow as the joined-groups list.
                    GroupChat groupChat = (GroupChat) parent.getAdapter().getItem(position);
                    if (groupChat.getUmengGroupID() != null && !groupChat.getUmengGroupID().equals("null") && !groupChat.getUmengGroupID().equals("")) {
                        LoginHelperIM.getYWIMKit().getTribeService().joinTribe(new IWxCallback() {

                            @Override
                            public void onSuccess(Object... result) {
                                if (result != null && result.length > 0) {
                                    ((Integer) result[0]).intValue();
                                }
                            }

                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onError(int code, String info) {
                            }
                        }, Long.parseLong(groupChat.getUmengGroupID()));
                    }
                    Intent chattintent = new Intent(mFragmentTabsContext, SeWxChattingActvity.class);
                    chattintent.putExtra("user_context", LoginHelperIM.getYWIMKit().getUserContext());
                    chattintent.putExtra("extraTribeId", Long.parseLong(groupChat.getUmengGroupID()));
                    chattintent.putExtra("extraAppKey", DaFuApp.APPKEY);
                    chattintent.putExtra("conversationType", YWConversationType.Tribe.getValue());
                    startActivity(chattintent);
                    SeChattingFragment.ImTribeId = groupChat.getUmengGroupID();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ll_group_create = (LinearLayout) view.findViewById(R.id.ll_group_create);
        iv_group_create = (ImageView) view.findViewById(R.id.iv_group_create);
        tv_group_create = (TextView) view.findViewById(R.id.tv_group_create);
        // Each header toggles its list between GONE and VISIBLE and swaps the arrow icon to match;
        // the list's current visibility is the only state it uses.
        ll_group_create.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (lv_group2.getVisibility() == View.GONE) {
                    lv_group2.setVisibility(View.VISIBLE);
                    iv_group_create.setImageResource(R.drawable.contact_close);
                } else {
                    lv_group2.setVisibility(View.GONE);
                    iv_group_create.setImageResource(R.drawable.contact_open);
                }
            }
        });
        ll_group_join = (LinearLayout) view.findViewById(R.id.ll_group_join);
        iv_group_join = (ImageView) view.findViewById(R.id.iv_group_join);
        tv_group_join = (TextView) view.findViewById(R.id.tv_group_join);
        ll_group_join.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (lv_group.getVisibility() == View.GONE) {
                    lv_group.setVisibility(View.VISIBLE);
                    iv_group_join.setImageResource(R.drawable.contact_close);
                } else {
                    lv_group.setVisibility(View.GONE);
                    iv_group_join.setImageResource(R.drawable.contact_open);
                }
            }
        });
        tv_myteam_tip = (TextView) view.findViewById(R.id.tv_myteam_tip);
    }

    @SuppressLint("ResourceAsColor")
    private void changeColor(int position) {
        tv_friend.setTextColor(Color.parseColor("#333333"));
        tv_group.setTextColor(Color.parseColor("#333333"));
        tv_enterprise.setTextColor(Color.parseColor("#333333"));
        tv_team.setTextColor(Color.parseColor("#333333"));
        currentUnderLine.setTextColor(Color.parseColor("#ffffff"));
        tv_friend2.setTextColor(Color.parseColor("#333333"));
        tv_group2.setTextColor(Color.parseColor("#333333"));
        tv_enterprise2.setTextColor(Color.parseColor("#333333"));
        tv_team2.setTextColor(Color.parseColor("#333333"));
        currentUnderLine2.setTextColor(Color.parseColor("#ffffff"));
        // At scroll offset zero the inline tab row is the one in view, which is why ll_tab2 is
        // hidden right after.
        sv_contact.scrollTo(0, 0);
        ll_tab.setVisibility(View.VISIBLE);
        ll_tab2.setVisibility(View.GONE);
        switch (position) {
            case 0:
                tv_friend.setTextColor(Color.parseColor("#3ea3fd"));
                tv_friend2.setTextColor(Color.parseColor("#3ea3fd"));
                currentIndex = 0;
                if (lastX != 0) {
                    newX = 0;
                    startAnim(tv_friend, lastX, newX);
                    startAnim2(tv_friend2, lastX, newX);
                    lastX = newX;
                }
                ll_friend.setVisibility(View.VISIBLE);
                ll_group.setVisibility(View.GONE);
                ll_enterprise.setVisibility(View.GONE);
                ll_team.setVisibility(View.GONE);
                break;
            case 1:
                tv_group.setTextColor(Color.parseColor("#3ea3fd"));
                tv_group2.setTextColor(Color.parseColor("#3ea3fd"));
                currentIndex = 1;
                // For tab 1 on a 1080 px screen, the animation is skipped only while lastX is in
                // [270, 540), the span of the second tab.
                if (lastX < DaFuApp.screenWidth / 4 || lastX >= DaFuApp.screenWidth / 4 * 2) {
                    newX = DaFuApp.screenWidth / 4;
                    startAnim(tv_group, lastX, newX);
                    startAnim2(tv_group2, lastX, newX);
                    lastX = newX;
                }
                ll_friend.setVisibility(View.GONE);
                ll_group.setVisibility(View.VISIBLE);
                ll_enterprise.setVisibility(View.GONE);
                ll_team.setVisibility(View.GONE);
                break;
            case 2:
                tv_enterprise.setTextColor(Color.parseColor("#3ea3fd"));
                tv_enterprise2.setTextColor(Color.parseColor("#3ea3fd"));
                currentIndex = 2;
                if (lastX < DaFuApp.screenWidth / 4 * 2 || lastX >= DaFuApp.screenWidth / 4 * 3) {
                    newX = DaFuApp.screenWidth / 4 * 2;
                    startAnim(tv_enterprise, lastX, newX);
                    startAnim2(tv_enterprise2, lastX, newX);
                    lastX = newX;
                }
                ll_friend.setVisibility(View.GONE);
                ll_group.setVisibility(View.GONE);
                ll_enterprise.setVisibility(View.VISIBLE);
                ll_team.setVisibility(View.GONE);
                break;
            case 3:
                tv_team.setTextColor(Color.parseColor("#3ea3fd"));
                tv_team2.setTextColor(Color.parseColor("#3ea3fd"));
                currentIndex = 3;
                if (lastX < DaFuApp.screenWidth / 4 * 3 || lastX >= DaFuApp.screenWidth / 4 * 4) {
                    newX = DaFuApp.screenWidth / 4 * 3;
                    startAnim(tv_team, lastX, newX);
                    startAnim2(tv_team2, lastX, newX);
                    lastX = newX;
                }
                ll_friend.setVisibility(View.GONE);
                ll_group.setVisibility(View.GONE);
                ll_enterprise.setVisibility(View.GONE);
                ll_team.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startAnim(View oldTextView, float fromXDelta, float toXDelta) {
        // Both x deltas are shifted by a third of a tab, so the underline, itself a third of a tab
        // wide, sits in the tab's middle third: with 270 px tabs, tab 1 puts it at 360–450 inside
        // 270–540. The y delta is the tab text's own y, held constant during the move.
        TranslateAnimation move = new TranslateAnimation(fromXDelta + DaFuApp.screenWidth / 4 / 3, toXDelta + DaFuApp.screenWidth / 4 / 3, oldTextView.getY(), oldTextView.getY());
        move.setDuration(300);
        move.setFillAfter(true);// 停在终点位置
        currentUnderLine.setAnimation(move);
        currentUnderLine.startAnimation(move);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startAnim2(View oldTextView, float fromXDelta, float toXDelta) {
        // Same slide for the sticky row's underline, but with a fixed y delta of 0.
        TranslateAnimation move = new TranslateAnimation(fromXDelta + DaFuApp.screenWidth / 4 / 3, toXDelta + DaFuApp.screenWidth / 4 / 3, 0, 0);
        move.setDuration(300);
        move.setFillAfter(true);// 停在终点位置
        currentUnderLine2.setAnimation(move);
        currentUnderLine2.startAnimation(move);
    }

    /**
     * 触摸时弹出某字母
     */
    private void initOverlay() {
        // Adds the letter bubble to the window as an application panel that takes neither touches
        // nor focus, starting INVISIBLE. Any failure is swallowed: overlay stays null if inflation
        // throws, or is left unattached if the window manager is missing or addView throws.
        try {
            LayoutInflater inflater = LayoutInflater.from(mFragmentTabsContext);
            overlay = (TextView) inflater.inflate(R.layout.overlay, null);
            overlay.setVisibility(View.INVISIBLE);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            WindowManager windowManager = (WindowManager) mFragmentTabsContext.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.addView(overlay, lp);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the joined groups for the current account and identifier and binds both group lists;
     * the progress indicator is shown before the call and dismissed after it.
     */
    private class GetGroupListTask extends AsyncTask<String, Void, List<Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected List<Object> doInBackground(String... params) {
            Map<String, String> sendmap = new HashMap<String, String>();
            sendmap.put("userName", DaFuApp.account);
            sendmap.put("identidiers", DaFuApp.identifier);
            // Any exception in the call or the parse yields null, which onPostExecute treats as no
            // data, leaving the group lists as they were.
            try {
                String retString = WebService.getWebServiceToString("http://Taifook.Member/", "https://service.example:448/MemberWebService.asmx", sendmap, "GetGroupList2018");
                JsonParseControl ParseJson = new JsonParseControl(retString, "GetGroupList2018");
                List<Object> list = ParseJson.parseArray(GroupChat.class);
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            dismissProgress();
            // Runs before the null check, so it is called after both successful and failed
            // fetches.
            OldErrorMsgOperate.reLogin(mFragmentTabsContext);
            if (result != null) {
                mMyGroupAdapter = new MyGroupAdapter(mFragmentTabsContext, result);
                lv_group.setAdapter(mMyGroupAdapter);
                tv_group_join.setText(result.size() + "");

                // Same creator filter as onCreateView, applied to the fresh result; the result is
                // bound to the views but not stored in FragmentTabs.myGroupList.
                List groupList = new ArrayList<>();
                for (int i = 0; i < result.size(); i++){
                    if (((GroupChat) result.get(i)).getIsCreater() != null && ((GroupChat) result.get(i)).getIsCreater().equals("true")){
                        groupList.add(result.get(i));
                    }
                }
                mMyGroupAdapter2 = new MyGroupAdapter(mFragmentTabsContext, groupList);
                lv_group2.setAdapter(mMyGroupAdapter2);
                tv_group_create.setText(groupList.size()+"");
            }
        }

    }

    // 获取我的朋友
    private class GetMyContactsTask extends AsyncTask<Void, Void, List<Friend>> {
        /**
         * Shadows the fragment's results field. It holds the flag, error code and message parsed
         * in doInBackground, so onPostExecute can tell the -100 code apart from other failures.
         */
        private List<String> results;
        /**
         * setListViewAdapter and mReceiver both pass true; with false the shared friend data would
         * still be rebuilt but lv_list would not be rebound.
         */
        private boolean initView = false;//是否更新列表

        public GetMyContactsTask(boolean initView) {
            this.initView = initView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Friend> doInBackground(Void... params) {
            Map<String, String> sendmap = new HashMap<String, String>();
            sendmap.put("userName", DaFuApp.account);
            sendmap.put("idfilters", DaFuApp.identifier);
            try {
                String retString = WebService.getWebServiceToString("http://Taifook.Member/", "https://service.example:448/MemberWebService.asmx", sendmap, "GetMyContacts");
                results = JsonParseTools.getResult_ECode_EMsg(retString);
                // Index 0 is the result flag, 1 the error code and 2 the message. The -100 code is
                // checked first and mapped to null so onPostExecute can send the user back to
                // login.
                if (results != null && results.size() > 1) {
                    if (results.get(1).equals("-100")) {
                        return null;
                    }
                }
                // If parsing gave a null list, results.get(0) throws here and the catch returns
                // null with no code to check, so onPostExecute does nothing. A "true" flag with an
                // empty code and message returns the friend data; any other outcome returns a
                // one-element list whose friend carries only an error text.
                if (results.get(0).equals("true")) {
                    if (results.get(1).equals("") && results.get(2).equals("")) {
                        return JsonParseTools.getDataLists(retString, Friend.class);
                    } else {
                        Friend friend = new Friend();
                        friend.setErrorInfo(results.get(2));
                        List<Friend> mList = new ArrayList<>();
                        mList.add(friend);
                        return mList;
                    }
                } else {
                    Friend friend = new Friend();
                    friend.setErrorInfo("访问服务器失败");
                    List<Friend> mList = new ArrayList<>();
                    mList.add(friend);
                    return mList;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Friend> result) {
            super.onPostExecute(result);
            dismissProgress();
            // A null result means either the -100 code or an exception. Only the -100 code logs
            // the IM user out when the IM kit is initialised, clears DaFuApp.account, shows the
            // server message and opens LoginActivity; exceptions here, such as a results list
            // shorter than three entries, are swallowed.
            if (result == null) {
                try {
                    if (results != null && results.size() > 1) {
                        if (results.get(1).equals("-100")) {
                            if (LoginHelperIM.isInit()) {
                                LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                                DaFuApp.account = null;
                            }
                            SingleToast.makeText(mFragmentTabsContext, results.get(2), Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(mFragmentTabsContext, LoginActivity.class));
                            return;
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (result != null) {
                if (result.size() > 0) {
                    // A first element carrying error text marks the error-list form from
                    // doInBackground, so nothing is bound and the cached friend data stays as it
                    // was.
                    if (result.get(0).getErrorInfo() != null) {
                    } else {
                        // Replaces the shared friendList and friendMap; friendMap goes from user
                        // ID to nickname, and a duplicate user ID keeps the nickname of the later
                        // entry in sorted order.
                        friendList = sortWithWord(result);
                        friendMap = new HashMap<>();
                        charMap = new HashMap<>();
                        int num = 1;
                        for (int i = 0; i < friendList.size(); i++) {
                            if (!charMap.containsKey(friendList.get(i).getLetter())) {
                                charMap.put(friendList.get(i).getLetter().toUpperCase(), num + "");
                                num++;
                            }
                            friendMap.put(friendList.get(i).getUserId(), friendList.get(i).getUserNickName());
                        }
                        if (initView) {
                            adapter = new MyContactAdapter(mFragmentTabsContext);
                            // Sorts result a second time instead of reusing friendList; the sort
                            // is deterministic and does not change result, so both lists have the
                            // same order.
                            adapter.setDataResource(sortWithWord(result));
                            adapter.notifyDataSetChanged();
                            lv_list.setAdapter(adapter);
                            lv_list.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    // 获取我加入的企业列表
    private class GetAllNewSpaceMsgTask extends AsyncTask<String, Void, List<SpaceInfo>> {
        private boolean initView = false;//是否更新列表

        public GetAllNewSpaceMsgTask(boolean initView) {
            this.initView = initView;
        }

        @Override
        protected List<SpaceInfo> doInBackground(String... arg0) {
            Map<String, String> sendmap = new HashMap<String, String>();
            sendmap.put("userName", DaFuApp.account);
            sendmap.put("idfilters", DaFuApp.identifier);
            try {
                String retString = WebService.getWebServiceToString("http://Taifook.Member/", "https://service.example:448/MemberWebService.asmx", sendmap, "GetAllNewSpaceMsg");
                results = JsonParseTools.getResult_ECode_EMsg(retString);
                // Writes the fragment-level results field. On the -100 code the IM logout and the
                // clearing of DaFuApp.account happen here on the background thread, and null is
                // returned so onPostExecute can show the message and open LoginActivity.
                if (results != null && results.size() > 1) {
                    if (results.get(1).equals("-100")) {
                        if (LoginHelperIM.isInit()) {
                            LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                            DaFuApp.account = null;
                        }
                        return null;
                    }
                }
                // Any code other than -100 goes straight to list extraction.
                return JsonParseTools.getDataLists(retString, SpaceInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<SpaceInfo> result) {
            super.onPostExecute(result);
            if (result == null) {
                try {
                    if (results != null && results.size() > 1) {
                        if (results.get(1).equals("-100")) {
                            SingleToast.makeText(mFragmentTabsContext, results.get(2), Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(mFragmentTabsContext, LoginActivity.class));
                            return;
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (result != null) {
                // An empty result keeps the previous myCompanyList; a non-empty one is copied into
                // a fresh list, so the shared static holds only the entries from this fetch.
                if (result.size() > 0) {
                    myCompanyList = new ArrayList<>();
                    for (int i = 0; i < result.size(); i++) {
                        myCompanyList.add(result.get(i));
                    }
                    if (initView) {
                        myCompanyAdapter = new MyCompanyAdapter(mFragmentTabsContext, myCompanyList);
                        lv_enterprise.setAdapter(myCompanyAdapter);
                        // 点击进入企业主页面
                        lv_enterprise.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(mFragmentTabsContext, CloudCompanyStaffActivity.class);
                                intent.putExtra("companyId", myCompanyList.get(position).getSpaceId()).putExtra("companyName", myCompanyList.get(position).getSpaceName());
                                startActivity(intent);
                            }
                        });
                        myCompanyAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Renders each SpaceInfo as a row with a name and a logo, reusing rows through a ViewHolder
     * stored in the view tag. It keeps the caller's list reference, so it shows whatever that list
     * holds when the view is drawn.
     */
    class MyCompanyAdapter extends BaseAdapter {
        private Context context;
        private List<SpaceInfo> list;

        @Override
        public int getCount() {
            return list.size();
        }

        MyCompanyAdapter(Context context, List<SpaceInfo> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.cloud_contact_fragment_company_list, null);
                viewHolder = new ViewHolder();
                viewHolder.companyName = (TextView) convertView.findViewById(R.id.tv_company_name);
                viewHolder.companyImg = (ImageView) convertView.findViewById(R.id.iv_company_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SpaceInfo spaceInfo = list.get(position);
            viewHolder.companyName.setText(spaceInfo.getSpaceName());
            // A null or empty logo path falls back to the default avatar; otherwise the path is
            // appended to a fixed image host and loaded with the shared rounded options. Setting
            // the image in both branches stops a recycled row from showing the previous logo.
            if (spaceInfo.getSpaceHeadUrl() != null && !spaceInfo.getSpaceHeadUrl().equals("")) {
                mImaLoader.displayImage("https://img.example" + spaceInfo.getSpaceHeadUrl(), viewHolder.companyImg, options);
            } else {
                viewHolder.companyImg.setImageResource(R.drawable.avatar_default);
            }

            return convertView;
        }

        public class ViewHolder {
            TextView companyName;
            ImageView companyImg;
        }
    }

    /**
     * 按首字母对好友列表排序
     */
    private List<Friend> sortWithWord(List<Friend> friendList) {
        // Exchange sort on the first character of each friend's letter, compared as char values,
        // so upper-case letters come before lower-case ones and equal letters may change their
        // relative order. Letters C, A, B become A, C, B after the first pass and A, B, C after
        // the second. Every friend needs a non-null, non-empty letter, or charAt(0) throws. The
        // input list is copied, not changed; the result is a fixed-size list backed by the array.
        Friend[] FriendArray = friendList.toArray(new Friend[0]);
        for (int i = 0; i < FriendArray.length - 1; i++) {
            for (int j = i + 1; j < FriendArray.length; j++) {
                char w1 = FriendArray[i].getLetter().charAt(0);
                char w2 = FriendArray[j].getLetter().charAt(0);
                if (w2 < w1) {
                    Friend temp = FriendArray[i];
                    FriendArray[i] = FriendArray[j];
                    FriendArray[j] = temp;
                }
            }
        }
        return Arrays.asList(FriendArray);
    }

    /**
     * 字母索引触摸监听器
     */
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        private MyContactAdapter adapter;

        public LetterListViewListener(MyContactAdapter adapter) {
            this.adapter = adapter;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onTouchingLetterChanged(final String s) {
            // Uses overlay from initOverlay and charMap from a friend bind.
            overlay.setText(s);
            // The section's first position is multiplied by the row height for 55 dp, so with a
            // 165 px row, position 4 scrolls sv_contact to 660 px; a position of -1 leaves the
            // scroll unchanged.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (charMap.containsKey(s)) {
                Integer.parseInt(charMap.get(s));
            }
            if (position != -1) {
                int itemHeight = DpToPx.dp2px(55, mFragmentTabsContext);
                sv_contact.scrollTo(0, position * itemHeight);
            }
        }
    }

    /*
     * 注册监听，每次finish本fragment以后，需要注销广播，这里销毁的时候 注销
     * */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts both refetches with initView true, so the companies and the friends are
            // reloaded and rebound in the same way as on first load.
            new GetAllNewSpaceMsgTask(true).execute();
            new GetMyContactsTask(true).execute();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Binding here rather than in onCreateView means a list cached while another screen was on
        // top is shown as soon as the fragment returns.
        setListViewAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The receiver was registered in onCreate; the catch covers unregistering a receiver
            // that is not registered, which throws IllegalArgumentException.
            if (mReceiver != null) {
                mFragmentTabsContext.unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
        }
        // Also dismisses a progress indicator from GetGroupListTask or GetMyTeamLevelOne whose
        // task has not yet finished.
        dismissProgress();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mFragmentTabsContext, CloudFriendDetailActivity.class);
        // Reads the tapped Friend from lv_list's current adapter rather than from friendList, so
        // it matches the row on screen.
        intent.putExtra("id", ((Friend)lv_list.getAdapter().getItem(position)).getUserId());
        startActivity(intent);
    }

    //  我的下级个数
    private class GetMyTeamMessage extends AsyncTask<Void, Void, List<MyTeamMessage>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<MyTeamMessage> doInBackground(Void... params) {
            Map<String, String> sendmap = new HashMap<String, String>();
            sendmap.put("userName", DaFuApp.account);
            sendmap.put("identidiers", DaFuApp.identifier);
            try {
                String retString = WebService.getWebServiceToString("http://Taifook.FuBao/", "https://service.example:448/FuBaoWebService.asmx", sendmap, "GetMyTeamMessage2018");
                JsonParseControl jsonParseControl = new JsonParseControl(retString);
                // Calls makeArrayString before oldParseArray; any exception yields null and leaves
                // the team rows as the layout set them.
                jsonParseControl.makeArrayString();
                List<MyTeamMessage> list = jsonParseControl.oldParseArray(MyTeamMessage.class);
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<MyTeamMessage> result) {
            super.onPostExecute(result);
            // Only the first element is used. The recommender row shows when the saved
            // recommenderId is non-empty. Type "1" then shows the first-level row, "2" the first
            // two rows, and "3" all three rows while hiding the recommender row. Any other type
            // leaves the rows' visibility from the layout, but the three counts are written either
            // way.
            if (result != null && result.size() > 0) {
                SharedPreferences config = mFragmentTabsContext.getSharedPreferences("myrecommender", Context.MODE_PRIVATE);
                recommenderId = config.getString("recommenderId", "");
                if (TextUtils.isEmpty(recommenderId) ) {
                    mMyRecommender.setVisibility(View.GONE);
                }else {
                    mMyRecommender.setVisibility(View.VISIBLE);
                }

                if (result.get(0).getType().equals("1")) {
                    rl_myteam_level_1.setVisibility(View.VISIBLE);
                    rl_myteam_level_2.setVisibility(View.GONE);
                    mOther.setVisibility(View.GONE);

                }else if (result.get(0).getType().equals("2")) {
                    rl_myteam_level_1.setVisibility(View.VISIBLE);
                    rl_myteam_level_2.setVisibility(View.VISIBLE);
                    mOther.setVisibility(View.GONE);
                }else if (result.get(0).getType().equals("3")) {
                    mMyRecommender.setVisibility(View.GONE);
                    rl_myteam_level_1.setVisibility(View.VISIBLE);
                    rl_myteam_level_2.setVisibility(View.VISIBLE);
                    mOther.setVisibility(View.VISIBLE);
                }

                mLevel1Tv.setText(result.get(0).getLevelOne());
                mLevel2Tv.setText(result.get(0).getLevelTwo());
                mLevel3Tv.setText(result.get(0).getLevelOther());

            }
        }
    }

    //  我的团队
    private class GetMyTeamLevelOne extends AsyncTask<Void, Void, List<MyTeamLevelOne>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress indicator, which this task's onPostExecute dismisses whatever the
            // result.
            showProgress("", true);
        }

        @Override
        protected List<MyTeamLevelOne> doInBackground(Void... params) {
            Map<String, String> sendmap = new HashMap<String, String>();
            sendmap.put("userName", DaFuApp.account);
            sendmap.put("identidiers", DaFuApp.identifier);
            try {
                String retString = WebService.getWebServiceToString("http://Taifook.FuBao/", "https://service.example:448/FuBaoWebService.asmx", sendmap, "GetMyTeamLevelOne2018");
                // Parses with oldParseArray directly, without the makeArrayString step that
                // GetMyTeamMessage takes first.
                List<MyTeamLevelOne> list = new JsonParseControl(retString).oldParseArray(MyTeamLevelOne.class);
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<MyTeamLevelOne> result) {
            super.onPostExecute(result);
            dismissProgress();

            // A null or empty list, including a failed call, leaves lv_team without an adapter and
            // shows the centred invitation text instead of the header.
            if (result != null && result.size() > 0) {
                mLvMyTeamLevelOneCustomerAdapter = new LvMyTeamLevelOneCustomerAdapter(mFragmentTabsContext, result);
                lv_team.setAdapter(mLvMyTeamLevelOneCustomerAdapter);
                tv_myteam_tip.setText("最新团队成员");
            }else {
                tv_myteam_tip.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                tv_myteam_tip.setText("您还没有客户，赶紧邀请您的好友吧！");
            }
        }

    }

}
