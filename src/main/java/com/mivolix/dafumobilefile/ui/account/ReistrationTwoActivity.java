/*
 * Final registration step for the account passed in the "userName" intent extra. Tapping ok
 * requires both password fields to be filled and equal. With no recommender, it runs
 * ReistrationTask straight away with an empty recommend value; otherwise MyIsUserTask first checks
 * the recommender, and only a "0" answer continues to ReistrationTask. ReistrationTask shows a
 * progress indicator, sends the account, password and recommender to the web service's Register
 * method in the background, and on a "0" result opens LoginActivity with the account name. The
 * input strings are kept in fields because the check task reads them after onClick returns.
 */
package com.mivolix.dafumobilefile.ui.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.IsUserTask;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;

public class ReistrationTwoActivity extends InitMallHeadActivity implements View.OnClickListener {

    private EditText recommendation;   //推荐人
    private EditText password;   //密码
    private EditText passwordAgain;  //再次输入密码
    private TextView ok;   //完成

    private String myUserNameStr;   //账号名
    /**
     * These hold the last values read by onClick; MyIsUserTask reuses passwordStr and
     * recommendationStr when it starts registration.
     */
    String recommendationStr;
    String passwordStr;
    String passwordAgainStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_two_reistration);
        initHeader("完成注册");
        initView();
    }

    private void initView() {
        myUserNameStr=getIntent().getStringExtra("userName");
        recommendation = (EditText) findViewById(R.id.recommendation);
        password = (EditText) findViewById(R.id.password);
        passwordAgain = (EditText) findViewById(R.id.password_again);
        ok = (TextView) findViewById(R.id.ok);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v==ok){
            recommendationStr=recommendation.getText().toString();
            passwordStr=password.getText().toString();
            passwordAgainStr=passwordAgain.getText().toString();

            if (TextUtils.isEmpty(passwordStr)){
                password.setError(Html.fromHtml("<font color=red>密码不能为空~</font>"));
            }else if (TextUtils.isEmpty(passwordAgainStr)){
                passwordAgain.setError(Html.fromHtml("<font color=red>密码不能为空~</font>"));
            }else if (!TextUtils.equals(passwordStr,passwordAgainStr)){
                Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            }else {
                // An empty recommender skips the existence check and is sent as an empty string.
                if (TextUtils.isEmpty(recommendationStr)){
                    new ReistrationTask().execute(passwordStr,"");
                }else {
                    new MyIsUserTask(recommendationStr).execute();
                }
            }
        }
    }

    /**
     * 判断推荐人是否存在异步
     */
    private class MyIsUserTask extends IsUserTask {
        MyIsUserTask(String userName) {
            super(userName);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means the check failed. When NetUtil.getNetworkState returns 0 the
            // toast reports no connection; otherwise it reports an unknown failure.
            if (result == null) {
                if (NetUtil.getNetworkState(ReistrationTwoActivity.this) == 0) {
                    Toast.makeText(ReistrationTwoActivity.this,
                            "网络未连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ReistrationTwoActivity.this, "未知原因，注册失败", Toast.LENGTH_SHORT).show();
                }
            }
            if (result != null) {
                // "0" is the answer for an existing account, as in ReistrationOneActivity, so here
                // it means the recommender exists and registration can go ahead.
                if (TextUtils.equals("0", result)) {
                    // Validation already made passwordStr non-empty. These guards only replace a
                    // null with an empty string, so neither value sent is null.
                    if (TextUtils.isEmpty(passwordStr)){
                        passwordStr="";
                    }
                    if (TextUtils.isEmpty(recommendationStr)){
                        recommendationStr="";
                    }
                    new ReistrationTask().execute(passwordStr,recommendationStr);
                } else if (TextUtils.equals("1", result)) {
                    Toast.makeText(ReistrationTwoActivity.this, "推荐人不存在请重新填写", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.equals("2",result)){
                    Toast.makeText(ReistrationTwoActivity.this, "推荐人已被禁用，请重新填写", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * 注册异步
     */
    private class ReistrationTask extends AsyncTask<String,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(R.string.empty_string,true);
        }

        @Override
        protected String doInBackground(String... params) {
            String data = null;
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("userName", myUserNameStr);
            // params[0] is the password and params[1] is the recommender; both callers pass
            // exactly two strings.
            values.put("password", params[0]);
            values.put("recommend", params[1]);

            try {
                // Any exception from the call or the parse is swallowed and leaves data null,
                // which onPostExecute reports as a network or unknown failure.
                String _jsonData = WebService.getWebServiceToString(
                        "http://service.example/", "https://api.example:448/EnterpriseWebService.asmx",
                        values, "Register");
                System.out.println(_jsonData);
                data = ParseJsonCommon.parseJsonToString(_jsonData);
            } catch (Exception e) {

            }

            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress shown in onPreExecute is dismissed before any result handling, whatever
            // the outcome.
            dismissProgress();
            if (result == null) {
                if (NetUtil.getNetworkState(ReistrationTwoActivity.this) == 0) {
                    Toast.makeText(ReistrationTwoActivity.this,
                            "网络未连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ReistrationTwoActivity.this, "未知原因，注册失败", Toast.LENGTH_SHORT).show();
                }
            } else if (TextUtils.equals("0", result)) {
                Toast.makeText(ReistrationTwoActivity.this,
                        "恭喜注册示例网络成功！", Toast.LENGTH_SHORT).show();
                // The extra key here is lowercase "username", unlike the "userName" key this class
                // reads.
                startActivity(new Intent(ReistrationTwoActivity.this,LoginActivity.class).putExtra("username",myUserNameStr));
            }else if (TextUtils.equals("1",result)){
                Toast.makeText(ReistrationTwoActivity.this,
                        "对不起，注册失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
