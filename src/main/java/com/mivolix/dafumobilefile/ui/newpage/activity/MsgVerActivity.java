/*
 * Verifies a phone number by SMS code before password setup. On start it reads "phone" and "type"
 * from the intent and asks the mall web service to send a code, disabling the resend label and
 * running a countdown on it. When the input view holds four digits, phone and code go to a
 * checking service, and a reply whose "data" is not "no" opens SetPwdActivity. mType picks SMS
 * type "1" for "setPwd" and "2" for "getPwd" in both requests. Failures show a prompt popup under
 * the header, started together with a PopTimer.
 */
package com.mivolix.dafumobilefile.ui.newpage.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.entity.VerCodeEntity;
import com.mivolix.dafumobilefile.ui.newpage.utils.PopTimer;
import com.mivolix.dafumobilefile.ui.newpage.view.HeadView;
import com.mivolix.dafumobilefile.ui.newpage.view.IdentifyingCodeView;
import com.mivolix.dafumobilefile.ui.newpage.view.PromptPopWindow;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.CheckSMSCodeTask;
import com.mivolix.dafumobilefile.utils.task.GetSMSCodeTask;
import com.mivolix.dafumobilelife.R;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgVerActivity extends AppCompatActivity implements View.OnClickListener {

    private IdentifyingCodeView mIdentifyingCodeView;
    private HeadView mHeadView;
    private TextView mResendTv;
    private TextView mPhoneTv;
    private RelativeLayout mVerRelativeLayout;
    private String mPhone = "";
    private String mType = "";
    /**
     * Full 60 s countdown with 1 s ticks, used when a code request succeeds or when the server
     * gives no usable wait time.
     */
    CountDownTimerForMsgCode countDown60 = new CountDownTimerForMsgCode(60000);
    /**
     * Four-digit string built by randomNum; it is only displayed, and nothing in this class
     * compares it with input.
     */
    private String mStrRandom = "";
    private TextView mLocalVerTv;
    private TextView mChangeVerTv;
    private PopTimer mPopTimer;
    private PromptPopWindow mPromptPopWindow;
    private String registerId;
    /**
     * Countdown sized from the server's seconds value; it stays null until such a reply arrives,
     * hence the null check in onDestroy.
     */
    private CountDownTimerForMsgCode mCodeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_ver);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling both timers stops later onTick/onFinish calls from writing to mResendTv after
        // the activity is gone.
        countDown60.cancel();
        if (mCodeTime != null) {
            mCodeTime.cancel();
        }
        super.onDestroy();
    }

    private void initData() {
        // Both tasks call mType.equals, so the caller must supply a "type" extra; RegisterActivity
        // passes "setPwd".
        mPhone = getIntent().getStringExtra("phone");
        mPhoneTv.setText(mPhone);

        mType = getIntent().getStringExtra("type");
        // A code is requested at once, so the user does not have to tap resend for the first
        // message.
        new GetVerTask().execute(mPhone);//获取短信验证码
    }

    /**
     * Each digit is (int)(random * 10), which is in 0..9, so 0.73 gives 7; string concatenation
     * keeps leading zeros, as in "0482".
     */
    private void randomNum() {
        mStrRandom = "";
        for (int i = 0; i < 4; i++) {
            int digit = (int) (Math.random() * 10);
            mStrRandom += String.valueOf(digit) + "";
        }
        mLocalVerTv.setText(mStrRandom);
    }

    private void initView() {
        mHeadView = (HeadView) findViewById(R.id.headview_msg_ver_activity);
        mPhoneTv = (TextView) findViewById(R.id.phone_msg_ver_activity_tv);
        mResendTv = (TextView) findViewById(R.id.resend_msg_ver_activity_tv);
        mIdentifyingCodeView = (IdentifyingCodeView) findViewById(R.id.icv_msg_ver_activity);
        mLocalVerTv = (TextView) findViewById(R.id.ver_code_rl_tv);
        mChangeVerTv = (TextView) findViewById(R.id.huanyihuan_rl_tv);
        mVerRelativeLayout = (RelativeLayout) findViewById(R.id.ver_ver_activity_rl);

        mChangeVerTv.setOnClickListener(this);
        mResendTv.setOnClickListener(this);
        // The header's back label is handled in onClick under goback_headview_tv, which finishes
        // the activity.
        mHeadView.setLeftTvTextOnClikListener(this);
        mPromptPopWindow = new PromptPopWindow(this);
        mPopTimer = new PopTimer(mPromptPopWindow);

        mIdentifyingCodeView.setInputCompleteListener(new IdentifyingCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Only a full four-character entry triggers a check; phone comes first and code
                // second, matching params[0] and params[1] in CheckVerTask.
                if (mIdentifyingCodeView.getTextCount() == 4) {
                    String str = mIdentifyingCodeView.getTextContent();
                    /*
					 * 调用接口判断验证码是否正确
					 */
                    new CheckVerTask().execute(mPhone, str);
                }
            }

            @Override
            public void deleteContent() {
            }
        });
    }

    /**
     * The popup is anchored under the header's relative layout when one exists; any exception
     * while showing it is logged and swallowed, and the timer is started either way.
     */
    private void showPop(String content) {
        mPromptPopWindow.setText(content);

        try {
            if (mHeadView.getRelativeLayout() != null) {
                mPromptPopWindow.showAtDropDownCenter(mHeadView.getRelativeLayout());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPopTimer.start();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.goback_headview_tv:
                finish();
                break;
            case R.id.huanyihuan_rl_tv:
                randomNum();
                break;
            case R.id.resend_msg_ver_activity_tv://重新发送按钮
                // GetVerTask disables the resend label in onPreExecute, so it cannot be tapped
                // again until a reply arrives or a countdown ends.
                new GetVerTask().execute(mPhone);//获取短信验证码
                break;
        }
    }

    private class CheckPhoneSMSCodeTask extends CheckSMSCodeTask {
        @Override
        protected void onPostExecute(String jsonResult) {
            super.onPostExecute(jsonResult);
            if (jsonResult != null) {
                if (!jsonResult.equals("no")) {
                    registerId = jsonResult;
                } else {
                    if (NetUtil.getNetworkState(MsgVerActivity.this) == 0) {
                        SingleToast.makeText(MsgVerActivity.this, "网络未连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SingleToast.makeText(MsgVerActivity.this, "网络超时，短信验证失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private class GetPhoneSMSCheckCodeTask extends GetSMSCodeTask{
        @Override
        protected void onPostExecute(String jsonResult) {
            super.onPostExecute(jsonResult);
            if (jsonResult != null) {
                if(resultCodes !=null && resultCodes.size() == 3 ){
                    if(resultCodes.get(0).equals("false")){//访问错误
                        showPop("访问服务器失败");
                    }else if (resultCodes.get(0).equals("true")&&jsonResult.equals("no")){
                        showPop(resultCodes.get(2));
                    } else if(resultCodes.get(0).equals("true")&&!jsonResult.equals("no")){
                        CountDownTimerForMsgCode codeTime = new CountDownTimerForMsgCode(6000);
                        codeTime.start();
                    }
                }
            } else {
                if (NetUtil.getNetworkState(MsgVerActivity.this) == 0) {
                    showPop("网络未连接，请检查网络连接后重试");
                    return;
                }
                showPop("网络超时，获取验证码失败");
            }
        }
    }

    /**
     * Sends phone, SMSType and code to the CheckSMSCode method and hands the raw JSON text to
     * onPostExecute.
     */
    private class CheckVerTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> mapPhoneSMSCode = new HashMap<String, String>();
            mapPhoneSMSCode.put("phone", params[0]);
            // If mType is neither "setPwd" nor "getPwd", the request carries no SMSType key.
            if (mType.equals("setPwd")) {
                mapPhoneSMSCode.put("SMSType", "1");
            } else if (mType.equals("getPwd")) {
                mapPhoneSMSCode.put("SMSType", "2");
            }
            mapPhoneSMSCode.put("code", params[1]);
            String json = "";
            try {
                json = WebService.getWebServiceToString("http://Taifook.Enterprise/", "https://api.mall.example:448/EnterpriseWebService.asmx", mapPhoneSMSCode, "CheckSMSCode");
                Log.i("json", json);
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the call throws, the empty string is returned, and onPostExecute treats it as a
            // network failure.
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // A network state of 0 is reported as no connection, and anything else as a timeout;
            // in both cases the input is cleared so a new code can be typed.
            if (TextUtils.isEmpty(json)) {
                if (NetUtil.getNetworkState(MsgVerActivity.this) == 0) {
                    showPop("网络未连接，请检查网络连接后重试");
                    mIdentifyingCodeView.clearAllText();
                    return;
                }
                showPop("网络超时，短信验证失败");
                mIdentifyingCodeView.clearAllText();
            } else {
                try {
                    // Both "data" and "errorMsg" keys must be present; if either is missing,
                    // getString throws a JSONException that is only logged, and the user sees no
                    // message.
                    JSONObject jsonObject = new JSONObject(json);
                    String data = jsonObject.getString("data");
                    String errorMsg = jsonObject.getString("errorMsg");
                    // Any value other than "no" counts as success.
                    if (!data.equals("no")) {  //等于no表示验证码不一样，走else
                        Intent intent = new Intent(MsgVerActivity.this, SetPwdActivity.class);
                        intent.putExtra("phone", mPhoneTv.getText().toString());
                        if (mType.equals("setPwd")) {
                            intent.putExtra("type", "setPwd");
                            // Only the "setPwd" flow passes the server's "data" value on to
                            // SetPwdActivity.
                            intent.putExtra("data",data);
                        } else if (mType.equals("getPwd")) {
                            intent.putExtra("type", "getPwd");
                        }
                        startActivity(intent);
                    } else {
                        // Unlike the network-failure paths, a wrong code leaves the entered digits
                        // in place.
                        showPop("输入的验证码不正确，请重新输入");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class GetVerTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The label stays disabled until an empty reply re-enables it here, or a countdown's
            // onFinish does.
            mResendTv.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("phoneNum", params[0]);
            // Besides the phone, the request sends the device id kept in DaFuApp.IMEI and a fixed
            // mobileSource of "2".
            map.put("deviceNum", DaFuApp.IMEI);
            map.put("mobileSource", "2");
            if (mType.equals("setPwd")) {
                map.put("smsType", "1");
            } else if (mType.equals("getPwd")) {
                map.put("smsType", "2");
            }
            String json = "";
            try {
                json = WebService.getWebServiceToString("http://Taifook.Mall/", "https://api.mall.example:448/MallWebService.asmx", map, "GetCode");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (TextUtils.isEmpty(s)) {
                if (NetUtil.getNetworkState(MsgVerActivity.this) == 0) {
                    showPop("网络未连接，请检查网络连接后重试");
                    mResendTv.setEnabled(true);
                    return;
                }
                showPop("网络超时，获取短信验证码失败");
                mResendTv.setEnabled(true);
            } else {
                Gson gson = new Gson();
                VerCodeEntity verCodeEntity = gson.fromJson(s, VerCodeEntity.class);
                // A false result with numeric "data" is read as seconds left, e.g. "45" gives a
                // 45000 ms countdown. Empty or non-numeric "data" falls back to the full 60 s.
                if (!verCodeEntity.isResult()) {
                    // countDown60 is cancelled first, so it does not keep writing the label while
                    // another countdown starts.
                    countDown60.cancel();
                    if (TextUtils.isEmpty(verCodeEntity.getData())) {
                        countDown60.start();
                    } else {
                        try {
                            mCodeTime = new CountDownTimerForMsgCode(Integer.valueOf(verCodeEntity.getData()) * 1000);
                            mCodeTime.start();
                        } catch (NumberFormatException e) {
                            countDown60.start();
                        }
                    }
                } else {
                    // A successful send always starts the full 60 s wait.
                    countDown60.start();
                }
            }
        }

    }

    //短信验证码按钮倒计时器
    class CountDownTimerForMsgCode extends CountDownTimer {
        /**
         * The tick interval of 1000 ms makes the label update once per second.
         */
        public CountDownTimerForMsgCode(long millisInFuture) {
            super(millisInFuture, 1000);   // 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mResendTv.setEnabled(false);
            mResendTv.setTextColor(getResources().getColor(R.color.colorGrad));
            // Integer division truncates, so 45999 ms left shows "(45s)".
            mResendTv.setText("重新发送" + "(" + millisUntilFinished / 1000 + "s)");    //设置倒计时时间
        }

        @Override
        public void onFinish() {
            // At zero the label turns red and clickable again, ready for a new code request.
            mResendTv.setTextColor(getResources().getColor(R.color.colorRed));
            mResendTv.setText("重新发送");
            mResendTv.setEnabled(true);           //计时到零重新获得点击事件
        }
    }

}
