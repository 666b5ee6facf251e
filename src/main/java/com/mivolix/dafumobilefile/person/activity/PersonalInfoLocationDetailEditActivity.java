/*
 * Lets the user edit a street-level address and save it to the account service. initView fills the
 * single text box from the "name" intent extra, and the save button in onClick rejects blank input
 * or else starts UpdateInfoTask. The task copies the trimmed text into the nameStr field in
 * onPreExecute. It then sends that text as "address2", with every other profile key left blank.
 * onPostExecute reads the reply: "0" hands the text back to the caller with RESULT_OK and
 * finishes, while "1", any other value and null only show a toast.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.app.Activity;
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
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.Map;

//街道信息
public class PersonalInfoLocationDetailEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Save button in the title bar; the activity itself is its click listener.
     */
    private TextView rightTxt;
    private EditText name;
    /**
     * Written only by UpdateInfoTask.onPreExecute and read in doInBackground, so it holds the text
     * as it was when save was tapped; it stays null until the first save.
     */
    private String nameStr;
    private TextView infoTip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal_information_center_field_edit);
        initView();
    }
    private void initView() {
        // The back button closes the screen without calling setResult, so the caller gets
        // RESULT_CANCELED and no extra.
        findViewById(R.id.leftLayout_home).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
        final TextView title = (TextView) findViewById(R.id.title);
        title.setText("详细地址");

        rightTxt = (TextView) findViewById(R.id.rightTxt);
        rightTxt.setText("保存");
        rightTxt.setTextColor(Color.RED);
        rightTxt.setVisibility(View.VISIBLE);

        name = (EditText) findViewById(R.id.name);

        // This local hides the nameStr field and is used only to fill the box; the field stays
        // untouched here. A null or empty extra leaves the box as the layout defines it.
        final String nameStr = getIntent().getStringExtra("name");
        if (nameStr != null && !nameStr.equals("")) {
            name.setText(nameStr);
        }
        rightTxt.setOnClickListener(this);
        infoTip = (TextView) findViewById(R.id.infoTip);
        infoTip.setText("你详细的街道住址");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightTxt:

                // This checks the trimmed text, so whitespace-only input is rejected here like an
                // empty box.
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    SingleToast.makeText(PersonalInfoLocationDetailEditActivity.this, "请输入详细地址",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // A new task is built on every tap because an AsyncTask instance can run only
                    // once.
                    new UpdateInfoTask().execute();
                }
                break;

            default:
                break;
        }
    }

    private class UpdateInfoTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // Only userName, idfilters and address2 carry values; every other key is sent as an
            // empty string.
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);                               //用户名
            map.put("idfilters", DaFuApp.identifier);                           //注册应用表
            map.put("imgUrl", "");                                              //头像地址
            map.put("name", "");                                 //昵称
            map.put("address", "");                                  //所在省市
            map.put("address2", nameStr);                                    //所在街道
            map.put("birthday", "");                                            //生日
            map.put("sex", "");                                    //性别
            map.put("qq", "");                                                  //QQ
            map.put("email", "");                                               //邮箱
            String str;
            // Any exception from the call or from parsing, such as a network failure, becomes a
            // null result, which onPostExecute handles like an unknown code.
            try {
                JsonParseControl soaContro = new JsonParseControl(
                        WebService.getWebServiceToString(
                                "http://Taifook.SafeCenter/",
                                "https://api.service.example:448/SafeCenterWebService.asmx",
                                map, "UpdateInfo2018"));
                // onPostExecute compares the value from getData with "0" and "1".
                str = soaContro.getData();
            } catch (Exception e) {
                str = null;
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is closed before any branch, so it goes away on every outcome.
            dismissProgress();

            // This default tip is kept for any result other than "0" or "1", null included.
            String tip = "修改错误";
            if ("0".equals(result)) {
                tip = "修改成功！";
                Intent intent = new Intent();
                // The trimmed text goes back under "name", the same key this screen reads its
                // starting value from.
                intent.putExtra("name", name.getText().toString().trim());
                PersonalInfoLocationDetailEditActivity.this
                        .setResult(Activity.RESULT_OK, intent);
                SingleToast.makeText(PersonalInfoLocationDetailEditActivity.this, "修改成功！",
                        Toast.LENGTH_SHORT).show();
                finish();
            } else if ("1".equals(result))

            {
                tip = "修改失败！";
            }
            SingleToast.makeText(PersonalInfoLocationDetailEditActivity.this, tip, Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
            // onPreExecute is declared last but runs first, on the UI thread, so nameStr is set
            // before doInBackground builds the map.
            nameStr = name.getText().toString().trim();
        }

    }

}
