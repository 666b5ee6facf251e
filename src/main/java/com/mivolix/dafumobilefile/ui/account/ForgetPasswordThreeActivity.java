/*
 * Checks the new password, which is typed twice, and sends it for the account passed in the
 * intent. onClick validates the input on the device; only valid input starts ResetPassTask. The
 * task shows a progress dialog while it calls the enterprise web service. On "0" it opens
 * LoginActivity with the account and closes this screen. Any other answer or a failure keeps the
 * screen open for another try.
 */
package com.mivolix.dafumobilefile.ui.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;

/**
 * 找回密码第三步: the new password of the account ("userName" extra), typed twice, is sent with
 * ResetPass2018; "0" means it was set, and the login screen opens with the account filled in.
 */
public class ForgetPasswordThreeActivity extends InitMallHeadActivity implements View.OnClickListener {

    private EditText password;
    private EditText passwordAgain;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_two_reistration);
        initHeader("找回密码");
        userName = getIntent().getStringExtra("userName");
        // The layout carries a recommendation field that this step never reads, so it is hidden.
        findViewById(R.id.recommendation).setVisibility(View.GONE);
        password = (EditText) findViewById(R.id.password);
        passwordAgain = (EditText) findViewById(R.id.password_again);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String passwordStr = password.getText().toString();
        if (TextUtils.isEmpty(passwordStr)) {
            // Only the first field is checked for being empty. An empty second field then fails
            // the equality test and shows the mismatch toast instead.
            password.setError(Html.fromHtml("<font color=red>密码不能为空~</font>"));
        } else if (!TextUtils.equals(passwordStr, passwordAgain.getText().toString())) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            new ResetPassTask().execute(passwordStr);
        }
    }

    private class ResetPassTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(R.string.empty_string, true);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            // The account name is the "userName" extra read in onCreate.
            map.put("userName", userName);
            map.put("password", params[0]);
            try {
                return new JsonParseControl(WebService.getWebServiceToString("http://Taifook.Enterprise/",
                        "https://api.example:448/EnterpriseWebService.asmx", map, "ResetPass2018")).getData();
            } catch (Exception e) {
                // null on any failure; it never equals "0", so the failure toast is shown.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is checked, so it is closed on success and
            // on failure alike.
            dismissProgress();
            if (TextUtils.equals("0", result)) {
                Toast.makeText(ForgetPasswordThreeActivity.this, "密码已重置", Toast.LENGTH_SHORT).show();
                // The login screen is given the account under the lower-case key "username", not
                // under "userName" as it is read here.
                startActivity(new Intent(ForgetPasswordThreeActivity.this, LoginActivity.class)
                        .putExtra("username", userName));
                finish();
            } else {
                Toast.makeText(ForgetPasswordThreeActivity.this, "重置密码失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
