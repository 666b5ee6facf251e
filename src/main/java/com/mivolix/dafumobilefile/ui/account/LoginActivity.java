/*
 * Runs the account login screen. It checks the typed name and password, sends them to a SOAP
 * "Login" call on a background task and, on success, stores identifier and account in static
 * DaFuApp fields, clears cached contact and group data and seeds WebView cookies. A successful
 * login starts a chain: GetUserIMps fetches the IM password, then loginIM signs into the IM kit.
 * After two IM errors in a row, onError runs UpdateUMengPwd or CreateUMengUser, and each calls
 * loginIM again when the service answers "ok". The freeze, loginAgain, modifyPassword and
 * createUserTried flags carry state between these callbacks, so each is read only after the step
 * that sets it.
 */
package com.mivolix.dafumobilefile.ui.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mivolix.dafumobilefile.person.activity.PersonalCenterAcitivity;
import com.mivolix.dafumobilefile.safecenter.activity.RegisterDafuUserActivity;
import com.mivolix.dafumobilefile.safecenter.activity.RegisterFindPwdActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.UpdateLogoService;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.PreferenceUtils;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallDetailWebViewActivityWebView;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录
 *
 */
@Deprecated
public class LoginActivity extends InitMallHeadActivity implements TextWatcher, View.OnClickListener {

    private static final String TAG = "--LoginActivity-->>";
    private EditText userName, passwordEdt;
    private LinearLayout registration, forgotPassword;
    private TextView login;
    private ImageView iv_wx_login, iv_qq_login, tv_clear_phone, tv_clear_passwork, show_confirm_pwd;
    /**
     * True while the password is masked. It starts true, so the first tap on the eye icon reveals
     * the text, and each tap flips it together with the input type and icon.
     */
    private boolean isShowPwd = true;
    /**
     * Filled from the launch intent's boolean extra of the same name, and false when that extra is
     * absent.
     */
    private boolean isComeFromCenter = false;
    private IYWConversationService mConversationService;//云旺的会话服务
    /**
     * Static, so its value lives across activity instances. The first IM login error sets it and
     * retries once. The second error clears it and falls through to the password-update or
     * user-creation path.
     */
    public static boolean loginAgain = false;
    /**
     * Set by UpdateUMengPwd on its background thread. Once true, a later pair of IM errors goes to
     * CreateUMengUser instead of another password update.
     */
    private boolean modifyPassword = false;
    /**
     * Only the onError path reads this. UpdateUMengPwd falls back to CreateUMengUser without
     * checking it.
     */
    private boolean createUserTried = false;// CreateUMengUser runs once from onError
    private boolean freeze;
    private FreezeDialog freezeDialog;
    /**
     * Read and cleared at the end of a successful login. When it is true, the user is sent to the
     * personal center with SINGLE_TOP and CLEAR_TOP.
     */
    public static boolean RESETPWD = false;
    /**
     * Checked once after a successful login. When it is true, it is cleared and the screen returns
     * to the mall main page through backMallIndex.
     */
    public static volatile boolean LOGOUT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        initHeader("登录");
        // A missing extra gives the default false.
        isComeFromCenter = getIntent().getBooleanExtra("isComeFromCenter", false);
        initView();
        // Also reset at the start of each LoginTask.
        freeze = false;
    }

    /**
     * Finds every view, attaches the click and text listeners, and restores the last saved user
     * name. The text watcher must be attached before that restore so the clear icon reflects the
     * prefilled name.
     */
    private void initView() {
        this.findViewById(R.id.nd_iv_title_btn_left).setOnClickListener(this);
        userName = (EditText) findViewById(R.id.user_name);
        userName.addTextChangedListener(this);
        passwordEdt = (EditText) findViewById(R.id.password_edt);
        passwordEdt.addTextChangedListener(this);
        login = (TextView) findViewById(R.id.login);
        registration = (LinearLayout) findViewById(R.id.registration);
        forgotPassword = (LinearLayout) findViewById(R.id.forgot_password);

        tv_clear_phone = (ImageView) findViewById(R.id.tv_clear_phone);
        tv_clear_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field fires onTextChanged, which hides this icon again.
                userName.setText("");
            }
        });

        tv_clear_passwork = (ImageView) findViewById(R.id.tv_clear_passwork);
        tv_clear_passwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fires onTextChanged as well, which hides the password clear icon.
                passwordEdt.setText("");
            }
        });


        show_confirm_pwd = (ImageView) findViewById(R.id.show_confirm_pwd);
        show_confirm_pwd.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (isShowPwd) {
                                                        isShowPwd = false;
                                                        // The visible-password variation keeps the text
                                                        // readable and still marks the field as a password
                                                        // for the keyboard. The right-hand switch image
                                                        // marks the revealed state.
                                                        passwordEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                                                        show_confirm_pwd.setImageDrawable(getResources().getDrawable(R.drawable.switch_button_right));
                                                    } else {
                                                        isShowPwd = true;
                                                        // Masking needs the text class together with the
                                                        // password variation. The visible branch likewise
                                                        // pairs its variation with the text class.
                                                        passwordEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                                                        show_confirm_pwd.setImageDrawable(getResources().getDrawable(R.drawable.switch_button_left));
                                                    }
                                                }
                                            }
        );

        // The "userName" preference is written by GetUserIMps after a successful login. An empty
        // default leaves the field blank on first use. Because the watcher is already attached,
        // setText here updates the clear icon.
        userName.setText(PreferenceUtils.getPrefString(this, "userName", ""));
        login.setOnClickListener(this);
        registration.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);
        //微信登录
        iv_wx_login = (ImageView) findViewById(R.id.iv_wx_login);
        iv_wx_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static API handle on DaFuApp is checked first. If the app is missing, a
                // toast is shown and no request is built.
                if (!DaFuApp.wxApi.isWXAppInstalled()) {
                    SingleToast.makeText(LoginActivity.this, "微信尚未安装", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Builds an auth request with the userinfo scope. The state string travels with
                // the request so the reply can be matched to it.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "carjob_wx_login";
                DaFuApp.wxApi.sendReq(req);
            }
        });
        //QQ登录
        iv_qq_login = (ImageView) findViewById(R.id.iv_qq_login);
        iv_qq_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // One watcher serves both fields, so each change recomputes both clear icons no matter
        // which field was edited.
        if (userName.getText().length() != 0) {
            tv_clear_phone.setVisibility(View.VISIBLE);
        } else {
            tv_clear_phone.setVisibility(View.GONE);
        }

        if (passwordEdt.getText().length() != 0) {
            tv_clear_passwork.setVisibility(View.VISIBLE);
        } else {
            tv_clear_passwork.setVisibility(View.GONE);
        }
    }

    /*
     * 初始化cookie
     */
    public void initCookie() {
        // createInstance(...).sync() pushes pending cookies before the new ones are written. All
        // five cookies go to the same host. This must run after DaFuApp.account and identifier
        // hold the new login, which is why LoginTask calls it last.
        CookieSyncManager.createInstance(this).sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie("https://a.mall.example:446/", "account=" + DaFuApp.account);
        cookieManager.setCookie("https://a.mall.example:446/", "identifier=" + DaFuApp.identifier);
        cookieManager.setCookie("https://a.mall.example:446/", "IsAndroid=1");
        cookieManager.setCookie("https://a.mall.example:446/", "versionnum=" + DaFuApp.VERSION);
        // Sends whatever unread count is stored at this moment. loginIM updates the count later,
        // when its success callback runs.
        cookieManager.setCookie("https://a.mall.example:446/", "msgnum=" + MallMainWebViewActivityWebView.msgUnReadCount);
    }

    /**
     * Starts the IM kit for DaFuApp.account and logs in with DaFuApp.ps, so GetUserIMps must have
     * stored the IM password first. The finally block runs as soon as login() returns or throws.
     * It dismisses the progress dialog and finishes the activity whether or not the callback has
     * fired yet.
     */
    private void loginIM() {
        try {
            SysUtil.setCnTaobaoInit(true);
            LoginHelperIM.initYWIMKit(DaFuApp.account);
            MallMainWebViewActivityWebView.mIMKit.getLoginService().login(YWLoginParam.createLoginParam(DaFuApp.account, DaFuApp.ps), new IWxCallback() {
                @Override
                public void onSuccess(Object... arg0) {
                    // LoginTask nulls the shared friend list on every successful login, so
                    // contacts are fetched once for the new account and skipped if another path
                    // has already filled the list.
                    if (MallMainWebViewActivityWebView.friendList == null) {
                        new GetMyContactsTask().execute();
                    }
                    if (LoginHelperIM.isInit()) {
                        mConversationService = LoginHelperIM.getYWIMKit().getConversationService();
                        // Example: 150 unread gives "99+" and 7 gives "7". A count of 0 leaves the
                        // stored value unchanged and starts no service.
                        int allUnreadCount = mConversationService.getAllUnreadCount();
                        if (allUnreadCount != 0) {
                            if (allUnreadCount > 99) {
                                MallMainWebViewActivityWebView.msgUnReadCount = "99+";
                            } else {
                                MallMainWebViewActivityWebView.msgUnReadCount = allUnreadCount + "";
                            }
                            // The logo service starts only when there are unread messages.
                            startService(new Intent(getApplicationContext(), UpdateLogoService.class));
                        }
                    }
                }

                @Override
                public void onProgress(int arg0) {
                }

                @Override
                public void onError(int arg0, String arg1) {
                    // Trace: the first error sets loginAgain and calls loginIM again. The second
                    // error clears it and, while modifyPassword is false, runs UpdateUMengPwd.
                    // Once modifyPassword is true, a later double failure runs CreateUMengUser a
                    // single time, and any failure after that does nothing.
                    if (!loginAgain) {
                        loginAgain = true;
                        loginIM();
                    } else {
                        loginAgain = false;
                        if (!modifyPassword) {
                            new UpdateUMengPwd().execute();
                        } else if (!createUserTried) {
                            createUserTried = true;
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

    @Override
    public void onClick(View view) {
        if (view == login) {
            // Both values are trimmed, so input made only of spaces counts as empty.
            String username = userName.getText().toString().trim();
            String password = passwordEdt.getText().toString().trim();

            // The name is checked first, so when both fields are empty only the name field shows
            // an error.
            if (TextUtils.isEmpty(username)) {
                userName.setError(Html.fromHtml("<font color=white >账号不能为空~</font>"));
                return;
            }
            if (TextUtils.isEmpty(password)) {
                passwordEdt.setError(Html.fromHtml("<font color=white>密码不能为空~</font>"));
                return;
            }

            // The order matches doInBackground, which reads params[0] as the user name and
            // params[1] as the password.
            new LoginTask().execute(username, password);
        } else if (view == registration) {
            // Registration and password recovery get different "opeType" values, 1 and 2.
            startActivity(new Intent(this, RegisterDafuUserActivity.class).putExtra("opeType", 1));
        } else if (view == forgotPassword) {
            startActivity(new Intent(this, RegisterFindPwdActivity.class).putExtra("opeType", 2));
        } else if (view.getId() == R.id.nd_iv_title_btn_left) {
            backMallIndex();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the "username" extra is missing, getStringExtra gives null and setText treats null as
        // empty, which clears the field.
        userName.setText(intent.getStringExtra("username"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is consumed here. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backMallIndex();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With CLEAR_TOP, an existing main-page instance is brought forward and the activities above
     * it are removed. This screen is then finished explicitly.
     */
    private void backMallIndex() {
        Intent intent = new Intent(this, MallMainWebViewActivityWebView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the credentials to the "Login" SOAP method, returns the parsed account string or null,
     * and acts on it on the UI thread. A null result covers a failed request, a frozen account or
     * any exception.
     */
    @Deprecated
    private class LoginTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing freeze here keeps a frozen result from an earlier attempt from turning this
            // attempt's network failure into the freeze dialog.
            freeze = false;
            // The progress dialog opened here is closed first thing in onPostExecute.
            showProgress(R.string.empty_string, true);
        }

        @Override
        protected String doInBackground(String... params) {
            String soapResultStr = null;
            //根据webService的返回结果进行相应处理
            Map<String, String> pros1 = new HashMap<String, String>();
            pros1.put("userName", params[0]);
            pros1.put("password", params[1]);
            try {
                soapResultStr = WebService.getWebServiceToString("http://Mall.Enterprise/", "https://apiv2.mall.example:448/EnterpriseWebService.asmx", pros1, "Login");
                // resultCode -100 表示账号被冻结
                try {
                    // A parse failure is swallowed, so a reply that is not JSON still goes on to
                    // the recommender and account parsing below. A null reply also lands here, and
                    // the indexOf call below then throws into the outer catch, so the task returns
                    // null.
                    JSONObject json = new JSONObject(soapResultStr);
                    String result = json.optString("resultCode");
                    if (result != null && result.equals("-100")) {
                        // Written on the background thread and read in onPostExecute. It is reset
                        // when each LoginTask starts, so only this attempt shows the freeze
                        // dialog.
                        freeze = true;
                        return null;
                    }
                } catch (Exception e) {
                }
                // 第二个 @ 之后到引号之前为推荐人 id
                int recommenderIndex = soapResultStr.indexOf("@");
                if (recommenderIndex != -1) {
                    String recommenderStr = soapResultStr.substring(recommenderIndex + 1);
                    int recommenderLastIndex = recommenderStr.indexOf("@");
                    if (recommenderLastIndex != -1) {
                        recommenderStr = recommenderStr.substring(recommenderLastIndex + 1, recommenderStr.indexOf("\""));
                        SharedPreferences recommenderSp = getSharedPreferences("myrecommender", MODE_PRIVATE);
                        SharedPreferences.Editor editor = recommenderSp.edit();
                        editor.putString("recommenderId", recommenderStr);
                        editor.apply();
                    } else {
                        SharedPreferences recommenderSp = getSharedPreferences("myrecommender", MODE_PRIVATE);
                        SharedPreferences.Editor editor = recommenderSp.edit();
                        editor.putString("recommenderId", "");
                        editor.apply();
                    }
                }
                // onPostExecute reads the parsed value as "0" for a bad account, "1" for a bad
                // password, "nil" for a disabled account, or an identifier@account pair.
                String account = ParseJsonCommon.parseJsonToString(soapResultStr);
                return account;
            } catch (Exception e) {
            }
            return null;
        }

        @SuppressLint("InlinedApi")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result == null) {
                // A network state of 0 means there is no connection. That toast wins even when the
                // account is frozen.
                if (NetUtil.getNetworkState(LoginActivity.this) == 0) {
                    SingleToast.makeText(LoginActivity.this, "网络未连接，请检查网络连接后重新登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!freeze) {
                    SingleToast.makeText(LoginActivity.this, "网络超时，登录失败", Toast.LENGTH_SHORT).show();
                } else {
                    // A new dialog is built for each frozen result.
                    freezeDialog = new FreezeDialog(LoginActivity.this);
                    if(!freezeDialog.isShowing()){
                        freezeDialog.show();
                    }
                }
            } else if (TextUtils.equals(result, "0")) {
                SingleToast.makeText(LoginActivity.this, "账号错误，登录失败", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(result, "1")) {
                SingleToast.makeText(LoginActivity.this, "密码错误，登录失败", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(result, "nil")) {
                SingleToast.makeText(LoginActivity.this, "账号已被禁用", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Example: "ID1@acct9" sets identifier "ID1" and account "acct9". A result
                    // with no @ sets identifier to the whole string, then index 1 throws, so
                    // account keeps its previous value.
                    DaFuApp.identifier = result.split("@")[0];
                    DaFuApp.account = result.split("@")[1];
                } catch (Exception e) {
                }
                DaFuApp.isLaod = true;
                DaFuApp.userName = userName.getText().toString();
                DaFuApp.hasPayPwd = false;
                // The IM kit is initialized only once per process. Its handle is copied to the
                // main page's static field because loginIM logs in through that field.
                if (!LoginHelperIM.isInit()) {
                    LoginHelperIM.initYWIMKit(DaFuApp.account);
                }
                MallMainWebViewActivityWebView.mIMKit = LoginHelperIM.getYWIMKit();
                // The arguments go in the order GetUserIMps reads them, account then identifier.
                // When it succeeds it stores the IM password and calls loginIM.
                new GetUserIMps().execute(DaFuApp.account, DaFuApp.identifier);
                new GetUserInfoTask().execute();
                // Tells other components that the login state changed, using the action name from
                // StringTool.
                sendBroadcast(new Intent(StringTool.getActionName()));
                Intent intent = new Intent();
                intent.putExtra("account", DaFuApp.account).putExtra("identifier", DaFuApp.identifier);
                // Returns account and identifier to a caller that started this screen for a
                // result.
                setResult(RESULT_OK, intent);
                if(RESETPWD){
                    RESETPWD = false;
                    Intent intent2 = new Intent(LoginActivity.this, PersonalCenterAcitivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);
                }
                // Clears the caches tied to the previous account so they reload for the new one.
                // Clearing friendList also lets loginIM's success callback start
                // GetMyContactsTask.
                MallDetailWebViewActivityWebView.needClearwebCatch = true;
                MultipleChatSettingActivity.GROUPMENBERS = null;
                MallMainWebViewActivityWebView.friendList = null;
                MallMainWebViewActivityWebView.friendMap = null;
                MallMainWebViewActivityWebView.myGroupHeadPicMap = null;
                MallMainWebViewActivityWebView.systemGroupMap = null;
                MallMainWebViewActivityWebView.myGroupNickMap = null;
                MallMainWebViewActivityWebView.myGroupNameMap = null;
                CloudContactFragment.myCompanyList = null;
                // Runs after the DaFuApp fields are assigned, so the cookies carry the new account
                // and identifier.
                initCookie();
                if (LOGOUT) {
                    LOGOUT = false;
                    backMallIndex();
                }
            }
        }
    }

    /**
     * Fetches the IM password for the new account, then saves the login to preferences and calls
     * loginIM. Account and identifier are kept from the parameters so onPostExecute can write them
     * back, because DaFuApp's values could have changed in the meantime.
     */
    private class GetUserIMps extends AsyncTask<String, Void, String> {
        private String account;
        private String identifier;

        @Override
        protected String doInBackground(String... params) {
            String soapResultStr = null;
            HashMap<String, String> pros = new HashMap<String, String>();
            pros.put("userName", params[0]);
            pros.put("identifiers", params[1]);
            account = params[0];
            identifier = params[1];
            try {
                String temp = WebService.getWebServiceToString("http://Mall.Enterprise/", "https://apiv2.mall.example:448/EnterpriseWebService.asmx", pros, "GetUserIMps");
                // optString gives an empty string when "data" is absent. Only a failed request or
                // an unparsable body leaves the result null.
                soapResultStr = new JSONObject(temp).optString("data");
            } catch (Exception e) {
            }
            return soapResultStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The IM password must be in DaFuApp.ps before loginIM runs, because loginIM reads it.
            // The preference writes after loginIM still run even though loginIM finishes the
            // activity.
            if (result != null) {
                DaFuApp.ps = result;
                PreferenceUtils.setPrefString(LoginActivity.this, "userName", userName.getText().toString());
                DaFuApp.account = account;
                DaFuApp.identifier = identifier;
                loginIM();
                // These keys hold identifier, account, IM password, a logged-in flag and the user
                // name in the "loginInformation" file.
                SharedPreferences mallMainPreferences = getSharedPreferences("loginInformation", MODE_PRIVATE);
                SharedPreferences.Editor editor = mallMainPreferences.edit();
                editor.putString("identifier", identifier);
                editor.putString("account", account);
                editor.putString("ps", DaFuApp.ps);
                editor.putBoolean("isLaod", true);
                editor.putString("userName", userName.getText().toString());
                editor.apply();
            }
        }
    }

    // 创建IM用户，成功后重新登录IM
    private class CreateUMengUser extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            Map<String, String> prop = new HashMap<>();
            prop.put("userName", DaFuApp.account);
            prop.put("idfilters", DaFuApp.identifier);
            try {
                String soapResultStr = WebService.getWebServiceToString("http://Mall.Member/", "https://apiv2.mall.example:448/MemberWebService.asmx", prop, "CreateUMengUser2018");
                soapResultStr = new JsonParseControl(soapResultStr).getData();
                return soapResultStr;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && s.equals("ok")) {
                loginIM();
            }
        }
    }

    // 更新IM密码，成功后重新登录IM，失败则创建IM用户
    private class UpdateUMengPwd extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // This is set before the request goes out, so it is set whether or not the update
            // succeeds. After that, a repeated IM failure goes to CreateUMengUser instead.
            modifyPassword = true;
            Map<String, String> prop = new HashMap<>();
            prop.put("userName", DaFuApp.account);
            prop.put("idfilters", DaFuApp.identifier);
            try {
                String soapResultStr = WebService.getWebServiceToString("http://Mall.Member/", "https://apiv2.mall.example:448/MemberWebService.asmx", prop, "UpdateUMengPwd2018");
                soapResultStr = new JsonParseControl(soapResultStr).getData();
                return soapResultStr;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Any reply other than "ok", null included, falls back to creating the IM user.
            if (s != null && s.equals("ok")) {
                loginIM();
            } else {
                new CreateUMengUser().execute();
            }
        }
    }


    /**
     * Loads the contact list for the logged-in account into the main page's static friend list and
     * map. A -100 code is treated as a forced logout.
     */
    private class GetMyContactsTask extends AsyncTask<Void, Void, List<Friend>> {

        /**
         * Written in doInBackground and read in onPostExecute. Index 0 is used as a success flag,
         * index 1 as a code and index 2 as a message.
         */
        private List<String> results;

        @Override
        protected List<Friend> doInBackground(Void... params) {
            Map<String, String> prop = new HashMap<String, String>();
            prop.put("userName", DaFuApp.account);
            prop.put("idfilters", DaFuApp.identifier);
            String soapResultStr;
            try {
                soapResultStr = WebService.getWebServiceToString("http://Mall.Member/", "https://apiv2.mall.example:448/MemberWebService.asmx", prop, "GetMyContacts");
                results = JsonParseTools.getResult_ECode_EMsg(soapResultStr);
                // A -100 code returns null so onPostExecute can run the forced-logout path.
                if (results != null && results.size() > 1)
                    if (results.get(1).equals("-100")) {
                        return null;
                    }
                // A null results list or one shorter than three entries throws here or below. The
                // catch then returns null, and onPostExecute does nothing.
                if (results.get(0).equals("true")) {
                    // An empty code and an empty message mean the body holds the real contact
                    // list. Otherwise a single Friend carries the server's message as error info.
                    if (results.get(1).equals("") && results.get(2).equals("")) {
                        List<Friend> friends = JsonParseTools.getDataLists(soapResultStr, Friend.class);
                        return friends;
                    } else {
                        Friend friend = new Friend();
                        friend.setErrorInfo(results.get(2));
                        List<Friend> friends = new ArrayList<Friend>();
                        friends.add(friend);
                        return friends;
                    }
                } else {
                    // When the success flag is not "true", a single Friend with a generic
                    // server-failure message is returned.
                    Friend friend = new Friend();
                    friend.setErrorInfo("访问服务器失败");
                    List<Friend> friends = new ArrayList<Friend>();
                    friends.add(friend);
                    return friends;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Friend> friendLists) {
            super.onPostExecute(friendLists);
            try {
                // On -100 the account is cleared, the IM kit is logged out if it was started, the
                // server message is shown, and a fresh login screen is opened.
                if (friendLists == null)
                    if (results != null && results.size() > 1)
                        if (results.get(1).equals("-100")) {
                            DaFuApp.account = null;
                            if (LoginHelperIM.isInit()) {
                                LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                            }
                            SingleToast.makeText(LoginActivity.this, results.get(2), Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(LoginActivity.this, LoginActivity.class));
                            return;
                        }
            } catch (Exception e) {
            }

            if (friendLists == null)
                return;
            // Both shared structures are rebuilt from scratch. The map links userId to nickname,
            // and a repeated userId keeps the last nickname. An empty list leaves both fields as
            // they were.
            if (friendLists.size() > 0) {
                MallMainWebViewActivityWebView.friendList = new ArrayList<Friend>();
                MallMainWebViewActivityWebView.friendMap = new HashMap<String, String>();
                for (int i = 0; i < friendLists.size(); i++) {
                    MallMainWebViewActivityWebView.friendList.add(friendLists.get(i));
                    MallMainWebViewActivityWebView.friendMap.put(friendLists.get(i).getUserId(), friendLists.get(i).getUserNickName());
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    /**
     * A dialog for a frozen account. Closing it finishes the login screen. The unfreeze button
     * first opens the account-settings page in the detail WebView, with the trimmed user name in
     * its query, and then finishes the login screen.
     */
    class FreezeDialog extends Dialog {
        private View dialog_layout;
        private TextView tv_close, tv_unfreeze;
        private LayoutInflater inflater;
        private Context context;

        public FreezeDialog(Context context) {
            // The custom dialog style is applied first, then the layout is inflated and set as the
            // content.
            super(context, R.style.dialog);
            this.context = context;
            inflater = LayoutInflater.from(context);
            initDialog();
            setContentView(dialog_layout);
        }

        private void initDialog() {
            // It is inflated with no parent because the dialog's setContentView attaches it.
            dialog_layout = inflater.inflate(R.layout.freeze_dialog_layout, null);
            tv_close = (TextView) dialog_layout.findViewById(R.id.tv_close);
            tv_unfreeze = (TextView) dialog_layout.findViewById(R.id.tv_unfreeze);
            // 取消按钮的点击事件
            tv_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });

            // 确定按钮的点击事件
            tv_unfreeze.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The "loadUrl" extra carries the page to open, and the other extras are
                    // passed empty or false.
                    startActivity(new Intent(LoginActivity.this, MallDetailWebViewActivityWebView.class).
                            putExtra("imagUrl", "").
                            putExtra("title", "").
                            putExtra("text", "").
                            putExtra("loadUrl", "http://a.mall.example/app/AccountSet/Index?tel=" + userName.getText().toString().trim()).
                            putExtra("share", false).
                            putExtra("shareUrl", "").
                            putExtra("login", "").
                            putExtra("pullRefreshOn", "false").
                            putExtra("hideHead", false));
                    finish();
                }
            });
        }
    }

    /**
     * Clears "fromPersonCenter" in the "shared" preferences every time the screen is destroyed.
     * That includes the finish that loginIM triggers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPreferences mallMainPreferences = getSharedPreferences("shared", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mallMainPreferences.edit();
        editor.putString("fromPersonCenter", "");
        editor.apply();
    }
}
