/*
 * Registers a new account by phone number in stages that must run in order. Tapping the get-code
 * button first requires a picture code typed into a popup. It then asks the server whether the
 * number is free, and only then requests an SMS code while MsgThread counts down and posts ticks
 * to the main-thread Handler. Tapping register sends the SMS code to the server, keeps its reply
 * as registerId, checks the password locally, and RegisterPwdTask submits phone, password and
 * registerId. The fields phoneNum, verifyPass, reaminSecond and registerId carry state between
 * these stages.
 */
package com.mivolix.dafumobilefile.safecenter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.safecenter.utils.VerifyCodeUtils;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.RegisterInfo;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.PhoneNumberOrEmail;
import com.mivolix.dafumobilefile.utils.RandomNumberTool;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.CheckSMSCodeTask;
import com.mivolix.dafumobilefile.utils.task.GetSMSCodeTask;
import com.mivolix.dafumobilefile.utils.task.IsUserTask;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.Map;

/**
 * 普通用户注册
 */
public class RegisterDafuUserActivity extends InitMallHeadActivity implements Handler.Callback, TextWatcher, View.OnClickListener {
    private static final String TAG = "RegisterDafuUserActivity";

    private EditText phone_edt, verify_edt, msg_edt;
    private TextView register_txt, tv_get_verify;
    private ImageView tv_clear_phone;

    /**
     * Seconds left in the SMS resend countdown; -1 means no countdown is running. MsgThread writes
     * it on its own thread and handleMessage reads it on the main thread.
     */
    private int reaminSecond = -1;
    /**
     * Bound to the main looper with this activity as callback, so MsgThread can update views only
     * through sendEmptyMessage.
     */
    private Handler hanlder;
    /**
     * Trimmed phone text captured when the get-code button is tapped; the register click falls
     * back to the field only when this is still null or empty.
     */
    private String phoneNum;
    /**
     * Id returned by the SMS code check; RegisterPwdTask sends it together with the password.
     */
    private String registerId;

    private PopupWindow defaultPop;

    private VerifyCodeUtils verify;
    private EditText pic_verify_edt;
    private EditText et_input_verify;
    private ImageView verify_txt;
    private ImageView iv_refresh;

    /**
     * Regenerated each time the popup opens or refresh is tapped; the typed input must equal it
     * exactly after trimming.
     */
    private String currentNumber;//数字验证码

    private MsgThread msgThread = null;

    /**
     * Once the popup code matches this stays true, so later get-code taps go straight to the
     * registration check without showing the popup.
     */
    private boolean verifyPass = false;//图片验证
    private String pic_verify_str;

    /**
     * True while the password field is treated as masked; each tap on show_confirm_pwd flips it
     * and swaps the icon.
     */
    private boolean isShowPwd = true;
    private ImageView show_confirm_pwd;

    private TextView mywebView, mywebView2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);
        // A missing extra gives -1; the value is sent as a string to the SMS tasks and passed on
        // to the success screen.
        opeType = getIntent().getIntExtra("opeType", -1);
        verify = new VerifyCodeUtils();
        initHeader("注册");
        initView();
        // Created after initView; MsgThread is only started from a click after onCreate returns,
        // so the handler exists before any tick is posted.
        hanlder = new Handler(getMainLooper(), this);
    }

    private Integer opeType;// 类型

    /**
     * Binds the views and their listeners; the get-code click below is the entry point of the
     * whole registration flow.
     */
    private void initView() {

        phone_edt = (EditText) findViewById(R.id.phone_edt);
        verify_edt = (EditText) findViewById(R.id.verify_edt);
        msg_edt = (EditText) findViewById(R.id.msg_edt);
        register_txt = (TextView) findViewById(R.id.register_txt);
        register_txt.setOnClickListener(this);
        mywebView = (TextView) findViewById(R.id.mywebView);
        mywebView.setOnClickListener(this);
        mywebView2 = (TextView) findViewById(R.id.mywebView2);
        mywebView2.setOnClickListener(this);
        // The activity's own onTextChanged shows or hides the clear icon as the phone text
        // changes.
        phone_edt.addTextChangedListener(this);
        tv_clear_phone = (ImageView) findViewById(R.id.tv_clear_phone);
        tv_clear_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phone_edt.setText("");
            }
        });
        show_confirm_pwd = (ImageView) findViewById(R.id.show_confirm_pwd);
        show_confirm_pwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap shows the password as plain text, the next masks it again,
                // alternating on every tap.
                if (isShowPwd) {
                    isShowPwd = false;
                    msg_edt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    //修改确认密码图标
                    show_confirm_pwd.setImageDrawable(getResources().getDrawable(R.drawable.switch_button_right));
                } else {
                    isShowPwd = true;
                    msg_edt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    //修改确认密码图标
                    show_confirm_pwd.setImageDrawable(getResources().getDrawable(R.drawable.switch_button_left));
                }
            }
        });

        tv_get_verify = (TextView) findViewById(R.id.tv_get_verify);
        tv_get_verify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stored in the field because the later async tasks read phoneNum rather than the
                // EditText.
                phoneNum = phone_edt.getText().toString().trim();
                if (phoneNum.equals("")) {
                    SingleToast.makeText(RegisterDafuUserActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Example: a valid number with verifyPass false opens the popup; after a correct
                // picture code the popup clicks this button again, verifyPass is now true, and
                // CheckPhoneIsRegisteredTask starts.
                if (PhoneNumberOrEmail.isPhoneNumber(phoneNum)) {//验证成功，才请求获取短信
                    if (!verifyPass) {
                        initDefaultPop();
                    } else {
                        new CheckPhoneIsRegisteredTask(phoneNum).execute();
                    }
                } else {
                    SingleToast.makeText(RegisterDafuUserActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * Builds and shows a new popup on each call, generating a new random code and drawing it into
     * verify_txt before the window is shown.
     */
    private void initDefaultPop() {
        View popView = LayoutInflater.from(this).inflate(R.layout.popup_verify_dialog, null);
        pic_verify_edt = (EditText) popView.findViewById(R.id.et_input_verify);
        verify_txt = (ImageView) popView.findViewById(R.id.verify_txt);
        currentNumber = RandomNumberTool.makeNumber();
        createVerifyCode(currentNumber);
        TextView tv_yes = (TextView) popView.findViewById(R.id.tv_yes);
        TextView tv_no = (TextView) popView.findViewById(R.id.tv_no);
        ImageView iv_refresh = (ImageView) popView.findViewById(R.id.iv_refresh);
        // Width is the screen width minus 100 px; the height follows the content.
        defaultPop = new PopupWindow(popView, DaFuApp.screenWidth - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        defaultPop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        defaultPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        defaultPop.setFocusable(true);
        defaultPop.setOutsideTouchable(true);
        // A non-null background lets the focusable, outside-touchable popup close when the user
        // taps outside it.
        defaultPop.setBackgroundDrawable(new BitmapDrawable());
        defaultPop.setAnimationStyle(android.R.style.Animation_Toast);
        // Restores full window opacity after the dimming applied below, whichever way the popup
        // closes.
        defaultPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        iv_refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentNumber = RandomNumberTool.makeNumber();
                createVerifyCode(currentNumber);
            }
        });
        tv_yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pic_verify_edt.getText().toString().trim().equals("")) {
                    SingleToast.makeText(RegisterDafuUserActivity.this, "请输入数字验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // On a match, performClick re-enters the get-code handler with verifyPass already
                // true, and only then is the popup closed.
                if (pic_verify_edt.getText().toString().trim().equals(currentNumber)) {
                    verifyPass = true;
                    tv_get_verify.performClick();
                    defaultPop.setAnimationStyle(android.R.style.Animation_Toast);
                    defaultPop.dismiss();
                } else {
                    verifyPass = false;
                    SingleToast.makeText(RegisterDafuUserActivity.this, "输入的验证码不正确", Toast.LENGTH_SHORT).show();
                }

            }
        });
        tv_no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultPop.setAnimationStyle(android.R.style.Animation_Toast);
                defaultPop.dismiss();
            }
        });
        // Shown centred and offset 40 px down; the activity window is then dimmed to 70% opacity
        // while the popup stays open.
        defaultPop.showAtLocation(tv_get_verify, Gravity.CENTER, 0, 40);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
    }

    /**
     * Renders the code into the popup image; any exception is swallowed and the image is left as
     * it was.
     */
    private void createVerifyCode(String currentNumber) {
        try {
            Bitmap bitmap = verify.createBitmap(currentNumber);
            verify_txt.setImageBitmap(bitmap);
        } catch (Exception e) {

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Only phone_edt registers this watcher, so the clear icon is visible exactly while the phone
     * field has text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (phone_edt.getText().length() != 0) {
            tv_clear_phone.setVisibility(View.VISIBLE);
        } else {
            tv_clear_phone.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * what 0 is a countdown tick: it shows the remaining seconds and disables the button in grey.
     * what 1 ends the countdown: it restores the label and orange colour and unlocks the phone
     * field and clear icon. Returning false also lets the Handler's own handleMessage run.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 0) {
            tv_get_verify.setText("" + reaminSecond);
            tv_get_verify.setEnabled(false);
            tv_get_verify.setTextColor(Color.parseColor("#666666"));
        } else if (message.what == 1) {
            tv_get_verify.setText("获取验证码");
            tv_get_verify.setEnabled(true);
            tv_get_verify.setTextColor(Color.parseColor("#ff6600"));
            phone_edt.setEnabled(true);
            tv_clear_phone.setClickable(true);
        }
        return false;
    }

    /**
     * Interrupting the sleeping thread makes its loop break and post message 1, which restores the
     * button; the reference is then cleared so a later request creates a new thread.
     */
    private void stopThread() {
        if (msgThread != null) {
            if (msgThread.isAlive() && !msgThread.isInterrupted()) {
                msgThread.interrupt();
            }
            msgThread = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The SMS code must be non-empty here; the password is checked only after the server
            // accepts the code.
            case R.id.register_txt:
                if ("".equals(verify_edt.getText().toString().trim())) {
                    SingleToast.showToast(this, "请填写收到的4位数字手机短信验证码");
                    return;
                }

                if (phoneNum == null || "".equals(phoneNum)) {
                    phoneNum = phone_edt.getText().toString().trim();
                }
                //新用户注册，第一次都要输入验证码
                new CheckPhoneSMSCodeTask().execute(phoneNum, String.valueOf(opeType), verify_edt.getText().toString().trim());
                // Stays disabled until the task chain ends; each failure branch below and in the
                // tasks re-enables it, which blocks duplicate submissions meanwhile.
                register_txt.setEnabled(false);
                break;

            case R.id.mywebView:

                startActivity(new Intent(this, RegisterInfo.class).putExtra("url", "http://www.shop.example/reg/agreement.aspx"));

                break;
            case R.id.mywebView2:

                startActivity(new Intent(this, RegisterInfo.class).putExtra("url", "http://m.shop.example/reg/privacy"));

                break;
        }

    }

    /**
     * Handles the SMS send reply using resultCodes filled by the parent task, and acts only on a
     * three-element list. Element 0 "false" means the server call failed; "true" with result "no"
     * shows element 2 as the message. Both stop the countdown, which re-enables the get-code
     * button.
     */
    private class GetPhoneSMSCheckCodeTask extends GetSMSCodeTask {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                if (resultCodes != null && resultCodes.size() == 3) {
                    if (resultCodes.get(0).equals("false")) {
                        stopThread();
                        SingleToast.makeText(RegisterDafuUserActivity.this, "访问服务器失败", Toast.LENGTH_SHORT).show();
                    } else if (resultCodes.get(0).equals("true") && result.equals("no")) {
                        stopThread();
                        SingleToast.makeText(RegisterDafuUserActivity.this, resultCodes.get(2), Toast.LENGTH_SHORT).show();
                    } else if (resultCodes.get(0).equals("true")) {
                        if (result.equals("no")) {

                        } else {

                        }

                    }
                }
            } else {
                // A network state of 0 is treated as no connection; any other state is reported as
                // a timeout.
                if (NetUtil.getNetworkState(RegisterDafuUserActivity.this) == 0) {
                    SingleToast.makeText(RegisterDafuUserActivity.this, "网络未连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
                } else {
                    SingleToast.makeText(RegisterDafuUserActivity.this, "网络超时，获取验证码失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * A result other than "no" means the SMS code was accepted; it is kept as registerId before
     * the password is checked.
     */
    private class CheckPhoneSMSCodeTask extends CheckSMSCodeTask {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                if (!result.equals("no")) {
                    registerId = result;
                    String pwdString = msg_edt.getText().toString().trim();
                    if (pwdString == null || pwdString.equals("")) {
                        SingleToast.makeText(RegisterDafuUserActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                        register_txt.setEnabled(true);
                        return;
                    }
                    // Example: "12345" has 5 characters and is rejected with the button
                    // re-enabled; "123456" passes.
                    if (pwdString.length() < 6) {
                        SingleToast.makeText(RegisterDafuUserActivity.this, "密码最少为6位", Toast.LENGTH_SHORT).show();
                        register_txt.setEnabled(true);
                        return;
                    }
                    // The countdown is stopped right after the submit is launched; its final
                    // message restores the get-code button and phone field.
                    new RegisterPwdTask("").execute(pwdString);
                    stopThread();
                } else {
                    // errorMsg comes from the parent task; when it is null only the button is
                    // re-enabled, with no message.
                    if (errorMsg != null) {
                        SingleToast.makeText(RegisterDafuUserActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    register_txt.setEnabled(true);

                }
            } else {
                if (NetUtil.getNetworkState(RegisterDafuUserActivity.this) == 0) {
                    SingleToast.makeText(RegisterDafuUserActivity.this, "网络未连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
                    register_txt.setEnabled(true);
                } else {
                    SingleToast.makeText(RegisterDafuUserActivity.this, "网络超时，短信验证失败", Toast.LENGTH_SHORT).show();
                    register_txt.setEnabled(true);
                }
            }
        }
    }

    /**
     * Asks the server about the number: "0" means already registered, "1" free, "2" disabled, and
     * any other non-null value does nothing.
     */
    private class CheckPhoneIsRegisteredTask extends IsUserTask {
        public CheckPhoneIsRegisteredTask(String UserName) {
            super(UserName);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                if (TextUtils.equals("0", result)) {
                    SingleToast.makeText(RegisterDafuUserActivity.this, "此手机号已经注册", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals("1", result)) {
                    // Example: starting at 119, MsgThread shows 118 after one second and 0 after
                    // 119 seconds, then restores the button.
                    reaminSecond = 119;
                    msgThread = new MsgThread();
                    if (!msgThread.isAlive()) {
                        msgThread.start();
                    }
                    // The phone field is locked so the number the SMS was sent to cannot change
                    // before registration.
                    phone_edt.setEnabled(false);
                    tv_clear_phone.setClickable(false);
                    new GetPhoneSMSCheckCodeTask().execute(phoneNum, String.valueOf(opeType), pic_verify_str);
                    SingleToast.makeText(RegisterDafuUserActivity.this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals("2", result)) {
                    SingleToast.makeText(RegisterDafuUserActivity.this, "此手机号已被禁用", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (NetUtil.getNetworkState(RegisterDafuUserActivity.this) == 0) {
                    SingleToast.makeText(RegisterDafuUserActivity.this, "网络未连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
                } else {
                    SingleToast.makeText(RegisterDafuUserActivity.this, "未知错误，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Each loop decrements first, sleeps one second, then posts a tick, so the label counts from
     * 118 down to 0. Whether the loop ends normally or by interrupt, it resets reaminSecond to -1
     * and posts message 1.
     */
    private class MsgThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (reaminSecond > 0) {
                reaminSecond = reaminSecond - 1;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt during sleep is the stop signal sent by stopThread.
                    this.interrupt();
                    e.printStackTrace();
                    break;
                }
                hanlder.sendEmptyMessage(0);
            }
            reaminSecond = -1;
            hanlder.sendEmptyMessage(1);
            this.interrupt();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts the countdown so its thread ends along with the activity.
        stopThread();
    }

    /**
     * Submits the final registration using phoneNum, the password passed as the first parameter
     * and registerId from the SMS check.
     */
    private class RegisterPwdTask extends AsyncTask<String, Void, String> {

        private String city;

        public RegisterPwdTask(String city) {
            this.city = city;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("数据写入中.", false);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            Map<String, String> propertys = new HashMap<String, String>();
            propertys.put("userName", phoneNum);
            propertys.put("password", params[0]);
            propertys.put("recommend", "");
            propertys.put("id", registerId);
            // Fixed request values: an empty recommend and register source "2".
            propertys.put("RegisterSource", "2");

            try {
                // Any exception from the call or from parsing becomes null, which onPostExecute
                // reports as a network or unknown error.
                result = ParseJsonCommon.parseJsonToString(WebService.getWebServiceToString("http://Taifook.Enterprise/", "https://apiv2.shop.example:448/EnterpriseWebService.asmx", propertys, "NewRegister"));
            } catch (Exception e) {
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result == null) {
                if (NetUtil.getNetworkState(RegisterDafuUserActivity.this) == 0) {
                    SingleToast.makeText(RegisterDafuUserActivity.this, "网络未连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
                    register_txt.setEnabled(true);
                } else {
                    SingleToast.makeText(RegisterDafuUserActivity.this, "未知错误，注册失败", Toast.LENGTH_SHORT).show();
                    register_txt.setEnabled(true);
                }
            } else if (result != null && result.equals("1")) {
                SingleToast.makeText(RegisterDafuUserActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                startActivity(new Intent(RegisterDafuUserActivity.this, RegisterSetPwdSuccessActivity.class).putExtra("opeType", opeType));
                phone_edt.setText("");
                verify_edt.setText("");
                msg_edt.setText("");
                register_txt.setEnabled(true);
                finish();
            } else {
                SingleToast.makeText(RegisterDafuUserActivity.this, "网络超时，注册失败，请重试", Toast.LENGTH_SHORT).show();
                register_txt.setEnabled(true);
            }
        }
    }
}
