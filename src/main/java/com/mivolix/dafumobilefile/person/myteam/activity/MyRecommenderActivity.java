/*
 * Shows the profile page of the user whose identifier arrives in the "id" intent extra, and lets
 * the viewer chat with, befriend, delete or annotate that user. Each time the page resumes, two
 * background tasks call the member web service: one fills account, nickname, area, head image and
 * main phone, and decides which of the menu, message and add-friend controls appear; the other
 * loads the real name, second phone, tag and note into fields. The remark row and the drop-down
 * menu pass those loaded fields to FriendRemarkActivity. The add and delete actions run tasks that
 * close the page when the service answers "ok". Tapping the head image opens a full-screen popup
 * from the URL saved by the profile task.
 */
package com.mivolix.dafumobilefile.person.myteam.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.mivolix.dafumobilefile.cloud.activity.FriendRemarkActivity;
import com.mivolix.dafumobilefile.cloud.entity.DafuUser;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.im.SeChattingFragment;
import com.mivolix.dafumobilefile.im.SeWxChattingActvity;
import com.mivolix.dafumobilefile.person.utils.PermissionSettingDialog;
import com.mivolix.dafumobilefile.person.utils.RecieverAddressDialog;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRecommenderActivity extends Activity {
    private final String TAG = "--MyRecommenderActivity-->";
    private TextView title_name;
    private ImageView cloud_add;
    private LinearLayout main_page;
    private TextView tv_del;
    private PopupWindow popNemu;
    private TextView tv_real;
    private TextView tv_account;
    private TextView tv_nick;
    private RelativeLayout rl_remark;
    private TextView tv_phone_line;
    private RelativeLayout rl_phone;
    private TextView tv_phone;
    private ImageView iv_phone;
    private TextView tv_phone2_line;
    private LinearLayout ll_phone2;
    private TextView tv_phone2;
    private TextView tv_area;
    private TextView tv_info;
    private Button btn_sendMsg;
    private Button btn_addFriend;
    private ImageView iv_head;

    /**
     * One ImageLoader instance is shared by the thumbnail and the enlarged head popup, and it is
     * initialised in onCreate before any task can call displayImage on it.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Options for the small head thumbnail. They give rounded corners with a radius of 20 and show
     * default_pic while loading, on failure or for an empty URI.
     */
    protected DisplayImageOptions options;
    /**
     * Options for the full-size head popup. They have the same placeholder and cache rules as
     * options but no rounded displayer.
     */
    protected DisplayImageOptions options2;
    /**
     * Target user's identifier. It is sent as userId or friendUserName in every service call and
     * compared with DaFuApp.account to detect the viewer's own profile.
     */
    private String id;
    /**
     * Set only after GetUserInfoByIdTask succeeds. Until then it is null, and the popup shows the
     * empty-URI placeholder.
     */
    private String headDetailUrl;
    private PopupWindow defaultPop;
    private boolean isFriend;
    /**
     * The fields name, phone, tag and remark are written by GetTagAndNote on its worker thread.
     * Its onPostExecute and the FriendRemarkActivity launchers read them on the UI thread, and
     * they stay null until the first load finishes.
     */
    private String name;
    private String phone;
    private String tag;
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_friend_detail_activity);

        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20))// 设置成圆角图片
                .build();
        options2 = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        Intent intent = getIntent();
        id = intent.getStringExtra("id");

        // initView must run before initPopNemu, because the menu's position uses main_page. Both
        // must finish before onResume starts the tasks, because the profile task toggles tv_del
        // and the other menu views.
        initView();
        initPopNemu();
    }

    private void initView() {
        main_page = findViewById(R.id.main_page);
        // Any tap on the page's main_page view closes this activity.
        main_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRecommenderActivity.this.finish();

            }
        });
        title_name = findViewById(R.id.title_name);
        title_name.setText("详细信息");
        cloud_add = findViewById(R.id.cloud_add);
        cloud_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offsets the menu so its right edge sits 10 px inside the screen's right side.
                // For example, with screenWidth 1080 the menu is 432 wide, so the x offset is 1080
                // - 432 - 10 = 638.
                popNemu.showAsDropDown(main_page, DaFuApp.screenWidth - popNemu.getWidth() - 10, 0);
            }
        });
        tv_real = findViewById(R.id.tv_real);
        tv_account = findViewById(R.id.tv_account);
        tv_nick = findViewById(R.id.tv_nick);
        rl_remark = findViewById(R.id.rl_remark);
        rl_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyRecommenderActivity.this, FriendRemarkActivity.class);
                // Hands the remark editor whatever GetTagAndNote has loaded so far. The extras are
                // null if that task has not completed yet.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("id", id).putExtra("name", name).putExtra("phone", phone).putExtra("tag", tag).putExtra("remark", remark);
                startActivity(intent);
            }
        });
        tv_phone_line = findViewById(R.id.tv_phone_line);
        rl_phone = findViewById(R.id.rl_phone);
        tv_phone = findViewById(R.id.tv_phone);
        iv_phone = findViewById(R.id.iv_phone);
        tv_phone2_line = findViewById(R.id.tv_phone2_line);
        ll_phone2 = findViewById(R.id.ll_phone2);
        tv_phone2 = findViewById(R.id.tv_phone2);
        tv_area = findViewById(R.id.tv_area);
        tv_info = findViewById(R.id.tv_info);
        btn_sendMsg = findViewById(R.id.btn_sendMsg);
        btn_sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyRecommenderActivity.this, SeWxChattingActvity.class);
                // Opens a peer-to-peer IM conversation with id, using the current IM user context
                // and the app key. CLEAR_TOP with SINGLE_TOP reuses an existing chat activity
                // instance instead of stacking a new one.
                intent.putExtra("user_context", LoginHelperIM.getYWIMKit().getUserContext());
                intent.putExtra("extraUserId", id);// 目标账号id
                intent.putExtra("extraAppKey", DaFuApp.APPKEY);
                intent.putExtra("conversationType", YWConversationType.P2P.getValue());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // Records the chat target in SeChattingFragment's static ImUserId before this page
                // closes.
                SeChattingFragment.ImUserId = id;
                MyRecommenderActivity.this.finish();
            }
        });
        btn_addFriend = findViewById(R.id.btn_addFriend);
        btn_addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task object is built on every click, because an AsyncTask instance can
                // only be executed once.
                AddFriendTask addFriendTask = new AddFriendTask();
                addFriendTask.execute();
            }
        });
        iv_head = findViewById(R.id.iv_head);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is rebuilt on each tap, so it picks up the latest headDetailUrl.
                initDefaultPop();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lookups run on every resume, not just on creation. Returning from the remark editor
        // therefore reloads and redisplays the edited note and tag data.
        GetUserInfoByIdTask getUserInfoByIdTask = new GetUserInfoByIdTask();
        getUserInfoByIdTask.execute();
        GetTagAndNote getTagAndNote = new GetTagAndNote();
        getTagAndNote.execute();
    }

    private void initPopNemu() {
        final View viewdown = LayoutInflater.from(this).inflate(R.layout.friend_detail_popupwindow,
                null);
        // Menu width is two fifths of the screen, for example 1080 * 2 / 5 = 432. The same width
        // is used by the drop-down offset calculation.
        popNemu = new PopupWindow(viewdown, DaFuApp.screenWidth * 2 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and touchable outside, with a background drawable set, lets the menu be
        // dismissed by tapping outside it or pressing back.
        popNemu.setFocusable(true);
        popNemu.setOutsideTouchable(true);
        popNemu.setBackgroundDrawable(new BitmapDrawable());
        popNemu.setAnimationStyle(R.style.AnimBottom);
        TextView tv_black = viewdown.findViewById(R.id.tv_black);/////黑名单
        tv_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Kept as a field so GetUserInfoByIdTask can hide the delete entry when the viewed user is
        // not a friend.
        tv_del = viewdown.findViewById(R.id.tv_del);////删除联系人
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionSettingDialog permissionSettingDialog = new PermissionSettingDialog(MyRecommenderActivity.this, false);
                permissionSettingDialog.setTitle("删除联系人");
                // Strips the nickname label prefix that GetUserInfoByIdTask adds. For example,
                // "昵称：Tom" becomes "Tom". If no nickname was set, the "not set" placeholder text
                // appears in the message instead.
                permissionSettingDialog.setMessage("将联系人 " + tv_nick.getText().toString().trim().replace("昵称：", "") + "删除，也将删除你们之间的聊天记录");
                permissionSettingDialog.setLeftText("确定");
                permissionSettingDialog.setRightText("取消");
                permissionSettingDialog.show();
                // The left button is labelled as the confirm action, so only the left click
                // deletes the contact.
                permissionSettingDialog.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {
                    @Override
                    public void OnLeftClick(View view) {
                        // Starts the deletion request and closes the menu. The result is handled
                        // in DelFriendTask.onPostExecute.
                        DelFriendTask delFriendTask = new DelFriendTask();
                        delFriendTask.execute();
                        popNemu.dismiss();
                    }
                });
                permissionSettingDialog.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {
                    @Override
                    public void OnRightClick(View view) {

                    }
                });
            }
        });
        TextView tv_send = viewdown.findViewById(R.id.tv_send);////发消息
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        TextView tv_setting = viewdown.findViewById(R.id.tv_setting);////设置备注
        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyRecommenderActivity.this, FriendRemarkActivity.class);
                // Same extras as the remark row, after which the menu is closed so it is not left
                // open behind the editor.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("id", id).putExtra("name", name).putExtra("phone", phone).putExtra("tag", tag).putExtra("remark", remark);
                startActivity(intent);
                popNemu.dismiss();

            }
        });

    }

    private void initDefaultPop() {
        // Inflated fresh on each call. A tap anywhere on the popup dismisses the window held in
        // defaultPop, which is the one created just below.
        View defaultPop_VIew = LayoutInflater.from(this).inflate(R.layout.user_photo_detail, null);
        defaultPop_VIew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultPop.dismiss();
            }
        });
        ImageView iv_head_detail = defaultPop_VIew.findViewById(R.id.iv_head_detail);
        imageLoader.displayImage(headDetailUrl, iv_head_detail, options2);
        defaultPop = new PopupWindow(defaultPop_VIew, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        defaultPop.setFocusable(true);
        defaultPop.setOutsideTouchable(true);
        defaultPop.setBackgroundDrawable(new BitmapDrawable());
        defaultPop.setAnimationStyle(android.R.style.Animation_Toast);
        // Shown centred over main_page's window with a 20 px vertical offset, covering the whole
        // screen.
        defaultPop.showAtLocation(main_page, Gravity.CENTER, 0, 20);

    }

    /**
     * Loads the viewer's stored name, phone, tag and note for the target user. It returns them
     * through the activity fields rather than through its result value, which onPostExecute does
     * not use.
     */
    private class GetTagAndNote extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("userName", DaFuApp.account);
            parameters.put("idfilters", DaFuApp.identifier);
            parameters.put("friendUserName", id);
            String content = null;
            try {
                // Calls the GetTagAndNote2018 web method with the viewer's account and identifier
                // plus the target id. JsonParseControl extracts the data part of the reply.
                content = WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", parameters, "GetTagAndNote2018");
                JsonParseControl jsonParseControl = new JsonParseControl(content);
                result = jsonParseControl.getData();
                try {
                    // Expects a JSON array whose first element holds the four values. optString
                    // returns "" for absent keys. An empty array or malformed data throws
                    // JSONException here, and then the fields keep their previous values.
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    name = jsonObject.optString("name");
                    phone = jsonObject.optString("phone");
                    tag = jsonObject.optString("tag");
                    remark = jsonObject.optString("note");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result = JsonParseTools.getString(result);

            } catch (Exception e) {
                // Any failure in the call or in parsing yields a null result, but fields already
                // assigned before the failure keep their new values.
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The real-name view is shown only for a non-empty name and hidden otherwise.
            if (name != null && !name.equals("")) {
                tv_real.setText(name);
                tv_real.setVisibility(View.VISIBLE);
            } else {
                tv_real.setVisibility(View.GONE);
            }
            // An empty note leaves tv_info unchanged rather than clearing it, so earlier text or
            // the layout's default stays visible.
            if (remark != null && !remark.equals("")) {
                tv_info.setText(remark);

            }
            // The second phone row appears only when the trimmed phone is non-blank. For example,
            // "  " hides both the row and its divider line.
            if (phone != null && !phone.trim().equals("")) {
                tv_phone2.setText(phone.trim());
                tv_phone2_line.setVisibility(View.VISIBLE);
                ll_phone2.setVisibility(View.VISIBLE);
                tv_phone2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // Reads the phone field at click time, so a later reload changes the
                        // number dialled. ACTION_CALL dials directly and needs the CALL_PHONE
                        // permission.
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        startActivity(intent);
                    }
                });

            } else {
                tv_phone2_line.setVisibility(View.GONE);
                ll_phone2.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Asks the service to remove the target from the viewer's friend list through DelFriend2018.
     */
    private class DelFriendTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("userName", DaFuApp.account);
            parameters.put("idfilters", DaFuApp.identifier);
            parameters.put("userId", id);

            String content = null;
            try {
                content = WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", parameters, "DelFriend2018");
                JsonParseControl jsonParseControl = new JsonParseControl(content);
                result = jsonParseControl.getData();
            } catch (Exception e) {
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Success means the data part equals exactly "ok". Any other text, or null from a
            // failed call, shows the failure toast and keeps the page open.
            if (TextUtils.equals(result, "ok")) {
                SingleToast.showToast(MyRecommenderActivity.this, "已经从好友列表删除该好友！");
                // Sends the CONTACT_ACTION broadcast before finishing, so receivers of that action
                // learn of the deletion.
                Intent intent = new Intent("com.mivolix.dafumobilefile.CONTACT_ACTION");
                MyRecommenderActivity.this.sendBroadcast(intent);
                MyRecommenderActivity.this.finish();
            } else {
                SingleToast.showToast(MyRecommenderActivity.this, "删除该好友失败！");
            }
        }
    }

    /**
     * Sends a friend request for the target through AddFriend2018. It is the only request that
     * adds the IsAndroid flag.
     */
    private class AddFriendTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("userName", DaFuApp.account);
            parameters.put("idfilters", DaFuApp.identifier);
            parameters.put("userId", id);
            parameters.put("IsAndroid", "true");
            String content = null;
            try {
                content = WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", parameters, "AddFriend2018");
                JsonParseControl jsonParseControl = new JsonParseControl(content);
                result = jsonParseControl.getData();
            } catch (Exception e) {
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // As with deletion, only an exact "ok" counts as success. The page then closes,
            // because the request now awaits the other user's approval.
            if (TextUtils.equals(result, "ok")) {
                SingleToast.makeText(MyRecommenderActivity.this, "已申请，请等待对方验证！", Toast.LENGTH_SHORT).show();
                MyRecommenderActivity.this.finish();
            } else {
                SingleToast.makeText(MyRecommenderActivity.this, "申请失败!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the target user's public profile and sets the page's action controls from the
     * friendship state.
     */
    private class GetUserInfoByIdTask extends AsyncTask<String, Void, DafuUser> {
        /**
         * Written on the worker thread and read in onPostExecute. It marks a reply whose error
         * list reports that the user could not be found.
         */
        boolean unLogin;

        @Override
        protected DafuUser doInBackground(String... strings) {
            DafuUser result;
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("userName", DaFuApp.account);
            parameters.put("idfilters", DaFuApp.identifier);
            parameters.put("userId", id);


            String content = null;
            try {
                content = WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", parameters, "GetUserInfoById2018");
                JsonParseControl jsonParseControl = new JsonParseControl(content);
                List<?> errorList = jsonParseControl.getErrorCodeList();
                // Compares the third entry of the reply's error list with the user-not-found
                // message. Parsing of the data still goes on afterwards.
                if (TextUtils.equals((CharSequence) errorList.get(2), "未查找到此用户！")) {
                    unLogin = true;
                }
                // fastjson maps the data part onto DafuUser. Any exception in the call, the error
                // check or the parse makes the result null, and then no view is updated.
                result = JSON.parseObject(jsonParseControl.getData(), DafuUser.class);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(final DafuUser result) {
            super.onPostExecute(result);
            // The login screen is opened without finishing this page. When result is also
            // non-null, the profile fields below are still filled.
            if (unLogin) {
                Intent intent = new Intent(MyRecommenderActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            if (result != null) {
                tv_account.setText(id);
                // Blank nickname or city fall back to placeholder text. Otherwise the nickname
                // gets the label prefix that the delete dialog strips later.
                tv_nick.setText(TextUtils.isEmpty(result.getUserNickname()) ? "未设置" : "昵称：" + result.getUserNickname());
                tv_area.setText(TextUtils.isEmpty(result.getCity()) ? "暂无" : result.getCity());
                // The server returns a relative head path that is appended to the image host. The
                // same full URL is kept for the enlarged popup.
                imageLoader.displayImage("https://img.example" + result.getUserHeadUrl(), iv_head, options);
                headDetailUrl = "https://img.example" + result.getUserHeadUrl();
                isFriend = result.isFriend();
                // Friend and not self: menu and message shown, add hidden. Friend and self: all
                // three hidden. Not a friend: the menu's delete entry is hidden, and the add
                // button appears only when the target is someone else.
                if (isFriend) {
                    cloud_add.setVisibility(View.VISIBLE);
                    btn_sendMsg.setVisibility(View.VISIBLE);
                    btn_addFriend.setVisibility(View.GONE);
                    if (id.equals(DaFuApp.account)) {
                        cloud_add.setVisibility(View.GONE);
                        btn_sendMsg.setVisibility(View.GONE);
                        btn_addFriend.setVisibility(View.GONE);
                    }
                } else {
                    tv_del.setVisibility(View.GONE);
                    if (!id.equals(DaFuApp.account)) {
                        cloud_add.setVisibility(View.GONE);
                        btn_sendMsg.setVisibility(View.GONE);
                        btn_addFriend.setVisibility(View.VISIBLE);
                    } else {
                        cloud_add.setVisibility(View.GONE);
                        btn_sendMsg.setVisibility(View.GONE);
                        btn_addFriend.setVisibility(View.GONE);
                    }

                }
                // The main phone row appears only for a non-blank trimmed number. Both the number
                // text and the phone icon dial it with ACTION_CALL.
                if (result.getPhone() != null && !result.getPhone().trim().equals("")) {
                    tv_phone.setText(result.getPhone().trim());
                    tv_phone_line.setVisibility(View.VISIBLE);
                    rl_phone.setVisibility(View.VISIBLE);
                    tv_phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            // Uses the DafuUser captured by the final parameter, so each listener
                            // dials the number from the load that bound it.
                            Uri data = Uri.parse("tel:" + result.getPhone().trim());
                            intent.setData(data);
                            startActivity(intent);
                        }
                    });
                    iv_phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + result.getPhone().trim());
                            intent.setData(data);
                            startActivity(intent);
                        }
                    });
                } else {
                    // Hides the main phone row and its divider when the profile has no usable
                    // phone number.
                    tv_phone_line.setVisibility(View.GONE);
                    rl_phone.setVisibility(View.GONE);
                }
            }
        }
    }
}
