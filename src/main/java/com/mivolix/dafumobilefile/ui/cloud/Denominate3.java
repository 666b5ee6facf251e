/*
 * Edits the user's identity card number on its own id_number layout. Save checks, in order, that
 * the text is non-empty, that its length is 10, 15 or 18, and that IdcardUtils.validateCard
 * accepts it. Each failing step shows its own toast and stops. A passing number goes to
 * SetCardTask, which calls the SetUserIDNumber web method off the UI thread. On a "0" reply the
 * number goes back to the caller under the extra "name" and the screen finishes.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.IdcardUtils;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;

/**
 * 设置身份证类
 */
public class Denominate3 extends InitCloudHeadActivity implements View.OnClickListener {
    public EditText name;
    public ImageView dislodge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_number);
        initHeader("身份证号");
        initView();
    }

    private void initView() {
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setText("保存");
        name = (EditText) findViewById(R.id.name);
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
            if (TextUtils.isEmpty(nameStr)) {
                Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
            } else {
                // Length is tested before validateCard. A 17-character entry gets
                // "身份证错误,请输入正确的身份证号" and the validator never runs. An 18-character entry goes on
                // to validateCard and is sent only if that returns true.
                if (nameStr.length() == 15 || nameStr.length() == 18 || nameStr.length() == 10) {
                    if (IdcardUtils.validateCard(nameStr)) {
                        new SetCardTask(nameStr).execute();
                    } else {
                        Toast.makeText(this, "身份证号不合法", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "身份证错误,请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }
    /**
     * 设置身份证任务类
     */
    private class SetCardTask extends AsyncTask<Void, Void, String> {
        /**
         * Holds the number that was validated and sent, so the value returned in onPostExecute
         * matches the request rather than the current field text.
         */
        private String name;

        public SetCardTask(String _name) {
            this.name = _name;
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
            map.put("IDNumber", name);
            // Null on any exception, which is logged under "Denominate3" and reported to the user
            // as "操作失败".
            String s = null;
            try {
                String _jsonData = WebService.getWebServiceToString("http://ns.service.example/",
                        "http://apiv1.service.example/MemberWebService.asmx", map, "SetUserIDNumber");
                System.out.println(_jsonData);
                s = ParseJsonCommon.parseJsonToString(_jsonData);
            } catch (Exception e) {
                Log.e("Denominate3", "SetUserIDNumber failed", e);
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            // "0" succeeds and "-1" shows "设置失败"; null or empty shows "操作失败". Other values leave
            // the screen open with no message.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(Denominate3.this, "操作失败", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals("0", result)) {
                Toast.makeText(Denominate3.this, "设置成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("name", name);
                setResult(Activity.RESULT_OK, intent);
                finish();

            } else if (TextUtils.equals("-1", result)) {
                Toast.makeText(Denominate3.this, "设置失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
