/*
 * Edits a circle's introduction, with the text box prefilled from the caller's "spaceIntroduce"
 * extra. The header's right text acts as the save button, and a non-empty entry is sent by
 * SetCircleInfoTask to the SetCircleIntroduction2018 service call together with the "circleId"
 * extra. On success the activity returns RESULT_OK with the new text under "info" and finishes. On
 * any other outcome it stays open and shows a toast.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;

public class IntroduceActivity extends InitCloudHeadActivity implements View.OnClickListener{
    public EditText recommend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduce);
        initHeader("企业介绍");
        initView();
    }

    private void initView() {
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setText("保存");
        recommend= (EditText) findViewById(R.id.recommend);
        recommend.setText(getIntent().getStringExtra("spaceIntroduce"));
        rightTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only rightTxt is given this listener, in initView, so other views never reach here.
        if(v==rightTxt){
            String info=recommend.getText().toString();
            // Empty text is rejected before any request. Whitespace-only text is not empty to
            // TextUtils and is sent.
            if(TextUtils.isEmpty(info)){
                SingleToast.makeText(IntroduceActivity.this, "请输入内容~", Toast.LENGTH_SHORT).show();
                return;
            }
            // The text is read once here and held by the task. Edits made while the request runs
            // therefore change neither what is sent nor what is returned under "info".
            new SetCircleInfoTask(info).execute();
        }
    }

    private class SetCircleInfoTask extends AsyncTask<Void,Void,String> {

        private String info;

        public SetCircleInfoTask(String info) {
            this.info = info;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(R.string.empty_string,true);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> map=new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("identidiers",DaFuApp.identifier );
            map.put("CircleID", getIntent().getStringExtra("circleId"));
            map.put("Introduction",info );
            try {
                String data= WebService.getWebServiceToString("http://Taifook.Member/", "https://api.service.example:448/MemberWebService.asmx", map,"SetCircleIntroduction2018");
                JsonParseControl control=new JsonParseControl(data);
                return control.getData();
            } catch (Exception e) {
                // Any failure, network or parsing, becomes null, and onPostExecute reports that as
                // a failed operation.
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            if(result==null){
                SingleToast.makeText(IntroduceActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
            }else{
                // "0" means the server accepted the change
                if(TextUtils.equals("0", result)){
                    SingleToast.makeText(IntroduceActivity.this,"设置成功",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("info", info);
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    // Any reply other than "0" keeps the activity open with its text, so the user
                    // can retry.
                    SingleToast.makeText(IntroduceActivity.this,"设置失败",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
