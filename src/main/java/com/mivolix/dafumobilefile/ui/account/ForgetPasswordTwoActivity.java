/*
 * Second step of password recovery. The account field is prefilled from the "userName" intent
 * extra. Tapping the get-code view makes a code locally with AuthCode.makeAuthCode, remembers it
 * with the account name, and hands both to the sendCode task. When the server reports a successful
 * send, the get-code view becomes unclickable and a Timer posts to handler after 60 seconds to
 * re-enable it. Tapping next compares the typed code and the current account text with the
 * remembered pair, and on a match opens ForgetPasswordThreeActivity with that account name.
 */
package com.mivolix.dafumobilefile.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.utils.AuthCode;
import com.mivolix.dafumobilefile.utils.task.SendCodeTask;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 找回密码第二步
 */
public class ForgetPasswordTwoActivity extends InitMallHeadActivity implements View.OnClickListener {

    private EditText userName;  //用户名
    private EditText verificationCode;  //验证码输入框
    private TextView getVerificationCode;  //获取验证码
    private TextView next;  //下一步

    /**
     * Both start as "-1" and are replaced on each get-code tap; next compares the inputs against
     * whatever pair they currently hold.
     */
    private String code = "-1";  //验证码
    private String myUserNameStr = "-1";  //用户名
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mivolix.dafumobilelife.R.layout.layout_forgetpassword_two);
        initHeader("找回密码");
        initView();
    }

    private void initView() {
        userName=(EditText) findViewById(com.mivolix.dafumobilelife.R.id.user_name);
        userName.setText(getIntent().getStringExtra("userName"));
        verificationCode=(EditText) findViewById(com.mivolix.dafumobilelife.R.id.verification_code);
        getVerificationCode=(TextView) findViewById(com.mivolix.dafumobilelife.R.id.get_verification_code);
        next =(TextView) findViewById(com.mivolix.dafumobilelife.R.id.next);
        
        getVerificationCode.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v== getVerificationCode){
            myUserNameStr = userName.getText().toString();
            // The code is regenerated before the empty check, so even a rejected tap replaces an
            // earlier code, and the code sent before no longer matches.
            code = AuthCode.makeAuthCode();
            if (TextUtils.isEmpty(myUserNameStr)){
                userName.setError(Html.fromHtml("<font color=red>账号不能为空~</font>"));
            }else {
                new sendCode().execute(myUserNameStr,code);
            }
        }else if (v==next){
            // TextUtils.equals compares characters, so the Editable text matches the String by
            // content. Requiring the account text to still equal myUserNameStr stops a code
            // requested for one account from passing after the field is edited.
            if (TextUtils.equals(verificationCode.getText(),code)&&TextUtils.equals(userName.getText(),myUserNameStr)){
                startActivity(new Intent(this,ForgetPasswordThreeActivity.class).putExtra("userName",myUserNameStr));
            }else {
                Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取验证码
     */
    private class sendCode extends SendCodeTask {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println(result);
            try {
                // A null result makes trim throw, and the catch turns that into the generic
                // failure toast; a resultCode other than "200" shows nothing.
                JSONObject jObject = new JSONObject(result.trim());
                String resultCode = jObject.getString("resultCode");
                String resultContent = jObject.getString("resultContent");
                if (resultCode.equals("200")) {
                    if ("0".equals(resultContent)) {
                        Toast.makeText(ForgetPasswordTwoActivity.this, "证码已发送至手机请及时填写,60秒后可再次获取", Toast.LENGTH_SHORT).show();
                        getVerificationCode.setClickable(false);
                        getVerificationCode.setBackgroundResource(R.string.nsdk_string_route_option_anolog_navi);
                        // TimerTask runs on the Timer's own thread, so it only sends a message;
                        // handler, created with the activity on the main thread, makes the view
                        // changes.
                        Timer timer=new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(0);
                            }
                        },60000);
                    } else if ("-1".equals(resultContent)) {
                        Toast.makeText(ForgetPasswordTwoActivity.this, "系统异常，发送失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ForgetPasswordTwoActivity.this, "发送失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ForgetPasswordTwoActivity.this, "发送失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getVerificationCode.setClickable(true);
            getVerificationCode.setBackgroundResource(R.string.nsdk_string_route_plan_lack_data_19);
        }
    };
}
