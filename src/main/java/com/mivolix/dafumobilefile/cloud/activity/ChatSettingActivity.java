/*
 * Shows chat settings for one contact: the "userId" intent extra names the contact, and the static
 * curConversation field supplies the conversation, which must be non-null before onCreate runs.
 * onCreate makes sure the IM kit is ready, looks up the contact, wires the views, then starts two
 * background tasks. One task fills the profile (account, nickname, area, avatar, primary phone);
 * the other fills the real name, note and backup phone. Two toggles pin or unpin the conversation
 * and change the contact's message-receive mode through the IM services. Two buttons clear the
 * local chat history or delete the friend through a web-service call.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.YWConversation;
import com.mivolix.dafumobilefile.cloud.entity.DafuUser;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.person.utils.ConfirmTipDialog;
import com.mivolix.dafumobilefile.person.utils.RecieverAddressDialog;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息设置页面
 */
public class ChatSettingActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {

    private ImageView headImg;
    private TextView tv_real, tv_account, tv_nick;
    private RelativeLayout rl_phone;
    private TextView tv_phone;
    private ImageView iv_phone;
    private TextView tv_phone2_line;
    private LinearLayout ll_phone2;
    private TextView tv_phone2;
    private TextView tv_area;
    private TextView tv_info;
    private ToggleButton tb_setToFirst;
    private ToggleButton tb_refuse;
    private LinearLayout ll_multiple_chatting;

    private String userId;
    private String name;
    private String tag;
    private String remark;
    private String phone;
    /**
     * Static, so it is set by whatever opens this screen rather than by an intent extra; initView
     * reads isTop() from it and the clear-history handler reads its message loader, so a null
     * value fails both.
     */
    public static YWConversation curConversation; //当前的聊天会话
    private YWContactManager contactManager;
    private IYWContact curContact; //当前的联系人

    /**
     * The loader is a shared singleton. These options draw the small avatar: default avatar for
     * stub, empty URI and failure, cached in memory and on disk, decoded as RGB_565 (2 bytes per
     * pixel instead of 4), with corners rounded to a 20 px radius.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.avatar_default)
            .showImageForEmptyUri(R.drawable.avatar_default)
            .showImageOnFail(R.drawable.avatar_default).cacheInMemory(true)
            .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(20)).build();
    /**
     * Options for the full-size avatar in the popup: default_pic placeholders and the same
     * caching, but no rounded displayer. They are built at the end of onCreate and only read when
     * the avatar is tapped.
     */
    protected DisplayImageOptions options2;

    private PopupWindow defaultPop;
    /**
     * Stays null until GetUserInfoByIdTask succeeds; initDefaultPop passes whatever value it holds
     * at tap time.
     */
    private String headDetailUrl;
    /**
     * Mirrors the pin toggle, so the click handler decides from this field rather than from the
     * view.
     */
    private boolean tbFirstChecked = false;//是否选中了置顶
    private boolean tbRefuseChecked = false;//是否选中了免打扰
    /**
     * Written only from the IM callbacks of setContactMsgRecType; read right after each request is
     * issued.
     */
    private boolean refuseSettingSuccess = false;//免打扰设置是否成功


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.newcloud_chat_setting_activity);
        // One id serves three roles: the IM contact id, the friend or user id sent to the web
        // service, and the account text shown on screen.
        userId = getIntent().getStringExtra("userId");

        // Initialise only when no session exists, so an existing one is kept; this must come
        // before getYWIMKit() on the next line.
        if (!LoginHelperIM.isInit()) {
            LoginHelperIM.initYWIMKit(userId);//连接阿里im
        }

        contactManager = (YWContactManager) LoginHelperIM.getYWIMKit().getContactService();
        // curContact feeds the do-not-disturb lookup and both receive-type requests in initView.
        curContact = contactManager.getWXIMContact(userId);
        initTopBar();

        // Both tasks touch views only in onPostExecute, on the UI thread, so the views must be
        // found first; initTopBar above does that through initView.
        new GetUserInfoByIdTask().execute();
        new GetTagAndNote().execute();
        options2 = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * 初始化顶部导航
     */
    private void initTopBar() {
        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        // All view lookups and listener wiring happen in initView, reached only through here.
        initView();
    }

    private void initView() {
        headImg = findViewById(R.id.headImg);
        headImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                initDefaultPop();
            }
        });

        tv_real = findViewById(R.id.tv_real);
        tv_account = findViewById(R.id.tv_account);
        tv_nick = findViewById(R.id.tv_nick);

        // Both buttons go to the activity's own onClick switch, which tells them apart by view id.
        findViewById(R.id.clear).setOnClickListener(this);
        findViewById(R.id.del).setOnClickListener(this);

        rl_phone = findViewById(R.id.rl_phone);
        tv_phone = findViewById(R.id.tv_phone);
        iv_phone = findViewById(R.id.iv_phone);

        //备用电话
        tv_phone2_line = findViewById(R.id.tv_phone2_line);
        ll_phone2 = findViewById(R.id.ll_phone2);
        tv_phone2 = findViewById(R.id.tv_phone2);

        tv_area = findViewById(R.id.tv_area);
        tv_info = findViewById(R.id.tv_info);


        ll_multiple_chatting = findViewById(R.id.ll_multiple_chatting);
        ll_multiple_chatting.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This screen finishes after opening the multi-chat picker, so Back from there
                // does not return here.
                startActivity(new Intent(ChatSettingActivity.this,SelectMultipleChatActivity.class));
                finish();
            }
        });


        tb_setToFirst = findViewById(R.id.tb_setToFirst);
        //初始化 获取当前会话是否为置顶会话
        tbFirstChecked = curConversation.isTop();
        if (tbFirstChecked) {
            tb_setToFirst.setChecked(true);
        } else {
            tb_setToFirst.setChecked(false);
        }

        // A click listener, not a check-change listener. The ToggleButton flips itself before
        // onClick runs, and the handler then sets it again from the flipped field. That keeps the
        // view and tbFirstChecked equal before the IM service pins or unpins the conversation.
        tb_setToFirst.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tbFirstChecked) {
                    tbFirstChecked = false;
                    tb_setToFirst.setChecked(false);
                    LoginHelperIM.getYWIMKit().getConversationService().removeTopConversation(curConversation);
                } else {
                    tbFirstChecked = true;
                    tb_setToFirst.setChecked(true);
                    LoginHelperIM.getYWIMKit().getConversationService().setTopConversation(curConversation);
                }
            }
        });

        //初始化 获取当前免打扰状态
        int msgRecFlagForContact = contactManager.getMsgRecFlagForContact(curContact);

        tb_refuse = findViewById(R.id.tb_refuse);
        if (msgRecFlagForContact == 1) {
            tbRefuseChecked = true;
            tb_refuse.setChecked(true);
        } else {
            tbRefuseChecked = false;
            tb_refuse.setChecked(false);
        }

        tb_refuse.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning off sends receive type 2 and turning on sends type 1, the value read as
                // on above. The field is flipped before the request, and neither callback changes
                // tbRefuseChecked or the view.
                if (tbRefuseChecked) {
                    tbRefuseChecked = false;
                    contactManager.setContactMsgRecType(curContact, 2, 10, new IWxCallback() {

                        @Override
                        public void onSuccess(Object... arg0) {
                            //免打扰设置成功回调
                            refuseSettingSuccess = true;
                        }

                        @Override
                        public void onProgress(int arg0) {
                        }

                        @Override
                        public void onError(int arg0, String arg1) {
                            //免打扰设置失败回调，在这里提示用户设置失败
                            SingleToast.showToast(ChatSettingActivity.this, "设置免打扰失败！");
                            refuseSettingSuccess = false;
                        }
                    });
                    // Reasserts unchecked only when refuseSettingSuccess is already true as the
                    // request call returns. Otherwise the view keeps the state the toggle gave
                    // itself on click.
                    if (refuseSettingSuccess) {
                        tbRefuseChecked = false;
                        tb_refuse.setChecked(false);
                    }
                } else {
                    tbRefuseChecked = true;
                    contactManager.setContactMsgRecType(curContact, 1, 10, new IWxCallback() {

                        @Override
                        public void onSuccess(Object... arg0) {
                            //免打扰设置成功回调
                            refuseSettingSuccess = true;
                        }

                        @Override
                        public void onProgress(int arg0) {
                        }

                        @Override
                        public void onError(int arg0, String arg1) {
                            //免打扰设置失败回调，在这里提示用户设置失败
                            SingleToast.showToast(ChatSettingActivity.this, "设置免打扰失败！");
                            refuseSettingSuccess = false;
                        }
                    });
                    // Same check for turning on: the checked state is set again only if the flag
                    // is true at this point.
                    if (refuseSettingSuccess) {
                        tbRefuseChecked = true;
                        tb_refuse.setChecked(true);
                    }
                }
            }
        });
    }

    /**
     * 显示大头像pop
     */
    private void initDefaultPop() {
        // Inflated without a parent. The whole layout is the tap target that dismisses the popup,
        // so a tap on the large avatar closes it too.
        View pickphoto_layout = LayoutInflater.from(this).inflate(
                R.layout.user_photo_detail, null);
        pickphoto_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                defaultPop.dismiss();
            }
        });
        ImageView iv_head_detail = pickphoto_layout.findViewById(R.id.iv_head_detail);
        // The large view loads the same URL as the small avatar but uses options2, so it is not
        // rounded.
        imageLoader.displayImage(headDetailUrl, iv_head_detail, options2);
        defaultPop = new PopupWindow(pickphoto_layout, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Focusable plus outside-touchable plus a background drawable together let the Back key
        // and touches outside dismiss a PopupWindow.
        defaultPop.setFocusable(true);
        defaultPop.setOutsideTouchable(true);
        defaultPop.setBackgroundDrawable(new BitmapDrawable());
        defaultPop.setAnimationStyle(android.R.style.Animation_Toast);
        // The multi-chat row only supplies a window token for the popup; the popup itself fills
        // the screen, centered with a 20 px vertical offset.
        defaultPop.showAtLocation(ll_multiple_chatting, Gravity.CENTER, 0, 20);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.clear:
                // The left button's listener does nothing; only the right button acts.
                ConfirmTipDialog confirmTipDialog = new ConfirmTipDialog(this, false);
                confirmTipDialog.setTitle("清空聊天记录");
                confirmTipDialog.setMessage("清空聊天记录，你们的聊天记录将不能再找回");
                confirmTipDialog.setLeftText("取消");
                confirmTipDialog.setRightText("确定");
                confirmTipDialog.setRightTextColor("#eb4f38");
                confirmTipDialog.show();
                confirmTipDialog.setOnLeftClickListener(new RecieverAddressDialog.OnLeftClickListener() {
                    @Override
                    public void OnLeftClick(View v) {

                    }
                });
                confirmTipDialog.setOnRightClickListener(new RecieverAddressDialog.OnRightClickListener() {
                    @Override
                    public void OnRightClick(View v) {
                        // Deletes every message through the conversation's message loader. The
                        // success toast follows at once, without checking any result.
                        curConversation.getMessageLoader().deleteAllMessage();
                        SingleToast.showToast(ChatSettingActivity.this, "清除聊天记录成功!");
                    }
                });
                break;
            case R.id.del:
                // Nothing is sent until the positive button is pressed; it closes the dialog, then
                // starts DelFriendTask.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                new DelFriendTask().execute();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setMessage("是否删除好友！").create();
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            //如果选中，显示免打扰
            SingleToast.showToast(this, "你屏蔽了该用户！");
        } else {
            //如果没选中，显示接收该用户消息
            SingleToast.showToast(this, "你接收该用户消息");
        }
    }

    /**
     * Fetches the friend's name, phone, tag and note. doInBackground writes them into activity
     * fields, which onPostExecute then reads. The task result is not used by onPostExecute.
     */
    private class GetTagAndNote extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Request parameters: the logged-in account, the app identifier and the friend's
            // userId; the method name selects the server operation.
            Map<String, String> params2 = new HashMap<String, String>();
            params2.put("userName", DaFuApp.account);
            params2.put("idfilters", DaFuApp.identifier);
            params2.put("friendUserName", userId);
            try {
                String json = WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://api.member.example:448/MemberWebService.asmx", params2, "GetTagAndNote2018");
                JsonParseControl jsonParseControl = new JsonParseControl(json);
                String jsonStr = jsonParseControl.getData();
                try {
                    // Only the first array element is read. An empty array makes getJSONObject(0)
                    // throw; the catch below leaves all four fields null, so onPostExecute hides
                    // the name and backup phone and leaves the note as laid out.
                    JSONArray array = new JSONArray(jsonStr);
                    JSONObject jsonObject = array.getJSONObject(0);
                    // optString returns "" for a missing key, so a parsed record never leaves
                    // these fields null.
                    name = jsonObject.optString("name");
                    phone = jsonObject.optString("phone");
                    tag = jsonObject.optString("tag");
                    remark = jsonObject.optString("note");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The inner catch covers only parsing; network or wrapper failures reach the outer
                // catch and return null.
                return JsonParseTools.getString(jsonStr);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (name == null || name.equals("")) {
                tv_real.setVisibility(View.GONE);
            } else {
                tv_real.setText(name);
                tv_real.setVisibility(View.VISIBLE);
            }

            // An empty note leaves tv_info with its layout text, not an empty string.
            if (remark == null || remark.equals("")) {
            } else {
                tv_info.setText(remark);
            }
            // Trimming first means whitespace alone counts as empty: " " hides the row, while "
            // 138 " shows "138" and dials "tel:138".
            if (phone == null || phone.trim().equals("")) {
                //phone_2为空
                tv_phone2_line.setVisibility(View.GONE);
                ll_phone2.setVisibility(View.GONE);
            } else {
                tv_phone2.setText(phone.trim());
                tv_phone2_line.setVisibility(View.VISIBLE);
                ll_phone2.setVisibility(View.VISIBLE);

                tv_phone2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only opens the dialer with the number filled in; no call is
                        // placed.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone.trim()));
                        startActivity(intent);
                    }
                });
            }

        }
    }

    /**
     * Deletes the friend on the server behind a progress indicator. Success is only an exact "ok"
     * in the response data. A null result from an exception, or any other text, shows the failure
     * toast.
     */
    private class DelFriendTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ChatSettingActivity.this.showProgress("", true);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> params2 = new HashMap<String, String>();
            params2.put("userName", DaFuApp.account);
            params2.put("idfilters", DaFuApp.identifier);
            params2.put("userId", userId);
            try {
                String json = WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://api.member.example:448/MemberWebService.asmx", params2, "DelFriend2018");
                JsonParseControl jsonParseControl = new JsonParseControl(json);
                String jsonStr = jsonParseControl.getData();

                return jsonStr;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ChatSettingActivity.this.dismissProgress();
            if (TextUtils.equals(result, "ok")) {
                SingleToast.showToast(ChatSettingActivity.this, "已经从好友列表删除该好友！");
                // On success it opens the main tabs with the userId extra, then broadcasts the
                // contact action so receivers can refresh; this activity is not finished here.
                Intent intent = new Intent(ChatSettingActivity.this, FragmentTabs.class).putExtra(
                        "userId", userId);
                startActivity(intent);
                Intent sent = new Intent("com.mivolix.dafumobilefile.CONTACT_ACTION");
                sendBroadcast(sent);
            } else {
                SingleToast.showToast(ChatSettingActivity.this, "删除该好友失败！");
            }
        }
    }

    /**
     * Loads the profile with fastjson into DafuUser. Any exception, parsing included, returns
     * null, and onPostExecute then leaves every view unchanged but still hides the progress
     * indicator.
     */
    private class GetUserInfoByIdTask extends AsyncTask<String, Void, DafuUser> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This task and DelFriendTask share the activity's showProgress and dismissProgress
            // pair, one call in onPreExecute and one in onPostExecute.
            ChatSettingActivity.this.showProgress("", true);
        }

        @Override
        protected DafuUser doInBackground(String... params) {
            Map<String, String> params2 = new HashMap<String, String>();
            params2.put("userName", DaFuApp.account);
            params2.put("idfilters", DaFuApp.identifier);
            params2.put("userId", userId);
            try {
                String json = WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://api.member.example:448/MemberWebService.asmx", params2, "GetUserInfoById2018");
                JsonParseControl jsonParseControl = new JsonParseControl(json);
                String jsonStr = jsonParseControl.getData();
                DafuUser user = JSON.parseObject(jsonStr, DafuUser.class);
                return user;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final DafuUser result) {
            super.onPostExecute(result);
            ChatSettingActivity.this.dismissProgress();
            if (result != null) {
                // The account line shows the requested userId, not a field of the response.
                tv_account.setText(userId);
                // Empty or null nickname shows the "not set" text, e.g. "" gives the nickname
                // label followed by the fallback.
                tv_nick.setText("昵称：" + (TextUtils.isEmpty(result.getUserNickname()) ? "未设置" : result.getUserNickname()));
                tv_area.setText(TextUtils.isEmpty(result.getCity()) ? "暂无" : result.getCity());
                // The avatar URL is a fixed prefix joined to the relative head path from the
                // response. The same string is kept in headDetailUrl so the popup loads the
                // identical image.
                imageLoader.displayImage("https://img.member.example"
                        + result.getUserHeadUrl(), headImg, options);
                headDetailUrl = "https://img.member.example" + result.getUserHeadUrl();
                // Same trim rule as the backup phone: blank or null hides the whole primary phone
                // row.
                if (result.getPhone() == null || result.getPhone().trim().equals("")) {
                    rl_phone.setVisibility(View.GONE);
                } else {
                    tv_phone.setText(result.getPhone().trim());
                    rl_phone.setVisibility(View.VISIBLE);

                    // result is final so these listeners can capture it; both the number text and
                    // the phone icon open the dialer with the trimmed number.
                    tv_phone.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + result.getPhone().trim()));
                            startActivity(intent);
                        }
                    });
                    iv_phone.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + result.getPhone().trim()));
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }

}
