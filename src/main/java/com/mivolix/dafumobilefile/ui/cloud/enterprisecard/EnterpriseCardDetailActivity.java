/*
 * Shows one enterprise card, loaded by the id from the "id" intent extra through the
 * "GetCircleCardById" web service call. The edit button opens EnterpriseAddOrModifyActivity with
 * request code 1. On RESULT_OK the card is fetched again and this screen itself returns RESULT_OK,
 * so the list screen that opened it with code 2 reloads too. Until a load succeeds, ent stays null
 * and edit does nothing.
 */
package com.mivolix.dafumobilefile.ui.cloud.enterprisecard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.CloudEnterprise;
import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业名片详情页
 * 
 */
public class EnterpriseCardDetailActivity extends InitCloudHeadActivity implements View.OnClickListener {
    private ImageView headPictrue;
    private TextView name, contact, phone, email, introduce;
    /**
     * Card id from the launching intent; sent as the "id" parameter.
     */
    private String eId;
    public String spaceId;
    /**
     * Last loaded card, null until the first successful fetch; the edit button passes its id on.
     */
    private CloudEnterprise ent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_enterprise_card_detail);
        eId = getIntent().getStringExtra("id");
        spaceId = FragmentTabs.circleId;
        initTopBar();
    }

    // 头部布局
    private void initTopBar() {
        initHeader("企业信息");
        rightTxt.setText("编辑");
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setOnClickListener(this);
        // The views are bound and the first fetch started here, so they exist before onPostExecute
        // fills them.
        instanceContrl();
    }

    // 初始化控件
    private void instanceContrl() {
    	headPictrue=(ImageView)findViewById(R.id.headPictrue);
    	// Square avatar one sixth of the screen width, 180 pixels on a 1080-pixel-wide screen.
    	LinearLayout.LayoutParams headParams=new LinearLayout.LayoutParams(DaFuApp.screenWidth/6, DaFuApp.screenWidth/6);
    	headPictrue.setLayoutParams(headParams);
    	name=(TextView)findViewById(R.id.name);
    	contact=(TextView)findViewById(R.id.contact);
    	phone=(TextView)findViewById(R.id.phone);
    	email=(TextView)findViewById(R.id.email);
    	introduce=(TextView)findViewById(R.id.introduce);
    	new GetCircleCardByIdTask().execute();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode==1) {
        	new GetCircleCardByIdTask().execute();
        	// Sets this screen's result at once, before the reload finishes, so the caller
        	// refreshes when this screen closes.
        	setResult(RESULT_OK);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.right_txt:// 编辑
            // Edit is ignored until a card has been loaded.
            if (ent == null) {
                break;
            }
            startActivityForResult(new Intent(EnterpriseCardDetailActivity.this, EnterpriseAddOrModifyActivity.class)
            	.putExtra("id", ent.getId()), 1);
            break;
        }
    }
    
    // 获取企业名片详情
    private class GetCircleCardByIdTask extends
            AsyncTask<String, Void, List<Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("玩命加载中...", false);
        }

		@Override
        protected List<Object> doInBackground(String... params) {
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("spaceid", spaceId);
            paramMap.put("accout", DaFuApp.account);
            paramMap.put("identity", DaFuApp.identifier);
            paramMap.put("id", eId);
            try {
                String result = WebService.getWebServiceToString(
                        "http://Taifook.Member/", "https://api.service.example:448/MemberWebService.asmx",
                        paramMap, "GetCircleCardById");
                return ParseJsonCommon.parseJson(result, CloudEnterprise.class);
            } catch (Exception e) {
                // Any failure gives null, leaving the fields as they were.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            dismissProgress();
            // Only the first parsed item is shown; a null or empty result leaves the previous
            // values and ent unchanged.
            if (result != null && !result.isEmpty()) {
            	ent=(CloudEnterprise)result.get(0);
            	name.setText(ent.getName());
            	contact.setText(ent.getContact());
            	phone.setText(ent.getPhone());
            	email.setText(ent.getEmail());
            	introduce.setText(ent.getIntroduce());
            	try {
            		// Image errors are swallowed so the text fields stay filled.
            		imageLoader.displayImage("https://img.service.example"+ent.getImgUrl(), headPictrue, options);
				} catch (Exception e) {
				}
            }
        }
    }
}
