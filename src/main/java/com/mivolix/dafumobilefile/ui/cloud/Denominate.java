/*
 * Edits the user's display name. The header's right-hand text becomes a save button, and the clear
 * icon empties the field. Save sends non-empty text through SetNameTask to the SetUserName web
 * method, which runs off the UI thread between showProgress and dismissProgress. A reply of "0"
 * returns the name to the caller under the extra "name" and finishes the screen. Account,
 * identifier and circle id are read from static fields at the moment the request is built.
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
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;

/**
 * 点击名字弹出的类
 */
public class Denominate extends InitCloudHeadActivity implements View.OnClickListener {
    public EditText name;
    public ImageView dislodge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nomenclature);
        initHeader("名字");
        initView();
    }

    private void initView() {
        // rightTxt comes from the base header and is made visible here; it is the only control
        // that triggers a save.
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setText("保存");
        name = (EditText) findViewById(R.id.name);
        dislodge = (ImageView) findViewById(R.id.dislodge);
        // The field is registered too, but onClick has no branch for it, so taps on it do nothing
        // beyond normal editing.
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
            // Only an empty string is rejected here; whitespace-only text still reaches the
            // server.
            if (TextUtils.isEmpty(nameStr)) {
                Toast.makeText(this, "请输入名称", Toast.LENGTH_SHORT).show();
            } else {
                // 设置名称
                new SetNameTask(nameStr).execute();
            }
        }
    }

    /**
     * 设置名称
     */
    private class SetNameTask extends AsyncTask<Void, Void, String> {
        private String name;

        public SetNameTask(String _name) {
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
            map.put("Name", name);// 用户名称
            // Left null when the request or JSON parsing throws, so onPostExecute shows the
            // generic failure toast.
            String s = null;
            try {
                String _jsonData = WebService.getWebServiceToString("http://ns.service.example/",
                        "http://apiv1.service.example/MemberWebService.asmx", map, "SetUserName");
                System.out.println(_jsonData);
                s = ParseJsonCommon.parseJsonToString(_jsonData);
            } catch (Exception e) {
                Log.e("Denominate", "SetUserName request failed", e);
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            // Three outcomes are handled: null or empty shows "操作失败", "0" reports success and
            // finishes, and "-1" shows "设置失败". Any other non-empty code shows nothing and the
            // screen stays open.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(Denominate.this, "操作失败", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals("0", result)) {
                Toast.makeText(Denominate.this, "设置成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("name", name);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (TextUtils.equals("-1", result)) {
                Toast.makeText(Denominate.this, "设置失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
