/*
 * Binds a new security phone number in steps, with the activity's fields as shared state between
 * its tasks. Tapping send validates the typed number, fetches the currently bound number once and
 * caches it in isGetBindPhone and getBindPhone, refuses a number equal to it, and otherwise
 * requests an SMS code with operation type 3. When a code is sent, MsgThread counts down from 119
 * and posts each second to againSendHandler, which keeps the send button's label current. Next
 * requires a sent code and a 4-character entry; CheckPhoneSMSCodeTask verifies it and then
 * BindPhone submits getPhoneNumber. onDestroy stops the thread and drops pending handler messages.
 */
package com.mivolix.dafumobilefile.person.securitycenter.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.person.securitycenter.custom.SecurityDialog;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.CheckSMSCodeTask;
import com.mivolix.dafumobilefile.utils.task.GetSMSCodeTask;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 *  修改绑定密保手机界面
 */
public class PhoneBindingStepTwo extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private LinearLayout back;
    private TextView nextStep;
    private EditText inputNumber,et_code;
    private TextView bt_sendCode;
    private String getPhoneNumber;
    private boolean isGetBindPhone = false;
    private String getBindPhone;
    private boolean isSendCode = false;
    private int reaminSecond = 119;
    private MsgThread msgThread = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newperson_acivity_security_phone_binding_step_two);
        init();
    }

    @Override
    protected void onDestroy() {
        stopThread();
        againSendHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void init() {
        title = (TextView) findViewById(R.id.title);
        back = (LinearLayout) findViewById(R.id.ll_back_title);
        nextStep = (TextView) findViewById(R.id.bt_security_login_change);
        inputNumber = (EditText) findViewById(R.id.et_security_phone_binding_newphone);
        et_code = (EditText) findViewById(R.id.et_security_phone_binding_code);
        bt_sendCode = (TextView) findViewById(R.id.tv_phone_binding_code);
        title.setText("绑定手机");

        back.setOnClickListener(this);
        nextStep.setOnClickListener(this);
        bt_sendCode.setOnClickListener(this);
    }


    private void isPhoneNumber() { //校验输入的手机号，通过后获取验证码
        getPhoneNumber = inputNumber.getText().toString();
        // Accepts exactly 11 digits: a 1, then 3, 5 or 8, then nine more digits. The 59, 58, 88
        // and 89 alternatives already fall within [358][0-9]. "13812345678" matches as 1, "38",
        // "12345678".
        Pattern p = Pattern.compile("^[1]([358][0-9]{1}|59|58|88|89)[0-9]{8}$");
        Matcher m = p.matcher(getPhoneNumber);
        if (m.matches()) {

            // isGetBindPhone is set only in getBindPhone.onPostExecute, which calls this method
            // again. The first tap therefore fetches and re-enters, and later taps compare against
            // the cached number without a network call.
            if (isGetBindPhone) {
                if (getPhoneNumber.equals(getBindPhone)) {
                    final SecurityDialog dialog = new SecurityDialog(this);
                    dialog.setDialogTitle("获取验证码失败");
                    dialog.setDialogContent("您已经绑定了当前的号码，请更换号码重试");
                    dialog.show();
                    // The refusal dialog closes itself after 3000 ms, and no code is requested.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 3000);
                } else {
                    GetPhoneCheckCodeTask task = new GetPhoneCheckCodeTask();
                    // Operation type 3 is passed again to CheckPhoneSMSCodeTask when the code is
                    // checked.
                    task.execute(getPhoneNumber, String.valueOf(3));
                }
            } else {
                // If the fetch fails or returns empty, an error is shown and no code is
                // requested.
                new getBindPhone().execute();
            }
        } else {
            SingleToast.makeText(PhoneBindingStepTwo.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Interrupting wakes MsgThread from its sleep, so its run method returns without posting more
     * messages. Clearing the reference lets CheckPhoneSMSCodeTask's null check see that no
     * countdown is running.
     */
    private void stopThread() {
        if (msgThread != null) {
            if (msgThread.isAlive() && (!msgThread.isInterrupted())) {
                msgThread.interrupt();
            }
            msgThread = null;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and can change the button for the background MsgThread. msg.obj carries the
     * remaining seconds: 0 re-enables the button as "重新发送", any other value N shows "N秒后重发".
     */
    @SuppressLint("HandlerLeak")
    private Handler againSendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (Integer.parseInt(msg.obj.toString()) == 0) {
                    bt_sendCode.setEnabled(true);
                    bt_sendCode.setText("重新发送");
                } else {
                    bt_sendCode.setText(msg.obj.toString() + "秒后重发");
                }
            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back_title:
                this.finish();
                break;
            case R.id.bt_security_login_change:  //点击下一步
                // isSendCode becomes true only after the server confirms a code was sent, and is
                // reset to false after a failed bind.
                if (isSendCode) {
                    String code = et_code.getText().toString();
                    // Only the length is checked; any 4 characters pass to the server check.
                    if (code.equals("") || code == null || code.length() != 4) {
                        SingleToast.makeText(PhoneBindingStepTwo.this, "请输入手机收到的4位数字验证码", Toast.LENGTH_SHORT).show();
                    }else{
                        CheckPhoneSMSCodeTask task = new CheckPhoneSMSCodeTask();
                        task.execute(getPhoneNumber,String.valueOf(3),code);
                    }
                } else {
                    SingleToast.makeText(PhoneBindingStepTwo.this, "您还没有获取短信验证码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_phone_binding_code:  //点击发送验证码
                isPhoneNumber();
                break;
        }
    }

    public class GetPhoneCheckCodeTask extends GetSMSCodeTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissProgress();
            // The button is re-enabled on every outcome and disabled again only in the branch
            // where the code was sent.
            bt_sendCode.setEnabled(true);
            if (s != null) {
                // resultCodes is inherited from GetSMSCodeTask, and only a 3-element list is
                // handled. Element 0 is "true" or "false", and s equal to "no" means the server
                // declined, with its message in element 2. Any other list size ends silently.
                if (resultCodes != null) {

                    if (resultCodes.size() == 3) {
                        if (resultCodes.get(0).equals("false")) {

                            SingleToast.makeText(PhoneBindingStepTwo.this, "访问服务器失败", Toast.LENGTH_SHORT).show();


                        } else if (resultCodes.get(0).equals("true") && s.equals("no")) {


                            SingleToast.makeText(PhoneBindingStepTwo.this, resultCodes.get(2), Toast.LENGTH_SHORT).show();//显示服务器返回的信息

                        } else if (resultCodes.get(0).equals("true") && !s.equals("no")) {
                            bt_sendCode.setEnabled(false);
                            SingleToast.makeText(PhoneBindingStepTwo.this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
                            isSendCode = true;
                            // Resetting to 119 makes the countdown show 119 down to 0, which is
                            // 120 messages about a second apart.
                            reaminSecond = 119;
                            msgThread = new MsgThread();
                            if (!msgThread.isAlive()) {
                                msgThread.start();
                            }

                        }

                    }
                }

            } else {
                // A null result means the request failed, and a network state of 0 is reported as
                // no connection.
                if (NetUtil.getNetworkState(PhoneBindingStepTwo.this) == 0) {
                    SingleToast.makeText(PhoneBindingStepTwo.this, "网络未连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
                } else {
                    SingleToast.makeText(PhoneBindingStepTwo.this, "网络超时，获取验证码失败", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Runs without a progress indicator and is started only from isPhoneNumber, with the same
     * request and extraction as the task on the binding screen.
     */
    private class getBindPhone extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {

            HashMap<String, String> requestData = new HashMap<String, String>();
            requestData.put("userName", DaFuApp.account);
            requestData.put("identifiers", DaFuApp.identifier);

            try {

                String result = WebService.getWebServiceToString("http://safecenter.example/", "https://api.safecenter.example:448/SafeCenterWebService.asmx", requestData, "GetBindPhone");
                // Keeps the text between the last `:"` and the last `"`. Any exception reaches
                // onPostExecute as null.
                String GetBindPhone_result = result.substring(result.lastIndexOf(":\"")+2, result.lastIndexOf("\""));
                return GetBindPhone_result;

            } catch (Exception e) {

                return null;

            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (!TextUtils.isEmpty(s)) {
                isGetBindPhone = true;
                getBindPhone = s;

                // Re-enters isPhoneNumber, now taking the comparison branch; it re-reads the
                // EditText, so the number compared is whatever is typed at this moment.
                isPhoneNumber();

            } else {
                if (NetUtil.getNetworkState(PhoneBindingStepTwo.this) == 0) {
                    SingleToast.makeText(PhoneBindingStepTwo.this, "网络未连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
                } else {
                    SingleToast.makeText(PhoneBindingStepTwo.this, "获取验证码失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }


    //绑定新的手机号
    private class BindPhone extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgress("",true);

        }

        @Override
        protected String doInBackground(String... params) {

            // The params are ignored; the number sent is the getPhoneNumber field last set by
            // isPhoneNumber.
            HashMap<String, String> requestData = new HashMap<>();
            requestData.put("userName", DaFuApp.account);
            requestData.put("identifiers", DaFuApp.identifier);
            requestData.put("phone", getPhoneNumber);

            try {

                String result = WebService.getWebServiceToString("http://safecenter.example/", "https://api.safecenter.example:448/SafeCenterWebService.asmx", requestData, "BindPhone2018");
                JsonParseControl jsonParseControl = new JsonParseControl(result);
                String bindPhone_result = jsonParseControl.getData();

                return bindPhone_result;

            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            dismissProgress();

            if (!TextUtils.isEmpty(s)) {

                // "0" shows a success dialog titled with the new number and closes the activity
                // after 3000 ms.
                if (TextUtils.equals(s, "0")) {

                    final SecurityDialog dialog = new SecurityDialog(PhoneBindingStepTwo.this);
                    dialog.setDialogTitle(getPhoneNumber);
                    dialog.setDialogContent("绑定成功");
                    dialog.show();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PhoneBindingStepTwo.this.finish();
                        }
                    }, 3000);

                } else if (TextUtils.equals(s, "1")) {

                    final SecurityDialog dialog = new SecurityDialog(PhoneBindingStepTwo.this);
                    dialog.setDialogTitle("绑定失败，请重试");
                    dialog.setDialogTextVisibility(1,false);
                    dialog.show();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            et_code.setText("");
                            // Clearing isSendCode forces a new code request before the user can
                            // press next again.
                            isSendCode = false;
                            dialog.dismiss();
                        }
                    }, 3000);
                }

            } else {
                // A null or empty result, including an exception during the request, gets the same
                // failure handling as "1".
                final SecurityDialog dialog = new SecurityDialog(PhoneBindingStepTwo.this);
                dialog.setDialogTitle("绑定失败，请重试");
                dialog.setDialogTextVisibility(1,false);
                dialog.show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        et_code.setText("");
                        isSendCode = false;
                        dialog.dismiss();
                    }
                }, 3000);
            }

        }
    }

    //验证短信验证码是否正确
    private class CheckPhoneSMSCodeTask extends CheckSMSCodeTask {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The send button is re-enabled here only when no countdown is running.
            if (msgThread == null || !msgThread.isAlive()) {
                bt_sendCode.setEnabled(true);
            }
            dismissProgress();
            if (s != null) {
                if (!s.equals("no")) {
                    // Once the code is verified, the bind starts and the countdown ends, so the
                    // button offers a resend immediately.
                    BindPhone phone = new BindPhone();
                    phone.execute();

                    stopThread();
                    bt_sendCode.setEnabled(true);
                    bt_sendCode.setText("重新发送");
                } else {
                    // errorMsg is inherited from CheckSMSCodeTask; when it is null, a rejected
                    // code shows no message.
                    if (errorMsg != null) {
                        SingleToast.makeText(PhoneBindingStepTwo.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (NetUtil.getNetworkState(PhoneBindingStepTwo.this) == 0) {
                    SingleToast.makeText(PhoneBindingStepTwo.this, "网络未连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
                } else {
                    SingleToast.makeText(PhoneBindingStepTwo.this, "网络超时，短信验证失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Posts reaminSecond to againSendHandler, then decrements it and sleeps one second, stopping
     * after 0 has been posted. reaminSecond is shared with the UI thread, which resets it to 119
     * before starting the thread.
     */
    private class MsgThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (true) {
                if ((reaminSecond >= 0)) {
                    Message msg = againSendHandler.obtainMessage();
                    msg.what = 0;
                    msg.obj = reaminSecond;
                    againSendHandler.sendMessage(msg);
                    reaminSecond--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    break;
                }
            }
            interrupt();
        }
    }

}
