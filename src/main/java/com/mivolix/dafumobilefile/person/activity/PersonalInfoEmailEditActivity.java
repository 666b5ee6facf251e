/*
 * Edits the user's email address. The current value arrives in the "name" extra. The Save text
 * checks that the input is non-empty and passes PhoneNumberOrEmail.isEmail, then UpdateInfoTask
 * sends it through the UpdateInfo2018 web service call. When the result is "0", the trimmed
 * address goes back to the caller under "name" with RESULT_OK and the page closes.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.PhoneNumberOrEmail;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改邮箱
 */
public class PersonalInfoEmailEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the email address being edited.
     */
    private EditText name;
    private TextView rightTxt;
    private TextView infoTip;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_information_center_field_edit);
        initView();

    }

    private void initView() {
        findViewById(R.id.title_exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("更改邮箱");

        rightTxt = (TextView) findViewById(R.id.rightTxt);
        rightTxt.setText("保存");
        rightTxt.setTextColor(Color.RED);
        rightTxt.setVisibility(View.VISIBLE);
        name = (EditText) findViewById(R.id.name);

        String nameStr = getIntent().getStringExtra("name");

        // A null or empty extra leaves the field blank.
        if (nameStr != null && !nameStr.equals("")) {
            name.setText(nameStr);
        }

        rightTxt.setOnClickListener(this);
        infoTip = (TextView) findViewById(R.id.infoTip);
        infoTip.setText("方便朋友给你发邮件");
        
    }

    @Override
    public void onClick(View v) {
        if (v == rightTxt) {
            // The emptiness check uses the raw text, while the format check trims first.
            if (TextUtils.isEmpty(name.getText().toString()) ) {
                SingleToast.makeText(this, "请输入电子邮箱", Toast.LENGTH_SHORT).show();
            } else if (!PhoneNumberOrEmail.isEmail(name.getText().toString().trim())) {
                SingleToast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                name.requestFocus();
            } else {
                new UpdateInfoTask().execute();
            }

        }

    }

    /**
     * 修改用户信息
     */
    private class UpdateInfoTask extends AsyncTask<String, Void, String> {
        private String nameStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
            // Read on the UI thread in onPreExecute, so doInBackground only uses the stored
            // string.
            nameStr = name.getText().toString().trim();
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            // The profile fields other than email are sent as empty strings along with the account
            // and identifier.
            map.put("imgUrl", "");
            map.put("name", "");
            map.put("address", "");
            map.put("address2", "");
            map.put("birthday", "");
            map.put("sex", "");
            map.put("qq", "");
            map.put("email", nameStr);

            String result;
            try {
                // getData pulls out the result code; any exception makes the result null, which
                // ends in the 修改错误 toast.
                result = new JsonParseControl(WebService.getWebServiceToString("http://Taifook.SafeCenter/",
                        "https://api.service.example:448/SafeCenterWebService.asmx", map, "UpdateInfo2018")).getData();
            } catch (Exception e) {
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            String strInfo = "修改错误";
            // "0" means success and "1" a reported failure; anything else, null included, keeps
            // the error text.
            if ("0".equals(result)) {
                strInfo = "修改成功！";
                Intent intent = new Intent();
                // Returns the trimmed address to the caller under the same "name" key that
                // initView read.
                intent.putExtra("name", name.getText().toString().trim());
                setResult(RESULT_OK, intent);
                SingleToast.makeText(PersonalInfoEmailEditActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                finish();
            } else if ("1".equals(result)) {
                strInfo = "修改失败！";
            }

            SingleToast.makeText(PersonalInfoEmailEditActivity.this, strInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
