/*
 * Runs the phone verification screen for the number passed in the launching Intent under
 * "phoneEdt": the user requests an SMS code, types it and confirms. Tapping send starts a
 * 60-second countdown on the button and fires a SendCode web-service call. Confirming runs
 * CheckCode, and only a "0" reply chains into BindPhone; a "0" from BindPhone opens
 * BindingActivity and closes this screen. Every request carries DaFuApp.account,
 * DaFuApp.identifier and the phone number. The countdown works by rbTask and handler handing
 * control back and forth, with countTime as the state they share.
 */
package com.mivolix.dafumobilefile.ui.personal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;

/**
 * 功能 :验证码
 * 类名：VerificationActivity
 */
public class VerificationActivity extends InitWalletHeadActivity implements View.OnClickListener{

    public EditText					   numberEdt;    //验证码

    public Button					   verification; //发送验证码

    public TextView					   mistake;      //错误提示

    public TextView					   affirm;       //确认

    private String						number = ""; //验证码

    private String						phone = "";  //电话号码

    /**
     * Seconds left before another code may be requested, where 0 means idle; it is set to 60 on
     * send and drops by one on each rbTask tick.
     */
    private int						   countTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_verification);

        // 设置  头布局
        initHeader("验证码");

        //初始化 控件
        initView();

    }

    @Override
    protected void onDestroy() {
        // Drops the pending tick and any queued message so the countdown loop stops touching the
        // button once the activity is gone.
        handler.removeCallbacks(rbTask);
        handler.removeMessages(1);
        super.onDestroy();
    }

    private void initView(){


        // 验证码
        numberEdt 		= (EditText) findViewById(R.id.number);

        String tiem = numberEdt.getText().toString();
        // 发送 验证码
        verification	= (Button) findViewById(R.id.verification);

        // 错误提示
        mistake			= (TextView) findViewById(R.id.mistake);

        // 确认
        affirm			= (TextView) findViewById(R.id.affirm);

        // The send button is sized to a third of DaFuApp.screenWidth, with its height wrapped to
        // its text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DaFuApp.screenWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
        verification.setLayoutParams(params);

        verification.setOnClickListener(this);

        affirm.setOnClickListener(this);

        // The background tasks read this same extra again from the Intent rather than using this
        // field.
        phone = getIntent().getStringExtra("phoneEdt");

        String send = getIntent().getExtras().getString("phoneEdt");

    }

    /**
     * verification  发送验证码
     * affirm  确认，验证通过后绑定手机并跳转 BindingActivity
     */

    @Override
    public void onClick(View v) {
        if(v == verification){
            //发送 验证码
            if(countTime==0) {
                // This is only reached while countTime is 0, so taps during a countdown do
                // nothing; the first tick is posted one second ahead, and the request starts at
                // the same time.
                countTime = 60;
                handler.postDelayed(rbTask, 1000);
                //发送 验证码
                new SendCodeTask().execute();
            }

        }else if(v == affirm){

            /** 验证 验证码是否正确 **/
            new CheckCodeTask().execute();
        }

    }

    //发送验证码
    private class SendCodeTask extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... params) {
            // Builds the request from the account, the identifier and the phone extra;
            // ParseJsonCommon reduces the JSON reply to a status string, and any exception leaves
            // result null.
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("userName",DaFuApp.account);
            map.put("identifiers",DaFuApp.identifier);
            map.put("phone",getIntent().getStringExtra("phoneEdt"));

            System.out.println(map);

            String result = null;
            try {
                String _jsonData = WebService.getWebServiceToString(
                        "http://safecenter.example/", "https://api.example:448/SafeCenterWebService.asmx", map, "SendCode");
                System.out.println("数据-->:" + _jsonData);

                result = ParseJsonCommon.parseJsonToString(_jsonData);

            } catch (Exception e) {

            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A "1", null or empty result shows the failure toast; a "0" is silent, and any other
            // value is ignored.
            if(!TextUtils.isEmpty(result)){
                if(TextUtils.equals(result,"0")){
                }
                else if(TextUtils.equals(result,"1")){
                    Toast.makeText(VerificationActivity.this,"获取验证码失败",Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(VerificationActivity.this,"获取验证码失败",Toast.LENGTH_LONG).show();
            }

        }
    }


    //验证 验证码是否正确
    private class CheckCodeTask extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... params) {
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("userName",DaFuApp.account);
            map.put("identifiers",DaFuApp.identifier);
            map.put("phone",getIntent().getStringExtra("phoneEdt"));
            // The text typed into numberEdt is sent as "verification", alongside the same three
            // fields SendCode uses.
            map.put("verification",numberEdt.getText().toString());
            System.out.println(map);

            String result = null;
            try {
                String _jsonData = WebService.getWebServiceToString(
                        "http://safecenter.example/", "https://api.example:448/SafeCenterWebService.asmx", map, "CheckCode");
                System.out.println("数据-->:" + _jsonData);

                result = ParseJsonCommon.parseJsonToString(_jsonData);

            } catch (Exception e) {
                System.out.println(e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if(!TextUtils.isEmpty(result)){

                // A "0" means the code matched, so binding starts as a separate request; a "1"
                // asks the user to retype the code.
                if(TextUtils.equals(result,"0")){
                    new BindPhoneTask().execute(getIntent().getStringExtra("phoneEdt"));

                }else if(TextUtils.equals(result,"1")){
                    Toast.makeText(VerificationActivity.this,"你输入的验证码有误 请重新输入",Toast.LENGTH_LONG).show();
                }

            } else {
                // A null or empty result, which includes any exception in doInBackground, ends
                // here.
                Toast.makeText(VerificationActivity.this,"验证失败，请稍后重试",Toast.LENGTH_LONG).show();
            }

        }
    }

    //绑定手机
    private class BindPhoneTask extends AsyncTask<String ,Void,String>{

        @Override
        protected String doInBackground(String... params) {
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("userName",DaFuApp.account);
            map.put("identifiers",DaFuApp.identifier);
            map.put("phone",getIntent().getStringExtra("phoneEdt"));

            System.out.println(map);

            String result = null;
            try {
                String _jsonData = WebService.getWebServiceToString(
                        "http://safecenter.example/", "https://api.example:448/SafeCenterWebService.asmx", map, "BindPhone");
                System.out.println("数据-->:" + _jsonData);

                result = ParseJsonCommon.parseJsonToString(_jsonData);

            } catch (Exception e) {
                System.out.println(e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);



            // Only a "0" navigates; any other result leaves the user on this screen without a
            // message.
            if (!TextUtils.isEmpty(result)){
                if (TextUtils.equals(result,"0")){

                    Intent intent = new Intent(VerificationActivity.this,BindingActivity.class);


                    VerificationActivity.this.startActivity(intent);

                    // Finishing removes this screen, so pressing back in BindingActivity does not
                    // return to the code entry.
                    VerificationActivity.this.finish();


                }else if (TextUtils.equals(result,"1")){

                }
            }

        }
    }

    /**
     * Message 1 reschedules rbTask one second later while countTime is non-zero. Returning false
     * also lets the Handler's own handleMessage run.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (countTime != 0)
                        handler.postDelayed(rbTask, 1000);
                    break;
            }
            return false;
        }
    });

    /**
     * One countdown tick: starting from 60, the first tick shows "59S后重新发送!", and the sixtieth
     * brings countTime to 0, which restores "发送验证码" and makes the handler stop rescheduling. The
     * Handler is created with the activity on the main thread, so runOnUiThread runs the body at
     * once.
     */
    Runnable rbTask = new Runnable() {
        @Override
        public void run() {
            VerificationActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    countTime--;
                    verification.setText(countTime + "S后重新发送!");
                    if (countTime == 0) {
                        verification.setText("发送验证码");
                    }

                    // Sending message 1 hands control back to handler, which decides whether
                    // another tick is due.
                    Message msg = new Message();msg.what = 1;
                    handler.sendMessage(msg);
                }
            });
        }
    };


}
