/*
 * Shows one customer's details, fetched by the id in the intent's "id" extra within the current
 * circle. onCreate sets the layout and calls initTopBar, which adds an edit action, starts
 * GetCircleCustomerByIdTask and looks up the views; the task fills those views once a customer
 * arrives. Saving in CustomerAddActivity reloads the details and sets RESULT_OK, so
 * CustomerCardFragment reloads its list when this screen closes.
 */
package com.mivolix.dafumobilefile.ui.cloud.customer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.Customer;
import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerDetailActivity extends InitCloudHeadActivity implements View.OnClickListener {
	private TextView name,job,company,translate,phone,email;
	private ImageView headPictrue;
	private String cId;
	private String spaceId;
	/**
	 * Null until the first successful load; the edit button does nothing until then.
	 */
	private Customer c;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_custom_detail);
		cId=getIntent().getStringExtra("id");
		spaceId=FragmentTabs.circleId;
		initTopBar();
	}
	private void initTopBar(){
		initHeader("返回");
		rightTxt.setText("编辑");
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setOnClickListener(this);
		// The task starts before the views are looked up, which works because onPostExecute runs
		// on the main thread only after this method has returned.
		new GetCircleCustomerByIdTask().execute();
		instanceContrler();
	}
	private void instanceContrler(){
		headPictrue=(ImageView) findViewById(R.id.headPictrue);
		headPictrue.setLayoutParams(new LinearLayout.LayoutParams(DaFuApp.screenWidth/6, DaFuApp.screenWidth/6));
		name=(TextView) findViewById(R.id.name);
		job=(TextView) findViewById(R.id.job);
		company=(TextView) findViewById(R.id.company);
		translate=(TextView) findViewById(R.id.translate);
		phone=(TextView) findViewById(R.id.phone);
		email=(TextView) findViewById(R.id.email);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:
			// Request code 1 marks a return from the editor.
			if(c!=null) startActivityForResult(new Intent(this, CustomerAddActivity.class).putExtra("id", c.getId()),1);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 1:
				new GetCircleCustomerByIdTask().execute();
				// Passes the change on to the screen that opened this one.
				setResult(RESULT_OK);
				break;
			default:
				break;
			}
		}
	}
	private class GetCircleCustomerByIdTask extends AsyncTask<String, Void, List<Object>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown on every load, including the reload after editing.
			showProgress("正在获取客户信息...", false);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> paramMap=new HashMap<String, String>();
			paramMap.put("spaceid", spaceId);
			paramMap.put("accout", DaFuApp.account);
			paramMap.put("identity", DaFuApp.identifier);
			paramMap.put("id",cId);
			try {
				String jsonStr=WebService.getWebServiceToString("http://member.example/", "https://api.example:448/MemberWebService.asmx", paramMap, "GetCircleCustomerById");
				return ParseJsonCommon.parseJson(jsonStr, Customer.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			// Only the first parsed customer is used; a null or empty result leaves the views and
			// c as they were.
			if(result!=null&&!result.isEmpty()){
				c=(Customer) result.get(0);
				try {
					// Any exception while starting the image load is ignored so the text fields
					// are still filled.
					imageLoader.displayImage("https://img.example"+c.getImgUrl(), headPictrue, options);
				} catch (Exception e) {
				}
				name.setText(c.getName());
				job.setText(c.getJob());
				company.setText(c.getCompany());
				email.setText(c.getEmail());
				translate.setText(c.getRemark());
				phone.setText(c.getPhone());
			}
		}

	}
}
