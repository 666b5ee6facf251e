/*
 * Shows another member's profile, looked up by the "id" intent extra, and offers actions on that
 * member. onCreate sets up image options, views and a popup menu. Each onResume starts two
 * background web-service calls. GetUserInfoByIdTask fills the profile fields, sets which buttons
 * show, and fills the first phone row. GetTagAndNote stores the name, phone, tag and note that the
 * current user keeps for this member, and fills the second phone row. Those four stored values are
 * written on a worker thread and later read on the UI thread: they go to FriendRemarkActivity, and
 * the delete action in the popup menu runs DelFriendTask.
 */
package com.mivolix.dafumobilefile.cloud.activity;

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
import com.mivolix.dafumobilefile.cloud.entity.DafuUser;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.BaseActivity;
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

/**
 * The fields below are shared between view setup, the popup menu and the AsyncTask subclasses,
 * which read and write them from their UI-thread callbacks.
 */
public class FindPersonDetail extends BaseActivity {
    private final String TAG = "--CloudFriendDetailActivity-->";
    private TextView tv_account;
    private TextView tv_nick;
    private TextView tv_area;
    private TextView tv_address;
    private TextView tv_birthday;
    private TextView tv_sex;
    private TextView tv_qq;
    private String id;
    private Button btn_sendMsg;
    private Button btn_addFriend;
    private ImageView iv_head;
    private TextView tv_phone_line;
    private TextView tv_phone;
    private TextView tv_phone2_line;
    private TextView tv_phone2;
    private RelativeLayout rl_phone;
    private LinearLayout ll_phone2;
    private boolean isFriend;
    private PopupWindow popNemu;
    private PopupWindow defaultPop;
    private String headDetailUrl;
    private TextView tv_del;
    /**
     * One shared singleton; it must be initialised in onCreate before any displayImage call in
     * this activity.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Rounded-corner options for the small avatar in iv_head.
     */
    protected DisplayImageOptions options;
    /**
     * Unrounded options for the full-screen photo shown by initDefaultPop.
     */
    protected DisplayImageOptions options2;
    /**
     * The next four fields are filled by GetTagAndNote.doInBackground and forwarded to
     * FriendRemarkActivity; optString turns a missing key into an empty string, and they stay null
     * until a parse succeeds.
     */
    private String phone;/**手机号*/
    private String name;/**用户姓名*/
    private String tag;/**标签*/
    private String remark;/**备注*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_find_person_detail_activity);
        // Applies the library's default configuration, so the options built below only change
        // per-call display behaviour.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // avatar_default covers loading, an empty URI and failure; RoundedBitmapDisplayer(20)
        // rounds corners with a 20 px radius, and RGB_565 uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                //设置正在加载的图片
                .showStubImage(R.drawable.avatar_default)
                //	设置URI为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.avatar_default)
                .showImageOnFail(R.drawable.avatar_default).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(20)).build();
        // default_pic stands in for the large photo whenever headDetailUrl is still null or the
        // load fails.
        options2 = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_pic).showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The viewed member's account: it is sent as userId or friendUserName in every request,
        // shown in tv_account, and used as the chat target.
        id = getIntent().getStringExtra("id");
        // initView must come first because the click handlers it installs use fields such as
        // main_page and tv_nick.
        initView();
        // This creates tv_del, which GetUserInfoByIdTask.onPostExecute hides for non-friends, so
        // it has to exist before onResume starts that task.
        initPopNemu();
    }

    /**
     * Root layout of the screen: tapping it closes the activity, and it anchors the photo popup.
     */
    private LinearLayout main_page;
    private void initView() {
        main_page = (LinearLayout)findViewById(R.id.main_page);
        main_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        btn_sendMsg = (Button) findViewById(R.id.btn_sendMsg);
        btn_sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The IM kit is created on demand with the logged-in account before its user
                // context is read below.
                if (!LoginHelperIM.isInit()) {
                    LoginHelperIM.initYWIMKit(DaFuApp.account);
                }
                Intent intent = new Intent(FindPersonDetail.this, SeWxChattingActvity.class);
                intent.putExtra("user_context", LoginHelperIM.getYWIMKit().getUserContext());
                intent.putExtra("extraUserId", id);
                intent.putExtra("extraAppKey", DaFuApp.APPKEY);
                // A one-to-one conversation with the member whose id is passed as extraUserId.
                intent.putExtra("conversationType", YWConversationType.P2P.getValue());
                // CLEAR_TOP with SINGLE_TOP brings an existing chat activity forward instead of
                // stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                FindPersonDetail.this.startActivity(intent);
                // The static chat target is set to this member, then the detail screen closes so
                // Back does not return to it.
                SeChattingFragment.ImUserId = id;
                finish();
            }
        });
        btn_addFriend = (Button) findViewById(R.id.btn_addFriend);
        btn_addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh task per tap, because an AsyncTask instance can only be executed once.
                new AddFriendTask().execute();
            }
        });
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new full-screen popup is built on every tap, so it always uses the latest
                // headDetailUrl.
                initDefaultPop();
            }
        });
        tv_phone_line = (TextView) findViewById(R.id.tv_phone_line);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        // GetUserInfoByIdTask replaces this listener with a dialing one when the profile has a
        // phone number.
        rl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone2_line = (TextView) findViewById(R.id.tv_phone2_line);
        ll_phone2 = (LinearLayout) findViewById(R.id.ll_phone2);
        // GetUserInfoByIdTask replaces this listener when the profile has a phone number.
        ll_phone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        tv_phone2 = (TextView) findViewById(R.id.tv_phone2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both tasks rerun on every resume, so tag and note changes made in FriendRemarkActivity
        // appear on return. With the default serial executor they run one after the other, in this
        // order.
        new GetUserInfoByIdTask().execute();
        new GetTagAndNote().execute();
    }

    private void initPopNemu() {
        View vPopwindow = LayoutInflater.from(this).inflate(R.layout.friend_detail_popupwindow, null);
        // The menu is two fifths of the screen wide; for example, 1080 px gives 1080 * 2 / 5 = 432
        // px.
        popNemu = new PopupWindow(vPopwindow, DaFuApp.screenWidth * 2 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, together with a background drawable, let a tap outside
        // the popup dismiss it.
        popNemu.setFocusable(true);
        popNemu.setOutsideTouchable(true);
        popNemu.setBackgroundDrawable(new BitmapDrawable());
        popNemu.setAnimationStyle(R.style.AnimBottom);
        TextView tv_black = (TextView) vPopwindow.findViewById(R.id.tv_black);
        tv_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

            }
        });
        tv_del = (TextView) vPopwindow.findViewById(R.id.tv_del);
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionSettingDialog permissionSettingDialog = new PermissionSettingDialog(FindPersonDetail.this, false);
                permissionSettingDialog.setTitle("删除联系人");
                // Strips the "昵称：" prefix that GetUserInfoByIdTask puts on tv_nick; for example,
                // "昵称：Li" becomes "Li". An unset nickname shows as "未设置" and is used unchanged.
                permissionSettingDialog.setMessage("将联系人 " + tv_nick.getText().toString().trim().replace("昵称：", "") + "删除，也将删除你们之间的聊天记录");
                // The left button confirms and the right button cancels, matching the listeners
                // attached below.
                permissionSettingDialog.setLeftText("确定");
                permissionSettingDialog.setRightText("取消");
                permissionSettingDialog.show();
                permissionSettingDialog
                        .setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {
                            @Override
                            public void OnLeftClick(View v) {
                                // The delete request is sent only on confirm; the menu closes at
                                // once, before the server replies.
                                new DelFriendTask().execute();
                                popNemu.dismiss();
                            }
                        });
                permissionSettingDialog
                        .setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {
                            @Override
                            public void OnRightClick(View v) {

                            }
                        });
            }
        });
        TextView tv_send = (TextView) vPopwindow.findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        TextView tv_setting = (TextView) vPopwindow.findViewById(com.alibaba.sdk.android.R.id.tv_setting);
        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the values held by GetTagAndNote, which are null if that task has not yet
                // parsed a reply.
                Intent in = new Intent(FindPersonDetail.this, FriendRemarkActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("id",id)
                        .putExtra("name",name)
                        .putExtra("phone",phone)
                        .putExtra("tag",tag)
                        .putExtra("remark",remark);
                startActivity(in);
                popNemu.dismiss();
            }
        });
    }

    private void initDefaultPop() {
        // A full-screen layer: a tap anywhere on it dismisses the popup.
        View vPopwindow = LayoutInflater.from(this).inflate(R.layout.user_photo_detail, null);
        vPopwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultPop.dismiss();
            }
        });
        ImageView iv_head_detail = (ImageView) vPopwindow.findViewById(R.id.iv_head_detail);
        // Before GetUserInfoByIdTask succeeds, headDetailUrl is null and options2 shows
        // default_pic.
        imageLoader.displayImage(headDetailUrl, iv_head_detail, options2);
        defaultPop = new PopupWindow(vPopwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        defaultPop.setFocusable(true);
        defaultPop.setOutsideTouchable(true);
        defaultPop.setBackgroundDrawable(new BitmapDrawable());
        defaultPop.setAnimationStyle(android.R.style.Animation_Toast);
        // Centered over main_page, shifted down by 20 px.
        defaultPop.showAtLocation(main_page, Gravity.CENTER, 0, 20);
    }
    /**
     * Fetches the data the current user has attached to this member (name, phone, tag and note)
     * and shows the stored phone as a second dialable row.
     */
    private class GetTagAndNote extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String ret = null;
            Map<String, String> rpc = new HashMap<>();
            rpc.put("userName", DaFuApp.account);
            rpc.put("idfilters", DaFuApp.identifier);
            rpc.put("friendUserName", id);
            try {
                JsonParseControl services = new JsonParseControl(
                        WebService
                                .getWebServiceToString(
                                        "http://Taifook.Member/",
                                        "https://members.example:448/MemberWebService.asmx",
                                        rpc,
                                        "GetTagAndNote2018"));
                String json = services.getData();
                try {
                    // Expects a JSON array and reads only its first object; if parsing throws, the
                    // four fields keep their previous values.
                    JSONArray jsonArr = new JSONArray(json);
                    JSONObject jsonObj = jsonArr.getJSONObject(0);
                    name = jsonObj.optString("name");
                    phone = jsonObj.optString("phone");
                    tag = jsonObj.optString("tag");
                    remark = jsonObj.optString("note");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ret = JsonParseTools.getString(json);
            } catch (Exception e) {
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The row shows only for a non-blank number, trimmed; for example, " 13800 " is shown
            // and dialed as "13800". A blank or null number hides the row and its divider.
            if (phone != null && !phone.trim().equals("")) {
                tv_phone2.setText(phone.trim());
                tv_phone2_line.setVisibility(View.VISIBLE);
                ll_phone2.setVisibility(View.VISIBLE);
                tv_phone2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // Reads the field when the user taps, so it dials the most recently loaded
                        // number.
                        intent.setData(Uri.parse("tel:" + phone.trim()));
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
     * Removes this member from the current user's friends. Only the exact reply "ok" counts as
     * success; any other reply, or null after an exception, shows the failure toast.
     */
    private class DelFriendTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            String ret = null;
            Map<String, String> rpc = new HashMap<String, String>();
            rpc.put("userName", DaFuApp.account);
            rpc.put("idfilters", DaFuApp.identifier);
            rpc.put("userId", id);
            try {
                JsonParseControl services = new JsonParseControl(
                        WebService
                                .getWebServiceToString(
                                        "http://Taifook.Member/",
                                        "https://members.example:448/MemberWebService.asmx",
                                        rpc,
                                        "DelFriend2018"));
                ret = services.getData();
            } catch (Exception e) {
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (TextUtils.equals(result, "ok")) {
                SingleToast.showToast(FindPersonDetail.this, "已经从好友列表删除该好友！");
                // Announces the change with this action so that receivers registered for it can
                // update, before this screen closes.
                Intent updateContact = new Intent("com.mivolix.dafumobilefile.CONTACT_ACTION");
                sendBroadcast(updateContact);
                finish();
            } else {
                SingleToast.showToast(FindPersonDetail.this, "删除该好友失败！");
            }
        }
    }
    /**
     * Sends a friend request for this member; a reply of "ok" means the request was filed and
     * awaits the other side's approval.
     */
    private class AddFriendTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            String ret = null;
            Map<String, String> rpc = new HashMap<String, String>();
            rpc.put("userName", DaFuApp.account);
            rpc.put("idfilters", DaFuApp.identifier);
            rpc.put("userId", id);
            rpc.put("IsAndroid", "true");
            try {
                JsonParseControl services = new JsonParseControl(
                        WebService
                                .getWebServiceToString(
                                        "http://Taifook.Member/",
                                        "https://members.example:448/MemberWebService.asmx",
                                        rpc,
                                        "AddFriend2018"));
                ret = services.getData();
            } catch (Exception e) {
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (TextUtils.equals(result, "ok")) {
                SingleToast.makeText(FindPersonDetail.this, "已申请，请等待对方验证！", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                SingleToast.makeText(FindPersonDetail.this, "申请失败!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetUserInfoByIdTask extends AsyncTask<String, Void, DafuUser> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work has finished.
         */
        boolean unLogin = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown here and dismissed first in onPostExecute, whatever the result.
            showProgress("", true);
        }

        @Override
        protected DafuUser doInBackground(String... arg0) {
            DafuUser ret = null;
            Map<String, String> rpc = new HashMap<String, String>();
            rpc.put("userName", DaFuApp.account);
            rpc.put("idfilters", DaFuApp.identifier);
            rpc.put("userId", id);
            try {
                JsonParseControl services = new JsonParseControl(
                        WebService
                                .getWebServiceToString(
                                        "http://Taifook.Member/",
                                        "https://members.example:448/MemberWebService.asmx",
                                        rpc,
                                        "GetUserInfoById2018"));
                List<String> codeList = services.getErrorCodeList();
                // The third error entry carries the message text; if the list has fewer entries
                // the exception is caught and the task returns null.
                String error = codeList.get(2);
                // The server's "未查找到此用户！" message sets the flag that opens LoginActivity after the
                // task finishes.
                if (TextUtils.equals(error, "未查找到此用户！")) {
                    unLogin = true;
                }
                String json = services.getData();
                // fastjson maps the data payload onto DafuUser; a parse failure also leaves ret
                // null, so no fields are updated.
                ret = JSON.parseObject(json, DafuUser.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        protected void onPostExecute(DafuUser result) {
            super.onPostExecute(result);
            dismissProgress();
            if (unLogin) {
                // Opens the login screen, yet any non-null result is still rendered below.
                startActivity(new Intent(FindPersonDetail.this, LoginActivity.class));
            }
            if (result != null) {
                tv_account.setText(id);
                // An empty field shows "未设置". A nickname is prefixed with "昵称：", which the delete
                // dialog removes again.
                tv_nick.setText(TextUtils.isEmpty(result.getUserNickname()) ? "未设置" : "昵称："+ result.getUserNickname());
                tv_area.setText(TextUtils.isEmpty(result.getCity()) ? "未设置" : result.getCity());
                tv_address.setText(TextUtils.isEmpty(result.getAddress()) ? "未设置" : result.getAddress());
                tv_birthday.setText(TextUtils.isEmpty(result.getBirthday()) ? "未设置" : result.getBirthday());
                tv_sex.setText(TextUtils.isEmpty(result.getSex()) ? "未设置" : result.getSex());
                tv_qq.setText(TextUtils.isEmpty(result.getQq()) ? "未设置" : result.getQq());
                // The avatar URL is the image host joined to the relative path from the profile,
                // and the same URL is kept for the enlarged photo.
                imageLoader.displayImage("https://img.example" + result.getUserHeadUrl(), iv_head, options);
                headDetailUrl = "https://img.example" + result.getUserHeadUrl();
                isFriend = result.isFriend();
                // Friend viewing someone else: only Send Message shows. Non-friend: only Add
                // Friend shows, and the menu hides Delete. Viewing your own account: neither
                // button shows.
                if (isFriend) {
                    btn_sendMsg.setVisibility(View.VISIBLE);
                    btn_addFriend.setVisibility(View.GONE);
                    if (id.equals(DaFuApp.account)) {
                        btn_sendMsg.setVisibility(View.GONE);
                        btn_addFriend.setVisibility(View.GONE);
                    }
                } else {
                    tv_del.setVisibility(View.GONE);
                    if (!id.equals(DaFuApp.account)) {
                        btn_sendMsg.setVisibility(View.GONE);
                        btn_addFriend.setVisibility(View.VISIBLE);
                    } else {
                        btn_sendMsg.setVisibility(View.GONE);
                        btn_addFriend.setVisibility(View.GONE);
                    }
                }
                // The first phone row comes from the profile, unlike the second row, which
                // GetTagAndNote fills.
                if (result.getPhone() != null && !result.getPhone().trim().equals("")) {
                    tv_phone.setText(result.getPhone().trim());
                    tv_phone_line.setVisibility(View.VISIBLE);
                    rl_phone.setVisibility(View.VISIBLE);
                    rl_phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // The click reads the captured result, so it dials the number from
                            // this load even if a later resume fetches a new one.
                            intent.setData(Uri.parse("tel:" + result.getPhone().trim()));
                            startActivity(intent);
                        }
                    });
                    // This row dials the number shown in tv_phone2, which comes from the
                    // GetTagAndNote result. That result also attaches its own listener to tv_phone2,
                    // which dials the same number.
                    ll_phone2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + tv_phone2.getText().toString().trim()));
                            startActivity(intent);
                        }
                    });
                } else {
                    tv_phone_line.setVisibility(View.GONE);
                    rl_phone.setVisibility(View.GONE);
                }
            }
        }
    }
}
