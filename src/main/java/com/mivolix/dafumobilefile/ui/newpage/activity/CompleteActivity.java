/*
 * Shows the registration-complete screen, reading the "phone" and "pwd" extras after the views are
 * set up. The header's back text closes the screen. The enter button opens LoginActivity with a
 * "complete" extra of "ok", and the cancel button's case takes no action.
 */
package com.mivolix.dafumobilefile.ui.newpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.mivolix.dafumobilefile.ui.newpage.view.HeadView;
import com.mivolix.dafumobilelife.R;

/**
 * 注册完成页面
 */
public class CompleteActivity extends AppCompatActivity implements View.OnClickListener{
    private HeadView mHeadView;
    private Button mIntoHulianBtn;
    private Button mCancelBtn;
    private String mPhoneStr;
    private String mPwdStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);
        initView();
        // Runs after initView. The extras are stored only in fields and are not shown on any view.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
       mPhoneStr = intent.getStringExtra("phone");
       mPwdStr = intent.getStringExtra("pwd");
    }

    private void initView() {
        mHeadView = (HeadView) findViewById(R.id.headview_complete_activity);
        mIntoHulianBtn = (Button) findViewById(R.id.into_hulian_complete_activity_btn);
        mCancelBtn = (Button) findViewById(R.id.cancel_complete_activity_btn);

        mCancelBtn.setOnClickListener(this);
        mIntoHulianBtn.setOnClickListener(this);
        // The header's back text reports the id goback_headview_tv, which onClick handles by
        // finishing.
        mHeadView.setLeftTvTextOnClikListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.goback_headview_tv:
                finish();
                break;
            case R.id.cancel_complete_activity_btn:
                break;
            case R.id.into_hulian_complete_activity_btn:
                Intent intent = new Intent(this,LoginActivity.class);
                // FLAG_ACTIVITY_SINGLE_TOP makes an already-top LoginActivity receive the intent
                // through onNewIntent instead of being created again.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("complete","ok");
                startActivity(intent);
                break;
        }
    }
}
