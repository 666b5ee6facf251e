/*
 * Handles the password step of phone sign-up or password reset: it validates the typed password
 * and, depending on the "type" extra, either registers the account or resets its password through
 * the enterprise web service. A successful registration chains into LoginTask, which fills
 * DaFuApp's static session fields, stores a recommender id, clears cached contact and group data,
 * writes WebView cookies and opens SetUserActivity. GetUserIMps then fetches the IM password,
 * persists the login details and calls loginIM. The loginIM error callback retries once, then
 * falls back to UpdateUMengPwd and CreateUMengUser, and each of those calls loginIM again on an
 * "ok" reply. After a successful IM login, GetMyContactsTask fills the shared friend list and map.
 */
package com.mivolix.dafumobilefile.ui.newpage.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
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
import com.mivolix.dafumobilefile.ui.newpage.utils.IEditTextChangListener;
import com.mivolix.dafumobilefile.ui.newpage.utils.PopTimer;
import com.mivolix.dafumobilefile.ui.newpage.utils.WorksSizeCheckUtil;
import com.mivolix.dafumobilefile.ui.newpage.view.HeadView;
import com.mivolix.dafumobilefile.ui.newpage.view.PasswordToggleEditText;
import com.mivolix.dafumobilefile.ui.newpage.view.PromptPopWindow;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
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

/**
 * Functions:登录密码 设置界面
 */
public class SetPwdActivity extends InitMallHeadActivity implements View.OnClickListener {

    private HeadView mHeadView;
    private Button mNextBtn;
    private Intent mIntent;
    private PasswordToggleEditText mPasswordToggleEditText;
    /**
     * Expected to be "setPwd" (register) or "getPwd" (reset); onClick picks the task from it, and
     * any other value starts no request.
     */
    private String mType;
    private String mPhoneStr;
    /**
     * Optional id that RegisterTask sends only when it is non-empty.
     */
    private String mDataStr;
    private ImageView mImageView;
    private PromptPopWindow mPromptPopWindow;
    /**
     * Started each time showPop shows the popup.
     */
    private PopTimer mTimer;
    /**
     * Watches the password field; the callback registered in initView recolors the next button and
     * enables it based on whether the field has content.
     */
    private WorksSizeCheckUtil.TextChangeListener mChangeListener;
    private IYWConversationService mConversationService;
    /**
     * Set by UpdateUMengPwd so that a later double IM login failure moves on to CreateUMengUser
     * instead of repeating the password update.
     */
    private boolean modifyPassword = false;
    /**
     * Only the onError path checks or sets it; UpdateUMengPwd's failure branch starts
     * CreateUMengUser without looking at it.
     */
    private boolean createUserTried = false;// CreateUMengUser runs once from onError
    /**
     * Static, so the one-retry flag is shared by every instance; onError sets it before retrying
     * and clears it on the second failure, so failures alternate between a plain retry and a
     * fallback step.
     */
    public static boolean loginAgain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);

        // initView runs first so the views and listeners exist; the extras read by initData are
        // only needed once the button is tapped.
        initView();
        initData();
    }

    private void initData() {
        mIntent = getIntent();
        mType = mIntent.getStringExtra("type");
        mPhoneStr = mIntent.getStringExtra("phone");
        mDataStr = mIntent.getStringExtra("data");
    }

    private void initView() {
        mNextBtn = (Button) findViewById(R.id.next_set_pwd_activity_btn);
        mHeadView = (HeadView) findViewById(R.id.headview_set_pwd_activity);
        mImageView = (ImageView) findViewById(R.id.pwd_set_pwd_activity_img);
        mPasswordToggleEditText = (PasswordToggleEditText) findViewById(R.id.pwd_set_pwd_activity_ed);
        // Links the visibility toggle icon to the field.
        mPasswordToggleEditText.setImageView(mImageView);
        mHeadView.setLeftTvTextOnClikListener(this);
        mNextBtn.setOnClickListener(this);

        mChangeListener = new WorksSizeCheckUtil.TextChangeListener(mNextBtn);
        mChangeListener.addAllEditText(mPasswordToggleEditText);

        // The enabled state depends only on whether the field has content; the length and
        // character rules are checked later, in onClick and checkPwd.
        WorksSizeCheckUtil.setChangeListener(new IEditTextChangListener() {
            @Override
            public void textChange(boolean isHasContent) {
                if (isHasContent) {
                    mNextBtn.setBackgroundResource(R.drawable.login_ac_login_rl_red_bg);
                } else {
                    mNextBtn.setBackgroundResource(R.drawable.login_ac_login_rl_grad_bg);
                }
                mNextBtn.setEnabled(isHasContent);
            }
        });

        // 对话框
        mPromptPopWindow = new PromptPopWindow(this);
        mTimer = new PopTimer(mPromptPopWindow);
    }

    /***
     * 显示弹出框
     */
    private void showPop(String str) {
        mPromptPopWindow.setText(str);
        // Anchored to the head view's layout, so messages drop down from the top bar.
        mPromptPopWindow.showAtDropDownCenter(mHeadView.getRelativeLayout());
        mTimer.start();
    }

    /**
     * Registers mPhoneStr with the given password. An exception leaves the empty string as the
     * result, which onPostExecute treats as failure.
     */
    private class RegisterTask extends AsyncTask<String, Void, String> {
        //注册
        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userName", mPhoneStr);
            hashMap.put("password", params[0]);
            if (!TextUtils.isEmpty(mDataStr)) {
                hashMap.put("id", mDataStr);
            }
            hashMap.put("RegisterSource", "2");// 注册来源
            String json = "";
            try {
                json = new JsonParseControl(WebService.getWebServiceToString("http://enterprise.service.example/", "https://api.service.example:448/EnterpriseWebService.asmx", hashMap, "NewRegister2018")).getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only a data value of "1" counts as success. Any other reply, including the empty
            // string after an exception, dismisses the progress and shows the network error popup.
            // On success the progress stays up, because LoginTask dismisses it.
            if (result.equals("1")) {
                Toast toast = new Toast(SetPwdActivity.this);
                LayoutInflater inflater = LayoutInflater.from(SetPwdActivity.this);
                View view = inflater.inflate(R.layout.layout_toast, null);
                TextView textView = (TextView) view.findViewById(R.id.toast_msg);
                textView.setText("注册成功");
                toast.setView(view);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
                // Logs in with the credentials just registered by re-reading the field, so the
                // flow continues in LoginTask.onPostExecute.
                new LoginTask().execute(mPhoneStr, mPasswordToggleEditText.getText().toString().trim());
            } else {
                dismissProgress();
                showPop("网络异常");
            }
            // 恢复才能重新注册
            mNextBtn.setEnabled(true);
        }
    }

    /**
     * Logs in with user name and password, stores a recommender id found in the raw reply, and on
     * success sets up the global session and the IM login chain.
     */
    private class LoginTask extends AsyncTask<String, Void, String> {
        //登录

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userName", params[0]);
            hashMap.put("password", params[1]);
            try {
                JsonParseControl jsonParseControl = new JsonParseControl(WebService.getWebServiceToString("http://enterprise.service.example/", "https://api.service.example:448/EnterpriseWebService.asmx", hashMap, "Login2018"));
                // The recommender id is cut from the raw JSON between '@' markers. For example,
                // with `{"d":"x@y@42"}` the text after the first '@' is `y@42"}`; its second '@'
                // is at 1 and its first quote at 4, so substring(2,4) stores "42".
                int startIndex = jsonParseControl.getJson().indexOf("@");

                if (startIndex != -1) {
                    String json = jsonParseControl.getJson().substring(startIndex + 1);
                    int startIndexTwo = json.indexOf("@");

                    if (startIndexTwo != -1) {
                        String substring = json.substring(startIndexTwo + 1, json.indexOf("\""));
                        SharedPreferences.Editor editor = getSharedPreferences("myrecommender", Context.MODE_PRIVATE).edit();
                        editor.putString("recommenderId", substring);
                        editor.apply();
                    } else {
                        // A first '@' with no second one clears any stored recommender id; when
                        // there is no '@' at all, the preference is left untouched.
                        SharedPreferences.Editor myrecommender = getSharedPreferences("myrecommender", Context.MODE_PRIVATE).edit();
                        myrecommender.putString("recommenderId", "");
                        myrecommender.apply();
                    }
                }
                // Returns null only when the request or the parsing throws, which onPostExecute
                // reports as a connection or network error.
                return jsonParseControl.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("InlinedApi")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result == null) {
                // A network state of 0 gets a toast asking the user to check the connection; any
                // other state gets the generic popup.
                if (NetUtil.getNetworkState(SetPwdActivity.this) == 0) {
                    SingleToast.makeText(SetPwdActivity.this, "网络未连接，请检查网络连接后重新登录", Toast.LENGTH_SHORT).show();
                } else {
                    showPop("网络异常");
                }
            } else {
                try {
                    // The reply is split on '@' into identifier and account; for example
                    // "id7@acc9" gives identifier "id7" and account "acc9". With no '@', the index
                    // 1 access throws, the empty catch swallows it, and account keeps its previous
                    // value.
                    DaFuApp.identifier = result.split("@")[0];
                    DaFuApp.account = result.split("@")[1];
                } catch (Exception e) {
                }
                DaFuApp.isLaod = true;
                DaFuApp.userName = mPhoneStr;
                DaFuApp.hasPayPwd = false;
                // The kit is created at most once here. mIMKit is then pointed at it so that
                // loginIM, reached through GetUserIMps, has a kit to log in with.
                if (!LoginHelperIM.isInit()) {
                    LoginHelperIM.initYWIMKit(DaFuApp.account);
                }
                MallMainWebViewActivityWebView.mIMKit = LoginHelperIM.getYWIMKit();
                // Must run after mIMKit is assigned above, since its onPostExecute calls loginIM.
                new GetUserIMps().execute(DaFuApp.account, DaFuApp.identifier);
                // 获取用户信息
                new GetUserInfoTask().execute();

                // 登录成功广播
                sendBroadcast(new Intent(StringTool.getActionName()));

                Intent intent = new Intent();
                intent.putExtra("account", DaFuApp.account);
                intent.putExtra("identifier", DaFuApp.identifier);
                setResult(RESULT_OK, intent);

                // Clears the static contact, group and company caches and flags the detail WebView
                // cache, so the next screens reload data for this account instead of using earlier
                // data.
                MallDetailWebViewActivityWebView.needClearwebCatch = true;
                MultipleChatSettingActivity.GROUPMENBERS = null;
                MallMainWebViewActivityWebView.friendList = null;
                MallMainWebViewActivityWebView.friendMap = null;
                MallMainWebViewActivityWebView.myGroupHeadPicMap = null;
                MallMainWebViewActivityWebView.systemGroupMap = null;
                MallMainWebViewActivityWebView.myGroupNickMap = null;
                MallMainWebViewActivityWebView.myGroupNameMap = null;
                CloudContactFragment.myCompanyList = null;

                // Runs after account and identifier are set above, because the cookies carry them.
                initCookie();
                dismissProgress();
                Intent intent1 = new Intent(SetPwdActivity.this, SetUserActivity.class);
                intent1.putExtra("phone", mPhoneStr);
                startActivity(intent1);
            }
        }
    }

    /**
     * Fetches the IM password for the account and identifier. Both are kept in fields because
     * onPostExecute cannot see the params.
     */
    private class GetUserIMps extends AsyncTask<String, Void, String> {

        String account, identifier;

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            HashMap<String, String> userIMpsParams = new HashMap<>();
            userIMpsParams.put("userName", strings[0]);
            userIMpsParams.put("identifiers", strings[1]);
            account = strings[0];
            identifier = strings[1];
            try {
                result = new JsonParseControl(WebService.getWebServiceToString("http://enterprise.service.example/", "https://api.service.example:448/EnterpriseWebService.asmx", userIMpsParams, "GetUserIMps2018")).getData();
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null reply leaves the session state and preferences unchanged, and no IM login is
            // attempted.
            if (result != null) {
                // ps must be set before loginIM, which passes it as the IM password.
                DaFuApp.ps = result;
                PreferenceUtils.setPrefString(SetPwdActivity.this, "userName", mPhoneStr);
                DaFuApp.account = account;
                DaFuApp.identifier = identifier;
                // 登录IM
                loginIM();
                // 保存信息
                SharedPreferences loginInformation = SetPwdActivity.this.getSharedPreferences("loginInformation", Context.MODE_PRIVATE);
                // Persists the session under loginInformation; apply writes asynchronously.
                SharedPreferences.Editor edit = loginInformation.edit();
                edit.putString("identifier", identifier);
                edit.putString("account", account);
                edit.putString("ps", DaFuApp.ps);
                edit.putBoolean("isLaod", true);
                edit.putString("userName", mPhoneStr);
                edit.apply();
            }
        }
    }

    /**
     * Starts the IM login with DaFuApp.account and DaFuApp.ps through mIMKit. Success loads
     * contacts and the unread count. Failure drives the retry and fallback chain in onError.
     * UpdateUMengPwd and CreateUMengUser re-enter this method.
     */
    private void loginIM() {
        try {
            SysUtil.setCnTaobaoInit(true);
            LoginHelperIM.initYWIMKit(DaFuApp.account);
            MallMainWebViewActivityWebView.mIMKit.getLoginService().login(
                    YWLoginParam.createLoginParam(DaFuApp.account, DaFuApp.ps),
                    new IWxCallback() {
                        @Override
                        public void onSuccess(Object... args) {
                            // Contacts are fetched only when no friend list is cached; LoginTask
                            // nulls it, so the first success after a login loads them.
                            if (MallMainWebViewActivityWebView.friendList == null) {
                                new GetMyContactsTask().execute();
                            }

                            boolean isInit = LoginHelperIM.isInit();

                            if (isInit) {
                                mConversationService = LoginHelperIM.getYWIMKit()
                                        .getConversationService();
                                int count = mConversationService.getAllUnreadCount();

                                if (count != 0) {
                                    // The count is capped for display: 150 becomes "99+" and 7
                                    // becomes "7". A count of 0 leaves msgUnReadCount unchanged
                                    // and starts no service.
                                    if (count > 99) {
                                        MallMainWebViewActivityWebView.msgUnReadCount = "99+";
                                    } else {
                                        MallMainWebViewActivityWebView.msgUnReadCount = count + "";
                                    }
                                    Intent updateLogo = new Intent(
                                            getApplicationContext(),
                                            UpdateLogoService.class);
                                    startService(updateLogo);
                                }
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onError(int code, String message) {
                            // 首次失败重试一次，再失败则更新或创建IM账号
                            if (!loginAgain) {
                                // Trace: the first failure retries with loginAgain true. A second
                                // failure clears loginAgain and runs UpdateUMengPwd. If that
                                // relogin fails twice more, modifyPassword is true, so
                                // CreateUMengUser runs. Later double failures start nothing
                                // because createUserTried is set.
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
            // Runs as soon as login() returns or throws. Any exception from the setup is swallowed
            // by the empty catch above.
            dismissProgress();
        }
    }

    /**
     * Loads the account's contacts. results holds the parsed reply as success flag, code and
     * message at indices 0 to 2, and is kept in a field so onPostExecute can recognise the "-100"
     * case.
     */
    private class GetMyContactsTask extends
            AsyncTask<Void, Void, List<Friend>> {
        private List<String> results;

        @Override
        protected List<Friend> doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            String str = null;
            try {
                str = WebService.getWebServiceToString("http://member.service.example/",
                        "https://api.service.example:448/MemberWebService.asmx", map,
                        "GetMyContacts");
                results = JsonParseTools.getResult_ECode_EMsg(str);
                if ((results != null) && (results.size() > 1) && results.get(1).equals("-100")) {//表示帐号在别处登录
                    return null;
                }
                // A null results from the parser makes this get() throw; the catch then returns
                // null, and onPostExecute does nothing.
                if (results.get(0).equals("true")) {// 返回的True
                    // Success requires both the code and the message to be empty. Otherwise the
                    // message is wrapped in a single Friend that carries the error.
                    if (results.get(1).equals("") && results.get(2).equals("")) {// 成功
                        return JsonParseTools.getDataLists(str, Friend.class);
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
                // On "-100" the session account is cleared and an initialized IM kit is logged
                // out; the friend cache is not touched.
                if (result == null && results != null && results.size() > 1) {
                    if (results.get(1).equals("-100")) { //表示帐号在别处登录
                        DaFuApp.account = null;
                        if (LoginHelperIM.isInit()) {
                            LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                        }
                        return;
                    }
                }
            } catch (Exception e) {
            }
            if (result == null) {
                return;
            }
            // Any non-empty list, including the single error-carrying Friend, replaces the shared
            // list and map, and an empty list leaves them as they were. The map is keyed by user
            // id, so a repeated id keeps the last nickname.
            if (result.size() > 0) {
                MallMainWebViewActivityWebView.friendList = new ArrayList<Friend>();
                MallMainWebViewActivityWebView.friendMap = new HashMap<String, String>();
                for (int i = 0; i < result.size(); i++) {
                    MallMainWebViewActivityWebView.friendList.add(result.get(i));
                    MallMainWebViewActivityWebView.friendMap.put(result.get(i).getUserId(), result.get(i).getUserNickName());
                }
            }
        }
    }

    /**
     * Syncs the cookie store, then writes session cookies for the web pages: account, identifier,
     * an Android marker, the app version and the unread count. msgnum is read when this runs, and
     * LoginTask calls this before the IM login that updates the count.
     */
    public void initCookie() {
        String url = "https://web.service.example:446/";
        CookieSyncManager.createInstance(SetPwdActivity.this).sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, "account=" + DaFuApp.account);
        cookieManager.setCookie(url, "identifier=" + DaFuApp.identifier);
        cookieManager.setCookie(url, "IsAndroid=1");
        cookieManager.setCookie(url, "versionnum=" + DaFuApp.VERSION);
        cookieManager.setCookie(url, "msgnum=" + MallMainWebViewActivityWebView.msgUnReadCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_set_pwd_activity_btn:
                // 点击下一步
                mNextBtn.setEnabled(false);
                String pwdStr = mPasswordToggleEditText.getText().toString().trim();
                // Length is checked on the trimmed text; for example " abc12 " trims to 5
                // characters and is rejected.
                if (pwdStr.length() < 6) {
                    showPop("密码不能低于6位");
                    mNextBtn.setEnabled(true);
                    return;
                }

                if (checkPwd(pwdStr)) {

                    // 转圈圈
                    showProgress(R.string.empty_string, true);

                    // "setPwd" registers and then logs in, while "getPwd" resets the password for
                    // an existing account.
                    if (mType.equals("setPwd")) {   // 注册页面跳转
                        new RegisterTask().execute(pwdStr);
                    } else if (mType.equals("getPwd")) {
                        new SetPwdTask().execute(mPasswordToggleEditText.getText().toString().trim());
                    }
                }
                break;
            case R.id.goback_headview_tv:
                finish();
                break;
        }
    }

    /**
     * Resets the password for mPhoneStr. pwd is kept so it can be forwarded to CompleteActivity,
     * and an exception yields "", which fails the "0" check.
     */
    private class SetPwdTask extends AsyncTask<String, Void, String> {
        String pwd = "";

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("userName", mPhoneStr);
            pwd = params[0];
            hashMap.put("password", params[0]);
            try {
                return new JsonParseControl(WebService.getWebServiceToString("http://enterprise.service.example/", "https://api.service.example:448/EnterpriseWebService.asmx", hashMap, "ResetPass2018")).getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissProgress();
            mNextBtn.setEnabled(true);
            // Success here is "0", unlike registration's "1".
            if (s.equals("0")) {  //修改成功 回调
                Intent intent = new Intent(SetPwdActivity.this, CompleteActivity.class);
                intent.putExtra("phone", mPhoneStr);
                intent.putExtra("pwd", pwd);
                startActivity(intent);
            } else {
                showPop("网络异常");
            }
        }
    }


    /**
     * Accepts only 6 to 12 letters or digits that start with a letter, and shows the popup for the
     * first rule broken.
     */
    private boolean checkPwd(String str1) {

        if (TextUtils.isEmpty(str1)) {
            return false;
        } else {
            Log.w("str2", "" + str1.matches("^\\d[a-zA-Z0-9]{5,11}$"));
            // Examples: "1abcde" gets the leading-digit message, "abc12!" and a 13-character
            // string get the letters-and-digits message, and "abc123" passes. A 13-character
            // string starting with a digit misses the first pattern and gets the second message.
            if (str1.matches("^\\d[a-zA-Z0-9]{5,11}$")) {
                showPop("密码首位不能为数字");
                return false;
            } else if (!str1.matches("^[a-zA-Z][a-zA-Z0-9]{5,11}$")) {
                showPop("密码只能是字母和数字的组合");
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the member service to create the IM user for the current account. Only an "ok" reply
     * triggers another loginIM; any other result ends the chain.
     */
    private class CreateUMengUser extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> importCompanyInformationParams = new HashMap<String, String>();
            importCompanyInformationParams.put("userName", DaFuApp.account);
            importCompanyInformationParams.put("idfilters", DaFuApp.identifier);
            try {
                JsonParseControl jsonParseControl = new JsonParseControl(WebService.getWebServiceToString("http://member.service.example/", "https://api.service.example:448/MemberWebService.asmx", importCompanyInformationParams, "CreateUMengUser2018"));
                return jsonParseControl.getData();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && s.equals("ok")) {
                //创建成功  IM登陆
                loginIM();
            }
        }
    }

    /**
     * Asks the member service to update the IM password for the current account, then retries the
     * IM login.
     */
    private class UpdateUMengPwd extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Set on the background thread as soon as the task runs, so a later double failure in
            // onError goes to CreateUMengUser.
            modifyPassword = true;
            HashMap<String, String> importCompanyInformationParams = new HashMap<String, String>();
            importCompanyInformationParams.put("userName", DaFuApp.account);
            importCompanyInformationParams.put("idfilters", DaFuApp.identifier);
            try {
                JsonParseControl jsonParseControl = new JsonParseControl(WebService.getWebServiceToString("http://member.service.example/", "https://api.service.example:448/MemberWebService.asmx", importCompanyInformationParams, "UpdateUMengPwd2018"));
                return jsonParseControl.getData();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && s.equals("ok")) {
                loginIM();
            } else {
                // Any reply other than "ok", including null after an exception, falls back to
                // creating the IM user.
                new CreateUMengUser().execute();
            }
        }
    }
}
