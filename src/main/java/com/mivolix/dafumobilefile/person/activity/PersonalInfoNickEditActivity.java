/*
 * Lets the user change the nickname stored on the account service. The text box is filled from the
 * "name" extra, and a blank entry is refused before UpdateInfoTask starts. The task posts the form
 * straight to the UpdateInfo2018 URL with WebService.submitPostData rather than
 * WebService.getWebServiceToString. It cuts the reply at the first "</string>" and passes the
 * first part to JsonParseControl. The nickname goes under the "name" key with every other profile
 * key empty. A parsed "0" returns the nickname to the caller with RESULT_OK and closes the screen;
 * other replies only show a toast.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

//更改昵称
public class PersonalInfoNickEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Save button in the title bar, wired to this activity's onClick.
     */
    private TextView rightTxt;
    private EditText name;
    private TextView infoTip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal_information_center_field_edit);
        initView();
    }

    private void initView() {
        findViewById(R.id.leftLayout_home).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Leaving through the back button sets no result, so the caller gets
                        // RESULT_CANCELED.
                        finish();
                    }
                });
        final TextView title = (TextView) findViewById(R.id.title);
        title.setText("更改昵称");

        rightTxt = (TextView) findViewById(R.id.rightTxt);
        rightTxt.setText("保存");
        rightTxt.setTextColor(Color.RED);
        rightTxt.setVisibility(View.VISIBLE);

        name = (EditText) findViewById(R.id.name);
        // Used only to fill the box; a null or empty extra leaves it as the layout defines it.
        final String nameStr = getIntent().getStringExtra("name");
        if (nameStr != null && !nameStr.equals("")) {
            name.setText(nameStr);
        }
        rightTxt.setOnClickListener(this);
        infoTip = (TextView) findViewById(R.id.infoTip);
        infoTip.setText("好的昵称可以让你的朋友更容易记住");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightTxt:

                // This checks the trimmed text, so whitespace-only input is rejected here.
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    SingleToast.makeText(PersonalInfoNickEditActivity.this, "请输入昵称",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Each tap builds a fresh task, since an AsyncTask can be executed only once.
                    new UpdateInfoTask().execute();
                }
                break;

            default:
                break;
        }
    }

    private class UpdateInfoTask extends AsyncTask<String, Void, String> {

        /**
         * Holds the trimmed nickname, copied on the UI thread in onPreExecute so that
         * doInBackground reads only this field and not the EditText.
         */
        String mString = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
            mString = name.getText().toString().trim();
            // All log lines use the "json" tag: the nickname here, and the map and the raw reply
            // further on.
            Log.i("json", mString);

        }
        @Override
        protected String doInBackground(String... params) {
            // Only userName, idfilters and name carry values; every other key is sent as an empty
            // string.
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);                               //用户名
            map.put("idfilters", DaFuApp.identifier);                           //注册应用表
            map.put("imgUrl", "");                                              //头像地址
            map.put("name", mString);                                 //昵称
            map.put("address", "");                                  //所在省市
            map.put("address2", "");                                    //所在街道
            map.put("birthday", "");                                            //生日
            map.put("sex", "");                                    //性别
            map.put("qq", "");                                                  //QQ
            map.put("email", "");                                               //邮箱

            String str = "";
            // The operation name is part of the URL path, so the form goes straight to that
            // operation's endpoint.
            String mm_url = "https://api.service.example:448/SafeCenterWebService.asmx/UpdateInfo2018";

            try {
                Log.i("json", map.toString());
                String r = WebService.submitPostData(mm_url, map, "UTF-8");
                Log.i("json", r);
                // A null reply makes this equals call throw, and the catch below turns that into
                // null too.
                if (r.equals("-1")) {

                    // A reply of "-1" skips parsing and gives null, which onPostExecute shows with
                    // the default error tip.
                    str = null;
                } else {
                    // the JSON payload sits inside the <string> element of the response
                    String[] json_str = r.split("</string>");
                    // If the reply has no "</string>", split returns the whole reply as element 0,
                    // and it is parsed as it stands.
                    Log.i("json", json_str[0]);
                    JsonParseControl soaContro = new JsonParseControl(json_str[0]);
                    str = soaContro.getData();
                }

            } catch (Exception e) {
                // Any exception, including a parse failure inside JsonParseControl, is printed and
                // turned into a null result.
                e.printStackTrace();
                str = null;
            }
            return str;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is closed before the result is checked, so it closes on every
            // outcome.
            dismissProgress();

            // The default tip covers null, "-1" replies turned to null, and any code besides "0"
            // and "1".
            String tip = "修改错误";
            if ("0".equals(result)) {
                tip = "修改成功！";
                Intent intent = new Intent();
                // The trimmed nickname is returned under "name", the key this screen reads its
                // starting value from.
                intent.putExtra("name", name.getText().toString().trim());
                PersonalInfoNickEditActivity.this
                        .setResult(Activity.RESULT_OK, intent);
                SingleToast.makeText(PersonalInfoNickEditActivity.this, "修改成功！",
                        Toast.LENGTH_SHORT).show();
                finish();
            } else if ("1".equals(result))

            {
                tip = "修改失败！";
            }
            SingleToast.makeText(PersonalInfoNickEditActivity.this, tip, Toast.LENGTH_SHORT)
                    .show();
        }
    }

}
