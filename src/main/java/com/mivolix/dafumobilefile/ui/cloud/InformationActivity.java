/*
 * Shows one contact's detail page. onCreate copies the caller's extras into fields, starts
 * GetContactsById and then binds the views. The task's result fills in the name, photo, gender,
 * phone and email, while department and post come straight from the extras. The affirm view opens
 * CloudReleaseWordReportActivity with the circle, member and user name taken from the same extras.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.UserDetail;
import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.workreport.CloudReleaseWordReportActivity;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.Map;

public class InformationActivity extends InitCloudHeadActivity implements View.OnClickListener{
    public ImageView lcon;
    public TextView name;
    public TextView gender;
    public TextView department;
    public TextView post;
    public TextView phone;
    public TextView email;
    public TextView affirm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_information);
        userId = getIntent().getStringExtra("id");
        departmentName = getIntent().getStringExtra("department");
        postName = getIntent().getStringExtra("post");
        memberId = getIntent().getStringExtra("memberId");
        circleId = getIntent().getStringExtra("circleId");
        userName = getIntent().getStringExtra("userName");
        // The task starts before initView, and that order works because onPostExecute runs on the
        // main thread only after onCreate has returned, so every view field is assigned by the
        // time results are bound.
        new GetContactsById().execute();
        initHeader("详细信息");
        initView();
    }

    private void initView() {
        lcon = (ImageView) findViewById(R.id.lcon);
        // The icon is a square one fifth of the screen width on each side, so a screen 1080 pixels
        // wide gives 216 by 216, with a 10 dp margin converted to pixels on all four sides.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(DaFuApp.screenWidth/5, DaFuApp.screenWidth/5);
        int num= DpToPx.dp2px(10,this);
        linearParams.setMargins(num, num, num, num);
        lcon.setLayoutParams(linearParams);
        name= (TextView) findViewById(R.id.name);
        gender= (TextView) findViewById(R.id.gender);
        department= (TextView) findViewById(R.id.department);
        post= (TextView) findViewById(R.id.post);
        phone= (TextView) findViewById(R.id.phone);
        email= (TextView) findViewById(R.id.email);
        affirm= (TextView) findViewById(R.id.affirm);
        // Visibility changes only here: affirm is shown when the contact id differs from the
        // signed-in account, so a user viewing their own details does not get it made visible.
        if (!userId.equals(DaFuApp.account)){
            affirm.setVisibility(View.VISIBLE);
        }
        affirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent= new Intent(this,CloudReleaseWordReportActivity.class);
        intent.putExtra("circleId",circleId);
        intent.putExtra("memberId",memberId);
        intent.putExtra("userName",userName);
        startActivity(intent);
    }
    public String userId;
    private String circleId;
    private String departmentName;
    private String postName;
    private String memberId;
    private String userName;
    private class GetContactsById extends AsyncTask<String,Void, Object>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("",true);
        }

        @Override
        protected Object doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            map.put("name", userId);
            try {
                String stu = WebService.getWebServiceToString("http://Taifook.Member/", "https://api.service.example:448/MemberWebService.asmx", map, "GetContactsById");
                // Only the first parsed entry is used. A network error, a parse error or an empty
                // list all land in the catch, so the task yields null.
                return ParseJsonCommon.parseJson(stu,UserDetail.class).get(0);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            dismissProgress();
            // On null nothing is bound and the views keep their layout text. The progress shown in
            // onPreExecute is dismissed either way.
            if(o != null){
                UserDetail detail = (UserDetail) o;
                name.setText(detail.getName());
                // The image path from the server is appended to a fixed host and loaded with the
                // inherited imageLoader and options.
                imageLoader.displayImage("https://img.service.example"+detail.getImgUrl(),lcon,options);
                // A true sex flag shows the male label and false shows the female one.
                if (detail.isSex()){
                    gender.setText("男");
                }else {
                    gender.setText("女");
                }
                department.setText(departmentName);
                post.setText(postName);
                phone.setText(detail.getPhone());
                email.setText(detail.getEmail());
            }
        }
    }
}
