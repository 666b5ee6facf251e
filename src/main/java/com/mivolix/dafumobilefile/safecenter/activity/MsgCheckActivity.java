/*
 * Drives an SMS code check screen for the phone number and operation type passed in the starting
 * Intent. Tapping resend requests a code; on success, a background thread counts down and updates
 * the resend button through a main-thread Handler. Submit then sends the typed code to the server.
 * When the check passes, the operation type picks the next step: real-name upload (5), password
 * setup or change (2, 4) or phone rebinding (3). Three task subclasses read and update the
 * activity's fields, and each null reply ends in a toast chosen by whether the device reports no
 * network.
 */
package com.mivolix.dafumobilefile.safecenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.person.securitycenter.activity.ChangePassWord;
import com.mivolix.dafumobilefile.person.securitycenter.activity.PhoneBindingStepTwo;
import com.mivolix.dafumobilefile.safecenter.utils.VerifyCodeUtils;
import com.mivolix.dafumobilefile.utils.FileUtil;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.task.CheckSMSCodeTask;
import com.mivolix.dafumobilefile.utils.task.GetSMSCodeTask;
import com.mivolix.dafumobilefile.utils.task.RNameCheckTask;
import com.mivolix.dafumobilelife.R;

public class MsgCheckActivity extends InitMallHeadActivity implements View.OnClickListener {

    /**
     * Read from the Intent, defaulting to -1 when absent. The code branches on 2, 3, 4 and 5, and
     * sends the value to the server with the phone number on both requests.
     */
    private int opeType;
    private String phoneNum;

    private ImageView verify_txt;

    private ImageView iv_refresh; // 验证码刷新

    private EditText pic_verify_edt;
    private TextView promptInfo_txt;
    private EditText msg_edt;
    private TextView againSend_txt;
    private TextView submit_txt;

    private VerifyCodeUtils verify;
    private String currentNumber;

    /**
     * Shared countdown counter: the UI thread resets it to 119 before starting each MsgThread, and
     * that thread decrements it after posting each value, so the button counts 119 down to 0,
     * about two minutes.
     */
    private int reaminSecond = 119; // 发送验证码时间间隔
    private String phoneTemp;
    /**
     * Only used when opeType is 2. True opens ChangePassWord and closes this screen; false opens
     * SetPwdActivity and keeps this screen.
     */
    private boolean isUpLoginPwd = false; // 是否是修改登录密码 true 是 false 否

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_msg_check_layout);
        phoneNum = getIntent().getStringExtra("phoneNum");
        opeType = getIntent().getIntExtra("opeType", -1);
        isUpLoginPwd = getIntent().getBooleanExtra("isUpLoginPwd", false); // 是否是修改登录密码
        initHeader("短信验证");
        initView();
    }

    private void initView() {

        promptInfo_txt = (TextView) findViewById(R.id.promptInfo_txt);
        msg_edt = (EditText) findViewById(R.id.msg_edt);
        againSend_txt = (TextView) findViewById(R.id.againSend_txt);
        // The resend button starts enabled, so the first code is requested by tapping it; nothing
        // in onCreate sends one automatically.
        againSend_txt.setEnabled(true);
        againSend_txt.setOnClickListener(this);

        submit_txt = (TextView) findViewById(R.id.submit_txt);
        submit_txt.setOnClickListener(this);

        // Operation types that continue to another screen get the step-style background and the
        // label 下一步.
        if (opeType == 2 || opeType == 3 || opeType == 4 || opeType == 5) {
            submit_txt.setBackgroundResource(R.drawable.real_name_check_txt_bg);
            submit_txt.setText("下一步");
        }

        // Only the phone-binding flow inflates this stub into the layout.
        if (opeType == 3) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.binding_phone_standard_viewStub);
            viewStub.inflate();
        }

        // 拼接手机号，显示前三后四的手机号码隐藏中间四个
        if (phoneNum != null && phoneNum.length() > 6) {
            // For example, 13812345678 becomes 138****5678. A 7-character number keeps only its
            // first three characters plus the mask, because substring(7) is empty.
            phoneTemp = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
        } else {
            // Null shows as empty text, and under three characters is shown as is. Otherwise the
            // text from index 3 on is replaced with the mask, so 12345 becomes 123****.
            phoneTemp = phoneNum == null ? "" : phoneNum.length() < 3 ? phoneNum : phoneNum.replace(phoneNum.substring(3), "****");
        }
        promptInfo_txt.setText("将向手机 " + phoneTemp + "发送验证短信");

    }

    /**
     * 弹出验证码
     *
     * @param codeType
     */
    private void createVerifyCode(String codeType) {
        Bitmap bm;
        try {
            bm = verify.createBitmap(codeType);
            // 绘制图片
            verify_txt.setImageBitmap(bm);
        } catch (Exception e1) {
        }
    }
    private void sendCheckCode() {
        // Phone number and operation type go to the task in that order; the reply is handled in
        // GetPhoneCheckCodeTask.onPostExecute.
        new GetPhoneCheckCodeTask().execute(new String[]{phoneNum, String.valueOf(opeType)});
    }

    private MsgThread msgThread = null;

    @Override
    protected void onDestroy() {
        // Stopping the countdown thread and clearing queued messages keeps later ticks from
        // touching the resend button after the activity is gone.
        stopThread();
        againSendHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void stopThread() {
        if (msgThread != null) {
            // The interrupt wakes the thread from its one-second sleep, which breaks its loop. The
            // field is then cleared so the next successful send starts a fresh thread.
            if (msgThread.isAlive() && !msgThread.isInterrupted()) {
                msgThread.interrupt();
            }
            msgThread = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.againSend_txt:
                sendCheckCode();
                break;
            case R.id.submit_txt:
                // Only emptiness after trimming is checked here; length and digits are left to the
                // server.
                if ("".equals(msg_edt.getText().toString().trim())) {
                    SingleToast.makeText(MsgCheckActivity.this, "请填写手机收到的4位数字验证码", Toast.LENGTH_SHORT).show();
                } else {
                    new CheckPhoneSMSCodeTask().execute(new String[]{phoneNum, String.valueOf(opeType), msg_edt.getText().toString().trim()});
                }
                break;
        }
    }

    /**
     * 发送验证码倒计时
     */
    private class MsgThread extends Thread {

        public void run() {
            super.run();
            // Each value is posted before the decrement, so starting from 119 the handler sees
            // 119, 118 … 0 and the loop ends when the counter reaches -1.
            while (reaminSecond >= 0) {
                Message m = againSendHandler.obtainMessage();
                m.what = 0;
                m.obj = reaminSecond;
                againSendHandler.sendMessage(m);
                --reaminSecond;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    this.interrupt();
                    e.printStackTrace();
                    break;
                }
            }
            this.interrupt();
        }

    }

    /**
     * 重新发送验证码
     */
    @SuppressLint("HandlerLeak")
    private Handler againSendHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                // The value arrives boxed in obj and is parsed back from its string form. A 0
                // restores the resend button; any other value shows the seconds left.
                int time = Integer.parseInt(msg.obj.toString());
                if (time == 0) {
                    againSend_txt.setEnabled(true);
                    againSend_txt.setText("重新发送");
                } else {
                    againSend_txt.setText(msg.obj.toString() + "秒后重发");
                }
            }
        }
    };

    public class GetPhoneCheckCodeTask extends GetSMSCodeTask {

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The button is re-enabled first so every failure path leaves it tappable; only the
            // success branch disables it again for the countdown.
            againSend_txt.setEnabled(true);
            if (result != null) {
                // Replies are acted on only when resultCodes has exactly three entries. Index 0
                // holds the "true"/"false" flag and index 2 holds the message shown to the user;
                // any other size shows nothing.
                if (resultCodes != null && resultCodes.size() == 3) {
                    if (resultCodes.get(0).equals("false")) {
                        SingleToast.makeText(MsgCheckActivity.this, "访问服务器失败", Toast.LENGTH_SHORT).show();
                    } else if (resultCodes.get(0).equals("true") && result.equals("no")) {
                        SingleToast.makeText(MsgCheckActivity.this, resultCodes.get(2), Toast.LENGTH_SHORT).show();
                    } else if (resultCodes.get(0).equals("true") && (!result.equals("no"))) {
                        againSend_txt.setEnabled(false);
                        SingleToast.makeText(MsgCheckActivity.this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
                        // Any running countdown is stopped and the counter reset before a new
                        // thread starts, so repeated sends never leave two threads decrementing
                        // the same field.
                        stopThread();
                        reaminSecond = 119;
                        msgThread = new MsgThread();
                        if (!msgThread.isAlive()) {
                            msgThread.start();
                        }
                        try {
                            promptInfo_txt.setText("已向" + phoneTemp + "发送验证短信，请输入其中4位数字");
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                // A null result gets one of two toasts: network state 0 is reported as no
                // connection, and any other state as a timeout.
                if (NetUtil.getNetworkState(MsgCheckActivity.this) == 0) {
                    SingleToast.makeText(MsgCheckActivity.this, "网络未连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
                } else {
                    SingleToast.makeText(MsgCheckActivity.this, "网络超时，获取验证码失败", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * 检查短信验证码
     */
    private class CheckPhoneSMSCodeTask extends CheckSMSCodeTask {

        private String getImgPath(ImageView img) {
            // The image path comes from the view's tag, or an empty string when no tag is set.
            return img.getTag() != null ? (String) img.getTag() : "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the real-name flow shows a progress dialog during the code check;
            // dismissProgress runs for every type afterwards.
            if (opeType == 5) {
                showProgress("", true);
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            submit_txt.setEnabled(true);
            dismissProgress();
            if (result != null) {
                // Any non-null result other than "no" counts as a passed check. On "no", errorMsg
                // from the parent task is shown when it is set.
                if (!result.equals("no")) {
                    if (opeType == 5) {
                        // 调用服务器接口进行实名认证
                        submit_txt.setEnabled(false);
                        // The six arguments are name, ID number, both ID images as Base64 strings,
                        // bank card number and bank name. All are read from static fields of the
                        // two earlier real-name screens, which must be filled before this point.
                        new RealNameCheckTask().execute(new String[]{
                                RealNameCheckOneActivity.realName,
                                RealNameCheckOneActivity.IDNumber,
                                FileUtil.imgToBase64String(this.getImgPath(RealNameCheckOneActivity.select_imgsrc_one_img), 50, 500, 700),
                                FileUtil.imgToBase64String(this.getImgPath(RealNameCheckOneActivity.select_imgsrc_two_img), 50, 500, 700),
                                RealNameCheckTwoActivity.bankCardNum,
                                String.valueOf(RealNameCheckTwoActivity.bankName)
                        });
                    } else if (opeType == 2 && !isUpLoginPwd) {
                        // This branch leaves the current screen on the back stack; the other
                        // navigation branches call finish.
                        startActivity(new Intent(MsgCheckActivity.this, SetPwdActivity.class).putExtra("opeType", opeType).putExtra("phoneNum", phoneNum));
                    } else if (opeType == 2 && isUpLoginPwd) {
                        startActivity(new Intent(MsgCheckActivity.this, ChangePassWord.class).putExtra("tag", getIntent().getStringExtra("tag")));
                        finish();
                    } else if (opeType == 4) {
                        startActivity(new Intent(MsgCheckActivity.this, ChangePassWord.class).putExtra("tag", getIntent().getStringExtra("tag")));
                        finish();
                    } else if (opeType == 3) {
                        startActivity(new Intent(MsgCheckActivity.this, PhoneBindingStepTwo.class));
                        finish();
                    }
                    // After any passed check the countdown stops, so no further ticks reach the
                    // resend button.
                    stopThread();
                } else {
                    if (errorMsg != null) {
                        SingleToast.makeText(MsgCheckActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (NetUtil.getNetworkState(MsgCheckActivity.this) == 0) {
                    SingleToast.makeText(MsgCheckActivity.this, "网络未连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
                } else {
                    SingleToast.makeText(MsgCheckActivity.this, "网络超时，短信验证失败", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * 实名认证
     */
    private class RealNameCheckTask extends RNameCheckTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("数据写入中.", true);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            // Re-enabling submit here pairs with the disable before the upload, so the user can
            // retry after a failure.
            submit_txt.setEnabled(true);
            if (result != null) {
                // Only the exact result "ok" opens the success screen. Other results show index 2
                // of errorResultList when it has three entries.
                if (result.equals("ok")) {
                    startActivity(new Intent(MsgCheckActivity.this, RealNameCheckSuccessActivity.class));
                } else {
                    if (errorResultList != null && errorResultList.size() == 3) {
                        SingleToast.makeText(MsgCheckActivity.this, errorResultList.get(2), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (NetUtil.getNetworkState(MsgCheckActivity.this) == 0) {
                    SingleToast.makeText(MsgCheckActivity.this, "网络未连接，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
                } else {
                    SingleToast.makeText(MsgCheckActivity.this, "网络超时，实名认证失败", Toast.LENGTH_SHORT).show();
                }

            }

        }
    }
}
