/*
 * Shows the user's bound security phone number masked, keeping the first three and last four
 * characters and replacing everything between with asterisks. On creation the number comes from
 * the launching Intent's "phoneNumber" extra. Each time the activity is restarted, the
 * getBindPhone task fetches the bound number from the web service in the background and redraws
 * the same masked text. A number that is missing or seven characters or shorter hides the whole
 * scroll area. The change button opens MsgCheckActivity with the original extra and operation type
 * 3.
 */
package com.mivolix.dafumobilefile.person.securitycenter.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.safecenter.activity.MsgCheckActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;

/**
 *
 *  密保手机界面
 */
public class PhoneBindingNumber extends BaseActivity implements View.OnClickListener{

    private TextView title;
    private LinearLayout img_back;
    private TextView tv_phoneNumber;
    private TextView bt_phone_change;
    private String phoneNumber;
    private ScrollView sc_all;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newperson_acivity_security_phone_binding_main);
        init();
        // ShowDate must run after init, because it writes into tv_phoneNumber and sc_all, which
        // init looks up.
        ShowDate();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // onRestart runs when the user comes back to this stopped screen, for example after the
        // change flow, so the display is refreshed from the server instead of the Intent extra
        // read at creation.
        new getBindPhone().execute();

    }

    private void init() {
        title = (TextView) findViewById(R.id.title);
        title.setText("密保手机");
        img_back = (LinearLayout) findViewById(R.id.ll_back_title);

        tv_phoneNumber = (TextView) findViewById(R.id.tv_phone_binding_number);
        bt_phone_change = (TextView) findViewById(R.id.bt_phone_change);
        sc_all = (ScrollView) findViewById(R.id.sv_phone_binding_all);
        bt_phone_change.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    private void ShowDate() {
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        // Masking example: "13812345678" has length 11, so str1 is "138", str3 is "5678" and 11 -
        // 7 = 4 stars are added, giving "138****5678". Requiring more than 7 characters keeps the
        // prefix and suffix from overlapping; length 8 gives one star.
        if (phoneNumber != null && phoneNumber != "" && phoneNumber.length()>7) {
            int length = phoneNumber.length();
            String str1 = phoneNumber.substring(0, 3);
            String str3 = phoneNumber.substring(length - 4, length);

            String str2 = "";
            for (int i = 0; i < length - 7; i++) {
                str2 += "*";
            }

            tv_phoneNumber.setText( "您的密保手机为：" + str1 + str2 + str3);
        } else {
            sc_all.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_phone_change:
                // Forwards the extra received at launch, not a value later fetched by
                // getBindPhone, under the key "phoneNum".
                startActivity(new Intent(PhoneBindingNumber.this,MsgCheckActivity.class).putExtra("phoneNum",getIntent().getStringExtra("phoneNumber")).putExtra("opeType",3));
                break;
            case R.id.ll_back_title:
                finish();
                break;
        }
    }


    //获取已绑定的手机号并刷新显示
    private class getBindPhone extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress indicator stays up until onPostExecute calls dismissProgress, on
            // success or failure.
            showProgress("", true);

        }

        @Override
        protected String doInBackground(Void... voids) {

            // The user is identified only by the app-wide DaFuApp.account and DaFuApp.identifier
            // values.
            HashMap<String, String> requestData = new HashMap<String, String>();
            requestData.put("userName", DaFuApp.account);
            requestData.put("identifiers", DaFuApp.identifier);

            try {


                String result = WebService.getWebServiceToString("http://safecenter.example/", "https://api.safecenter.example:448/SafeCenterWebService.asmx", requestData, "GetBindPhone");
                // Keeps the text between the last `:"` and the last `"` of the response; a
                // response ending in `"x":"13812345678"}` yields 13812345678.
                String GetBindPhone_result = result.substring(result.lastIndexOf(":\"")+2, result.lastIndexOf("\""));
                return GetBindPhone_result;

            } catch (Exception e) {

                // Any exception, from the request or the substring step, reaches onPostExecute as
                // null.
                return null;

            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            dismissProgress();

            // A null or empty result leaves the current text and visibility unchanged and shows no
            // message.
            if (!TextUtils.isEmpty(s)) {

                if (s != null && s != "" && s.length()>7) {
                    int length = s.length();
                    String str1 = s.substring(0, 3);
                    String str3 = s.substring(length - 4, length);

                    String str2 = "";

                    for (int i = 0; i < length - 7; i++) {
                        str2 += "*";
                    }

                    tv_phoneNumber.setText("您的密保手机为：" + str1 + str2 + str3);
                    // Re-shows the area in case ShowDate hid it because the launch extra was
                    // missing or too short.
                    sc_all.setVisibility(View.VISIBLE);
                } else {
                    sc_all.setVisibility(View.GONE);
                }


            }
        }
    }
}
