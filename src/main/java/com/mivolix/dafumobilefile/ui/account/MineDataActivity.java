/*
 * Profile editing screen whose header save label starts grey and unclickable, then turns red and
 * clickable after any edit in the name, email, phone or address fields. Tapping the sex row opens
 * a popup offering 男 or 女, and the choice is written into the sex label. Tapping the avatar opens
 * ChangeAvatarActivity. The activity itself listens for every click and text change, so onClick
 * tells the sources apart by comparing the view with the stored fields.
 */
package com.mivolix.dafumobilefile.ui.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.view.avatart.RoundImageView;
import com.mivolix.dafumobilelife.R;

public class MineDataActivity extends InitEnterpriseHeadActivity implements View.OnClickListener,TextWatcher {

    private RoundImageView avatar;
    private TextView userName;
    private TextView account;
    private RelativeLayout sexLayout;
    private EditText name;
    private EditText email;
    private EditText phone;
    private EditText addressEdt;
    private TextView sex;
    private PopupWindow pop;
    private TextView firstRedio;
    private TextView secondRedio;
    private TextView cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mine_data);
        initHeader("我的资料");
        // The save label stays disabled until afterTextChanged fires for one of the watched
        // fields.
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setText("保存");
        rightTxt.setTextColor(Color.GRAY);
        rightTxt.setClickable(false);
        initView();
    }

    private void initView() {
        avatar=(RoundImageView) findViewById(R.id.avatar);
        userName=(TextView) findViewById(R.id.user_name);
        account=(TextView) findViewById(R.id.account);
        sexLayout=(RelativeLayout) findViewById(R.id.sex_layout);
        name=(EditText) findViewById(R.id.name);
        email=(EditText) findViewById(R.id.email);
        phone=(EditText) findViewById(R.id.phone);
        addressEdt=(EditText) findViewById(R.id.address_edt);
        sex=(TextView) findViewById(R.id.sex);

        initpop();

        sexLayout.setOnClickListener(this);
        avatar.setOnClickListener(this);
        name.addTextChangedListener(this);
        email.addTextChangedListener(this);
        phone.addTextChangedListener(this);
        addressEdt.addTextChangedListener(this);
    }

    private void initpop(){
        // The popup content is inflated with a null parent because the PopupWindow, not a layout,
        // hosts it.
        View view= LayoutInflater.from(this).inflate(R.layout.layout_popupwindow,null);
        firstRedio=(TextView) view.findViewById(R.id.first_redio);
        secondRedio=(TextView) view.findViewById(R.id.second_redio);
        cancel=(TextView) view.findViewById(R.id.cancel);

        firstRedio.setText("男");
        secondRedio.setText("女");
        cancel.setText("取消");

        // The width is the screen width from DaFuApp minus 60 pixels, for example 1020 on a
        // 1080-pixel-wide screen; the height wraps the three options.
        pop=new PopupWindow(view, DaFuApp.screenWidth-60, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.mypopwindow_anim_style);
        pop.setOutsideTouchable(false);
        // Returns true, consuming the event, for touches whose coordinates lie outside the popup
        // view, for example x = -5 or y equal to the view height, so those touches never reach the
        // popup's default handling. ACTION_OUTSIDE events are returned unconsumed.
        pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    return false;
                }
                int x = (int) event.getX();
                int y = (int) event.getY();
                return x < 0 || x >= v.getWidth() || y < 0 || y >= v.getHeight();
            }
        });

        firstRedio.setOnClickListener(this);
        secondRedio.setOnClickListener(this);
        cancel.setOnClickListener(this);

        avatar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v==sexLayout){
            // The popup is shown anchored to the bottom of the window and raised 20 pixels.
            pop.showAtLocation(sexLayout, Gravity.BOTTOM, 0, 20);
        }else if (v==firstRedio){
            sex.setText("男");
            pop.dismiss();
        }else if (v==secondRedio){
            sex.setText("女");
            pop.dismiss();
        }else if (v==cancel){
            pop.dismiss();
        }else if (v==avatar){
            startActivity(new Intent(this,ChangeAvatarActivity.class));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Any change, even one that restores the original text, enables saving, and nothing turns the
     * label grey again. Picking a sex does not enable it because the sex label is not watched.
     */
    @Override
    public void afterTextChanged(Editable s) {
        rightTxt.setTextColor(Color.RED);
        rightTxt.setClickable(true);
    }
}
