/*
 * Logs a user in either with a phone number and SMS code or with a user name and password, and can
 * also send a WeChat authorization request. Each login path calls a web service on a background
 * AsyncTask and handles the answer on the UI thread. On success it writes the session into static
 * DaFuApp fields and SharedPreferences, clears cached contact data held statically on
 * MallMainWebViewActivityWebView, sets WebView cookies and picks the next screen. GetUserIMps then
 * fetches the value that loginIM passes to the IM kit; if IM login fails, loginIM retries once,
 * then runs UpdateUMengPwd, then CreateUMengUser, and either task calls loginIM again when the
 * server answers "ok". mModuleType chooses which inputs are checked, and two countdown timers lock
 * the get-code button between SMS requests.
 */
package com.mivolix.dafumobilefile.ui.newpage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mivolix.dafumobilefile.hotel.activity.HotelMainActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.person.activity.PersonalCenterAcitivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.UpdateLogoService;
import com.mivolix.dafumobilefile.ui.account.GetUserInfoTask;
import com.mivolix.dafumobilefile.ui.newpage.entity.LoginEntity;
import com.mivolix.dafumobilefile.ui.newpage.utils.PopTimer;
import com.mivolix.dafumobilefile.ui.newpage.utils.WorksSizeCheckUtil;
import com.mivolix.dafumobilefile.ui.newpage.view.HeadView;
import com.mivolix.dafumobilefile.ui.newpage.view.PromptPopWindow;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.PhoneNumberOrEmail;
import com.mivolix.dafumobilefile.utils.PreferenceUtils;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallDetailWebViewActivityWebView;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick method handles every click registered in initView by switching on the view id, so a
 * new clickable view needs both a listener call there and a case in onClick.
 */
public class LoginActivity extends InitMallHeadActivity implements View.OnClickListener {

    private HeadView mHeadView;
    private LinearLayout mPhoneVerLl;
    private TextView mPhoneVerTv;
    private View mPhoneBar;
    private LinearLayout mPhoneModule;
    private EditText mPhoneEditText;
    private EditText mVerCodeEditText;
    private TextView mGetVerCodeTv;
    private LinearLayout mPwdLl;
    private TextView mPwdTv;
    private View mPwdBar;
    private LinearLayout mPwdModule;
    private EditText mUserNameEditText;
    private EditText mPwdEditText;
    private RelativeLayout mLoginRl;
    private ImageView mLoginRlImg;
    private TextView mLoginRlTv;
    private TextView mFastRegisterTv;
    private TextView mForgotPwdTv;
    private ImageView mWeixinLoginImg;
    private TextView mInfoTextView;
    private IYWConversationService mConversationService;
    private LinearLayout mContentLl;
    private PromptPopWindow mPromptPopWindow;
    private PopTimer mTimer;
    private ImageView mPwdImg;
    private ImageView mPhoneImg;
    private ImageView mBackIv;
    /**
     * initIntent replaces this default with the "from" extra, which is null when the caller set
     * none. After a successful login, null opens the mall page, "hotel" opens the hotel page, and
     * any other value starts no new screen.
     */
    private String from = "def";
    private Animation operatingAnim;
    private WorksSizeCheckUtil.TextChangeListener mChangeListener;
    /**
     * 1 means the phone-and-code tab and 2 the user-name-and-password tab. Only
     * selectModuleToLogin changes it, so the phone rules apply until the password tab is tapped.
     */
    private int mModuleType = 1;
    /**
     * LoginTask.onPreExecute clears this flag and its background step sets it. onPostExecute reads
     * it only when the result is null and the network is up, and then shows FreezeDialog instead
     * of the timeout toast.
     */
    private boolean freeze;
    private FreezeDialog freezeDialog;

    /**
     * Only LoginTask reads this flag. When it is set, a successful password login opens the
     * personal center instead of the usual target and clears the flag, so it acts once.
     */
    public static boolean RESETPWD;
    /**
     * Both login success paths check this after navigating. When it is true they clear it and call
     * backMallIndex, which also finishes this screen.
     */
    public static volatile boolean LOGOUT;//确定是否需要退到主页
    /**
     * The flag is static, so every instance shares it. The first IM error sets it and retries
     * loginIM. The next error clears it and moves on to the password update or account creation.
     */
    public static boolean loginAgain;
    /**
     * UpdateUMengPwd sets this before its request, whatever the request's outcome. After that, a
     * repeated IM failure goes to CreateUMengUser instead of another password update.
     */
    private boolean modifyPassword =false; //是否需要修改密码
    private boolean createUserTried =false; // CreateUMengUser runs once from onError

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initIntent();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Both timers keep calling onTick and onFinish, which touch mGetVerCodeTv, until they are
        // cancelled. mCodeTime stays null until the server sends a remaining-seconds value, which
        // is why it needs the null check.
        countDown60.cancel();
        if (mCodeTime != null) {
            mCodeTime.cancel();
        }
        super.onDestroy();
    }

    private void initIntent() {
        from = getIntent().getStringExtra("from");
    }

    private void initView() {
        mHeadView = (HeadView) findViewById(R.id.headview_login_activity);

        mPhoneVerLl = (LinearLayout) findViewById(R.id.ver_login_activity_ll);
        mPhoneVerTv = (TextView) findViewById(R.id.ver_login_activity_tv);
        mPhoneBar = findViewById(R.id.ver_login_activity_tv_bar);
        mPhoneModule = (LinearLayout) findViewById(R.id.ver_module_login_activity_ll);
        mPhoneEditText = (EditText) findViewById(R.id.phone_login_activity_ed);
        mVerCodeEditText = (EditText) findViewById(R.id.ver_login_activity_ed);
        mGetVerCodeTv = (TextView) findViewById(R.id.get_ver_code_tv);

        mPwdLl = (LinearLayout) findViewById(R.id.pwd_login_activity_ll);
        mPwdTv = (TextView) findViewById(R.id.pwd_login_activity_tv);
        mPwdBar = findViewById(R.id.pwd_login_activity_tv_bar);
        mPwdModule = (LinearLayout) findViewById(R.id.pwd_module_login_activity_ll);
        mUserNameEditText = (EditText) findViewById(R.id.username_login_activity_ed);
        mPwdEditText = (EditText) findViewById(R.id.pwd_login_activity_ed);

        mLoginRl = (RelativeLayout) findViewById(R.id.login_login_activity_rl);
        mLoginRlImg = (ImageView) findViewById(R.id.login_rl_img);
        mLoginRlTv = (TextView) findViewById(R.id.login_rl_tv);
        mWeixinLoginImg = (ImageView) findViewById(R.id.weixin_login_login_activity_img);
        mContentLl = (LinearLayout) findViewById(R.id.content_login_activity);

        mInfoTextView = (TextView) findViewById(R.id.info_text_login_activity_tv);
        // Without LinkMovementMethod the ClickableSpans in this text would draw but never receive
        // taps.
        mInfoTextView.setText(getSpannableStringBuilder());
        mInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());

        mPromptPopWindow = new PromptPopWindow(this);
        // showPop shows the prompt window and then starts this timer, so the timer must wrap the
        // same window instance.
        mTimer = new PopTimer(mPromptPopWindow);

        //设置标题栏
        mHeadView.setBottomBarVisibility(View.INVISIBLE);
        // Like the listeners below, this routes clicks into onClick, which decides by view id.
        mHeadView.setLeftTvTextOnClikListener(this);

        mLoginRl.setOnClickListener(this);
        mWeixinLoginImg.setOnClickListener(this);

        mPwdLl.setOnClickListener(this);
        mPhoneVerLl.setOnClickListener(this);
        mGetVerCodeTv.setOnClickListener(this);
        // The screens of registering and of a forgotten password open from here.
        mFastRegisterTv = (TextView) findViewById(R.id.fast_register_login_activity_tv);
        mForgotPwdTv = (TextView) findViewById(R.id.forgot_pwd_login_activity_tv);
        mFastRegisterTv.setOnClickListener(this);
        mForgotPwdTv.setOnClickListener(this);
    }

    /**
     * 使用SpannableStringBuilder实现TextView中不同内容显示不同样式，条款部分可点击
     */
    @NonNull
    private SpannableStringBuilder getSpannableStringBuilder() {
        // Every span offset below is built from the lengths of these same literal pieces, so
        // editing any piece means editing each offset that uses it. The pieces are 25, 8, 1, 6 and
        // 2 characters long, which gives ranges [0,25) for the intro, [25,33) for the first terms
        // link, [33,34) for the separator, [34,40) for the privacy link and [40,42) for the
        // closing text.
        SpannableStringBuilder spannableString = new SpannableStringBuilder("未注册的手机号将自动创建为示例账号。注册即视为同意" + "《示例服务条款》" + "、" + "《隐私条款》" + "等。");

        // Greys the intro text, range [0,25).
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), 0, "未注册的手机号将自动创建为示例账号。注册即视为同意".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Greys the single separator between the two links, range [33,34).
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), "未注册的手机号将自动创建为示例账号。注册即视为同意".length() + "《示例服务条款》".length(), "未注册的手机号将自动创建为示例账号。注册即视为同意".length() + "《示例服务条款》".length() + "、".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Greys the closing text after the privacy link, range [40,42).
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), "未注册的手机号将自动创建为示例账号。注册即视为同意".length() + "《示例服务条款》".length() + "、".length() + "《隐私条款》".length(), "未注册的手机号将自动创建为示例账号。注册即视为同意".length() + "《示例服务条款》".length() + "、".length() + "《隐私条款》".length() + "等。".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // updateDrawState keeps the link colour but removes the underline. onClick makes the tap
        // highlight transparent, so the TextView shows no tinted box after a tap, and then only
        // shows a toast with the terms title.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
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
                SingleToast.makeText(LoginActivity.this, "《示例服务条款》", Toast.LENGTH_SHORT).show();
            }
        };
        // Makes range [25,33) tappable. The next line paints the same range blue.
        spannableString.setSpan(clickableSpan1, "未注册的手机号将自动创建为示例账号。注册即视为同意".length(), "未注册的手机号将自动创建为示例账号。注册即视为同意".length() + "《示例服务条款》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4aacff")), "未注册的手机号将自动创建为示例账号。注册即视为同意".length(), "未注册的手机号将自动创建为示例账号。注册即视为同意".length() + "《示例服务条款》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Built the same way as the first span, but its toast names the privacy terms.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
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
                SingleToast.makeText(LoginActivity.this, "《隐私条款》", Toast.LENGTH_SHORT).show();
            }
        };

        // Makes range [34,40) tappable, and the next line colours it blue.
        spannableString.setSpan(clickableSpan2, "未注册的手机号将自动创建为示例账号。注册即视为同意".length() + "《示例服务条款》".length() + "、".length(), "未注册的手机号将自动创建为示例账号。注册即视为同意".length() + "《示例服务条款》".length() + "、".length() + "《隐私条款》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4aacff")), "未注册的手机号将自动创建为示例账号。注册即视为同意".length() + "《示例服务条款》".length() + "、".length(), "未注册的手机号将自动创建为示例账号。注册即视为同意".length() + "《示例服务条款》".length() + "、".length() + "《隐私条款》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_ver_code_tv:
                // The get-code button belongs to the phone tab. This guard stops requests while
                // the password tab is active.
                if(mModuleType!=1){
                    return;
                }
                if (checkPhoneNumber()) {
                    // The trimmed phone number becomes params[0] in GetVerTask.doInBackground.
                    new GetVerTask().execute(mPhoneEditText.getText().toString().trim());
                }
                break;

            case R.id.goback_headview_tv:
                finish();
                break;

            case R.id.login_login_activity_rl:
                doLogin();
                break;

            case R.id.weixin_login_login_activity_img:
                // This branch only sends the authorization request when WeChat is installed, and
                // nothing in this method waits for or handles the response.
                if (!DaFuApp.wxApi.isWXAppInstalled()) {
                    SingleToast.makeText(this, "微信尚未安装", Toast.LENGTH_SHORT).show();
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "carjob_wx_login";
                DaFuApp.wxApi.sendReq(req);
                break;

            case R.id.pwd_login_activity_ll:
                // Switching tabs changes mModuleType, which changes the checks done in
                // checkPhoneNumber and the task started by doLogin.
                selectModuleToLogin(2);
                break;

            case R.id.ver_login_activity_ll:
                selectModuleToLogin(1);
                break;

            case R.id.fast_register_login_activity_tv:
                startActivity(new Intent(this, RegisterActivity.class));
                break;

            case R.id.forgot_pwd_login_activity_tv:
                startActivity(new Intent(this, GetPwdActivity.class));
                break;
        }
    }

    /**
     * 判断用户输入的信息
     */
    private boolean checkPhoneNumber() {
        // Only mode 1 gets the emptiness check and the format check. Every other mode checks only
        // that the user name field is not empty, so this serves both tabs.
        if (mModuleType == 1) {
            String phone = mPhoneEditText.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                SingleToast.makeText(this, "手机号为空！", Toast.LENGTH_SHORT).show();
                return false;
            }

            //判断输入的号码格式是否正确
            if (!PhoneNumberOrEmail.checkCellphone(phone)) {
                SingleToast.makeText(this, "手机号格式不对！", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            String userName = mUserNameEditText.getText().toString().trim();

            if (TextUtils.isEmpty(userName)) {
                SingleToast.makeText(this, "账号为空！", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Mode 2 starts LoginTask with (userName, password) and every other mode starts PhoneLoginTask
     * with (phone, code). Values are trimmed first. Each failed check shows one toast and returns
     * before any task starts.
     */
    private void doLogin() {
        if (mModuleType == 2) {
            if(!checkPhoneNumber()){
                return;
            }

            String pwd = mPwdEditText.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                SingleToast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }

            String userName = mUserNameEditText.getText().toString().trim();

            new LoginTask().execute(userName, pwd);
        } else {
            if(!checkPhoneNumber()){
                return;
            }

            String code = mVerCodeEditText.getText().toString().trim();
            // The code is checked only after checkPhoneNumber passes, so a user with both fields
            // empty sees only the phone message.
            if (!TextUtils.isEmpty(code)) {
                String phoneNumber = mPhoneEditText.getText().toString().trim();
                String verCode = mVerCodeEditText.getText().toString().trim();

                new PhoneLoginTask().execute(phoneNumber, verCode);
            } else {
                SingleToast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * Requests an SMS code and then decides which countdown locks the button. The button is
     * disabled before the request and comes back only on a failed request or when a timer ends.
     */
    private class GetVerTask extends AsyncTask<String, Void, JsonParseControl> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling the button here stops a second tap from sending a second request while the
            // first is still running.
            mGetVerCodeTv.setEnabled(false);
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setTitle("提示");
            progressDialog.setMessage("正在获取验证码");
            progressDialog.show();
        }

        @Override
        protected JsonParseControl doInBackground(String... params) {
            // The phone number comes from params[0]. The device number is DaFuApp.IMEI, and the
            // two other entries are fixed strings sent on every request.
            Map<String, String> map = new HashMap<String, String>();
            map.put("phoneNum", params[0]);
            map.put("deviceNum", DaFuApp.IMEI);
            map.put("mobileSource", "2");
            map.put("smsType", "9");

            JsonParseControl control = null;
            try {
                // Any exception here leaves control null. onPostExecute treats null as a failed
                // request and only re-enables the button, with no message.
                String json = WebService.getWebServiceToString("http://Taifook.Mall/",
                        "https://api.example:448/MallWebService.asmx", map, "GetCode");
                control = new JsonParseControl(json, LoginActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return control;
        }

        @Override
        protected void onPostExecute(JsonParseControl res) {
            super.onPostExecute(res);

            progressDialog.dismiss();
            // The dialog is dismissed before any branch runs, so it never stays on screen.
            if (res == null) {
                mGetVerCodeTv.setEnabled(true);
                return;
            }

            // When the server refuses and sends no data, a 60 s lock starts. When data is present,
            // it is read as seconds: "45" gives a 45000 ms timer. Non-numeric data falls back to
            // 60 s. countDown60 is cancelled first so it cannot drive the label at the same time
            // as the new timer.
            if (!res.isResult()) {
                countDown60.cancel();
                if (TextUtils.isEmpty(res.getData())) {
                    countDown60.start();
                } else {
                    //按服务器返回的剩余秒数倒计时
                    SingleToast.makeText(LoginActivity.this, res.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    try {
                        mCodeTime = new GetVerCodeCountDownTimer(Integer.valueOf(res.getData()) * 1000);
                        mCodeTime.start();
                    } catch (NumberFormatException e) {
                        countDown60.start();
                    }
                }
            } else {
                // A successful send also locks the button for 60 s.
                SingleToast.makeText(LoginActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
                countDown60.start();
            }
        }
    }

    /**
     * This single instance is reused: cancel followed by start restarts it from the full 60 s.
     */
    GetVerCodeCountDownTimer countDown60 = new GetVerCodeCountDownTimer(60 * 1000);
    /**
     * A new timer is created each time the server sends a remaining-seconds value, replacing the
     * previous reference.
     */
    private GetVerCodeCountDownTimer mCodeTime;

    /**
     * Ticks every 1000 ms. Each tick keeps the button disabled and grey and shows the whole
     * seconds left, rounded down by the integer division. onFinish re-enables the button and
     * restores its black text and original label.
     */
    private class GetVerCodeCountDownTimer extends CountDownTimer {
        public GetVerCodeCountDownTimer(long millisInFuture) {
            super(millisInFuture, 1000); // 第一个参数是倒计时的总时长，第二个是每次回调onTick的间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetVerCodeTv.setEnabled(false);
            mGetVerCodeTv.setTextColor(getResources().getColor(R.color.colorGrad));
            mGetVerCodeTv.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            mGetVerCodeTv.setEnabled(true);
            mGetVerCodeTv.setTextColor(getResources().getColor(R.color.colorBlack2018));
            mGetVerCodeTv.setText("获取验证码");
        }
    }

    //手机号登陆
    private class PhoneLoginTask extends AsyncTask<String, Void, JsonParseControl> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoginRl.setClickable(false);
            showProgress(R.string.empty_string, true);
        }

        @Override
        protected JsonParseControl doInBackground(String... params) {
            // Any argument count other than two returns null, which onPostExecute treats as a
            // silent failure.
            if (params.length != 2) {
                return null;
            }

            Map<String, String> map = new HashMap<String, String>();
            map.put("phoneNumber", params[0]);
            map.put("code", params[1]);
            map.put("RegisterSource", "2");

            JsonParseControl res = null;
            try {
                String json = WebService.getWebServiceToString("http://Taifook.Mall/",
                        "https://api.example:448/MallWebService.asmx", map, "PhoneLogin");
                res = new JsonParseControl(json, LoginActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(JsonParseControl res) {
            super.onPostExecute(res);
            mLoginRl.setClickable(true);
            dismissProgress();
            // The button and progress dialog were already restored above, so a null result shows
            // nothing.
            if (res == null) {
                return;
            }
            if (!res.isResult()) {
                SingleToast.makeText(LoginActivity.this, res.getErrorMsg(), Toast.LENGTH_SHORT).show();
            } else {
                // On success a custom layout is shown as a centred toast instead of a text toast.
                Toast toast = new Toast(LoginActivity.this);
                toast.setView(LayoutInflater.from(LoginActivity.this).inflate(R.layout.layout_toast, null));
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();

                // identifier comes from getMobileCode and account from getUserName.
                // getDirectUserName is stored as recommenderId in the same "myrecommender"
                // preferences that LoginTask writes.
                LoginEntity entity = res.parseObject_(LoginEntity.class);
                DaFuApp.identifier = entity.getMobileCode();
                DaFuApp.account = entity.getUserName();
                SharedPreferences myrecommender = getSharedPreferences("myrecommender", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = myrecommender.edit();
                edit.putString("recommenderId", entity.getDirectUserName());
                edit.apply();

                DaFuApp.isLaod = true;
                // This reads the password tab's user name field, not the phone field used for this
                // login.
                DaFuApp.userName = mUserNameEditText.getText().toString();
                DaFuApp.hasPayPwd = false;

                // The IM kit is set up only once, then stored on the mall page. GetUserIMps later
                // calls loginIM, which uses DaFuApp.account and the value that task stores.
                if (!LoginHelperIM.isInit()) {
                    LoginHelperIM.initYWIMKit(DaFuApp.account);
                }
                MallMainWebViewActivityWebView.mIMKit = LoginHelperIM.getYWIMKit();
                new GetUserIMps().execute(DaFuApp.account, DaFuApp.identifier);

                // The broadcast and the RESULT_OK intent carrying account and identifier let other
                // screens and any caller waiting for a result see the new session.
                new GetUserInfoTask().execute();

                sendBroadcast(new Intent(StringTool.getActionName()));  //发送广播
                Intent intent = new Intent();
                intent.putExtra("account", DaFuApp.account).putExtra("identifier", DaFuApp.identifier);
                LoginActivity.this.setResult(Activity.RESULT_OK, intent);

                // When from is null, getIsShow decides the target: "false" opens the mall page and
                // "true" opens SetUserActivity with the nick name and head image URL. Any other
                // value starts nothing.
                if (from != null) {
                    if (from.equals("hotel")) {
                        Intent intent2 = new Intent(LoginActivity.this, HotelMainActivity.class);
                        startActivity(intent2);
                    }
                } else {
                    if (entity.getIsShow().equals("false")) {
                        Intent it = new Intent(LoginActivity.this, MallMainWebViewActivityWebView.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(it);
                    } else if (entity.getIsShow().equals("true")) {
                        Log.i("json","go xiu gai tou xiang ");
                        Intent it =new Intent(LoginActivity.this,SetUserActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        it.putExtra("wx_nick_name",entity.getNickName());
                        it.putExtra("wx_url",entity.getHeadImgUrl());
                        startActivity(it);
                    }
                }
                // Clearing these static caches makes later screens reload data for the new
                // account. A null friendList also makes loginIM's onSuccess fetch contacts. The
                // cookies are then set from the DaFuApp fields assigned above.
                MallDetailWebViewActivityWebView.needClearwebCatch = true;
                MultipleChatSettingActivity.GROUPMENBERS = null;

                MallMainWebViewActivityWebView.friendList = null;
                MallMainWebViewActivityWebView.friendMap = null;
                MallMainWebViewActivityWebView.myGroupHeadPicMap = null;
                MallMainWebViewActivityWebView.systemGroupMap = null;
                MallMainWebViewActivityWebView.myGroupNickMap = null;
                MallMainWebViewActivityWebView.myGroupNameMap = null;
                CloudContactFragment.myCompanyList = null;

                //保存cookie
                initCookie();

                // LOGOUT is checked last, so it runs after any screen started above.
                if (LOGOUT) {
                    LOGOUT = false;
                    backMallIndex();
                }
            }
        }
    }

    //登录
    private class LoginTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting freeze here stops an earlier attempt's frozen state from producing a
            // dialog on this attempt.
            freeze = false;
            showProgress(R.string.empty_string, true);
            mLoginRl.setClickable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", params[0]);
            map.put("password", params[1]);

            JsonParseControl control = null;
            try {
                String json = WebService.getWebServiceToString("http://Taifook.Enterprise/",
                        "https://api.example:448/EnterpriseWebService.asmx", map, "Login2018");
                control = new JsonParseControl(json);
                try {
                    // On a server failure the data string is passed to onPostExecute, which maps
                    // "0", "1", "3" and "2" to the wrong-account, wrong-password, disabled and
                    // frozen cases.
                    if (!control.isResult()) {
                        SingleToast.makeText(LoginActivity.this, control.getErrorMsg(), Toast.LENGTH_SHORT).show();

                        return control.getData();
                    }

                    // A successful result with error code "2" sets freeze and returns null, so
                    // onPostExecute shows FreezeDialog when the network is up.
                    String code = control.getErrorCode();
                    if (code != null && code.equals("2")) {
                        freeze = true;
                        return null;
                    }
                } catch (Exception e) {
                }

                int atIndex = control.getJson().indexOf("@");//账号中含有@，所以这里解析注意一下
                // The recommender is the text after the second "@" in the raw JSON, up to the next
                // quote. For a body containing "id@acct@rec", rest is "acct@rec" followed by a
                // quote, so "rec" is stored. With only one "@" an empty string is stored. With
                // none, the preference is left as it was.
                if ((atIndex != -1)) {
                    String rest = control.getJson().substring(atIndex + 1);
                    int secondAtIndex = rest.indexOf("@");
                    if (secondAtIndex != -1) {
                        String recommenderId = rest.substring(secondAtIndex + 1, rest.indexOf("\""));

                        SharedPreferences myrecommender = getSharedPreferences("myrecommender", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = myrecommender.edit();
                        edit.putString("recommenderId", recommenderId);
                        edit.apply();
                    } else {
                        SharedPreferences myrecommender = getSharedPreferences("myrecommender", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = myrecommender.edit();
                        edit.putString("recommenderId", "");
                        edit.apply();
                    }
                }
                // On success the data is expected to be identifier@account, which onPostExecute
                // splits.
                return control.getData();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        @SuppressLint("InlinedApi")
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            dismissProgress();
            mLoginRl.setClickable(true);

            // When the network state is 0 the no-network message wins. Otherwise freeze chooses
            // between the dialog and the timeout message.
            if (res == null) {
                if (NetUtil.getNetworkState(LoginActivity.this) == 0) {
                    SingleToast.makeText(LoginActivity.this, "网络未连接，请检查网络连接后重新登录", Toast.LENGTH_SHORT).show();
                } else {
                    if (!freeze) {
                        SingleToast.makeText(LoginActivity.this, "网络超时，登录失败", Toast.LENGTH_SHORT).show();
                    } else {
                        freezeDialog = new FreezeDialog(LoginActivity.this);
                        if (!freezeDialog.isShowing()) {
                            freezeDialog.show();
                        }
                    }
                }
            } else {
                if (TextUtils.equals(res, "0")) {
                    SingleToast.makeText(LoginActivity.this, "账号错误，登录失败", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(res, "1")) {
                    SingleToast.makeText(LoginActivity.this, "密码错误，登录失败", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(res, "3")) {
                    SingleToast.makeText(LoginActivity.this, "账号已被禁用", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(res, "2")) {
                    freezeDialog = new FreezeDialog(LoginActivity.this);
                    if (!freezeDialog.isShowing()) {
                        freezeDialog.show();
                    }
                } else {
                    // Every non-null value not matched above is handled as a success.
                    Toast toast = new Toast(LoginActivity.this);
                    toast.setView(LayoutInflater.from(LoginActivity.this).inflate(R.layout.layout_toast, null));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();

                    //登录成功

                    try {
                        // Splitting "id@acct" gives identifier "id" and account "acct". A value
                        // with no "@" throws on index 1 and the exception is swallowed, which
                        // leaves identifier set to the whole string and account as it was.
                        DaFuApp.identifier = res.split("@")[0];
                        DaFuApp.account = res.split("@")[1];
                    } catch (Exception e) {
                    }
                    DaFuApp.isLaod = true;
                    DaFuApp.userName = mUserNameEditText.getText().toString();
                    DaFuApp.hasPayPwd = false;//支付密码重置

                    if (!LoginHelperIM.isInit()) {
                        LoginHelperIM.initYWIMKit(DaFuApp.account);
                    }
                    MallMainWebViewActivityWebView.mIMKit = LoginHelperIM.getYWIMKit();
                    new GetUserIMps().execute(DaFuApp.account, DaFuApp.identifier);

                    new GetUserInfoTask().execute();

                    sendBroadcast(new Intent(StringTool.getActionName()));  //发送广播
                    Intent intent = new Intent();
                    intent.putExtra("account", DaFuApp.account).putExtra("identifier", DaFuApp.identifier);
                    LoginActivity.this.setResult(Activity.RESULT_OK, intent);

                    // RESETPWD takes priority over from, so a pending password reset always goes
                    // to the personal center.
                    if (RESETPWD) {
                        RESETPWD = false;
                        intent = new Intent(LoginActivity.this, PersonalCenterAcitivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        // Unlike the phone flow, the hotel route finishes this screen here. A
                        // non-null from other than "hotel" starts nothing.
                        if (from != null) {
                            if (from.equals("hotel")) {
                                Intent intent2 = new Intent(LoginActivity.this, HotelMainActivity.class);
                                startActivity(intent2);
                                finish();
                            }
                        } else {
                            // CLEAR_TOP with SINGLE_TOP reuses a mall page already in the task
                            // instead of stacking a new one.
                            intent = new Intent(LoginActivity.this, MallMainWebViewActivityWebView.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    }
                    // Same cache reset as the phone flow, for the same reason: the next IM login
                    // and the next screens reload data for this account.
                    MallDetailWebViewActivityWebView.needClearwebCatch = true;
                    MultipleChatSettingActivity.GROUPMENBERS = null;

                    MallMainWebViewActivityWebView.friendList = null;
                    MallMainWebViewActivityWebView.friendMap = null;
                    MallMainWebViewActivityWebView.myGroupHeadPicMap = null;
                    MallMainWebViewActivityWebView.systemGroupMap = null;
                    MallMainWebViewActivityWebView.myGroupNickMap = null;
                    MallMainWebViewActivityWebView.myGroupNameMap = null;
                    CloudContactFragment.myCompanyList = null;

                    //保存cookie
                    initCookie();

                    if (LOGOUT) {
                        LOGOUT = false;
                        backMallIndex();
                    }
                }
            }
        }
    }

    /**
     * Sends account and identifier to the server. The answer "ok" leads to loginIM, and any other
     * result, including an exception, leads to CreateUMengUser.
     */
    private class UpdateUMengPwd extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Because this is set before the request runs, loginIM's onError will not start this
            // task again, even when the request fails.
            modifyPassword = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);

            try {
                String json = WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://api.example:448/MemberWebService.asmx", map, "UpdateUMengPwd2018");
                JsonParseControl control = new JsonParseControl(json);
                return control.getData();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);//如果修改密码成功，则执行loginIM();如果失败，则执行CreateUMengUser()
            if (res != null && res.equals("ok")) {
                loginIM();
            } else {
                new CreateUMengUser().execute();
            }
        }
    }

    /**
     * 账号冻结提示对话框
     */
    class FreezeDialog extends Dialog {

        private View dialog_layout;
        private LayoutInflater inflater;
        private TextView tv_close, tv_unfreeze;
        private Context context;

        /**
         * initDialog must run before setContentView, because it inflates dialog_layout, which
         * setContentView then uses.
         */
        public FreezeDialog(Context context) {
            super(context, R.style.dialog);
            this.context = context;
            inflater = LayoutInflater.from(context);
            initDialog();
            setContentView(dialog_layout);
        }

        private void initDialog() {
            dialog_layout = inflater.inflate(R.layout.freeze_dialog_layout, null);
            tv_close = (TextView) dialog_layout.findViewById(R.id.tv_close);
            tv_unfreeze = (TextView) dialog_layout.findViewById(R.id.tv_unfreeze);

            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dialog has no finish method, so this call finishes LoginActivity, which
                    // closes the dialog together with the screen.
                    finish();
                }
            });

            tv_unfreeze.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the account page in a web view, with the user name field as the tel
                    // query value and the other extras empty or false, then finishes this screen.
                    startActivity(new Intent(LoginActivity.this, MallDetailWebViewActivityWebView.class).putExtra("imagUrl", "").putExtra("title", "").putExtra("text", "").putExtra("loadUrl", "http://web.example/app/AccountSet/Index?tel=" + mUserNameEditText.getText().toString().trim()).putExtra("share", "false").putExtra("shareUrl", "").putExtra("login", "").putExtra("pullRefreshOn", "false").putExtra("hideHead", false));
                    finish();
                }
            });
        }
    }

    /**
     * Sets up the IM kit again with the current account on every call, then logs in with
     * DaFuApp.account and DaFuApp.ps. Both must be set before the call. The finally block
     * dismisses the progress dialog and finishes this screen as soon as login returns, and the
     * callback handles the outcome.
     */
    private void loginIM() {
        try {
            SysUtil.setCnTaobaoInit(true);
            LoginHelperIM.initYWIMKit(DaFuApp.account);

            MallMainWebViewActivityWebView.mIMKit.getLoginService().login(YWLoginParam.createLoginParam(DaFuApp.account, DaFuApp.ps), new IWxCallback() {
                @Override
                public void onSuccess(Object... results) {
                    // Contacts are fetched only when friendList is null, which the login success
                    // paths ensure.
                    if (MallMainWebViewActivityWebView.friendList == null) {
                        new GetMyContactsTask().execute();
                    }
                    if (LoginHelperIM.isInit()) {
                        mConversationService = LoginHelperIM.getYWIMKit().getConversationService();
                        // A count of 150 is shown as "99+" and 7 as "7". A count of 0 leaves the
                        // previous value in place and does not start UpdateLogoService.
                        int allUnreadCount = mConversationService.getAllUnreadCount();
                        if (allUnreadCount != 0) {
                            if (allUnreadCount > 99) {
                                MallMainWebViewActivityWebView.msgUnReadCount = "99+";

                            } else {
                                MallMainWebViewActivityWebView.msgUnReadCount = allUnreadCount + "";
                            }

                            LoginActivity.this.startService(new Intent(getApplicationContext(), UpdateLogoService.class));
                        }
                    }
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onError(int code, String description) {
                    // Order of recovery: the first error sets loginAgain and retries. The second
                    // error clears loginAgain and runs UpdateUMengPwd if it has not run yet. After
                    // that, a further error pair runs CreateUMengUser once, guarded by
                    // createUserTried.
                    if (!loginAgain) {
                        loginAgain = true;
                        loginIM();
                    } else {
                        loginAgain = false;
                        if (!modifyPassword) {
                            //说明一定出了问题，然后要先修改一下密码，成功之后会再进行loginIM();
                            new UpdateUMengPwd().execute();
                        } else if (!createUserTried) {
                            createUserTried = true;
                            //说明修改了密码之后仍然不能登录IM，所以直接强制创建一个账号
                            new CreateUMengUser().execute();
                        }
                    }
                }
            });

        } catch (Exception e) {
        } finally {
            dismissProgress();
            finish();
        }
    }

    /**
     * Asks the server to create the IM account for account and identifier. Only the answer "ok"
     * leads to another loginIM, and any other result ends the recovery chain with no message.
     */
    private class CreateUMengUser extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);

            try {
                String json = WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://api.example:448/MemberWebService.asmx", map, "CreateUMengUser2018");
                JsonParseControl control = new JsonParseControl(json);
                return control.getData();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            if (res != null && res.equals("ok")) {
                loginIM();
            }
        }
    }

    /**
     * account and identifier are kept from params so that onPostExecute can write those exact
     * values back to DaFuApp, whatever other code set in the meantime.
     */
    private class GetUserIMps extends AsyncTask<String, Void, String> {
        private String account;
        private String identifier;

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", params[0]);
            map.put("identifiers", params[1]);
            account = params[0];
            identifier = params[1];
            try {
                String json = null;
                json = WebService.getWebServiceToString("http://Taifook.Enterprise/", "https://api.example:448/EnterpriseWebService.asmx", map, "GetUserIMps2018");

                JsonParseControl control = new JsonParseControl(json);
                String res = control.getData();
                return res;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // A null result, from failure or an exception, skips everything here: no IM login and
            // no saved session.
            if (res != null) {
                // DaFuApp.ps must be assigned before loginIM, which passes it to the IM login.
                DaFuApp.ps = res;
                PreferenceUtils.setPrefString(LoginActivity.this, "userName", mUserNameEditText.getText().toString());

                DaFuApp.account = account;
                DaFuApp.identifier = identifier;

                loginIM();

                // The session is saved in "loginInformation" preferences after loginIM has been
                // called. This method still completes even though loginIM has already asked the
                // activity to finish.
                SharedPreferences sfp = getSharedPreferences("loginInformation", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sfp.edit();
                editor.putString("identifier", identifier);
                editor.putString("account", account);
                editor.putString("ps", DaFuApp.ps);
                editor.putBoolean("isLaod", true);
                editor.putString("userName", mUserNameEditText.getText().toString());
                editor.apply();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes to the mall page through backMallIndex, not to the previous screen.
        // Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backMallIndex();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backMallIndex() {
        Intent intent = new Intent(LoginActivity.this, MallMainWebViewActivityWebView.class);
        // setFlags replaces any flags rather than adding to them, so only CLEAR_TOP applies here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void initCookie() {
        // createInstance must come before getInstance, which throws if no instance exists.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        CookieManager cookieManager = CookieManager.getInstance();

        // Values are joined as strings, so a null account or identifier is written as the text
        // "null". msgnum uses whatever unread count is set at the time of the call.
        cookieManager.setCookie("https://web.example:446/", "account=" + DaFuApp.account);
        cookieManager.setCookie("https://web.example:446/", "identifier=" + DaFuApp.identifier);
        cookieManager.setCookie("https://web.example:446/", "IsAndroid=1");
        cookieManager.setCookie("https://web.example:446/", "versionnum=" + DaFuApp.VERSION);
        cookieManager.setCookie("https://web.example:446/", "msgnum=" + MallMainWebViewActivityWebView.msgUnReadCount);
    }

    /**
     * 查找IM客户列表
     */
    private class GetMyContactsTask extends AsyncTask<Void, Void, List<Friend>> {
        /**
         * Filled in doInBackground and read in onPostExecute, which the task framework runs
         * afterwards.
         */
        private List<String> results;

        @Override
        protected List<Friend> doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);

            try {
                String json = WebService.getWebServiceToString("http://Taifook.Member/",
                        "https://api.example:448/MemberWebService.asmx", map, "GetMyContacts");

                // Index 1 of results is compared with "-100" and with the empty string, and index
                // 2 is shown as a message, so the list needs at least three entries when the
                // result is "true". A null list throws here, and the exception is caught, which
                // returns null.
                results = JsonParseTools.getResult_ECode_EMsg(json);
                // "-100" returns null so that onPostExecute can end the session.
                if (results != null && results.size() > 1 && results.get(1).equals("-100")) {
                    return null;
                }
                if (results.get(0).equals("true")) {
                    if (results.get(1).equals("") && results.get(2).equals("")) {
                        return JsonParseTools.getDataLists(json, Friend.class);
                    }
                    // A result of "true" with an error message becomes a one-item list whose
                    // Friend carries only that message.
                    Friend f = new Friend();
                    f.setErrorInfo(results.get(2));
                    List<Friend> list = new ArrayList<Friend>();
                    list.add(f);
                    return list;
                } else {
                    Friend f = new Friend();
                    f.setErrorInfo("访问服务器失败");
                    List<Friend> list = new ArrayList<Friend>();
                    list.add(f);
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Friend> res) {
            super.onPostExecute(res);
            try {
                // For "-100", the account is cleared, the IM kit is logged out if it was set up,
                // the server message is shown and a fresh login screen is started.
                if (res == null && results != null && results.size() > 1) {
                    if (results.get(1).equals("-100")) {
                        DaFuApp.account = null;
                        if (LoginHelperIM.isInit()) {
                            LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                        }
                        SingleToast.makeText(LoginActivity.this, results.get(2), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(LoginActivity.this, LoginActivity.class));
                        return;
                    }
                }
            } catch (Exception e) {
            }

            if (res == null) {
                return;
            }

            // Any non-empty list replaces both caches. friendMap keys on user id, so for a
            // duplicate id the last nick name wins.
            if (res.size() > 0) {
                MallMainWebViewActivityWebView.friendList = new ArrayList<Friend>();
                MallMainWebViewActivityWebView.friendMap = new HashMap<String, String>();
                for (int i = 0; i < res.size(); i++) {
                    MallMainWebViewActivityWebView.friendList.add(res.get(i));
                    MallMainWebViewActivityWebView.friendMap.put(res.get(i).getUserId(), res.get(i).getUserNickName());
                }
            }
        }
    }

    /**
     * Anchors the prompt on the content layout and starts mTimer, which was built around the same
     * window.
     */
    protected void showPop(String msg) {
        mPromptPopWindow.setText(msg);
        mPromptPopWindow.showUp(mContentLl);

        mTimer.start();
    }

    /**
     * Callers pass only 1 or 2. doLogin tests for 2 and checkPhoneNumber tests for 1, so any other
     * value would make them disagree. The active tab gets red text and a red bar, and the other
     * tab gets black text and a transparent bar.
     */
    private void selectModuleToLogin(int type) {
        mModuleType = type;
        if (type == 1) {
            mPhoneModule.setVisibility(View.VISIBLE);
            mPwdModule.setVisibility(View.GONE);
            mPhoneVerTv.setTextColor(getResources().getColor(R.color.colorLoginRed2018));
            mPhoneBar.setBackgroundColor(getResources().getColor(R.color.colorLoginRed2018));

            mPwdBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mPwdTv.setTextColor(getResources().getColor(R.color.colorBlack2018));
        } else {
            mPhoneModule.setVisibility(View.GONE);
            mPwdModule.setVisibility(View.VISIBLE);

            mPwdTv.setTextColor(getResources().getColor(R.color.colorLoginRed2018));
            mPwdBar.setBackgroundColor(getResources().getColor(R.color.colorLoginRed2018));
            mPhoneBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mPhoneVerTv.setTextColor(getResources().getColor(R.color.colorBlack2018));
        }
    }

}
