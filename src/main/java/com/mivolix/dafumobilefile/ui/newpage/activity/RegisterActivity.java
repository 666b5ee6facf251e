/*
 * Collects a phone number for a new registration. The Next button is enabled and recoloured
 * through a WorksSizeCheckUtil text-change callback. On tap, checkPhone validates the format
 * locally, and an IsUserTask subclass asks the server about the number. Reply "1" opens
 * MsgVerActivity with the phone and type "setPwd", while "0", "2" and failures show a prompt popup
 * under the header. Two info labels open RegisterInfo with the service agreement or privacy policy
 * address in the "url" extra.
 */
package com.mivolix.dafumobilefile.ui.newpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.account.RegisterInfo;
import com.mivolix.dafumobilefile.ui.newpage.utils.IEditTextChangListener;
import com.mivolix.dafumobilefile.ui.newpage.utils.PopTimer;
import com.mivolix.dafumobilefile.ui.newpage.utils.WorksSizeCheckUtil;
import com.f598.www.lib.customview.ClearEditText;
import com.mivolix.dafumobilefile.ui.newpage.view.HeadView;
import com.mivolix.dafumobilefile.ui.newpage.view.PromptPopWindow;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.task.IsUserTask;
import com.mivolix.dafumobilelife.R;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    //新注册页面


    private HeadView mHeadView;
    private ClearEditText mClearEditText;
    private TextView mInfo2Tv;
    private TextView mInfo4Tv;
    private Button mNextBtn;
    private PopTimer mTimer;
    private PromptPopWindow mPromptPopWindow;
    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }


    private void initView() {
        mInfo2Tv = (TextView) findViewById(R.id.info_2_register_activity_tv);
        mInfo4Tv = (TextView) findViewById(R.id.info_4_register_activity_tv);
        mHeadView = (HeadView) findViewById(R.id.headview_register_activity);
        mImageView = (ImageView) findViewById(R.id.phone_register_activity_img);
        mClearEditText = (ClearEditText) findViewById(R.id.username_register_activity_ed);
        mPromptPopWindow = new PromptPopWindow(this);
        mTimer = new PopTimer(mPromptPopWindow);
        mNextBtn = (Button) findViewById(R.id.next_register_activity_btn);

        // The phone icon is handed to the edit field so the field can work with it.
        mClearEditText.setImageView(mImageView);
        mHeadView.setLeftTvTextOnClikListener(this);
        // Watches the phone field for the Next button; results come back through the listener set
        // just below.
        new WorksSizeCheckUtil.TextChangeListener(mNextBtn)
                .addAllEditText(mClearEditText);

        // The listener is set through a static method on WorksSizeCheckUtil, not on the instance
        // created above.
        WorksSizeCheckUtil.setChangeListener(new IEditTextChangListener() {

            @Override
            public void textChange(boolean isEmpty) {
                if (isEmpty) {
                    mNextBtn.setBackgroundResource(R.drawable.login_ac_login_rl_red_bg);
                } else {
                    mNextBtn.setBackgroundResource(R.drawable.login_ac_login_rl_grad_bg);
                }
                // The button is enabled with the red background when the callback passes true, and
                // greyed and disabled when it passes false.
                mNextBtn.setEnabled(isEmpty);
            }
        });

        mNextBtn.setOnClickListener(this);
        mInfo2Tv.setOnClickListener(this);
        mInfo4Tv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.goback_headview_tv:
                finish();
                break;
            case R.id.info_2_register_activity_tv:
                //平台服务协议
                intent = new Intent(this, RegisterInfo.class);
                intent.putExtra("url", "http://www.mall.example/reg/agreement.aspx");
                startActivity(intent);
                break;
            case R.id.info_4_register_activity_tv://隐私保护政策
                intent = new Intent(this, RegisterInfo.class);
                intent.putExtra("url", "http://m.mall.example/reg/privacy");
                startActivity(intent);
                break;

            case R.id.next_register_activity_btn://下一步
                // Trimming keeps surrounding spaces from failing the eleven-digit pattern.
                String mPhone = mClearEditText.getText().toString().trim();
                if (checkPhone(mPhone)) {
                    CheckPhoneIsRegisteredTask checkPhoneIsRegisteredTask = new CheckPhoneIsRegisteredTask(mPhone);
                    checkPhoneIsRegisteredTask.execute();
                }
                break;

        }
    }

    private void showPop(String content) {
        mPromptPopWindow.setText(content);
        mPromptPopWindow.showAtDropDownCenter(mHeadView.getRelativeLayout());
        mTimer.start();
    }

    /**
     * An empty number returns false with no popup; otherwise it must be eleven digits starting
     * with 1 and then 3, 5 or 8, so "13900000000" passes while "17900000000" shows the format
     * prompt.
     */
    private boolean checkPhone(String mPhone) {
        if (TextUtils.isEmpty(mPhone)) {
            return false;
        }
        if (mPhone.matches("[1][358]\\d{9}")) {
            return true;
        }
        showPop("手机号码格式不正确，请重新输入！");
        return false;
    }

    /**
     * The phoneNum read in onPostExecute is not declared here and comes from IsUserTask, through
     * the constructor argument.
     */
    private class CheckPhoneIsRegisteredTask extends IsUserTask {
        public CheckPhoneIsRegisteredTask(String phoneNum) {
            super(phoneNum);
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            super.onPostExecute(jsonResult);
            // Only "0", "1" and "2" are handled; any other non-null reply shows nothing.
            if (jsonResult != null) {
                if (TextUtils.equals("0", jsonResult)) {
                    showPop("您输入的手机号码已经被注册，请重新输入");
                } else if (TextUtils.equals("1", jsonResult)) {
                    //下一步跳转页面
                    Intent intent = new Intent(RegisterActivity.this, MsgVerActivity.class);
                    intent.putExtra("phone",phoneNum);
                    intent.putExtra("type","setPwd");
                    startActivity(intent);
                } else if (TextUtils.equals("2", jsonResult)) {
                    showPop("此手机号已被禁用");
                }

            } else {
                // A null reply with network state 0 is reported as no connection, and anything
                // else as an unknown error.
                if (NetUtil.getNetworkState(RegisterActivity.this) == 0) {
                    showPop("网络未连接，请检查网络连接后重试");
                    return;
                }
                showPop("未知错误，请重试");
            }
        }
    }


}
