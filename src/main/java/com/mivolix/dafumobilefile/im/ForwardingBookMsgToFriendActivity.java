/*
 * Lets the user pick friends or group chats and forwards one shared link card to each of them as a
 * custom IM message. The intent extras, read once in initData, set the mode. Type "1" lists
 * friends taken from the static friend list on MallMainWebViewActivityWebView, sorted by first
 * letter, with a letter bar and a floating overlay. Any other type fetches the group list from a
 * web service on a background task. Both adapters toggle a row's select flag and add or drop its
 * id in the shared selectFriendCurrent list, and the send button then calls sendCustomerUserBook
 * once per collected id and closes the screen.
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

public class ForwardingBookMsgToFriendActivity extends BaseActivity{

    private LinearLayout iv_main_page;
    private TextView tv_title_name;
    private ListView listView;
    private MyLetterListView rightLetterListView;
    private TextView tv_send;

    /**
     * Holds the same Friend objects as the static friend list, only reordered, so select flags set
     * here are visible through that static list too.
     */
    private List<Friend> listFriend;//普通好友消息
    private MyContactAdapter friendAdapter;

    private List<GroupChat> listGroup;
    private MyGroupAdapter groupAdapter;

    /**
     * Collects user ids in friend mode and group ids from getUmengGroupID in group mode; click
     * order becomes send order.
     */
    private List<String> selectFriendCurrent = new ArrayList<String>();

    /**
     * Only created in friend mode, which is why onDestroy checks it for null before removing it
     * from the window.
     */
    private TextView overlay;//对话框首字母textview

    /**
     * "1" means friend mode and anything else means group mode; it is compared with equals, so the
     * intent must carry it.
     */
    private String type;
    private String title;
    private String msg;
    private String MsgIconUrl;
    private String url;
    private String share;
    private String shareURL;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forwarding_to_friend_activity);
        initView();
        initData();
    }

    private void initView() {
        iv_main_page= (LinearLayout) findViewById(R.id.iv_main_page);
        iv_main_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title_name= (TextView) findViewById(R.id.tv_title_name);
        listView= (ListView) findViewById(R.id.listView);
        rightLetterListView= (MyLetterListView) findViewById(R.id.rightLetterListView);
        tv_send= (TextView) findViewById(R.id.tv_send);
        // Handles both modes the same way: it refuses to send with nothing selected, otherwise
        // sends once per id and then finishes.
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("1")){
                    if (selectFriendCurrent.isEmpty()) {
                        SingleToast.makeText(ForwardingBookMsgToFriendActivity.this,
                                "您还没有选择转发的好友", Toast.LENGTH_SHORT).show();
                    }else{
                        // Each id gets its own call, so picking three friends sends three separate
                        // P2P messages; the success toast follows the loop at once without waiting
                        // for any send result.
                        for (String str:selectFriendCurrent){
                            sendCustomerUserBook(YWConversationType.P2P, title, msg, MsgIconUrl, url,
                                    str, share, shareURL);
                        }
                        SingleToast.makeText(ForwardingBookMsgToFriendActivity.this,
                                "转发成功！", Toast.LENGTH_SHORT).show();
                        // The flags are cleared because these Friend objects are shared with the
                        // static list and would otherwise come back pre-selected the next time
                        // this screen opens.
                        for (Friend friend : listFriend) {
                            friend.setSelect(false);
                        }
                        friendAdapter.notifyDataSetChanged();
                        finish();
                    }
                }else{
                    if (selectFriendCurrent.isEmpty()) {
                        SingleToast.makeText(ForwardingBookMsgToFriendActivity.this,
                                "您还没有选择转发的群", Toast.LENGTH_SHORT).show();
                    }else{
                        for (String str:selectFriendCurrent){
                            sendCustomerUserBook(YWConversationType.Tribe, title, msg, MsgIconUrl, url,
                                    str, share, shareURL);
                        }
                        SingleToast.makeText(ForwardingBookMsgToFriendActivity.this,
                                "转发成功！", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }

            }
        });
    }

    private void initData() {
        type=getIntent().getStringExtra("type");
        title=getIntent().getStringExtra("title");
        msg=getIntent().getStringExtra("msg");
        MsgIconUrl=getIntent().getStringExtra("MsgIconUrl");
        url=getIntent().getStringExtra("url");
        share=getIntent().getStringExtra("share");
        shareURL=getIntent().getStringExtra("shareURL");
        // Falls back to url when shareURL is missing or empty, or when share is "true". For
        // example, share "true" with shareURL "a" and url "b" ends with shareURL "b".
        if (shareURL == null || shareURL.equals("") || (share != null && share.equals("true")))
            shareURL = url;

        if (type.equals("1")){
            tv_title_name.setText("转发好友");
            // With no friends it shows a toast and calls finish, but the lines below still run for
            // this call.
            if (MallMainWebViewActivityWebView.friendList == null
                    || MallMainWebViewActivityWebView.friendList.isEmpty()) {
                SingleToast.makeText(this, "您还没有好友！", Toast.LENGTH_SHORT).show();
                finish();
            }
            // sortWithWord returns null for a null or empty input, hence the null check before
            // building the adapter.
            listFriend = sortWithWord(MallMainWebViewActivityWebView.friendList);
            if (listFriend != null) {
                friendAdapter = new MyContactAdapter(ForwardingBookMsgToFriendActivity.this,listFriend);
                friendAdapter.notifyDataSetChanged();
                listView.setAdapter(friendAdapter);
                // The letter bar scrolls the list through the friend adapter's
                // getPositionForSection.
                rightLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener(friendAdapter));
                rightLetterListView.setVisibility(View.VISIBLE);
                // The overlay has to exist before it is handed to the letter bar on the next line.
                initOverlay();
                rightLetterListView.setShowTextView(overlay);
            }
        }else{
            tv_title_name.setText("转发群聊");
            // Group mode needs a network call, so the adapter is only built once the task's
            // onPostExecute runs.
            new GetGroupListTask().execute();
        }
    }

    /**
     * 获取群列表
     */
    private class GetGroupListTask extends AsyncTask<String, Void, List<GroupChat>> {

        /**
         * Set only when the request or parse throws, so onPostExecute can tell a failure apart
         * from a null result with no error.
         */
        private boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected List<GroupChat> doInBackground(String... arg0) {
            // Request parameters come from the logged-in account and identifier held statically on
            // DaFuApp.
            Map<String, String> properties = new HashMap<String, String>();
            properties.put("userName", DaFuApp.account);
            properties.put("identidiers", DaFuApp.identifier);
            try {
                // Calls the web service method and parses the returned string into GroupChat
                // objects; any exception, whether from the network or from parsing, ends in null
                // with failed set.
                List<GroupChat> list = new JsonParseControl(WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://member-api.example:448/MemberWebService.asmx", properties, "GetGroupList2018"))
                        .oldParseArray(GroupChat.class);
                return list;
            } catch (Exception e) {
                failed = true;
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<GroupChat> list) {
            super.onPostExecute(list);
            dismissProgress();
            // A non-null but empty list still builds an adapter and shows an empty list; only null
            // leads to the toast and finish.
            if (list != null) {
                listGroup=list;
                groupAdapter = new MyGroupAdapter(ForwardingBookMsgToFriendActivity.this, listGroup);
                groupAdapter.notifyDataSetChanged();
                listView.setAdapter(groupAdapter);
            } else {
                // The toast reads as a load failure when failed is set, and as not yet having
                // joined any group otherwise.
                SingleToast.makeText(ForwardingBookMsgToFriendActivity.this, failed ? "获取群列表失败！" : "您还没有加入群！",
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * 自定义群聊适配器
     */
    class MyGroupAdapter extends BaseAdapter {

        private List<GroupChat> list;
        private Context context;
        private ImageLoader mImaLoader = ImageLoader.getInstance();
        /**
         * Shows the default avatar while loading, for an empty URI and on error, caches in memory
         * and on disc, and rounds corners with radius 20.
         */
        private  DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.avatar_default) // 在imageview显示之前显示的视图
                .showImageForEmptyUri(R.drawable.avatar_default) // 在空的Uri或者空的字符串的时候显示的图片
                .showImageOnFail(R.drawable.avatar_default) // 请求加载的内容发生了错误
                .cacheInMemory(true) // 设置下载的文件要缓存到内存中
                .cacheOnDisc(true) // 设置下载的文件要缓存到SD卡之中
                .displayer(new RoundedBitmapDisplayer(20))// 是否设置为圆角
                .build();

        public MyGroupAdapter(Context context, List<GroupChat> list) {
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

        private class ViewHolder {
            RelativeLayout rl_panel;
            ImageView logo;
            ImageView type;
            TextView name;
            TextView count;
            ImageView select;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parents) {
            // A recycled row keeps its ViewHolder in the view tag, so lookups by id happen only
            // when a row is first inflated.
            ViewHolder holder = null;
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

            GroupChat groupChat = list.get(position);

            // The logo field holds a path that is appended to the image host prefix; a null or
            // empty logo shows the default avatar.
            if (groupChat.getLogo() != null
                    && !groupChat.getLogo().equals("")) {
                mImaLoader.displayImage("https://img.example" + groupChat.getLogo(),
                        holder.logo, options);
            } else {
                holder.logo.setImageResource(R.drawable.avatar_default);
            }
            // A mark shows only for system groups: group type "1" gets the corporate mark, "2"
            // gets the team mark, and every other case hides it. It is set on every bind because
            // rows are recycled.
            if (groupChat.getSystemGroup() != null&&groupChat.getSystemGroup().equals("true")) {
                if (groupChat.getGroupType()!=null&&groupChat.getGroupType().equals("1")){
                    holder.type.setVisibility(View.VISIBLE);
                    holder.type.setImageResource(R.drawable.corperatemark);
                }else if (groupChat.getGroupType()!=null&&groupChat.getGroupType().equals("2")){
                    holder.type.setVisibility(View.VISIBLE);
                    holder.type.setImageResource(R.drawable.teammark);
                }else{
                    holder.type.setVisibility(View.GONE);
                }
            } else {
                holder.type.setVisibility(View.GONE);
            }

            // The select icon is set on every bind from the model flag, so a recycled row never
            // keeps another group's state.
            if (groupChat.isSelect()) {
                holder.select.setImageResource(R.drawable.mult_select);
            } else {
                holder.select.setImageResource(R.drawable.child_no_select);
            }

            // The captured position indexes listGroup, the same list this adapter was built with,
            // so the toggled object is the one shown in this row.
            holder.rl_panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupChat temp = listGroup.get(position);
                    temp.setSelect(!temp.isSelect());
                    listGroup.get(position).setSelect(temp.isSelect());
                    if (temp.isSelect()) {
                        selectFriendCurrent.add(temp.getUmengGroupID());
                    } else {
                        // Unselecting removes one occurrence of the id; each click either adds or
                        // removes, so the list stays in step with the flags.
                        if (selectFriendCurrent.contains(temp.getUmengGroupID())) {
                            selectFriendCurrent.remove(temp.getUmengGroupID());
                        }
                    }
                    groupAdapter.notifyDataSetChanged();
                }
            });

            holder.select.setVisibility(View.VISIBLE);//able select
            holder.name.setText(groupChat.getGroupName());
            // The member count view exists in the row layout but is always hidden on this screen.
            holder.count.setVisibility(View.GONE);

            return convertView;
        }

    }

    /**
     * 自定义好友适配器
     */
    class MyContactAdapter extends BaseAdapter {
        private Context context;
        private List<Friend> list;

        public MyContactAdapter(Context context,List<Friend> list) {
            this.context=context;
            this.list=list;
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

        private class ViewHolder {
            TextView word;
            ImageView head;
            LinearLayout ll_panel;
            TextView name;
            ImageView select;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.start_multiple_chat_item,
                        null);
                holder.ll_panel = (LinearLayout) convertView.findViewById(R.id.ll_panel);
                holder.head = (ImageView) convertView.findViewById(R.id.headPic);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.word = (TextView) convertView.findViewById(R.id.word);
                holder.select = (ImageView) convertView.findViewById(R.id.selectBar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Head images use the image loader and options inherited by this activity, since this
            // adapter declares none of its own.
            final Friend friend = list.get(position);
            if (friend.getUserHeadUrl() != null
                    && !friend.getUserHeadUrl().equals("")) {
                imageLoader.displayImage("https://img.example"
                        + friend.getUserHeadUrl(), holder.head, options);
            } else {
                holder.head.setImageResource(R.drawable.avatar_default);
            }

            // A friend without a nickname is shown by user id instead.
            String userName = friend.getUserNickName();
            if (TextUtils.isEmpty(userName)) {
                userName = friend.getUserId();
            }
            holder.name.setText(userName);

            // A letter header appears on the first row and wherever the letter changes from the
            // row above. For letters A, A, B, headers show at rows 0 and 2. This relies on the
            // list being sorted by sortWithWord.
            if (position == 0) {
                holder.word.setVisibility(View.VISIBLE);
                holder.word.setText(friend.getLetter());
            } else {
                Friend prefriend = list.get(position - 1);
                if (!TextUtils.equals(friend.getLetter(), prefriend.getLetter())) {
                    holder.word.setVisibility(View.VISIBLE);
                    holder.word.setText(friend.getLetter());
                } else {
                    holder.word.setVisibility(View.GONE);
                }
            }

            if (friend.isSelect()) {
                holder.select.setImageResource(R.drawable.mult_select);
            } else {
                holder.select.setImageResource(R.drawable.child_no_select);
            }

            // Same toggle as the group adapter, but it records getUserId values and refreshes
            // friendAdapter.
            holder.ll_panel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Friend temp = listFriend.get(position);
                    temp.setSelect(!temp.isSelect());
                    listFriend.get(position).setSelect(temp.isSelect());
                    if (temp.isSelect()) {
                        selectFriendCurrent.add(temp.getUserId());
                    } else {
                        if (selectFriendCurrent.contains(temp.getUserId())) {
                            selectFriendCurrent.remove(temp.getUserId());
                        }
                    }
                    friendAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }


        /**
         * Returns the character code of the friend's first letter, for example 65 for "A".
         */
        public int getSectionForPosition(int position) {
            String temp = list.get(position).getLetter();
            int x = temp.charAt(0);
            return x;
        }

        /**
         * Scans from the top and returns the first row whose uppercased letter begins with the
         * given character code, or -1 if none does. With letters a, b, c and section 66, it
         * returns 1.
         */
        public int getPositionForSection(int section) {
            int position = -1;
            for (int i = 0; i < getCount(); i++) {
                // Uppercasing lets a lowercase letter match the uppercase codes the letter bar
                // sends.
                String sortStr = list.get(i).getLetter().toUpperCase();
                int firstChar = sortStr.charAt(0);
                if (firstChar == section) {
                    position = i;
                    break;
                }
            }
            return position;
        }

    }

    /**
     * 字母列表监听器
     */
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        /**
         * Bound to the friend adapter, because only friend mode shows the letter bar.
         */
        private MyContactAdapter adapter;

        public LetterListViewListener(MyContactAdapter adapter) {
            this.adapter = adapter;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onTouchingLetterChanged(String s) {
            overlay.setText(s);
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                listView.setSelection(position);
            }
        }
    }

    /**
     * 初始化弹出的首字母提示框
     */
    private void initOverlay() {
        // The overlay is inflated without a parent and starts invisible.
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // The overlay is a wrap-content, translucent application window that neither takes focus
        // nor receives touches, so the list and letter bar under it stay usable.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // The view added here stays in the window manager until onDestroy removes it.
            windowManager.addView(overlay, lp);
        }
    }

    /**
     * 获取首字母排序列表
     */
    private List<Friend> sortWithWord(List<Friend> list) {
        // The zero-length array only supplies the element type to toArray, which allocates a
        // correctly sized array.
        Friend[] arrays = {};
        if (list != null && !list.isEmpty()) {
            arrays = list.toArray(arrays);
            // An exchange sort on the first character of each letter: every later element smaller
            // than the one at i is swapped in. For C, A, B, pass i=0 swaps C and A giving A, C, B,
            // then pass i=1 swaps C and B giving A, B, C.
            for (int i = 0; i < arrays.length - 1; i++) {
                for (int j = i + 1; j < arrays.length; j++) {
                    char c1 = arrays[i].getLetter().charAt(0);
                    char c2 = arrays[j].getLetter().charAt(0);
                    if (c2 < c1) {
                        Friend f = arrays[i];
                        arrays[i] = arrays[j];
                        arrays[j] = f;
                    }
                }
            }

            // Arrays.asList wraps the sorted array in a fixed-size list of the original Friend
            // objects.
            return Arrays.asList(arrays);
        }
        return null;
    }

    /**
     * Builds one JSON payload for a single recipient and sends it as a custom message, either to a
     * P2P contact or to a tribe, depending on type.
     */
    public void sendCustomerUserBook(YWConversationType type, String title, String msg, String MsgIconUrl,
                                     String url, String userId, String share, String shareURL) {
        YWCustomMessageBody body = new YWCustomMessageBody();
        JSONObject json = new JSONObject();

        try {
            json.put("msgType", "00");

            // key "1" marks a P2P forward and "2" a group forward inside the payload.
            if (type == YWConversationType.P2P) {
                json.put("key", "1");
            } else {
                json.put("key", "2");
            }

            json.put("title", title);
            json.put("msg", msg);
            json.put("MsgIconUrl", MsgIconUrl);
            json.put("url", url);

            // In group mode this field carries the group id rather than a user id.
            json.put("userId", userId);
            json.put("share", share);
            json.put("shareURL", shareURL);
            json.put("sender", DaFuApp.account);
        } catch (JSONException ignored) {

        }

        body.setContent(json.toString());
        // The summary is the plain msg text, not the JSON content.
        body.setSummary(msg);
        /*
         * 创建自定义消息并发送
         */
        IYWConversationService conversationService = LoginHelperIM.getYWIMKit()
                .getConversationService();

        // For P2P the contact is created from the user id and the app key, and the conversation is
        // created only if it does not already exist.
        if (type == YWConversationType.P2P) {
            YWMessage message = YWMessageChannel.createCustomMessage(body);
            IYWContact contact = YWContactFactory.createAPPContact(userId, DaFuApp.APPKEY);
            conversationService.getConversationCreater().createConversationIfNotExist(contact).getMessageSender()
                    .sendMessage(message, 120L, null);
        } else if (type == YWConversationType.Tribe) {
            YWMessage message = YWMessageChannel.createTribeCustomMessage(body);
            // For Tribe the id must parse as a long, because Long.parseLong throws otherwise.
            conversationService.getConversationCreater().createTribeConversation(Long.parseLong(userId)).getMessageSender()
                    .sendMessage(message, 120L, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog that may still be showing if the activity closes before the
        // group task finishes.
        dismissProgress();
        if (overlay != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                // Removes the overlay window added in initOverlay.
                windowManager.removeView(overlay);
            }
        }
        // Clears the select flags here as well, because leaving with the back control skips the
        // reset done on send.
        if (listFriend != null) {
            for (Friend friend : listFriend) {
                friend.setSelect(false);
            }
        }
    }
}
