/*
 * Binds a phone-number account to the external identity passed in the starting intent (openid,
 * unionid, nickname and head image URL), then signs the user into the app and the IM service. The
 * user first asks for an SMS code through GetVerTask, whose reply drives one of two
 * GetVerCodeCountDownTimer instances that lock the request link. The bind button then runs
 * PhoneLoginTask, which stores the session in static DaFuApp fields, clears static contact caches,
 * writes cookies and opens the next screen. It also chains GetUserIMps, which fetches the IM
 * password and calls loginIM. When loginIM fails, a retry flag, UpdateUMengPwd and CreateUMengUser
 * each re-enter loginIM in turn.
 */
package com.mivolix.dafumobilefile.ui.newpage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.wxlib.util.SysUtil;
import com.mivolix.dafumobilefile.cloud.activity.MultipleChatSettingActivity;
import com.mivolix.dafumobilefile.cloud.entity.Friend;
import com.mivolix.dafumobilefile.cloud.fragment.CloudContactFragment;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.UpdateLogoService;
import com.mivolix.dafumobilefile.ui.account.GetUserInfoTask;
import com.mivolix.dafumobilefile.ui.newpage.entity.LoginEntity;
import com.mivolix.dafumobilefile.ui.newpage.utils.PopTimer;
import com.f598.www.lib.customview.ClearEditText;
import com.mivolix.dafumobilefile.ui.newpage.view.HeadView;
import com.mivolix.dafumobilefile.ui.newpage.view.PasswordToggleEditText;
import com.mivolix.dafumobilefile.ui.newpage.view.PromptPopWindow;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.PhoneNumberOrEmail;
import com.mivolix.dafumobilefile.utils.PreferenceUtils;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallDetailWebViewActivityWebView;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：绑定微信
 */

public class BindWXActivity extends InitMallHeadActivity implements View.OnClickListener {

    private HeadView mHeadView;
    private EditText mPhoneEd;
    private EditText mVerEd;
    private Button mRegisterBtn;
    private Button mBindBtn;
    private ClearEditText mClearEditText;
    private PasswordToggleEditText mPasswordToggleEditText;
    private TextView mInfoTv;
    private TextView mGetVerCodeTv;
    private PromptPopWindow mPromptPopWindow;  // 提示框
    /**
     * Built around mPromptPopWindow in initView and started by showPop each time that popup is
     * shown.
     */
    private PopTimer mTimer;
    /**
     * These four stay empty strings when the intent carries no bundle; with a bundle, each takes
     * the bundle's value, which is null for an absent key. PhoneLoginTask sends all four to the
     * server.
     */
    private String openid = "";
    private String unionid = "";
    private String nickname = "";
    private String headimgurl = "";
    /**
     * Set by PhoneLoginTask.onPostExecute and read later by GetUserIMps.onPostExecute, which is
     * only started after this assignment.
     */
    private LoginEntity entity;
    /**
     * Sixty seconds with one-second ticks; used after a successful send and whenever the server's
     * wait time is missing or not a number. Created with the activity, so onDestroy can cancel it
     * without a null check.
     */
    GetVerCodeCountDownTimer countDown60 = new GetVerCodeCountDownTimer(60000);
    /**
     * Null until the server returns a wait time in seconds, which is why onDestroy checks it
     * before cancelling.
     */
    private GetVerCodeCountDownTimer mCodeTime;
    private IYWConversationService mConversationService;//会话服务
    /**
     * Static, so its value outlives this activity instance and is shared by every instance;
     * onError sets it on the first failure so the second consecutive failure takes the recovery
     * path and clears it again.
     */
    public static boolean loginAgain;//再次登录
    /**
     * Becomes true inside UpdateUMengPwd's background work and is never set back in this class, so
     * once the password update has started, later double failures go to CreateUMengUser instead.
     */
    private boolean modifyPassword = false;//修改或添加
    /**
     * Set once CreateUMengUser has been started from onError, so that step runs only once.
     */
    private boolean createUserTried = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wx);
        // Reads the bundle before the views are wired, so the identity fields are filled before
        // any click can start PhoneLoginTask.
        initIntent();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Both timers are stopped here because their onTick and onFinish would otherwise keep
        // updating mGetVerCodeTv after the activity is gone.
        countDown60.cancel();
        if (mCodeTime != null) {
            mCodeTime.cancel();
        }
        super.onDestroy();
        this.dismissProgress();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Extras are looked up under the key "bundle"; without it the four identity fields keep
        // their empty defaults.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            openid = bundle.getString("openid");
            unionid = bundle.getString("unionid");
            nickname = bundle.getString("nickname");
            headimgurl = bundle.getString("headimgurl");
        }
    }

    private void initView() {
        mHeadView = (HeadView) findViewById(R.id.headview_bind_wx_activity); // 头布局
        mPhoneEd = (EditText) findViewById(R.id.phone_bind_wx_activity_ed);
        mVerEd = (EditText) findViewById(R.id.ver_bind_wx_ed);
        mBindBtn = (Button) findViewById(R.id.bind_bind_wx_btn);
        mPromptPopWindow = new PromptPopWindow(this);
        mTimer = new PopTimer(mPromptPopWindow);
        mGetVerCodeTv = (TextView) this.findViewById(R.id.get_ver_code_bind_wx_tv);
        mInfoTv = (TextView) this.findViewById(R.id.info_text_bind_wx_activity_tv);
        // The notice holds two tappable spans; LinkMovementMethod is what lets the TextView pass
        // taps to them.
        mInfoTv.setText(getSpannableStringBuilder());
        mInfoTv.setMovementMethod(LinkMovementMethod.getInstance());

        mGetVerCodeTv.setOnClickListener(this);
        mBindBtn.setOnClickListener(this);
        // Sends clicks on the header's left text to onClick, where the back case finishes the
        // activity.
        mHeadView.setLeftTvTextOnClikListener(this);
    }

    @NonNull
    private SpannableStringBuilder getSpannableStringBuilder() {
        // The notice is built from five pieces, and every span offset is the sum of the lengths of
        // the pieces before it. The pieces are 27, 10, 1, 6 and 2 characters long, 46 in total, so
        // the terms title covers [27,37) and the privacy title [38,44).
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                "未注册的手机号将自动创建为互联力量账号。注册即视为同意" + "《互联力量服务条款》" + "、" + "《隐私条款》" + "等。");
        // Greys the lead sentence, [0,27).
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), 0,
                "未注册的手机号将自动创建为互联力量账号。注册即视为同意".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Greys the single separator between the two titles, [37,38).
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")),
                "未注册的手机号将自动创建为互联力量账号。注册即视为同意".length() + "《互联力量服务条款》".length(),
                "未注册的手机号将自动创建为互联力量账号。注册即视为同意".length() + "《互联力量服务条款》".length() + "、".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Greys the closing piece, [44,46), which ends exactly at the text length.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")),
                "未注册的手机号将自动创建为互联力量账号。注册即视为同意".length() + "《互联力量服务条款》".length() + "、".length() + "《隐私条款》".length(),
                "未注册的手机号将自动创建为互联力量账号。注册即视为同意".length() + "《互联力量服务条款》".length() + "、".length() + "《隐私条款》".length() + "等。".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The terms title is tappable without an underline. A tap clears the highlight colour so
        // no tap background shows, then only shows a toast with the title; no page is opened here.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
                }
                SingleToast.makeText(BindWXActivity.this, "《互联力量服务条款》", Toast.LENGTH_SHORT).show();
            }
        }, "未注册的手机号将自动创建为互联力量账号。注册即视为同意".length(), "未注册的手机号将自动创建为互联力量账号。注册即视为同意".length() + "《互联力量服务条款》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours the same [27,37) range as the clickable span above, giving the terms title
        // #4aacff text.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#4aacff")), "未注册的手机号将自动创建为互联力量账号。注册即视为同意".length(),
                "未注册的手机号将自动创建为互联力量账号。注册即视为同意".length() + "《互联力量服务条款》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same handling as the terms span, over the privacy title range [38,44).
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));

                }
                SingleToast.makeText(BindWXActivity.this, "《隐私条款》", Toast.LENGTH_SHORT).show();
            }
        }, "未注册的手机号将自动创建为互联力量账号。注册即视为同意".length() + "《互联力量服务条款》".length() + "、".length(),
                "未注册的手机号将自动创建为互联力量账号。注册即视为同意".length() + "《互联力量服务条款》".length() + "、".length() + "《隐私条款》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Gives the privacy title the same #4aacff colour over [38,44).
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#4aacff")), "未注册的手机号将自动创建为互联力量账号。注册即视为同意".length() + "《互联力量服务条款》".length() + "、".length(),
                "未注册的手机号将自动创建为互联力量账号。注册即视为同意".length() + "《互联力量服务条款》".length() + "、".length() + "《隐私条款》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 错误提示
     */
    protected void showPop(String info) {
        // Each call replaces the text, shows the popup centred below the header layout and
        // restarts mTimer.
        mPromptPopWindow.setText(info);
        mPromptPopWindow.showAtDropDownCenter(mHeadView.getRelativeLayout());
        mTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_bind_wx_btn:
                // Both the bind and the code-request paths check the phone with checkPhoneNumber
                // first; binding also needs a non-blank code.
                if (checkPhoneNumber()) {
                    if (TextUtils.isEmpty(mVerEd.getText().toString().trim())) {
                        SingleToast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                    } else {
                        String phone = mPhoneEd.getText().toString().trim();
                        String code = mVerEd.getText().toString().trim();
                        // PhoneLoginTask needs exactly these two arguments in this order, phone
                        // then code; any other count yields null and a network-error toast.
                        new PhoneLoginTask().execute(phone, code);
                    }
                }
                break;
            case R.id.get_ver_code_bind_wx_tv:
                if (checkPhoneNumber()) {
                    // Only the trimmed phone number is passed; GetVerTask adds the device number
                    // and fixed fields itself.
                    new GetVerTask().execute(mPhoneEd.getText().toString().trim());
                }
                break;
            case R.id.goback_headview_tv:
                finish();
                break;
        }

    }

    /**
     * 检查电话号码
     */
    private boolean checkPhoneNumber() {
        // The number is trimmed first, so surrounding spaces pass. Blank input and input that
        // checkCellphone rejects each get their own toast and return false.
        String phone = mPhoneEd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            SingleToast.makeText(this, "手机号为空！", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!PhoneNumberOrEmail.checkCellphone(phone)) {
            SingleToast.makeText(this, "手机号格式不对！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Posts phone, code and the external identity to the PhoneLogin service and, on success, sets
     * up the whole signed-in session on the main thread.
     */
    private class PhoneLoginTask extends AsyncTask<String, Void, JsonParseControl> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disables the bind button so a second submission cannot start while one is in flight;
            // onPostExecute enables it again on every outcome.
            mBindBtn.setEnabled(false);
            BindWXActivity.this.showProgress(R.string.empty_string, true);
        }

        @Override
        protected JsonParseControl doInBackground(String... strings) {
            if (strings.length == 2) {
                HashMap<String, String> params = new HashMap<>();
                params.put("phoneNumber", strings[0]);//手机号
                params.put("code", strings[1]);//验证码
                params.put("openId", openid);//微信openid
                params.put("unionId", unionid);//微信unionid
                params.put("WxHeadImgUrl", headimgurl);//微信头像url
                params.put("WxNickName", nickname);//微信昵称
                params.put("RegisterSource", "2");
                try {
                    String url = null;
                    url = "https://api.example:448/MallWebService.asmx/PhoneLogin";
                    String result = WebService.submitPostData(url, params, "UTF-8");
                    // The literal reply "-1" counts as failure. A null reply throws on equals and
                    // lands in the catch, which also returns null.
                    if (result.equals("-1"))
                        return null;
                    // Keeps only the text before the first "</string>", so "{...}</string>"
                    // becomes "{...}"; a reply without that tag is used whole.
                    String r = result.split("</string>")[0];
                    return new JsonParseControl(r);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(JsonParseControl jsonParseControl) {
            super.onPostExecute(jsonParseControl);
            mBindBtn.setEnabled(true);
            BindWXActivity.this.dismissProgress();
            // A null result covers a bad argument count, the "-1" reply and any exception, and all
            // of them show the same network-error toast.
            if (jsonParseControl == null) {
                SingleToast.makeText(BindWXActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!jsonParseControl.isResult()) {
                SingleToast.makeText(BindWXActivity.this, jsonParseControl.getErrorMsg(), Toast.LENGTH_SHORT).show();
                return;
            }
            // From here on the login succeeded; the static DaFuApp fields become the session that
            // the other tasks and initCookie read.
            entity = jsonParseControl.parseObject_(LoginEntity.class);
            DaFuApp.identifier = entity.getMobileCode();
            DaFuApp.account = entity.getUserName();
            // 保存推荐人id
            SharedPreferences sharedPref = getSharedPreferences(
                    "myrecommender", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("recommenderId", entity.getDirectUserName());
            editor.apply();
            DaFuApp.isLaod = true;
            DaFuApp.userName = mPhoneEd.getText().toString();
            DaFuApp.hasPayPwd = false;
            // The IM kit is initialised only if it is not ready yet, and its reference is
            // published to the main web view, whose mIMKit loginIM uses later.
            if (!LoginHelperIM.isInit()) {
                LoginHelperIM.initYWIMKit(DaFuApp.account);
            }
            MallMainWebViewActivityWebView.mIMKit = LoginHelperIM.getYWIMKit();
            // Receives the account and identifier as arguments, keeps them, and after fetching the
            // IM password stores them back and calls loginIM.
            new GetUserIMps().execute(DaFuApp.account, DaFuApp.identifier);

            new GetUserInfoTask().execute();
            BindWXActivity.this.sendBroadcast(new Intent(StringTool.getActionName()));

            // setResult reaches the caller only once this activity finishes, which this method
            // does not do itself.
            Intent intent = new Intent();
            intent.putExtra("account", DaFuApp.account).putExtra("identifier", DaFuApp.identifier);
            BindWXActivity.this.setResult(Activity.RESULT_OK, intent);
            // The server's isShow string chooses the next screen: "false" opens the main web view,
            // "true" opens SetUserActivity with the profile fields, and any other value starts
            // neither.
            if (entity.getIsShow().equals("false")) {
                Intent i = new Intent(BindWXActivity.this, MallMainWebViewActivityWebView.class);
                // With these flags an existing instance of the target in the task is brought
                // forward, with the activities above it cleared, instead of a new one being
                // stacked.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            } else if (entity.getIsShow().equals("true")) {
                Log.i("json", "go xiu gai tou xiang ");
                Intent i = new Intent(BindWXActivity.this, SetUserActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("wx_nick_name", entity.getNickName());
                i.putExtra("wx_url", entity.getHeadImgUrl());
                i.putExtra("wx_username", entity.getUserName());
                i.putExtra("wx_identifier", entity.getMobileCode());
                startActivity(i);
            }
            // Clears the static caches of the previous session; a null friendList also makes
            // loginIM's success callback fetch contacts again.
            MallDetailWebViewActivityWebView.needClearwebCatch = true;
            MultipleChatSettingActivity.GROUPMENBERS = null;
            MallMainWebViewActivityWebView.friendList = null;//我的好友列表
            MallMainWebViewActivityWebView.friendMap = null;//好友头像
            MallMainWebViewActivityWebView.myGroupHeadPicMap = null;//群头像
            MallMainWebViewActivityWebView.systemGroupMap = null;
            MallMainWebViewActivityWebView.myGroupNickMap = null;//我的群昵称
            MallMainWebViewActivityWebView.myGroupNameMap = null;//我的群名称
            CloudContactFragment.myCompanyList = null;//企业
            // Runs after the DaFuApp fields are set, so the cookies carry the new account and
            // identifier. GetUserIMps cannot finish before this method returns, so msgnum still
            // holds the count from before the IM login.
            initCookie();
        }
    }


    private void loginIM() {
        try {
            // Each attempt re-initialises the kit for DaFuApp.account and logs in with DaFuApp.ps,
            // the password fetched by GetUserIMps.
            SysUtil.setCnTaobaoInit(true);
            LoginHelperIM.initYWIMKit(DaFuApp.account);
            //登陆阿里百川
            MallMainWebViewActivityWebView.mIMKit.getLoginService().login(YWLoginParam.createLoginParam(
                    DaFuApp.account, DaFuApp.ps), new IWxCallback() {

                @Override
                public void onSuccess(Object... arg0) {
                    //通讯录
                    if (MallMainWebViewActivityWebView.friendList == null) {
                        GetMyContactsTask myContactsTask = new GetMyContactsTask();
                        myContactsTask.execute();
                    }
                    if (LoginHelperIM.isInit()) {
                        mConversationService = LoginHelperIM.getYWIMKit().getConversationService();
                        // A count of 0 leaves msgUnReadCount unchanged and starts no service. From
                        // 1 to 99 the number is stored as text, for example 42 gives "42".
                        // Anything above becomes "99+", so 150 gives "99+".
                        int tempunread = mConversationService.getAllUnreadCount();
                        if (tempunread != 0) {
                            if (tempunread > 99) {
                                MallMainWebViewActivityWebView.msgUnReadCount = "99+";
                            } else {
                                MallMainWebViewActivityWebView.msgUnReadCount = tempunread + "";
                            }
                            //更新消息图标
                            Intent it = new Intent(BindWXActivity.this.getApplicationContext(),
                                    UpdateLogoService.class);
                            // Starts UpdateLogoService only when the unread count changed to a
                            // non-zero value.
                            startService(it);
                        }

                    }
                }

                @Override
                public void onProgress(int i) {
                }

                // The first error retries the login once with loginAgain set. The second error
                // clears the flag and goes on to UpdateUMengPwd, or once to CreateUMengUser if that
                // path has already set modifyPassword. Both tasks call loginIM again when they get
                // "ok".
                @Override
                public void onError(int errCode, String description) {
                    if (!loginAgain) {
                        loginAgain = true;
                        loginIM();
                    } else {
                        loginAgain = false;
                        // Because UpdateUMengPwd also falls through to CreateUMengUser on its own
                        // failure, the createUserTried guard here limits only this onError route,
                        // not the total number of CreateUMengUser runs.
                        if (!modifyPassword) {
                            UpdateUMengPwd updateUMengPwd = new UpdateUMengPwd();
                            updateUMengPwd.execute();
                        } else if (!createUserTried) {
                            createUserTried = true;
                            CreateUMengUser createUMengUser = new CreateUMengUser();
                            createUMengUser.execute();
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    // 获取验证码
    private class GetVerTask
            extends AsyncTask<String, Void, JsonParseControl> {

        /**
         * Disables the link so repeated taps send no second request; a null result enables it
         * again, and in every other case the timers keep it disabled until onFinish.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            // 更新 页面
            mGetVerCodeTv.setEnabled(false);
        }

        @Override
        protected JsonParseControl doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("phoneNum", params[0]);//手机号
            // Sends the device number with the phone, along with fixed source and type values.
            map.put("deviceNum", DaFuApp.IMEI);
            map.put("mobileSource", "2");
            map.put("smsType", "9");
            try {
                String result = WebService.getWebServiceToString(
                        "http://mall.example/",
                        "https://api.example:448/MallWebService.asmx", map, "GetCode");
                return new JsonParseControl(result);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(final JsonParseControl result) {
            super.onPostExecute(result);
            // 更新 页面
            if (result == null) {
                mGetVerCodeTv.setEnabled(true);
                return;
            }
            if (!result.isResult()) {//如果是防刷则在回调的data中返回等待时间
                // Stops the sixty-second timer before a new timer is chosen. When the service
                // reports a failure with empty data, the sixty-second lock starts without any
                // toast.
                countDown60.cancel();
                if (TextUtils.isEmpty(result.getData())) {
                    countDown60.start();
                } else {
                    SingleToast.makeText(BindWXActivity.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    try {
                        // The data is seconds, so "45" gives a 45,000 ms timer. The multiplication
                        // is in int, so values above 2147483 overflow, and a timer of zero or less
                        // finishes at once. Text that is not a number falls back to sixty seconds.
                        mCodeTime = new GetVerCodeCountDownTimer(Integer.valueOf(result.getData()) * 1000);
                        mCodeTime.start();
                    } catch (NumberFormatException e) {
                        countDown60.start();
                    }

                }
            } else {
                SingleToast.makeText(BindWXActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
                countDown60.start();
            }
        }

    }

    /**
     * Locks the code link for the given time and shows the remaining seconds, ticking every 1000
     * ms.
     */
    private class GetVerCodeCountDownTimer extends CountDownTimer {

        public GetVerCodeCountDownTimer(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetVerCodeTv.setEnabled(false);

            mGetVerCodeTv.setTextColor(getResources().getColor(R.color.colorGrad));
            // The seconds shown are the remaining milliseconds divided with integer division, so
            // 42,500 ms left reads 重新发送(42s).
            mGetVerCodeTv.setText("重新发送" + "(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            // Enables the link again and restores the original label and colour.
            mGetVerCodeTv.setEnabled(true);
            mGetVerCodeTv.setTextColor(getResources().getColor(R.color.colorBlack2018));
            mGetVerCodeTv.setText("获取验证码");
        }
    }

    /**
     * 获取通讯录好友
     */
    private class GetMyContactsTask extends
            AsyncTask<Void, Void, List<Friend>> {

        /**
         * Written in doInBackground and read in onPostExecute to tell the "-100" case apart from
         * other null results.
         */
        private List<String> results;

        @Override
        protected List<Friend> doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            String result;
            try {
                result = WebService.getWebServiceToString("http://member.example/",
                        "https://api.example:448/MemberWebService.asmx", map, "GetMyContacts");
                results = JsonParseTools.getResult_ECode_EMsg(result);
                // When the second element is "-100", null is returned, and onPostExecute signs the
                // user out.
                if (results != null && results.size() > 1
                        && results.get(1).equals("-100")) {
                    return null;
                }
                // The list is read as flag, code and message. A "true" flag with empty code and
                // message yields the parsed contacts; "true" with either set yields one Friend
                // carrying the message. Any other flag yields one Friend with a fixed
                // server-failure text. A null list throws here and ends in the catch, which
                // returns null.
                if (results.get(0).equals("true")) {
                    if (results.get(1).equals("") && results.get(2).equals("")) {
                        return JsonParseTools.getDataLists(result, Friend.class);
                    } else {
                        Friend friend = new Friend();
                        friend.setErrorInfo(results.get(2));
                        List<Friend> list = new ArrayList<Friend>();
                        list.add(friend);
                        return list;
                    }
                } else {
                    Friend friend = new Friend();
                    friend.setErrorInfo("访问服务器失败");
                    List<Friend> list = new ArrayList<Friend>();
                    list.add(friend);
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Friend> result) {
            super.onPostExecute(result);
            try {
                if (result == null && results != null && results.size() > 1
                        && results.get(1).equals("-100")) {
                    // For the "-100" reply the account is cleared, the IM session is logged out if
                    // the kit is ready, the server message is shown and LoginActivity is opened.
                    DaFuApp.account = null;
                    if (LoginHelperIM.isInit())
                        LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                    SingleToast.makeText(BindWXActivity.this, results.get(2), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(BindWXActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
            } catch (Exception e) {
            }
            try {
                if (result == null) {
                    return;
                }
            } catch (Exception e) {
            }

            // An empty list leaves the static list null, so the next successful IM login fetches
            // contacts again. A single error-carrying Friend also passes this check and is stored
            // like a contact.
            if (result.size() > 0) {

                MallMainWebViewActivityWebView.friendList = new ArrayList<Friend>();
                MallMainWebViewActivityWebView.friendMap = new HashMap<String, String>();
                for (int i = 0; i < result.size(); i++) {
                    MallMainWebViewActivityWebView.friendList.add(result.get(i));
                    // The map is keyed by user id to nickname, so a repeated id keeps the last
                    // nickname while the list keeps every entry.
                    MallMainWebViewActivityWebView.friendMap.put(result.get(i).getUserId(), result.get(i).getUserNickName());
                }
            }
        }
    }

    /**
     * 获取用户imps
     */
    private class GetUserIMps
            extends AsyncTask<String, Void, String> {
        /**
         * Kept from the background arguments so onPostExecute can store the same account and
         * identifier that were sent.
         */
        private String account;
        private String identifier;

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userName", params[0]);// GetUserIMps需要传账号
            map.put("identifiers", params[1]);
            account = params[0];
            identifier = params[1];
            try {
                String result = WebService
                        .getWebServiceToString(
                                "http://enterprise.example/",
                                "https://api.example:448/EnterpriseWebService.asmx", map,
                                "GetUserIMps");
                JSONObject jsonObject = new JSONObject(result);
                // optString gives an empty string when "data" is absent, which still counts as a
                // non-null result below.
                String ps = jsonObject.optString("data");
                return ps;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result, meaning a failed call or unparsable JSON, stops here with no IM login
            // and nothing saved.
            if (result != null) {
                DaFuApp.ps = result;
                PreferenceUtils.setPrefString(BindWXActivity.this, "userName", entity.getUserName());
                DaFuApp.account = account;
                DaFuApp.identifier = identifier;
                // IM login starts before the login details are written; apply then saves them
                // asynchronously under "loginInformation", while PreferenceUtils separately stores
                // the user name.
                loginIM();
                SharedPreferences sp = BindWXActivity.this.getSharedPreferences("loginInformation", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("identifier", identifier);
                editor.putString("account", account);
                editor.putString("ps", DaFuApp.ps);
                editor.putBoolean("isLaod", true);
                editor.putString("userName", entity.getUserName());
                editor.apply();
            }
        }
    }

    /**
     * 登录失败时重新创建IM用户
     */
    private class CreateUMengUser extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            Map<String, String> map = new HashMap<>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            try {
                String url = null;
                url = "https://api.example:448/MemberWebService.asmx";
                String result = WebService.getWebServiceToString("http://member.example/", url, map, "CreateUMengUser2018");
                // Only the response's data field is returned, and onPostExecute treats just "ok"
                // as success.
                return new JsonParseControl(result).getData();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Success starts another loginIM; any other reply ends the recovery chain.
            if (s != null && s.equals("ok")) {
                loginIM();
            }
        }
    }

    //修改IM的密码
    private class UpdateUMengPwd extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Set before the request, so even a failed update makes later onError recovery choose
            // CreateUMengUser.
            modifyPassword = true;
            Map<String, String> map = new HashMap<>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            try {
                String url = null;
                url = "https://api.example:448/MemberWebService.asmx";
                String result = WebService.getWebServiceToString("http://member.example/", url, map, "UpdateUMengPwd2018");
                return new JsonParseControl(result).getData();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // "ok" retries the IM login with the same account. Any other reply, null included,
            // starts CreateUMengUser directly without setting createUserTried.
            if (s != null && s.equals("ok")) {
                loginIM();
            } else {
                CreateUMengUser createUMengUser = new CreateUMengUser();
                createUMengUser.execute();
            }
        }
    }

    public void initCookie() {
        // The sync manager instance is created before the cookie manager is used.
        CookieSyncManager.createInstance(this).sync();
        CookieManager cookieManager = CookieManager.getInstance();
        // All five cookies go to the same web origin as name=value pairs built from current static
        // values, so account "abc" gives "account=abc" and a null account gives "account=null".
        cookieManager.setCookie("https://web.example:446/", "account=" + DaFuApp.account);
        cookieManager.setCookie("https://web.example:446/", "identifier=" + DaFuApp.identifier);
        cookieManager.setCookie("https://web.example:446/", "IsAndroid=1");
        cookieManager.setCookie("https://web.example:446/", "versionnum=" + DaFuApp.VERSION);
        cookieManager.setCookie("https://web.example:446/", "msgnum=" + MallMainWebViewActivityWebView.msgUnReadCount);
    }
}
