/*
 * Shows the signed-in user's security status: security level, real-name verification state, masked
 * bound phone number and whether a payment password is set. Tapping a row opens the matching
 * screen. onCreate binds the views through init, then either renders a GetSecurityMessage passed
 * in the launching Intent under "message" or fetches one with the GetSecurityMessages task.
 * onResume starts that fetch again each time the screen returns to the front. Every result goes
 * through ShowData, which copies its fields into the get* fields that onClick reads when it builds
 * Intents.
 */
package com.mivolix.dafumobilefile.person.securitycenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.person.securitycenter.entity.GetSecurityMessage;
import com.mivolix.dafumobilefile.safecenter.activity.MsgCheckActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityMainActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private LinearLayout img_back;
    private RelativeLayout R_name;
    private RelativeLayout R_phone;
    private RelativeLayout R_pay;

    private RelativeLayout R_change;

    private TextView levelText;
    private TextView name;
    /**
     * Captured in init before any colour change, so ShowData can restore it. Without this, a state
     * of "4" would leave the name red after a later refresh showed another state.
     */
    private ColorStateList nameDefaultColor;
    private TextView phoneNumber;
    private TextView payNumber;
    private ImageView level_img;

    /**
     * Copied from the latest message by ShowData; each stays null until the first ShowData call.
     */
    private String getSecurityLevel;
    private String getState;
    private String getName;
    private String getCardNumber;
    /**
     * Public and static, so the last shown phone number and pay flag are shared by every instance
     * and readable from other classes.
     */
    public static String getPhoneNumber;
    public static String getHasPayNumber;

    private LinearLayout ly_all;

    private GetSecurityMessage message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newperson_acivity_security_center);
        init();
        // With no "message" extra the screen fetches from the service; otherwise it renders the
        // passed data at once.
        message = (GetSecurityMessage) getIntent().getSerializableExtra("message");
        if (message == null) {
            new GetSecurityMessages()
                    .execute();
        } else {
            ShowData(message);
        }
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate. Refetching here means that returning from any
        // screen opened in onClick shows current data.
        super.onResume();
        // 刷新数据
        new GetSecurityMessages()
                .execute();
    }

    private void init() {

        ly_all = (LinearLayout) findViewById(R.id.ly_security_all);

        title = (TextView) findViewById(R.id.title);
        title.setText("安全保护");
        img_back = (LinearLayout) findViewById(R.id.person_acivity_security_center_back_ly);

        levelText = (TextView) findViewById(R.id.tv_security_level);
        name = (TextView) findViewById(R.id.tv_security_name);
        nameDefaultColor = name.getTextColors();
        phoneNumber = (TextView) findViewById(R.id.tv_security_phone);
        payNumber = (TextView) findViewById(R.id.tv_security_pay_number);
        level_img = (ImageView) findViewById(R.id.img_security_level);

        R_name = (RelativeLayout) findViewById(R.id.rl_security_Rname);
        R_phone = (RelativeLayout) findViewById(R.id.rl_security_Rphone);
        R_pay = (RelativeLayout) findViewById(R.id.rl_security_Rpay);
        R_change = (RelativeLayout) findViewById(R.id.rl_security_Rchange);

        R_name.setOnClickListener(this);
        R_phone.setOnClickListener(this);
        R_pay.setOnClickListener(this);
        R_change.setOnClickListener(this);
        img_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.person_acivity_security_center_back_ly:
                finish();
                break;
            case R.id.rl_security_Rname:
                // The name row does nothing while no name is known (null or empty). It forwards
                // the fail reason from the last message, and the request code 0 marks this screen.
                if (getName != null && !getName.isEmpty()) {
                    Intent nameIntent = new Intent(this, NameRecognizeActivity.class);
                    nameIntent.putExtra("name", getName);
                    nameIntent.putExtra("cardNumber", getCardNumber);
                    nameIntent.putExtra("state", getState);
                    nameIntent.putExtra("failReason", message.getFailReason());
                    startActivityForResult(nameIntent, 0);
                }
                break;
            case R.id.rl_security_Rphone:
                Intent phoneIntent = new Intent(this, PhoneBindingNumber.class);
                phoneIntent.putExtra("phoneNumber", getPhoneNumber);
                startActivityForResult(phoneIntent, 1);
                break;
            case R.id.rl_security_Rpay:
                Intent payIntent = new Intent(this, PayNumberActivity.class);
                payIntent.putExtra("payNumber", getHasPayNumber);
                payIntent.putExtra("phone", getPhoneNumber);
                // CLEAR_TOP brings an existing PayNumberActivity in the task forward and finishes
                // the activities above it, instead of stacking a second copy.
                payIntent
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(payIntent, 2);
                break;
            // The login password change goes through SMS verification first. It passes the
            // unmasked number from message, not the masked text on screen.
            case R.id.rl_security_Rchange:
                //验证手机号码
                startActivity(new Intent(this, MsgCheckActivity.class)
                        .putExtra("opeType", 2)
                        .putExtra("isUpLoginPwd", true)
                        .putExtra("tag", "login")
                        .putExtra("phoneNum", message.getPhoneNumber()));
                break;

        }
    }

    /**
     * Maps the message's codes to display text. Only "中", "低" and "高" are recognised as levels,
     * and any other non-empty level leaves the previous text and icon in place. State "0" is
     * unverified, "1" or "2" is in progress, "3" is verified and "4" is failed (shown in red). Any
     * other non-empty state keeps the old text, while null or empty shows "未找到信息".
     */
    @SuppressLint("ResourceAsColor")
    public void ShowData(GetSecurityMessage message) {
        getSecurityLevel = message.getSecurityLevel();
        getState = message.getState();
        getName = message.getName();
        getCardNumber = message.getCardNumber();
        getPhoneNumber = message.getPhoneNumber();
        getHasPayNumber = message.getHasPayNumber();

        if (getSecurityLevel != null && !getSecurityLevel.isEmpty()) {
            if (getSecurityLevel.equals("中")) {
                levelText.setText("中");
                levelText.setTextColor(getResources().getColor(R.color.security_mid));
                level_img.setBackgroundResource(R.drawable.ic_security_mid);
            } else if (getSecurityLevel.equals("低")) {
                levelText.setText("低");
                levelText.setTextColor(getResources().getColor(R.color.security_low));
                level_img.setBackgroundResource(R.drawable.ic_security_low);
            } else if (getSecurityLevel.equals("高")) {
                levelText.setText("高");
                levelText.setTextColor(getResources().getColor(R.color.security_high));
                level_img.setBackgroundResource(R.drawable.ic_security_high);
            }
        }
        // Reset before the state check, because only state "4" sets a colour of its own.
        name.setTextColor(nameDefaultColor);
        if (getState != null && !getState.isEmpty()) {
            if (getState.equals("0")) {
                name.setText("未认证");
            } else if (getState.equals("1")||getState.equals("2")) {
                name.setText("认证中");
            }else if(getState.equals("4")){
                name.setText("认证失败");
                name.setTextColor(getResources().getColor(R.color.security_low));
            }else if (getState.equals("3")) {
                name.setText("已认证");
            }
        } else {
            name.setText("未找到信息");
        }
        // Masks the middle of the number. The length must be over 7 so the first 3 and last 4
        // characters don't overlap, e.g. "13812345678" (11 chars) gives 3 + (11-7)=4 stars + 4 =
        // "138****5678". "0" shows "未绑定"; any other null, empty or 7-character-or-shorter value
        // shows "未找到信息".
        if (getPhoneNumber != null && !getPhoneNumber.isEmpty() && (getPhoneNumber.equals("0") || getPhoneNumber.length() > 7)) {
            if (getPhoneNumber.equals("0")) {
                phoneNumber.setText("未绑定");
            } else {
                // 只显示前3位和后4位，中间用*代替
                int len = getPhoneNumber.length();
                String ft = getPhoneNumber.substring(0, 3);
                String before = getPhoneNumber.substring(len - 4, len);
                int x = len - 7;
                String s = "";
                for (int i = 0; i < x; i++) {
                    s += "*";
                }
                phoneNumber.setText(ft + s + before);
            }
        } else {
            phoneNumber.setText("未找到信息");
        }
        // "0" is not set and "1" is set. Any other non-empty value leaves the previous text
        // unchanged.
        if (getHasPayNumber != null && !getHasPayNumber.isEmpty()) {
            if (getHasPayNumber.equals("0")) {
                payNumber.setText("未设定");
            } else if (getHasPayNumber.equals("1")) {
                payNumber.setText("已设定");
            }
        } else {
            payNumber.setText("未找到信息");
        }
    }

    /**
     * Fetches the security record off the main thread. The progress indicator shown in
     * onPreExecute is dismissed in onPostExecute on both the success and the failure path.
     */
    @SuppressLint("ResourceAsColor")
    private class GetSecurityMessages extends
            AsyncTask<Void, Void, List<GetSecurityMessage>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected List<GetSecurityMessage> doInBackground(Void... arg0) {
            List<GetSecurityMessage> loginResult = null;
            // The request carries the account and identifier held in DaFuApp; the key names must
            // match what the service expects.
            Map<String, String> data = new HashMap<String, String>();
            data.put("userName", DaFuApp.account);
            data.put("identidiers", DaFuApp.identifier);
            try {
                // Calls the GetSecurityMessage2018 method and parses the reply as an array of
                // GetSecurityMessage. Any exception is printed and leaves the result null, which
                // onPostExecute treats as a failed fetch.
                JsonParseControl jsonParseControl = new JsonParseControl(
                        WebService.getWebServiceToString("http://service.example/", "https://api.example:448/WebService.asmx", data, "GetSecurityMessage2018"));
                jsonParseControl.makeArrayString();
                loginResult = jsonParseControl.oldParseArray(GetSecurityMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return loginResult;
        }

        @Override
        protected void onPostExecute(List<GetSecurityMessage> result) {
            super.onPostExecute(result);
            dismissProgress();
            // Only the first record is used. Its fields are copied into a new message, so later
            // onClick reads such as message.getPhoneNumber() see the fresh values.
            if (result != null && result.size() > 0) {
                message = new GetSecurityMessage();
                message.setSecurityLevel(result.get(0).getSecurityLevel());
                message.setCardNumber(result.get(0).getCardNumber());
                message.setFailReason(result.get(0).getFailReason());
                message.setHasPayNumber(result.get(0).getHasPayNumber());
                message.setName(result.get(0).getName());
                message.setPhoneNumber(result.get(0).getPhoneNumber());
                message.setSecurityLevel(result.get(0).getSecurityLevel());
                message.setState(result.get(0).getState());
                ly_all.setVisibility(View.VISIBLE);
                ShowData(message);
            } else {
                // On failure the whole content area is hidden and message keeps its previous
                // value. A network state of 0 from NetUtil shows the "not connected" toast;
                // anything else shows the retry-later toast.
                ly_all.setVisibility(View.GONE);
                int a = NetUtil.getNetworkState(SecurityMainActivity.this);
                if (a == 0) {
                    SingleToast.makeText(SecurityMainActivity.this, "网络未连接～", Toast.LENGTH_SHORT).show();
                } else {
                    SingleToast.makeText(SecurityMainActivity.this, "数据获取失败，请返回重试", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
}
