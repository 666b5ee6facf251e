/*
 * Lets the user pick contacts for one of three jobs: start a new group chat, add people to an
 * existing group, or pick existing members to remove. A list of the user's companies sits above
 * the contacts, and an alphabetical letter bar sits beside them. onCreate reads groupId, members
 * and isAdd from the Intent and seeds the selection. It then starts one list load (contacts in add
 * mode, group members otherwise) and also loads companies unless a static cached copy exists. Row
 * clicks toggle Friend.isSelect and keep two id lists in step. Tapping the text button sends
 * AddOrReduceMemberTask when a groupId was passed, otherwise StartGroupChatTask.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.mivolix.dafumobilefile.cloud.activity.commom.MyLetterListView;
import com.mivolix.dafumobilefile.cloud.entity.Friend;
import com.mivolix.dafumobilefile.cloud.entity.SpaceInfo;
import com.mivolix.dafumobilefile.cloud.fragment.CloudContactFragment;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.cloud.utils.NonScrollListView;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.im.SeChattingFragment;
import com.mivolix.dafumobilefile.im.SeWxChattingActvity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectMultipleChatActivity extends BaseActivity implements OnClickListener {

    private RelativeLayout ll_create_circle;
    private RelativeLayout groupChat_layout;
    private MyContactAdapter fAdapter = null;
    private ListView listView;
    private MyLetterListView rightLetterListView;
    private TextView overlay;
    private TextView text;
    /**
     * Rows currently shown. After a load it holds the fixed-size list returned by sortWithWord, so
     * only each Friend's select flag may change, not the list's size.
     */
    private List<Friend> friendList = new ArrayList<Friend>();
    /**
     * Ids seeded from the members extra plus every row ticked here. StartGroupChatTask sends this
     * whole list.
     */
    private List<String> selectFriend = new ArrayList<String>();
    /**
     * Comma-separated ids from the Intent. Being static, one value is shared by every instance and
     * replaced by each onCreate.
     */
    public static String members;
    /**
     * True (also the default when the extra is absent) means adding or choosing people. False
     * means the list shows group members to pick for removal. Also static and shared.
     */
    public static boolean isAdd;
    /**
     * Only the ids ticked during this screen. AddOrReduceMemberTask sends exactly these, and an
     * empty list blocks submit.
     */
    private List<String> selectFriendCurrent = new ArrayList<String>();
    /**
     * In add mode, the members passed in. Their rows show a lock icon and take no clicks, so they
     * cannot be unticked or sent again.
     */
    private List<String> noDelete = new ArrayList<String>();
    /**
     * Double-tap guard. Cleared on the first submit, then set back when the selection is empty or
     * a request fails.
     */
    private boolean canSubmit = true;
    private String groupName;
    private String groupId;
    private NonScrollListView myCompanyListView;
    private LinearLayout ll_company_head;
    private ScrollView sv_contact;
    private ImageLoader mImaLoader;
    private DisplayImageOptions options;
    /**
     * Error-code list from the company request. It is written on the worker thread in
     * doInBackground and read later in onPostExecute.
     */
    private List<String> results;
    private MyCompanyAdapter myCompanyAdapter;
    /**
     * Maps each upper-cased first letter to its 1-based order of first appearance, stored as a
     * string. Only the contact load builds it; the letter listener reads it for header offsets.
     */
    private HashMap<String, String> charMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_multiple_chat_layout);

        mImaLoader = ImageLoader.getInstance();
        // Shared by both adapters: default_pic while loading, for an empty uri and on failure,
        // cached in memory and on disc, RGB_565, corners rounded with radius 20.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20)).build();
        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");
        members = getIntent().getStringExtra("members");
        isAdd = getIntent().getBooleanExtra("isAdd", true);
        // "u1,u2" becomes selectFriend [u1, u2]. A value without a comma is added whole. Null or
        // empty adds nothing.
        if (!TextUtils.isEmpty(members)) {
            if (members.indexOf(",") != -1) {
                String[] tempList = members.split(",");
                for (int i = 0; i < tempList.length; i++) {
                    selectFriend.add(tempList[i]);
                }
            } else {
                selectFriend.add(members);
            }

            // In add mode the people already chosen become locked rows.
            if (isAdd) {
                noDelete.addAll(selectFriend);
            }
        }

        initView();
        // Remove mode loads the group's members; add mode loads the user's whole contact list.
        if (!isAdd) {
            new GetGroupMemberListTask().execute();
        } else {
            new GetMyContactsTask().execute();
        }
        // Companies are cached in a static list on CloudContactFragment. Reusing it skips a
        // request; otherwise the task is told to bind the adapter itself once data arrives.
        if (null == CloudContactFragment.myCompanyList) {
            // 获取我的企业、公司信息
            new GetAllNewSpaceMsgTask(true).execute();
        } else {
            myCompanyAdapter = new MyCompanyAdapter(
                    SelectMultipleChatActivity.this, CloudContactFragment.myCompanyList);
            myCompanyListView.setAdapter(myCompanyAdapter);
            myCompanyListView.setVisibility(View.VISIBLE);
            ll_company_head.setVisibility(View.VISIBLE);
            // Opens group creation for the tapped company's space id and closes this screen.
            myCompanyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent intent = new Intent(SelectMultipleChatActivity.this, CreateGroupFromEnterpriseActivity.class);
                    intent.putExtra("companyId", CloudContactFragment.myCompanyList.get(position).getSpaceId());
                    startActivity(intent);
                    finish();
                }
            });
            myCompanyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds views and click handlers. The text view acts as the submit button and is made visible
     * here.
     */
    private void initView() {
        findViewById(R.id.back_layout).setOnClickListener(this);
        text = (TextView) findViewById(R.id.text);
        text.setVisibility(View.VISIBLE);
        text.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);

        rightLetterListView = (MyLetterListView) findViewById(R.id.rightLetterListView);
        groupChat_layout = (RelativeLayout) findViewById(R.id.groupChat_layout);
        // Opens GroupSelectActivity as single-top without finishing this screen, so back returns
        // here.
        groupChat_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectMultipleChatActivity.this,
                        GroupSelectActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        ll_create_circle = (RelativeLayout)findViewById(R.id.ll_create_circle);
        ll_create_circle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectMultipleChatActivity.this,
                        CreateNumberCircleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        sv_contact = (ScrollView)findViewById(R.id.sv_contact);
        myCompanyListView = (NonScrollListView)findViewById(R.id.lv_my_company);
        ll_company_head = (LinearLayout)findViewById(R.id.ll_company_head);
    }

    /**
     * Adds a floating TextView straight to the WindowManager to show the touched letter.
     * NOT_FOCUSABLE and NOT_TOUCHABLE let input pass to the views beneath. Each call adds a new
     * window, and only the one held in the field is removed in onDestroy.
     */
    private void initOverlay() {

        overlay = (TextView) LayoutInflater.from(this).inflate(
                R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        windowManager.addView(overlay, lp);
    }

    @Override
    protected void onDestroy() {
        // A view added through WindowManager stays attached after the activity ends unless
        // removed, so the overlay is detached here.
        super.onDestroy();
        dismissProgress();
        if (overlay != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
        }
    }

    /**
     * Exchange sort on the char code of each friend's first letter, O(n²) and not stable. Example:
     * letters C, A, B: i=0 swaps C and A giving A, C, B; i=1 swaps C and B giving A, B, C. The
     * input list is left unchanged, and Arrays.asList returns a fixed-size view over the sorted
     * array.
     */
    private List<Friend> sortWithWord(List<Friend> list) {
        Friend temp;
        Friend[] array = list.toArray(new Friend[0]);
        for (int i = 0; i < array.length - 1; i++) {
            for (int j = i + 1; j < array.length; j++) {
                if (array[i].getLetter().charAt(0) > array[j].getLetter()
                        .charAt(0)) {
                    temp = array[i];
                    array[i] = array[j];
                    array[j] = temp;
                }
            }
        }
        return Arrays.asList(array);
    }

    @Override
    public void onClick(View v) {
        // Handles the back row, the submit text and the view with the literal id 15, which opens
        // GroupSelectActivity and finishes.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.back_layout: {
                finish();
                break;
            }
            case R.id.text: {
                if (!canSubmit)
                    return;
                // Cleared before the task starts so a second tap returns at once. Only an empty
                // selection or the task's failure branch sets it true again.
                canSubmit = !canSubmit;
                // Nothing ticked this session: re-enable submit and show the mode's toast instead
                // of calling the server.
                if (selectFriendCurrent.size() <= 0) {
                    canSubmit = true;
                    if (isAdd) {
                        SingleToast.showToast(this, "你没有选择好友");
                        return;
                    } else {
                        SingleToast.showToast(this, "你没有选择要删除的成员");
                        return;
                    }
                }
                // A groupId means an existing group is being edited; without one a new group chat
                // is created.
                if (!TextUtils.isEmpty(groupId)) {
                    new AddOrReduceMemberTask().execute();
                } else {
                    new StartGroupChatTask().execute();
                }
                break;
            }
            case 15: {
                startActivity(new Intent(SelectMultipleChatActivity.this,
                        GroupSelectActivity.class));
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Contact rows with letter headers, tick state and locked rows. The letter header logic
     * assumes the list is already sorted by sortWithWord.
     */
    class MyContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unused")
        private class ViewHolder {
            LinearLayout ll_panel;
            ImageView head;
            TextView name;
            TextView word;
            ImageView select;
        }

        private Context context;
        private List<Friend> list;

        public MyContactAdapter(Context context, List<Friend> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Reuses convertView through ViewHolder. Every field, including the click listener, is
         * reset on each bind so recycled rows never keep another row's state.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SelectMultipleChatActivity.this).inflate(
                        R.layout.start_multiple_chat_item, null);
                holder.ll_panel = (LinearLayout) convertView
                        .findViewById(R.id.ll_panel);
                holder.head = (ImageView) convertView.findViewById(R.id.headPic);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.word = (TextView) convertView.findViewById(R.id.word);
                holder.select = (ImageView) convertView
                        .findViewById(R.id.selectBar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Friend friend = list.get(position);
            if (friend.getUserHeadUrl() != null
                    && !friend.getUserHeadUrl().equals("")) {
                imageLoader.displayImage("https://img.example" + friend.getUserHeadUrl(),
                        holder.head, options);
            } else {
                holder.head.setImageResource(R.drawable.avatar_default);
            }
            // Falls back to the user id when the nickname is empty.
            holder.name
                    .setText(TextUtils.isEmpty(friend.getUserNickName()) ? friend
                            .getUserId() : friend.getUserNickName());
            // temp stays true unless the friend is in noDelete; true means the row can be toggled.
            boolean temp = true;
            // The letter header shows only on the first row of each letter. Row 0 always shows it;
            // a row whose letter matches the row above hides it.
            if (position != 0
                    && TextUtils.equals(friend.getLetter(), list
                    .get(position - 1).getLetter())) {
                holder.word.setVisibility(View.GONE);
            } else {
                holder.word.setVisibility(View.VISIBLE);
                holder.word.setText(friend.getLetter());
            }
            if (friend.isSelect()) {
                holder.select.setImageResource(R.drawable.contact_checked);
            } else {
                holder.select.setImageResource(R.drawable.contact_uncheck);
            }

            // Linear search of noDelete for this user id.
            for (int i = 0; i < noDelete.size(); i++) {
                if (TextUtils.equals(friend.getUserId(), noDelete.get(i))) {
                    temp = false;
                    break;
                }
            }
            if (temp) {
                holder.ll_panel.setTag(position);
                // Reads friendList by position rather than the adapter's list. Both are the same
                // object because the adapter is always built with friendList. Ticking adds the id
                // to both selection lists; unticking removes its first occurrence from each.
                holder.ll_panel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Friend tempF = friendList.get(position);
                        tempF.setSelect(!tempF.isSelect());
                        friendList.get(position).setSelect(tempF.isSelect());
                        if (tempF.isSelect()) {
                            selectFriend.add(tempF.getUserId());
                            selectFriendCurrent.add(tempF.getUserId());
                        } else {
                            selectFriend.remove(tempF.getUserId());
                            if (selectFriendCurrent.contains(tempF.getUserId())) {
                                selectFriendCurrent.remove(tempF.getUserId());
                            }
                        }
                        // Redraws every row so the tick icon reflects the new state.
                        fAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                // Locked rows get the lock icon and a null listener. Clearing the listener matters
                // because a recycled view would otherwise keep a previous row's handler.
                holder.select
                        .setImageResource(R.drawable.child_lock_select);
                holder.ll_panel.setTag(null);
                holder.ll_panel.setOnClickListener(null);
            }

            return convertView;
        }

        /**
         * Example: letter "b" gives 'B', which is 66.
         */
        public int getSectionForPosition(int position) {
            // Returns the char code of the upper-cased first letter, not an index.
            return list.get(position).getLetter().toUpperCase().charAt(0);
        }

        /**
         * Linear scan returning the first row whose upper-cased first char equals the section
         * code, or -1 when none does. On a sorted list that first row is the start of the letter's
         * block.
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                if (list.get(i).getLetter().toUpperCase().charAt(0) == section) {
                    return i;
                }
            }
            return -1;
        }

    }

    /**
     * Loads the user's contacts, marks preselected ones, sorts them, builds charMap, then wires
     * the letter bar and overlay.
     */
    private class GetMyContactsTask extends
            AsyncTask<Void, Void, List<Friend>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The modal progress shown here is dismissed first thing in onPostExecute.
            showProgress(R.string.empty_string, true);
        }

        @Override
        protected List<Friend> doInBackground(Void... arg0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userName", DaFuApp.account);
            params.put("idfilters", DaFuApp.identifier);
            try {
                // Runs on the worker thread. Any failure in the call or the parse is caught and
                // turned into null.
                String resultVal = WebService.getWebServiceToString(
                        "http://Taifook.Member/","https://api.example:448/MemberWebService.asmx",
                        params, "GetMyContacts2018");
                JsonParseControl jsonParse = new JsonParseControl(resultVal);
                List<Friend> friends = jsonParse
                        .oldParseArray(Friend.class);
                return friends;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Friend> result) {
            super.onPostExecute(result);
            dismissProgress();
            // Called before the result is checked, so it runs on success and on failure alike.
            OldErrorMsgOperate.reLogin(SelectMultipleChatActivity.this);
            if (result != null) {
                // Filter branch: keeps only contacts whose id is in selectFriend, in selectFriend
                // order, then sorts them.
                if (!TextUtils.isEmpty(members) && !isAdd) {
                    List<Friend> tempList = new ArrayList<Friend>();
                    for (int i = 0; i < selectFriend.size(); i++) {
                        for (int j = 0; j < result.size(); j++) {
                            if (TextUtils.equals(selectFriend.get(i), result.get(j).getUserId())) {
                                tempList.add(result.get(j));
                            }
                        }
                    }
                  friendList = sortWithWord(tempList);
                } else {
                    // Nested loop over selection × results that ticks each contact already chosen.
                    // The whole list is kept.
                    for (int i = 0; i < selectFriend.size(); i++) {
                        for (int j = 0; j < result.size(); j++) {
                            if (TextUtils.equals(result.get(j).getUserId(),
                                    selectFriend.get(i))) {
                                result.get(j).setSelect(true);
                            }
                        }
                    }
                    friendList = sortWithWord(result);
                }
                charMap = new HashMap<String, String>();
                // Example: sorted letters a, A, b, D give A→"1", B→"2", D→"3". Keys are
                // upper-cased, so a and A share one entry.
                int index = 1;
                for (int i = 0; i < friendList.size(); i++) {
                    if (!charMap.containsKey(friendList.get(i).getLetter().toUpperCase())) {
                        charMap.put(friendList.get(i).getLetter().toUpperCase(), index + "");
                        index++;
                    }
                }
                fAdapter = new MyContactAdapter(SelectMultipleChatActivity.this, friendList);
                listView.setAdapter(fAdapter);
                rightLetterListView
                        .setOnTouchingLetterChangedListener(new LetterListViewListener(
                                fAdapter));
                rightLetterListView.setVisibility(View.VISIBLE);
                // The overlay is created only in this path, after the list exists, and handed to
                // the letter bar.
                initOverlay();
                rightLetterListView.setShowTextView(overlay);
            } else {
                SingleToast.showToast(SelectMultipleChatActivity.this,
                        "你还没有添加好友!");
                rightLetterListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the group's member list and keeps only members whose id is in selectFriend, in
     * selectFriend order, sorted by letter. charMap and the overlay are not set in this path, so
     * the letter listener skips the overlay text and adds no header offset.
     */
    private class GetGroupMemberListTask extends
            AsyncTask<String, Void, List<Friend>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected List<Friend> doInBackground(String... strings) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userName", DaFuApp.account);
            params.put("identidiers", DaFuApp.identifier);
            params.put("groupId", groupId);
            try {
                String result = WebService.getWebServiceToString(
                        "http://Taifook.Member/",
                        "https://api.example:448/MemberWebService.asmx", params,
                        "GetGroupMemberList");
                OldErrorMsgOperate.getErrorInfo(result);
                return JsonParseTools.getDataLists(result, Friend.class);
            } catch (Exception e) {
                // Any exception becomes null, which hides the letter bar.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Friend> result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result != null) {
                List<Friend> tempList = new ArrayList<Friend>();
                for (int i = 0; i < selectFriend.size(); i++) {
                    for (int j = 0; j < result.size(); j++) {
                        if (TextUtils.equals(selectFriend.get(i), result.get(j).getUserId())) {
                            tempList.add(result.get(j));
                        }
                    }
                }
                friendList = sortWithWord(tempList);
                fAdapter = new MyContactAdapter(SelectMultipleChatActivity.this, friendList);
                listView.setAdapter(fAdapter);
                rightLetterListView
                        .setOnTouchingLetterChangedListener(new LetterListViewListener(
                                fAdapter));
                rightLetterListView.setVisibility(View.VISIBLE);
            } else {
                rightLetterListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends only this session's ticks. No progress dialog is shown for this request.
     */
    private class AddOrReduceMemberTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userName", DaFuApp.account);
            params.put("identidiers", DaFuApp.identifier);
            params.put("groudId", groupId);
            // Example: [u3, u7] becomes "u3,u7".
            StringBuffer tem = new StringBuffer();
            for (int i = 0; i < selectFriendCurrent.size(); i++) {
                if (i != 0) {
                    tem.append(",");
                }
                tem.append(selectFriendCurrent.get(i));
            }
            params.put("members", tem.toString());
            // isDel is the string "false" in add mode and "true" in remove mode.
            if (isAdd) {
                params.put("isDel", "false");
            } else {
                params.put("isDel", "true");
            }
            try {
                String result = WebService.getWebServiceToString(
                        "http://Taifook.Member/",
                        "https://api.example:448/MemberWebService.asmx", params,
                        "AddOrReduceMemberNew");
                OldErrorMsgOperate.getErrorInfo(result);
                return JsonParseTools.getString(result);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            OldErrorMsgOperate.reLogin(SelectMultipleChatActivity.this);
            // Only the exact string "ok" counts as success. Success clears both selections and the
            // group cache, then closes the screen; anything else re-enables submit.
            if ("ok".equals(result)) {
                selectFriend.clear();
                selectFriendCurrent.clear();
                GroupSelectActivity.clearDiscCache();
                finish();
            } else {
                SingleToast.showToast(SelectMultipleChatActivity.this, "操作失败!");
                canSubmit = true;
            }
        }
    }

    /**
     * Creates a new group chat from every selected id plus the current account. On success it
     * opens the tribe conversation.
     */
    private class StartGroupChatTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> paramsStr = new HashMap<String, String>();
            paramsStr.put("userName", DaFuApp.account);
            paramsStr.put("identidiers", DaFuApp.identifier);
            StringBuffer temStr = new StringBuffer();
            for (int i = 0; i < selectFriend.size(); i++) {
                if (i != 0) {
                    temStr.append(",");
                }

                temStr.append(selectFriend.get(i));
            }
            // The current account is always appended. Example: [u1, u2] with account me gives
            // "u1,u2,me".
            temStr.append(",");
            temStr.append(DaFuApp.account);
            paramsStr.put("merberNames", temStr.toString());
            try {
                String result = WebService.getWebServiceToString(
                        "http://Taifook.Member/","https://api.example:448/MemberWebService.asmx",
                        paramsStr, "StartGroupChatIM2018");
                JsonParseControl jsonParse = new JsonParseControl(result);
                // The data field is expected to carry the new tribe id as digits, or "no".
                return jsonParse.getData();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            OldErrorMsgOperate.reLogin(SelectMultipleChatActivity.this);
            // Null (request or parse failure) and "no" both count as failure.
            if (!"no".equals(result) && result != null) {
                selectFriend.clear();
                Intent intent = new Intent(SelectMultipleChatActivity.this, SeWxChattingActvity.class);
                intent.putExtra("user_context", LoginHelperIM.getYWIMKit().getUserContext());
                // The id string is parsed to long for the chat screen.
                intent.putExtra("extraTribeId", Long.parseLong(result));
                intent.putExtra("extraAppKey", DaFuApp.APPKEY);
                intent.putExtra("conversationType", YWConversationType.Tribe.getValue());
                // Stores the tribe id in a static field of SeChattingFragment before the chat
                // opens.
                SeChattingFragment.ImTribeId = result;
                startActivity(intent);
                finish();
            } else {
                SingleToast.showToast(SelectMultipleChatActivity.this, "发起群聊失败!");
                canSubmit = true;
            }
        }
    }

    /**
     * Scrolls the outer ScrollView so the touched letter's first row comes into view.
     */
    private class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {

        private MyContactAdapter adapter;

        public LetterListViewListener(MyContactAdapter adapter) {
            this.adapter = adapter;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onTouchingLetterChanged(final String s) {
            if (overlay != null) {
                overlay.setText(s);
            }
            // -1 means no row starts with that letter, so no scroll happens.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                // Offset = rows × 59dp + company list height + company header height + 97dp +
                // (section order − 1) × 22dp. Example: letter C mapped to "3" with its first row
                // at position 5 gives 5×59dp + both heights + 97dp + 2×22dp. A letter missing from
                // charMap counts as 0, adding no header offset.
                int height = DpToPx.dp2px(59, SelectMultipleChatActivity.this);
                int sectionIndex = charMap != null && charMap.containsKey(s) ? Integer.parseInt(charMap.get(s)) : 0;
                int countHeight = (sectionIndex >= 1 ? sectionIndex - 1 : sectionIndex)*DpToPx.dp2px(22,SelectMultipleChatActivity.this);
                sv_contact.scrollTo(0, position*height+myCompanyListView.getHeight()+ll_company_head.getHeight()+ DpToPx.dp2px(1, SelectMultipleChatActivity.this)*97+countHeight);
            }
        }

    }

    // 异步获取我的企业、公司信息
    private class GetAllNewSpaceMsgTask extends AsyncTask<String, Void, List<SpaceInfo>> {

        /**
         * When true, a successful load also binds the company adapter and click handler here.
         */
        private boolean initView = false;

        public GetAllNewSpaceMsgTask(boolean initView) {
            this.initView = initView;
        }

        @Override
        protected List<SpaceInfo> doInBackground(String... uris) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userName", DaFuApp.account);
            params.put("idfilters", DaFuApp.identifier);
            try {
                String resultVal = WebService.getWebServiceToString(
                        "http://Taifook.Member/","https://api.example:448/MemberWebService.asmx", params, "GetAllNewSpaceMsg2018");
                JsonParseControl jsonParseControl = new JsonParseControl(
                        resultVal);
                results = jsonParseControl.getErrorCodeList();
                // 校验信息失败
                if (results != null && results.size() > 1
                        && results.get(1).equals("-100")) {
                    // Error code "-100" at index 1: the IM session is logged out if initialized
                    // and the account is cleared, all on the worker thread, and null is returned.
                    if (LoginHelperIM.isInit()) {
                        LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                        DaFuApp.account = null;
                    }
                    return null;
                }
                // Any other response is parsed as a SpaceInfo array. Exceptions become null.
                List<SpaceInfo> myCompanys = jsonParseControl.oldParseArray(SpaceInfo.class);
                return myCompanys;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<SpaceInfo> result) {
            super.onPostExecute(result);
            // Any exception in that block is swallowed. Execution then reaches the result check
            // below, where null does nothing more.
            try {
                if (result == null && results != null
                        && results.size() > 1
                        && results.get(1).equals("-100")) {
                    SingleToast.makeText(SelectMultipleChatActivity.this,
                            results.get(2), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(SelectMultipleChatActivity.this,
                            LoginActivity.class));
                    return;
                }
            } catch (Exception e) {
            }
            // Null without "-100" changes nothing in the UI.
            if (result != null) {
                if (result.size() > 0) {
                    // Replaces the static cache with a fresh copy, so later screens reuse it
                    // without a request.
                    CloudContactFragment.myCompanyList = new ArrayList<SpaceInfo>();
                    for (int i = 0; i < result.size(); i++) {
                        CloudContactFragment.myCompanyList.add(result.get(i));
                    }
                    if (initView) {
                        myCompanyAdapter = new MyCompanyAdapter(
                                SelectMultipleChatActivity.this, CloudContactFragment.myCompanyList);
                        myCompanyListView.setAdapter(myCompanyAdapter);
                        myCompanyListView.setVisibility(View.VISIBLE);
                        ll_company_head.setVisibility(View.VISIBLE);
                        myCompanyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                Intent intent = new Intent(SelectMultipleChatActivity.this, CreateGroupFromEnterpriseActivity.class);
                                intent.putExtra("companyId", CloudContactFragment.myCompanyList.get(position).getSpaceId());
                                startActivity(intent);
                                finish();
                            }
                        });
                        myCompanyAdapter.notifyDataSetChanged();
                    }
                }else {
                    // An empty list hides the company header.
                    ll_company_head.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Rows for the user's companies. Built with the static cached list, so getView reads that same
     * list.
     */
    class MyCompanyAdapter extends BaseAdapter {
        private Context context; // 运行上下文
        private List<SpaceInfo> list; // 信息集合

        MyCompanyAdapter(){

        }

        MyCompanyAdapter(Context context, List<SpaceInfo> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.cloud_contact_fragment_company_list, null);
                holder = new ViewHolder();
                holder.companyName = (TextView) convertView
                        .findViewById(R.id.tv_company_name);
                holder.companyImg = (ImageView) convertView
                        .findViewById(R.id.iv_company_img);
                holder.iv_right_arrow = (ImageView) convertView
                        .findViewById(R.id.iv_right_arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binds the name, always shows the arrow, and loads the image by prefixing a fixed
            // host to the head URL. Using the shared options means a failed load shows
            // default_pic.
            SpaceInfo spaceInfo = list.get(position);
            // 设置 公司/企业 名称
            holder.companyName.setText(spaceInfo.getSpaceName());
            holder.iv_right_arrow.setVisibility(View.VISIBLE);
            // 加载 公司/企业 图片
            mImaLoader.displayImage("https://img.example"
                    + spaceInfo.getSpaceHeadUrl(), holder.companyImg, options);
            return convertView;
        }

        /**
         * Caches the row's three views so convertView reuse skips findViewById.
         */
        public class ViewHolder {
            TextView companyName;
            ImageView companyImg;
            ImageView iv_right_arrow;
        }
    }
}
