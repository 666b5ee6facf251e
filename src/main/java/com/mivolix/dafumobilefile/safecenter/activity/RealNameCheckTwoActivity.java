/*
 * Collects a bank card number, bank type, bank location, reserved phone and SMS code, either as
 * the second step of real-name checking or, when the operType extra is 1, for adding a bank card.
 * The bank type and location come back from picker screens through onActivityResult. The SMS code
 * is requested by GetPhoneCheckCodeTask; on success it starts MsgThread, which posts a one-second
 * countdown to againSendHandler so the resend button is updated on the UI thread. nextStep
 * validates the input and then either submits it through RealNameCheckTask, together with identity
 * data and photo paths held in RealNameCheckOneActivity's static fields, or opens
 * IdentityCheckActivity. Entered and picked values are kept in public static fields, so they
 * outlive this instance.
 */
package com.mivolix.dafumobilefile.safecenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.person.securitycenter.activity.NameRecognizeActivity;
import com.mivolix.dafumobilefile.person.utils.SelectProvinceActivityNew;
import com.mivolix.dafumobilefile.person.wallet.activity.IdentityCheckActivity;
import com.mivolix.dafumobilefile.safecenter.utils.VerifyCodeUtils;
import com.mivolix.dafumobilefile.utils.FileUtil;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.task.GetSMSCodeTask;
import com.mivolix.dafumobilefile.utils.task.RNameCheckTask;
import com.mivolix.dafumobilelife.R;

/**
 * Screen serving both flows: operType (-1 by default, 1 for adding a card) selects the header, the
 * tip text and what nextStep does.
 */
public class RealNameCheckTwoActivity extends InitMallHeadActivity implements View.OnClickListener {
    private ImageView iv_refresh;

    private TextView bankType_txt;
    private EditText bankCard_edt;
    private TextView bankLocation_txt;
    private EditText phone_edt;

    private ImageView clear_bank_card_img;
    private ImageView clear_phone_img;
    private LinearLayout select_bankType_layout;
    private View select_bankLocation_layout;
    private TextView nextStep_txt;

    /**
     * The public static fields below are process-wide state that onCreate, nextStep and
     * onActivityResult overwrite, and they keep their last values after this screen closes;
     * bankName starts empty and bankTypeId at -1 until a bank type is picked.
     */
    public static String bankName = "";
    public static String bankLocation;
    public static String idNumber;
    public static String phoneNum;
    public static String realName;
    public static Integer bankTypeId = -1;
    private TextView tip_txt;
    /**
     * Position last returned by the bank type picker, sent back to it on the next open; -1 means
     * nothing has been picked yet.
     */
    private Integer selectedPos = -1;
    private ImageView verify_txt;
    private VerifyCodeUtils verify;
    private EditText pic_verify_edt;
    private String currentNumber;
    private EditText msg_edt;
    private TextView againSend_txt;
    public static String bankCardNum;
    public static String bankReservePhone;
    /**
     * -1 means real-name check and 1 means add bank card; any other value gets neither a header
     * nor tip text.
     */
    private int operType = -1;
    /**
     * Seconds left in the resend countdown, shared between MsgThread, which decrements it, and
     * GetPhoneCheckCodeTask, which resets it to 119 before each start.
     */
    private int reaminSecond = 119;
    private MsgThread msgThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_name_check_two_layout);
        // Read before initView, which masks idNumber and depends on operType.
        idNumber = getIntent().getStringExtra("idNumber");
        phoneNum = getIntent().getStringExtra("phoneNum");
        operType = getIntent().getIntExtra("operType", -1);
        if (operType == -1) {
            initHeader("实名认证");
        } else if (operType == 1) {
            initHeader("添加银行卡");
            // realName is read only in add-card mode, and initView calls substring on it in that
            // mode, so the extra must be present then.
            realName = getIntent().getStringExtra("realName");
        }
        initView();
        initEditListener();
    }

    private void initView() {
        nextStep_txt = (TextView) findViewById(R.id.next_txt);
        bankLocation_txt = (TextView) findViewById(R.id.bankLocation_txt);
        bankType_txt = (TextView) findViewById(R.id.bankType_txt);
        clear_bank_card_img = (ImageView) findViewById(R.id.clear_bank_card_img);
        clear_phone_img = (ImageView) findViewById(R.id.clear_phone_img);
        select_bankType_layout = (LinearLayout) findViewById(R.id.select_bankType_layout);

        tip_txt = (TextView) findViewById(R.id.tip_txt);
        bankCard_edt = (EditText) findViewById(R.id.bankCard_edt);
        phone_edt = (EditText) findViewById(R.id.phone_edt);

        select_bankLocation_layout = findViewById(R.id.select_bankLocation_layout);
        select_bankLocation_layout.setOnClickListener(this);

        select_bankType_layout.setOnClickListener(this);
        clear_bank_card_img.setOnClickListener(this);
        clear_phone_img.setOnClickListener(this);

        if (operType == -1) {
            // Masks the ID in place, overwriting the static idNumber and keeping the first three
            // and last four characters; for example, an 18-character ID becomes its first 3
            // characters, 11 asterisks, then its characters from index 14 on. IDs of 16 or 17
            // characters pass the guard and are shown unmasked, while shorter or null IDs leave
            // the tip text unset.
            if (idNumber != null && idNumber.length() >= 15) {
                if (idNumber.length() == 15) {
                    idNumber = idNumber.substring(0, 3) + "********" + idNumber.substring(11);
                } else if (idNumber.length() == 18) {
                    idNumber = idNumber.substring(0, 3) + "***********" + idNumber.substring(14);
                }
                String realnamestr = getIntent().getStringExtra("realName");
                tip_txt.setText(realnamestr + "，身份证：" + idNumber);
            }
        } else if (operType == 1) {
            // Drops the first character of the name and prefixes an asterisk, so a three-character
            // name shows as an asterisk followed by its last two characters.
            tip_txt.setText("为了保障账户安全，请添加*" + realName.substring(1) + "的银行卡");
            findViewById(R.id.realNametip_txt).setVisibility(View.GONE);
        }

        msg_edt = (EditText) findViewById(R.id.msg_edt);
        againSend_txt = (TextView) findViewById(R.id.againSend_txt);
        againSend_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the emptiness of the trimmed phone is checked here; the number and the
                // constant 5 are the task's two arguments, and the task's onPostExecute decides
                // whether the button is enabled afterwards.
                if (!phone_edt.getText().toString().trim().equals("")) {
                    new GetPhoneCheckCodeTask().execute(phone_edt.getText().toString().trim(),
                            String.valueOf(5));
                } else {
                    SingleToast.makeText(RealNameCheckTwoActivity.this, "请输入银行卡预留手机号",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void createVerifyCode(String verifystr) {
        Bitmap bitmap;
        try {
            bitmap = verify.createBitmap(verifystr);
            verify_txt.setImageBitmap(bitmap);
        } catch (Exception e) {
        }
    }

    private void initEditListener() {
        // Both watchers use only afterTextChanged to toggle each field's clear icon: visible while
        // the field has text, and gone when it is empty, including after onClick clears the field.
        bankCard_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    clear_bank_card_img.setVisibility(View.VISIBLE);
                } else if (s.length() == 0) {
                    clear_bank_card_img.setVisibility(View.GONE);
                }
            }
        });
        phone_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    clear_phone_img.setVisibility(View.VISIBLE);
                } else if (s.length() == 0) {
                    clear_phone_img.setVisibility(View.GONE);
                }
            }
        });
    }

    public void nextStep(View v) {
        // Values are trimmed and stored in the public static fields before validation, so they are
        // overwritten even when a check below fails.
        bankCardNum = bankCard_edt.getText().toString().trim();
        bankReservePhone = phone_edt.getText().toString().trim();
        // Checks run in order and stop at the first failure: an empty card, a card shorter than 16
        // characters (a 15-digit entry gets the correct-number toast), then an empty SMS code. The
        // reserved phone, bank type and location are not checked here.
        if (bankCardNum != null && bankCardNum.length() == 0) {
            SingleToast.makeText(this, "请填写您的银行卡号", Toast.LENGTH_SHORT).show();
        } else if (bankCardNum != null && bankCardNum.length() < 16) {
            SingleToast.makeText(this, "请填写正确的银行卡号", Toast.LENGTH_SHORT).show();
        } else if (msg_edt.getText().toString().trim().equals("")) {
            SingleToast.makeText(this, "请填写预留手机收到的4位数字验证码", Toast.LENGTH_SHORT).show();
        } else {
            if (operType == -1) {
                // Disabled so repeated taps can't start a second submission;
                // RealNameCheckTask.onPostExecute re-enables it whatever the result.
                nextStep_txt.setEnabled(false);
                // Sends, in order, the name and ID from RealNameCheckOneActivity's static fields,
                // both ID photos read from the path tags of its image views and converted to
                // Base64 by FileUtil, then the card number, bank name, trimmed SMS code and
                // reserved phone. A view without a tag gives FileUtil an empty path.
                new RealNameCheckTask().execute(
                        RealNameCheckOneActivity.realName,
                        RealNameCheckOneActivity.IDNumber,
                        FileUtil.imgToBase64String(getImgPath(RealNameCheckOneActivity.select_imgsrc_one_img),
                                100, 1000, 1000),
                        FileUtil.imgToBase64String(getImgPath(RealNameCheckOneActivity.select_imgsrc_two_img),
                                100, 1000, 1000), bankCardNum, bankName, msg_edt.getText().toString().trim(),
                        bankReservePhone);
            } else if (operType == 1) {
                // In add-card mode no request is made here; the card number and phone are only
                // kept in the static fields set above.
                startActivity(new Intent(RealNameCheckTwoActivity.this,
                        IdentityCheckActivity.class));
            }
        }
    }

    /**
     * Returns the view's tag as a path, or an empty string when the view or its tag is null; the
     * tag is cast to String, so any other tag type throws ClassCastException.
     */
    private String getImgPath(ImageView img) {
        String path = "";
        if (img != null && img.getTag() != null) {
            path = (String) img.getTag();
        }
        return path;
    }

    @Override
    public void onClick(View v) {
        // Request codes 272 and 281 pair with the branches in onActivityResult; the bank type
        // picker also gets selectedPos and isMyCard set to false.
        switch (v.getId()) {
            case R.id.select_bankType_layout:
                startActivityForResult(
                        new Intent(RealNameCheckTwoActivity.this, SelectBankTypeActivity.class)
                                .putExtra("selectedPos", selectedPos).putExtra("isMyCard", false),
                        272);
                break;
            case R.id.clear_bank_card_img:
                bankCard_edt.setText("");
                break;
            case R.id.clear_phone_img:
                phone_edt.setText("");
                break;
            case R.id.select_bankLocation_layout:
                startActivityForResult(
                        new Intent(RealNameCheckTwoActivity.this, SelectProvinceActivityNew.class),
                        281);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A bank type pick counts only with result code 273; the location pick uses RESULT_OK and
        // ignores null data.
        if (requestCode == 272 && resultCode == 273) {
            bankTypeId = data.getIntExtra("bankTypeId", -1);
            bankName = data.getStringExtra("bankName");
            selectedPos = data.getIntExtra("selectedPos", -1);
            bankType_txt.setText(bankName);
        } else if (requestCode == 281 && resultCode == RESULT_OK) {
            if (data != null) {
                // The stored bankLocation joins province and city with a hyphen, while the label
                // shows province, city and area run together; for province A, city B and area C,
                // that is A-B stored and ABC shown.
                bankLocation = data.getStringExtra("prov") + "-" + data.getStringExtra("city");
                bankLocation_txt.setText(data.getStringExtra("prov") + data.getStringExtra("city")
                        + data.getStringExtra("area"));
            }
        }
    }

    /**
     * Adds UI to RNameCheckTask: a progress dialog while the task runs, then navigation or error
     * toasts when it completes.
     */
    private class RealNameCheckTask extends RNameCheckTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("数据写入中.", true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            nextStep_txt.setEnabled(true);
            // A result of ok opens NameRecognizeActivity and forwards this screen's comefrom
            // extra. Any other non-null result shows the third entry of errorResultList only when
            // that list has exactly three entries, and otherwise shows nothing. A null result is
            // treated as a network failure, and NetUtil's state 0 separates not connected from
            // timeout.
            if (result != null) {
                if (result.equals("ok")) {
                    startActivity(new Intent(RealNameCheckTwoActivity.this,
                            NameRecognizeActivity.class)
                            .putExtra("comefrom", getIntent().getStringExtra("comefrom")));
                } else if (errorResultList != null && errorResultList.size() == 3) {
                    SingleToast.makeText(RealNameCheckTwoActivity.this,
                            "认证失败：" + errorResultList.get(2), Toast.LENGTH_SHORT).show();
                }
            } else {
                int statu = NetUtil.getNetworkState(RealNameCheckTwoActivity.this);
                if (statu == 0) {
                    SingleToast.makeText(RealNameCheckTwoActivity.this, "网络未连接，请检查网络连接后重试",
                            Toast.LENGTH_SHORT).show();
                } else {
                    SingleToast.makeText(RealNameCheckTwoActivity.this, "网络超时，实名认证失败",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Created in a field initializer without a Looper, so it is bound to the thread that
     * constructs the activity and its handleMessage can touch views. Each what-0 message carries
     * the remaining seconds: 0 re-enables the button with the resend label, and any other value
     * shows the count.
     */
    @SuppressLint("HandlerLeak")
    private Handler againSendHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                int checknum = Integer.parseInt(msg.obj.toString());
                if (checknum == 0) {
                    againSend_txt.setEnabled(true);
                    againSend_txt.setText("重新发送");
                } else {
                    againSend_txt.setText(msg.obj.toString() + "秒后重发");
                }
            }
        }
    };

    /**
     * resultCodes, filled by GetSMSCodeTask, is used only when it has three entries: the first is
     * the true/false flag and the third is the message shown when the result is no.
     */
    public class GetPhoneCheckCodeTask extends GetSMSCodeTask {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Re-enabled first so a failed request allows a retry; only the success branch
            // disables it again for the countdown.
            againSend_txt.setEnabled(true);
            if (result != null) {
                // A non-null result whose resultCodes does not have exactly three entries shows
                // nothing.
                if (resultCodes != null && resultCodes.size() == 3) {
                    if (resultCodes.get(0).equals("false")) {
                        SingleToast.makeText(RealNameCheckTwoActivity.this, "访问服务器失败",
                                Toast.LENGTH_SHORT).show();
                    } else if (resultCodes.get(0).equals("true") && result.equals("no")) {
                        SingleToast.makeText(RealNameCheckTwoActivity.this, resultCodes.get(2),
                                Toast.LENGTH_SHORT).show();
                    } else if (resultCodes.get(0).equals("true") && !result.equals("no")) {// 验证码已发送，开始倒计时
                        againSend_txt.setEnabled(false);
                        SingleToast.makeText(RealNameCheckTwoActivity.this, "验证码已发送，请注意查收",
                                Toast.LENGTH_SHORT).show();
                        // Resets the counter and starts a fresh thread; a newly created Thread is
                        // never alive, so start always runs. The thread posts 119 down to 0 one
                        // second apart, so the button unlocks after about two minutes.
                        reaminSecond = 119;
                        msgThread = new MsgThread();
                        if (!msgThread.isAlive()) {
                            msgThread.start();
                        }
                    }
                }
            } else {
                int statu = NetUtil.getNetworkState(RealNameCheckTwoActivity.this);
                if (statu == 0) {
                    SingleToast.makeText(RealNameCheckTwoActivity.this, "网络未连接，请检查网络连接后重试",
                            Toast.LENGTH_SHORT).show();
                } else {
                    SingleToast.makeText(RealNameCheckTwoActivity.this, "网络超时，获取验证码失败",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Each pass posts the current counter, then decrements it and sleeps one second; the loop ends
     * once the counter drops below zero, so the last message sent carries 0.
     */
    private class MsgThread extends Thread {
        public void run() {
            super.run();
            while (true) {
                if (reaminSecond < 0) {
                    break;
                }
                Message msg = againSendHandler.obtainMessage();
                msg.what = 0;
                msg.obj = reaminSecond;
                againSendHandler.sendMessage(msg);
                reaminSecond--;
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    interrupt();
                    e.printStackTrace();
                }
            }
            interrupt();
        }
    }
}
