/*
 * Shows a dialog-styled screen after a successful activation. The window is widened to the screen
 * width minus side padding and centred horizontally before the layout is inflated. The close icon
 * and the "知道了" button both simply finish the activity.
 */
package com.mivolix.dafumobilefile.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilelife.R;

/**
 * 激活成功详情页
 */
public class ActivationSuccessActivity extends Activity implements View.OnClickListener {
    private TextView mDataTv;//有效期
    private TextView mPriceTv;//面值的金额
    private TextView mInfoTv;//优惠券名称
    private Button mButton;//知道了
    private ImageView mCloseIv;//关闭按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //调整窗口样式---start
        Window window = getWindow();
        // Each side gets one twelfth of the screen width as padding, so a 1080 px wide screen
        // leaves 90 px on each side and 900 px for the content.
        window.getDecorView().setPadding(DaFuApp.screenWidth / 12, 0, DaFuApp.screenWidth / 12, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //水平居中显示
        wl.gravity = Gravity.CENTER_HORIZONTAL;
        // 设置窗口长宽数据
        window.setAttributes(wl);
        //调整窗口样式---end

        setContentView(R.layout.activity_activation_success);
        // The views must be looked up before any data is shown in them, so initView runs first.
        initView();
        initIntent();
    }

    private void initView() {
        mCloseIv = findViewById(R.id.close_dialog_ac_iv);//关闭按钮
        mDataTv = findViewById(R.id.data_dialog_ac_tv);//有效期
        mPriceTv = findViewById(R.id.price_dialog_ac_tv);//面值的金额
        mInfoTv = findViewById(R.id.info_dialog_ac_tv);//优惠券名称
        mButton = findViewById(R.id.btn_dialog_ac);//知道了
        mCloseIv.setOnClickListener(this);
        mButton.setOnClickListener(this);
    }

    private void initIntent() {
        getIntent();
    }

    @Override
    public void onClick(View view) {
        // Both handled ids close the screen in the same way, and a click from any other view is
        // ignored.
        switch (view.getId()){
            case R.id.close_dialog_ac_iv:
                finish();
                break;
            case R.id.btn_dialog_ac:
                finish();
                break;
        }
    }
}
