/*
 * Lets the user pick friends or group chats and forwards a shared item to each one as a custom IM
 * message. The launching intent's extras set the mode ("type" "1" for friends, anything else for
 * groups) and the message payload. Friend mode reads the shared static friend list and sorts it by
 * letter; group mode loads groups from a web service on a background task. Both adapters toggle
 * select flags on the row objects and keep the chosen ids in one shared list, which the send
 * button walks to build and send one message per recipient. In friend mode a floating letter
 * overlay is attached to the window manager and removed again in onDestroy, which also clears the
 * select flags on the shared Friend objects.
 */
package com.mivolix.dafumobilefile.im;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.mivolix.dafumobilefile.cloud.activity.commom.MyLetterListView;
import com.mivolix.dafumobilefile.cloud.entity.Friend;
import com.mivolix.dafumobilefile.cloud.entity.GroupChat;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForwardingGoodsMsgToFriendActivity extends BaseActivity {

    /**
     * These Friend objects are the same objects held by the static friend list, so their select
     * flags outlive this screen unless onDestroy clears them.
     */
    private List<Friend> listFriend;
    /**
     * Filled only in group mode, when the group list task returns a non-null list.
     */
    private List<GroupChat> listGroup;

    /**
     * "1" means friend mode and any other value means group mode; initData reads it and the send
     * button reads it again.
     */
    private String type;
    private String share,shareId,shareKey;
    private String shareURL;
    /**
     * "3" sends the shorter message with msgType "08"; any other value sends msgType "07" with the
     * share fields.
     */
    private String shareType;
    private String MsgIconUrl;

    /**
     * Ids of the chosen recipients: user ids in friend mode, UmengGroupID values in group mode.
     * Each row toggle adds or removes that row's id, so the list follows the selected rows.
     */
    private List<String> selectFriendCurrent = new ArrayList<String>();
    private MyContactAdapter friendAdapter;
    private MyGroupAdapter groupAdapter;

    private String title;
    private String msg;
    private String url;

    private LinearLayout iv_main_page;
    private TextView tv_title_name,tv_send;
    /**
     * Floating letter bubble, created only in friend mode; otherwise it stays null, which
     * onDestroy checks.
     */
    private TextView overlay;

    private ListView listView;
    private MyLetterListView rightLetterListView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forwarding_to_friend_activity);
        // initView must run first, because initData writes to the title view and list view that it
        // looks up.
        initView();
        initData();
    }

    /**
     * Looks up the views and wires the back and send buttons; the send handler depends on type,
     * shareType and the selection, which initData and the row clicks fill in later.
     */
    private void initView(){
        iv_main_page = (LinearLayout) findViewById(R.id.iv_main_page);
        iv_main_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        listView = (ListView) findViewById(R.id.listView);
        rightLetterListView = (MyLetterListView) findViewById(R.id.rightLetterListView);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Friend mode sends one-to-one messages; group mode sends to each group's tribe
                // conversation.
                if(type.equals("1")){
                    // An empty selection keeps the screen open and only shows a toast.
                    if(selectFriendCurrent.isEmpty() ){
                        SingleToast.makeText(ForwardingGoodsMsgToFriendActivity.this,"您还没有选择转发的好友",Toast.LENGTH_SHORT).show();
                    }else {
                        for (String userId : selectFriendCurrent){
                            // For example, shareType "3" with two chosen friends issues two "08"
                            // messages; any other shareType issues two "07" messages that carry
                            // share, shareURL and shareId.
                            if(shareType.equals("3")){
                                sendCustomerUserGoods("08",YWConversationType.P2P,title,msg,MsgIconUrl,userId,url,shareKey);
                            }else {
                                sendCustomerUserGoods(YWConversationType.P2P,title,msg,MsgIconUrl,url,userId,share,shareURL,shareId,shareKey);
                            }
                        }
                        // The success toast comes straight after the loop; no send result is
                        // checked.
                        SingleToast.makeText(ForwardingGoodsMsgToFriendActivity.this,"转发成功！",Toast.LENGTH_SHORT).show();
                        // Clears the flags on the shared Friend objects before leaving; onDestroy
                        // does the same.
                        for(Friend friend : listFriend){
                            friend.setSelect(false);
                        }
                        friendAdapter.notifyDataSetChanged();
                        finish();
                    }
                }else {
                    if(selectFriendCurrent.isEmpty() ){
                        SingleToast.makeText(ForwardingGoodsMsgToFriendActivity.this,"您还没有选择转发的群",Toast.LENGTH_SHORT).show();
                    }else {
                        for (String userId : selectFriendCurrent){
                            if(shareType.equals("3")){
                                sendCustomerUserGoods("08",YWConversationType.Tribe,title,msg,MsgIconUrl,userId,url,shareKey);
                            }else {
                                sendCustomerUserGoods(YWConversationType.Tribe,title,msg,MsgIconUrl,url,userId,share,shareURL,shareId,shareKey);
                            }
                        }
                        SingleToast.makeText(ForwardingGoodsMsgToFriendActivity.this,"转发成功！",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Reads the payload and mode from the intent, then fills the list either from the shared
     * friend list at once or from the group task later.
     */
    private void initData(){
        // Any extra may be absent and give null; JSONObject.put drops a key whose value is null,
        // so absent extras are left out of the payload.
        shareType = getIntent().getStringExtra("shareType");
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        msg = getIntent().getStringExtra("desc");
        MsgIconUrl = getIntent().getStringExtra("iconUrl");
        url = getIntent().getStringExtra("url");
        share = getIntent().getStringExtra("share");
        shareURL = getIntent().getStringExtra("shareURL");
        shareId = getIntent().getStringExtra("shareId");
        shareKey = getIntent().getStringExtra("key");
        Log.i("share->send msg 111","url->"+url+",shareURL->"+shareURL);

        if(type.equals("1")){
            tv_title_name.setText("转发好友");
            // finish() does not end this method. With no friends, sortWithWord returns null and
            // the null check below skips the list setup.
            if(MallMainWebViewActivityWebView.friendList == null || MallMainWebViewActivityWebView.friendList.isEmpty()){
                SingleToast.makeText(this,"您还没有好友！",Toast.LENGTH_SHORT).show();
                finish();
            }
            listFriend = sortWithWord(MallMainWebViewActivityWebView.friendList);
            if(listFriend != null){
                friendAdapter = new MyContactAdapter(ForwardingGoodsMsgToFriendActivity.this,listFriend);
                friendAdapter.notifyDataSetChanged();
                listView.setAdapter(friendAdapter);
                // Touching a letter on the side bar scrolls the list through the adapter's
                // getPositionForSection.
                rightLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener(friendAdapter));
                rightLetterListView.setVisibility(View.VISIBLE);
                // The overlay must exist before it is handed to the side bar, which shows the
                // touched letter in it.
                initOverlay();
                rightLetterListView.setShowTextView(overlay);
            }
        }else {
            tv_title_name.setText("转发群聊");
            // Group data arrives asynchronously, and the adapter is set in onPostExecute.
            new GetGroupListTask().execute();
        }
    }

    /**
     * Builds a "07" JSON payload with the full set of share fields and sends it as a custom
     * message. userId is a user id for P2P and a group id for Tribe; a non-numeric group id makes
     * Long.parseLong throw NumberFormatException. Conversation types other than P2P and Tribe
     * build the payload but send nothing.
     */
    public void sendCustomerUserGoods(YWConversationType type,String title,String msg, String iconUrl, String url,
                                      String userId, String share,String shareURL,String shareId, String key) {

        YWCustomMessageBody messageBody = new YWCustomMessageBody();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgType","07");

            // "type" is "1" for P2P and "2" for any other conversation type; msg is written under
            // both the msg and the desc keys.
            if(type == YWConversationType.P2P){
                jsonObject.put("type","1");
            }else {
                jsonObject.put("type","2");
            }
            jsonObject.put("title",title);
            jsonObject.put("msg",msg);
            jsonObject.put("desc",msg);

            jsonObject.put("iconUrl",iconUrl);
            jsonObject.put("url",url);

            jsonObject.put("userId",userId);
            jsonObject.put("share",share);
            jsonObject.put("shareURL",shareURL);
            jsonObject.put("shareId",shareId);
            jsonObject.put("key",key);

            // The sender is the account held in the application class at the time of sending.
            jsonObject.put("sender", DaFuApp.account);
            Log.i("share->send msg 222","url->"+url+",shareURL->"+shareURL);

        } catch (JSONException e) {
        }

        // If a put threw, the JSON holds only the keys added before it, and that partial payload
        // is still sent.
        messageBody.setContent(jsonObject.toString());
        messageBody.setSummary(title);

        IYWConversationService conversationService = LoginHelperIM.getYWIMKit().getConversationService();
        if (type == YWConversationType.P2P) {
            YWMessage message = YWMessageChannel.createCustomMessage(messageBody);
            IYWContact targetUser = YWContactFactory.createAPPContact(userId, DaFuApp.APPKEY);
            // Reuses the existing one-to-one conversation with this contact, or opens one if none
            // exists.
            YWConversation conversation = conversationService.getConversationCreater().createConversationIfNotExist(targetUser);
            conversation.getMessageSender().sendMessage(message, 120, null);
        }else if(type == YWConversationType.Tribe){
            YWMessage message = YWMessageChannel.createTribeCustomMessage(messageBody);
            // The tribe conversation is keyed by the numeric group id parsed from the recipient
            // string.
            YWConversation conversation = conversationService.getConversationCreater().createTribeConversation(Long.parseLong(userId));
            conversation.getMessageSender().sendMessage(message, 120, null);
        }
    }

    /**
     * Builds the shorter payload with the caller's msgType (the send button passes "08") plus
     * desc, icon, url and key, and no share fields. Its keys differ from the other overload: icon
     * instead of iconUrl, and no msg key. Sending follows the same P2P and Tribe split.
     */
    public void sendCustomerUserGoods(String msgType,YWConversationType type,String title,String desc,String icon,String userId,String url,String key) {

        YWCustomMessageBody messageBody = new YWCustomMessageBody();

        JSONObject jsonObject = new JSONObject();
        try {
            // The string concatenation turns a null msgType into the text "null" instead of
            // dropping the key.
            jsonObject.put("msgType",""+msgType);

            if(type == YWConversationType.P2P){
                jsonObject.put("type","1");
            }else {
                jsonObject.put("type","2");
            }
            jsonObject.put("title",title);
            jsonObject.put("desc",desc);
            jsonObject.put("icon",icon);

            jsonObject.put("userId",userId);
            jsonObject.put("url",url);
            jsonObject.put("key",key);

            jsonObject.put("sender", DaFuApp.account);
            Log.i("share->send msg 图文","shareURL->"+url);

        } catch (JSONException e) {
        }

        messageBody.setContent(jsonObject.toString());
        messageBody.setSummary(title);

        IYWConversationService conversationService = LoginHelperIM.getYWIMKit().getConversationService();
        if (type == YWConversationType.P2P) {
            YWMessage message = YWMessageChannel.createCustomMessage(messageBody);
            IYWContact targetUser = YWContactFactory.createAPPContact(userId, DaFuApp.APPKEY);
            YWConversation conversation = conversationService.getConversationCreater().createConversationIfNotExist(targetUser);
            conversation.getMessageSender().sendMessage(message, 120, null);
        }else if(type == YWConversationType.Tribe){
            YWMessage message = YWMessageChannel.createTribeCustomMessage(messageBody);
            YWConversation conversation = conversationService.getConversationCreater().createTribeConversation(Long.parseLong(userId));
            conversation.getMessageSender().sendMessage(message, 120, null);
        }
    }

    /**
     * Adds the bubble as a separate application window that takes no focus and no touches, so it
     * floats over the list without blocking the side bar. It starts invisible. Because it lives in
     * the window manager and not in the layout, onDestroy has to remove it.
     */
    private void initOverlay() {
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.addView(overlay, lp);
        }
    }

    /**
     * Exchange sort on the first character of each friend's letter, comparing raw char codes, so
     * uppercase sorts before lowercase. Example with letters C, A, B: at j=0, A swaps to the
     * front, giving A, C, B; at j=1, B and C swap, giving A, B, C. Swaps can reorder friends that
     * share a letter. Null or empty input returns null, and every letter must be non-empty or
     * charAt(0) throws.
     */
    private List<Friend> sortWithWord(List<Friend> sortedList) {
        Friend temp;
        Friend[] friends = new Friend[0];
        if (sortedList != null && !sortedList.isEmpty()) {
            friends = sortedList.toArray(friends);
            for (int j = 0; j < friends.length - 1; j++) {
                for (int k = j + 1; k < friends.length; k++) {
                    int char1 = friends[j].getLetter().charAt(0);
                    int char2 = friends[k].getLetter().charAt(0);
                    if (char2 < char1) {
                        temp = friends[j];
                        friends[j] = friends[k];
                        friends[k] = temp;
                    }
                }
            }
        } else {
            return null;
        }

        // Arrays.asList wraps the array as a fixed-size list, so elements can be replaced but not
        // added or removed.
        return Arrays.asList(friends);
    }

    /**
     * Group rows with logo, system-group badge and selection mark; clicks toggle the group's
     * select flag and its id in the shared selection.
     */
    class MyGroupAdapter extends BaseAdapter{
        private ImageLoader mImaLoader = ImageLoader.getInstance();
        /**
         * Stub, empty-URI and failed loads all show the default avatar; images are rounded and
         * cached in memory and on disk.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.avatar_default)
                .showImageForEmptyUri(R.drawable.avatar_default)
                .showImageOnFail(R.drawable.avatar_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
        private Context context;
        private List<GroupChat> list;

        public MyGroupAdapter(Context context, List<GroupChat> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // This list is the same list as listGroup, so the click handler's
            // listGroup.get(position) addresses this row.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are recycled: a new row is inflated once and its children are cached in the
            // tag, and a reused row takes its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.select_group_chat_item, null);
                holder = new ViewHolder();
                holder.rl_panel = (RelativeLayout) convertView.findViewById(R.id.rl_panel);
                holder.logo = (ImageView) convertView.findViewById(R.id.logo);
                holder.type = (ImageView) convertView.findViewById(R.id.iv_type);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                holder.select = (ImageView) convertView.findViewById(R.id.selectBar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final GroupChat groupChat = list.get(position);
            // The logo is a path appended to the image host. A null or empty path shows the
            // default avatar, which also resets a recycled view.
            if(groupChat.getLogo() != null && !groupChat.getLogo().equals("")){
                mImaLoader.displayImage("https://images.example"+groupChat.getLogo(),holder.logo,options);
            }else {
                holder.logo.setImageResource(R.drawable.avatar_default);
            }
            // A badge shows only for system groups ("true") of group type "1" or "2"; every other
            // case hides it, so a recycled row does not keep an old badge.
            if(groupChat.getSystemGroup() != null && groupChat.getSystemGroup().equals("true")){
                if(groupChat.getGroupType() != null && groupChat.getGroupType().equals("1")){
                    holder.type.setVisibility(View.VISIBLE);
                    holder.type.setImageResource(R.drawable.corperatemark);
                }else if(groupChat.getGroupType() != null && groupChat.getGroupType().equals("2")){
                    holder.type.setVisibility(View.VISIBLE);
                    holder.type.setImageResource(R.drawable.teammark);
                }else {
                    holder.type.setVisibility(View.GONE);
                }
            }else {
                holder.type.setVisibility(View.GONE);
            }

            if (groupChat.isSelect()) {
                holder.select.setImageResource(R.drawable.mult_select);
            } else {
                holder.select.setImageResource(R.drawable.child_no_select);
            }
            // The listener is replaced on each bind because the captured position changes when a
            // view is reused.
            holder.rl_panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupChat groupChat1 = listGroup.get(position);
                    groupChat1.setSelect(!groupChat1.isSelect());
                    listGroup.get(position).setSelect(groupChat1.isSelect());
                    if (groupChat1.isSelect()) {
                        // Group mode collects the UmengGroupID, which the send path later parses
                        // as a long for the tribe conversation.
                        selectFriendCurrent.add(groupChat1.getUmengGroupID());
                    }else {
                        if(selectFriendCurrent.contains(groupChat1.getUmengGroupID())){
                            selectFriendCurrent.remove(groupChat1.getUmengGroupID());
                        }
                    }
                    groupAdapter.notifyDataSetChanged();
                }
            });

            holder.select.setVisibility(View.VISIBLE);
            holder.name.setText(groupChat.getGroupName());
            // The count view is hidden on every bind.
            holder.count.setVisibility(View.GONE);

            return convertView;
        }

        private class ViewHolder {
            RelativeLayout rl_panel;
            ImageView logo,type,select;
            TextView name,count;
        }
    }

    /**
     * Friend rows with a letter header and a selection mark, plus the section lookups used by the
     * side letter bar.
     */
    class MyContactAdapter extends BaseAdapter  {
        private Context context;
        private List<Friend> list;

        public MyContactAdapter(Context context, List<Friend> list) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.start_multiple_chat_item, null);

                holder.ll_panel = (LinearLayout) convertView.findViewById(R.id.ll_panel);
                holder.head = (ImageView) convertView.findViewById(R.id.headPic);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.word = (TextView) convertView.findViewById(R.id.word);

                holder.select = (ImageView) convertView.findViewById(R.id.selectBar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Friend friend = list.get(position);
            // Same fallback as the group adapter: a null or empty head path shows the default
            // avatar.
            if(friend.getUserHeadUrl() != null && !friend.getUserHeadUrl().equals("")){
                imageLoader.displayImage("https://images.example"+friend.getUserHeadUrl(),holder.head,options);
            }else {
                holder.head.setImageResource(R.drawable.avatar_default);
            }
            // Rows without a nickname show the user id instead.
            holder.name.setText(TextUtils.isEmpty(friend.getUserNickName()) ? friend.getUserId() : friend.getUserNickName());

            // Show the letter header only on the first item of each letter group
            if (position != 0 && TextUtils.equals(friend.getLetter(), list.get(position - 1).getLetter())) {
                holder.word.setVisibility(View.GONE);
            } else {
                holder.word.setVisibility(View.VISIBLE);
                holder.word.setText(friend.getLetter());
            }

            if (friend.isSelect()) {
                holder.select.setImageResource(R.drawable.mult_select);
            } else {
                holder.select.setImageResource(R.drawable.child_no_select);
            }

            holder.ll_panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listFriend is the list this adapter was built with, so position addresses
                    // the same Friend that this row shows.
                    Friend friend1 = listFriend.get(position);
                    friend1.setSelect(!friend1.isSelect());
                    listFriend.get(position).setSelect(friend1.isSelect());
                    if (friend1.isSelect()) {
                        selectFriendCurrent.add(friend1.getUserId());
                    }else {
                        if(selectFriendCurrent.contains(friend1.getUserId())){
                            selectFriendCurrent.remove(friend1.getUserId());
                        }
                    }
                    friendAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Returns the char code of the first letter; for example, "A" gives 65.
         */
        public int getSectionForPosition(int position) {
            return list.get(position).getLetter().charAt(0);
        }

        /**
         * Linear scan for the first row whose letter, upper-cased, starts with the given char
         * code, or -1 when no row matches. Example: rows with letters a, B, C and sectionIndex 'B'
         * return 1; sectionIndex 'a' returns -1, because "a" upper-cases to 'A'.
         */
        public int getPositionForSection(int sectionIndex) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = list.get(i).getLetter();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
            return -1;
        }

        private class ViewHolder {
            LinearLayout ll_panel;
            ImageView head,select;
            TextView word,name;
        }
    }

    /**
     * Connects the side letter bar to the friend list through the adapter it was given.
     */
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
        private MyContactAdapter adapter;

        public LetterListViewListener(MyContactAdapter adapter) {
            this.adapter = adapter;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onTouchingLetterChanged(final String s) {
            // The overlay text is set for every touched letter, even one with no matching row.
            overlay.setText(s);
            int position = adapter.getPositionForSection(s.charAt(0));
            // -1 leaves the list where it is.
            if (position != -1) {
                listView.setSelection(position);
            }
        }
    }

    /**
     * Loads the user's groups off the main thread, with progress shown from onPreExecute until
     * onPostExecute.
     */
    private class GetGroupListTask extends AsyncTask<String, Void, List<GroupChat>> {

        /**
         * Set only in doInBackground and read in onPostExecute, which AsyncTask runs after
         * doInBackground returns.
         */
        private boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected List<GroupChat> doInBackground(String... strings) {
            // The request sends the current account and identifier from the application class
            // under the keys userName and identidiers.
            Map<String, String> params = new HashMap<String, String>();
            params.put("userName", DaFuApp.account);
            params.put("identidiers", DaFuApp.identifier);
            // Any failure, whether network or parsing, leaves the list null and is reported.
            List<GroupChat> list = null;
            try {
                // Calls the GetGroupList2018 method of the member web service synchronously, on
                // this background thread.
                String result = WebService.getWebServiceToString("http://ns.example/", "https://api.example:448/MemberWebService.asmx", params, "GetGroupList2018");
                JsonParseControl jsonParseControl = new JsonParseControl(result);
                list = jsonParseControl.oldParseArray(GroupChat.class);
            } catch (Exception e) {
                failed = true;
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<GroupChat> list) {
            super.onPostExecute(list);
            dismissProgress();
            // Null is treated as having no groups, unless the request failed. A non-null empty
            // list still shows an empty screen without the toast.
            if (list != null) {
                // The adapter is built around listGroup itself, the same list the row click
                // handler indexes.
                listGroup = list;
                groupAdapter = new MyGroupAdapter(ForwardingGoodsMsgToFriendActivity.this,listGroup);
                groupAdapter.notifyDataSetChanged();
                listView.setAdapter(groupAdapter);
            } else {
                SingleToast.makeText(ForwardingGoodsMsgToFriendActivity.this, failed ? "获取群列表失败！" : "您还没有加入群！", Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Progress is also dismissed here, in case the screen closes while the group task is still
        // running.
        dismissProgress();
        // The overlay has a parent only while it is attached to the window manager, so a missing
        // or already removed overlay is skipped.
        if (overlay != null && overlay.getParent() != null) {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            if (windowManager != null) {
                // removeViewImmediate detaches the overlay window at once, before the activity is
                // gone.
                windowManager.removeViewImmediate(overlay);
            }
        }
        // These Friend objects belong to the shared static list, so their select flags are reset
        // here; otherwise the next forwarding screen would open with those friends already
        // checked.
        if (listFriend != null) {
            for (Friend friend : listFriend) {
                friend.setSelect(false);
            }
        }
    }

}
