/*
 * Collects and saves the user's mobile number, reusing the layout of the name screen. The field
 * takes phone input capped at 11 characters. On save, PhoneNumberOrEmail.isPhoneNumber must accept
 * the text before SetPhoneTask calls the SetUserPhone web method off the UI thread. A "0" reply
 * returns the number to the caller under the extra "name", the same key the other edit screens
 * use, and finishes.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.PhoneNumberOrEmail;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;

/**
 * 输入手机界面类
 */
public class Denominate1 extends InitCloudHeadActivity implements View.OnClickListener {
    public EditText name;
    public ImageView dislodge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nomenclature);
        initHeader("手机");
        initView();
    }

    private void initView() {
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setText("保存");
        name = (EditText) findViewById(R.id.name);
        // Sets the phone keyboard; the length filter below then caps the text, so a 12th character
        // is cut off at entry.
        name.setInputType(InputType.TYPE_CLASS_PHONE);// 输入类型电话号码
        // setFilters replaces any filters the layout declared for this field with this single cap.
        name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});// 长度为11
        dislodge = (ImageView) findViewById(R.id.dislodge);
        name.setOnClickListener(this);
        dislodge.setOnClickListener(this);
        rightTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == dislodge) {
            name.setText("");
        } else if (v == rightTxt) {
            String nameStr = name.getText().toString();
            // The empty check runs first, so isPhoneNumber never receives an empty string. Both
            // failures show the same "请输入正确的手机号" toast.
            if (TextUtils.isEmpty(nameStr) || !PhoneNumberOrEmail.isPhoneNumber(nameStr)) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else {
                // 设置手机号
                new SetPhoneTask(nameStr).execute();
            }
        }
    }
    /**
     * 设置手机任务类
     */
    private class SetPhoneTask extends AsyncTask<Void, Void, String> {
        private String phone;

        public SetPhoneTask(String _phone) {
            this.phone = _phone;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(R.string.empty_string, true);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("userName", DaFuApp.account);
            map.put("identidiers", DaFuApp.identifier);
            map.put("CircleID", CloudMainActivity.circleId);
            map.put("Phone", phone);
            // Null if the call or parsing throws; the exception is logged under the tag
            // "Denominate1" and the user sees "操作失败".
            String s = null;
            try {
                String _jsonData = WebService.getWebServiceToString("http://ns.service.example/",
                        "http://apiv1.service.example/MemberWebService.asmx", map, "SetUserPhone");
                System.out.println(_jsonData);
                s = ParseJsonCommon.parseJsonToString(_jsonData);
            } catch (Exception e) {
                Log.e("Denominate1", "SetUserPhone request failed", e);
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            // Null or empty shows "操作失败", "0" reports success and finishes, and "-1" shows "设置失败".
            // Other non-empty codes leave the screen open with no message.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(Denominate1.this, "操作失败", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals("0", result)) {
                Toast.makeText(Denominate1.this, "设置成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("name", phone);
                setResult(Activity.RESULT_OK, intent);
                finish();

            } else if (TextUtils.equals("-1", result)) {
                Toast.makeText(Denominate1.this, "设置失败", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
