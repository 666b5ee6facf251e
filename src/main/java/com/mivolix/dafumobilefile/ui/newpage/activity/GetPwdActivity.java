/*
 * Collects a phone number as the first step of password recovery. A text-change listener enables
 * and restyles the Next button as input changes. Clicking Next validates the trimmed number. A
 * valid number opens MsgVerActivity with the number and type "getPwd", and a malformed non-empty
 * one shows a timed prompt popup under the header.
 */
package com.mivolix.dafumobilefile.ui.newpage.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mivolix.dafumobilefile.ui.newpage.utils.IEditTextChangListener;
import com.mivolix.dafumobilefile.ui.newpage.utils.PopTimer;
import com.mivolix.dafumobilefile.ui.newpage.utils.WorksSizeCheckUtil;
import com.f598.www.lib.customview.ClearEditText;
import com.mivolix.dafumobilefile.ui.newpage.view.HeadView;
import com.mivolix.dafumobilefile.ui.newpage.view.PromptPopWindow;
import com.mivolix.dafumobilelife.R;

public class GetPwdActivity extends AppCompatActivity implements View.OnClickListener{
    private ClearEditText mClearEditText;
    private HeadView mHeadView;
    private Button mNextBtn;
    private PromptPopWindow mPromptPopWindow;
    /**
     * Wraps the prompt window and is started each time showPop shows a message.
     */
    private PopTimer mTimer;
    private ImageView mImageView;
    private WorksSizeCheckUtil.TextChangeListener mChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pwd);
        initView();
    }

    private void initView() {
        mClearEditText = (ClearEditText) findViewById(R.id.username_get_pwd_activity_ed);
        mHeadView = (HeadView) findViewById(R.id.headview_get_pwd_activity);
        mNextBtn = (Button) findViewById(R.id.next_get_pwd_activity_btn);
        mPromptPopWindow = new PromptPopWindow(this);
        mTimer = new PopTimer(mPromptPopWindow);
        mImageView = (ImageView) findViewById(R.id.phone_get_pwd_activity_img);

        // Links the clear-text field to the phone icon beside it.
        mClearEditText.setImageView(mImageView);
        mNextBtn.setOnClickListener(this);
        mHeadView.setLeftTvTextOnClikListener(this);

        // Watches mClearEditText with the Next button and a size of 11. The enable callback below
        // is registered through a static setter on WorksSizeCheckUtil, not on this instance.
        mChangeListener = new WorksSizeCheckUtil.TextChangeListener(mNextBtn,11);
        mChangeListener.addAllEditText(mClearEditText);
        WorksSizeCheckUtil.setChangeListener(new IEditTextChangListener() {
            @Override
            public void textChange(boolean enable) {
                if (enable){
                    mNextBtn.setBackgroundResource(R.drawable.login_ac_login_rl_red_bg);
                }else{
                    mNextBtn.setBackgroundResource(R.drawable.login_ac_login_rl_grad_bg);
                }
                // A disabled button receives no clicks, so onClick only runs for input the
                // listener accepted.
                mNextBtn.setEnabled(enable);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.goback_headview_tv:
                finish();
                break;
            case R.id.next_get_pwd_activity_btn:
                // The trimmed text is validated and then read again for the extra, so both see the
                // same value.
                if (checkPhone(mClearEditText.getText().toString().trim())){
                    Intent intent = new Intent(this,MsgVerActivity.class);
                    intent.putExtra("phone",mClearEditText.getText().toString().trim());
                    intent.putExtra("type","getPwd");
                    startActivity(intent);
                }
                break;
        }
    }

    private void showPop(String text) {
        mPromptPopWindow.setText(text);
        // The popup is anchored below the header's layout, and the timer is started after showing
        // it.
        mPromptPopWindow.showAtDropDownCenter(mHeadView.getRelativeLayout());
        mTimer.start();
    }
    private boolean checkPhone(String phone) {
        // Empty input is rejected without any prompt.
        if (TextUtils.isEmpty(phone)) {
            return false;
        }else {
            // Requires exactly 11 digits: a 1, then 3 to 9, then nine more. "13000000000" passes,
            // and "12000000000" fails on its second digit.
            String strPattern = "[1][3456789]\\d{9}";
            if (phone.matches(strPattern)) {
                return true;
            } else {
                showPop("手机号码格式不正确，请重新输入！");
            }
        }
        return false;
    }

    private class SendPhoneTask extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
