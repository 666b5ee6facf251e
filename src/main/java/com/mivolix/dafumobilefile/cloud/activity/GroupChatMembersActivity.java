/*
 * Lists the members of one group chat, read from the static
 * MultipleChatSettingActivity.GROUPMENBERS, sorted by initial letter and grouped under letter
 * headers. The group id and manager flag come from the launching Intent. Only a manager sees
 * delete buttons; confirming the dialog stores the target in delGmId and delIndex, then
 * ReduceMemberTask sends the removal to the member web service. On an "ok" reply the row is
 * dropped locally and the shared member list is cleared. The right-hand letter bar jumps the list
 * through GroupMemberAdapter.getPositionForSection and shows the letter in an overlay window that
 * onDestroy removes.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.commom.MyLetterListView;
import com.mivolix.dafumobilefile.cloud.entity.GroupMember;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.person.utils.PermissionSettingDialog;
import com.mivolix.dafumobilefile.person.utils.RecieverAddressDialog;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupChatMembersActivity extends BaseActivity {
    private String groupId;
    private ListView lv_list;
    private List<GroupMember> gmList;
    /**
     * Read from the Intent extra "isManager" and false when absent; it decides whether delete
     * buttons appear.
     */
    private boolean isManager;
    protected DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private GroupMemberAdapter gmAdapter;
    private TextView overlay;
    private MyLetterListView rightLetterListView;
    /**
     * Set by the confirm button just before ReduceMemberTask starts. The task reads this field and
     * delIndex instead of taking arguments, and delIndex indexes gmList.
     */
    private String delGmId;
    private int delIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_chat_members_activity);

        groupId = getIntent().getStringExtra("groupId");
        isManager = getIntent().getBooleanExtra("isManager", false);
        // Sets up the shared ImageLoader singleton with defaults; this has to happen before the
        // adapter's displayImage calls.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.avatar_default)// 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.avatar_default)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.avatar_default)// 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20))// 圆角显示，弧度为20
                .build();// 创建配置过得DisplayImageOption对象
        initView();

    }

    @Override
    protected void onDestroy() {
        // overlay exists only when initView found members, so with an empty list there is no
        // window to remove.
        if (overlay != null) {
            WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(overlay);
        }
        super.onDestroy();
    }

    private void initView() {
        LinearLayout back = (LinearLayout) findViewById(R.id.layout_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_list = (ListView) findViewById(R.id.lv_list);
        // Copies the shared list with a cast per item, so the sort below does not reorder
        // GROUPMENBERS itself.
        List<GroupMember> list = new ArrayList<>();
        if (MultipleChatSettingActivity.GROUPMENBERS != null && !MultipleChatSettingActivity.GROUPMENBERS.isEmpty()) {
            for (int i = 0; i < MultipleChatSettingActivity.GROUPMENBERS.size(); i++) {
                list.add((GroupMember) MultipleChatSettingActivity.GROUPMENBERS.get(i));
            }
            gmList = sortWithWord(list);
            gmAdapter = new GroupMemberAdapter(this, gmList);
            lv_list.setAdapter(gmAdapter);
        }
        rightLetterListView = (MyLetterListView) findViewById(R.id.rightLetterListView);
        // When there are no members gmAdapter is still null here; the bar is set to GONE below, so
        // it receives no touches.
        rightLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener(gmAdapter));

        if (MultipleChatSettingActivity.GROUPMENBERS != null && !MultipleChatSettingActivity.GROUPMENBERS.isEmpty()) {
            rightLetterListView.setVisibility(View.VISIBLE);
            initOverlay();
            rightLetterListView.setShowTextView(overlay);
        } else {
            rightLetterListView.setVisibility(View.GONE);
        }
    }

    private void initOverlay() {
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    /**
     * Orders members by the char code of the first character of getLetter. Pass j swaps in any
     * later member whose first char is smaller, so slot j ends with the smallest. Letters B, A, C,
     * A become A, B, C, A after pass 0, then A, A, C, B after pass 1, then A, A, B, C after pass
     * 2. Equal letters may change their relative order, and every letter must be non-empty.
     */
    private List<GroupMember> sortWithWord(List<GroupMember> list0) {
        GroupMember[] list = list0.toArray(new GroupMember[0]);
        for (int j = 0; j < list.length - 1; j++) {
            for (int k = j + 1; k < list.length; k++) {
                if (list[k].getLetter().charAt(0) < list[j].getLetter().charAt(0)) {
                    GroupMember temp = list[j];
                    list[j] = list[k];
                    list[k] = temp;
                }
            }
        }

        List<GroupMember> newList = new ArrayList<>();
        for (int i = 0; i < list.length; i++) {
            newList.add(list[i]);
        }
        return newList;
    }

    class GroupMemberAdapter extends BaseAdapter {
        private Context context;
        private List<GroupMember> list;

        public GroupMemberAdapter(Context context, List<GroupMember> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            int res = 0;
            res = list.size();
            return res;
        }

        @Override
        public Object getItem(int position) {
            Object res = null;
            res = list.get(position);
            return res;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its ViewHolder tag when one is passed in. Every view state must
         * therefore be set again for each position, which is why each visibility is set on both
         * branches.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.group_chat_members_item, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
                viewHolder.word = (TextView) convertView.findViewById(R.id.word);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final GroupMember gm = list.get(position);
            viewHolder.tv_name.setText(gm.getMyNickName());
            viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupChatMembersActivity.this, CloudFriendDetailActivity.class);
                    intent.putExtra("id", gm.getUserId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });

            // Shows a header only on the first row of each run of equal letters, which relies on
            // sortWithWord having placed equal letters next to each other. Rows B, B, C get
            // headers on rows 0 and 2.
            if (position == 0 || !TextUtils.equals(gm.getLetter(), list.get(position - 1).getLetter())) {
                viewHolder.word.setVisibility(View.VISIBLE);
                viewHolder.word.setText(gm.getLetter());
            } else {
                viewHolder.word.setVisibility(View.GONE);
            }

            // The logo value is appended to a fixed image host, so it is used as a path; options
            // supplies the default avatar while loading, for an empty URI and on failure.
            imageLoader.displayImage("https://img.member-service.example" + gm.getLogo(), viewHolder.iv_head, options);// 显示图片的代码;
            viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupChatMembersActivity.this, CloudFriendDetailActivity.class);
                    intent.putExtra("id", gm.getUserId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
            // 只有管理员可删除其他成员
            if (!isManager) {
                viewHolder.iv_del.setVisibility(View.GONE);
            } else if (list.get(position).getUserId().equals(DaFuApp.account)) {
                viewHolder.iv_del.setVisibility(View.GONE);
            } else {
                viewHolder.iv_del.setVisibility(View.VISIBLE);
            }
            // The listener is attached to every row but can only fire where iv_del is visible.
            viewHolder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PermissionSettingDialog dialog = new PermissionSettingDialog(GroupChatMembersActivity.this,
                            false);
                    dialog.setTitle("删除群成员");
                    dialog.setMessage("将群成员 " + gm.getUserNickName() + "删除，也将删除你们之间的聊天记录");
                    dialog.setLeftText("确定");
                    dialog.setRightText("取消");
                    dialog.show();
                    dialog.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {
                        @Override
                        public void OnLeftClick(View v) {
                            // Captures this row's position from getView; ReduceMemberTask uses it
                            // only after the server replies.
                            delGmId = gm.getUserId();
                            delIndex = position;
                            new ReduceMemberTask().execute();
                        }
                    });
                    dialog.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {

                        @Override
                        public void OnRightClick(View v) {
                        }
                    });
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView iv_head;
            TextView tv_name;
            ImageView iv_del;
            TextView word;
        }

        /**
         * Linear scan for the first member whose upper-cased letter starts with the given char
         * code; returns -1 when none matches. Because the member letter is upper-cased, the
         * section passed in has to be an upper-case char to match.
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                GroupMember gm = list.get(i);
                String l = gm.getLetter().toUpperCase();
                char firstChar = l.charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

    }

    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        private GroupMemberAdapter adapter;

        public LetterListViewListener(GroupMemberAdapter adapter) {
            this.adapter = adapter;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onTouchingLetterChanged(final String s) {
            overlay.setText(s);
            char[] arr = s.toCharArray();
            // Only the first character of s is used, so s must not be empty; -1 leaves the list
            // where it is.
            int position = adapter.getPositionForSection(arr[0]);
            if (position != -1) {
                lv_list.setSelection(position);
            }
        }
    }

    /**
     * Sends the removal of delGmId from groupId and returns the data field of the reply, or null
     * when any exception is caught.
     */
    private class ReduceMemberTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            String res = null;
            Map<String, String> properties = new HashMap<>();
            properties.put("userName", DaFuApp.account);
            properties.put("identidiers", DaFuApp.identifier);
            properties.put("groudId", groupId);
            properties.put("members", delGmId);
            properties.put("isDel", "true");
            try {
                String result = WebService.getWebServiceToString("http://member-service.example/",
                        "https://api.member-service.example:448/MemberWebService.asmx", properties, "AddOrReduceMemberNew2018");
                JsonParseControl mJson = new JsonParseControl(result);
                // Only the data field is returned, and onPostExecute treats anything other than
                // "ok", including null, as a failure.
                res = mJson.getData();
            } catch (Exception e) {
                res = null;
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            // Called on every completion, before the result is checked.
            OldErrorMsgOperate.reLogin(GroupChatMembersActivity.this);
            if ("ok".equals(result)) {
                // Removes by the stored index, so gmList must not have changed between confirming
                // and this reply; the notify that follows also recomputes the letter headers.
                gmList.remove(delIndex);
                gmAdapter.notifyDataSetChanged();
                // With the shared list set to null, a new instance of this screen opened before
                // the list is set again shows no members and hides the letter bar.
                MultipleChatSettingActivity.GROUPMENBERS = null;
                GroupSelectActivity.clearDiscCache();
                SingleToast.showToast(GroupChatMembersActivity.this, "删除成功!");
            } else {
                SingleToast.showToast(GroupChatMembersActivity.this, "操作失败!");
            }
        }

    }
}
