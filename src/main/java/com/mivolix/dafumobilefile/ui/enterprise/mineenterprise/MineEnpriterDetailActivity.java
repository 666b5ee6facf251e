/*
 * Loads the signed-in user's enterprise profile into editable fields and sends the edited profile
 * to the server when the header's right text is tapped. GetPersonEnterpriseTask fills the views
 * and the industry and area strings from the first returned record. MineEnpriterDetail reads those
 * views and strings to build the UpdateEnterprise request. A result with request code 1 replaces
 * the industry ids and names used by the next update, and an update answer of "0" opens
 * CloudMainActivity.
 */
package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilefile.entity.enterprise.PersonEnterprise;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.CloudMainActivity;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * 企业资料界面
 * 
 */
public class MineEnpriterDetailActivity extends InitEnterpriseHeadActivity implements View.OnClickListener {
	private EditText name;
	private TextView industry;
	private LinearLayout addressAreaLayout;
	private TextView addressArea;
	private EditText addressDetail;
	private EditText range;
	private EditText culture;
	private EditText idea;
	private WebView webview;
	/**
	 * Shared between the load task, onActivityResult and the update task. groupId and childId stay
	 * "" unless a request code 1 result arrives, because the load sets only the names. province,
	 * city and county are set only by the load.
	 */
	private String groupId = "", group = "", childId = "", child = "", province = "", city = "", county = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mine_enterprise_infomation);
		initHeader("企业资料");
		initView();
	}
	
	private void initView() {
		name = (EditText) findViewById(R.id.name);
		name.getText().toString();
		industry = (TextView) findViewById(R.id.industry);
		addressAreaLayout = (LinearLayout) findViewById(R.id.address_area_layout);
		addressArea = (TextView) findViewById(R.id.address_area);
		addressDetail = (EditText) findViewById(R.id.address_detail);
		range = (EditText) findViewById(R.id.range);
		culture = (EditText) findViewById(R.id.culture);
		idea = (EditText) findViewById(R.id.idea);
		webview = (WebView) findViewById(R.id.webview);
		// rightTxt is the header's right-hand text view; tapping it starts an update.
		rightTxt.setOnClickListener(this);
		new GetPersonEnterpriseTask().execute();
	}
	
	
	//查询个人企业
	private class GetPersonEnterpriseTask extends AsyncTask<Void, Void, List<Object>> {
		/**
		 * Holds the record that was last loaded.
		 */
		PersonEnterprise enterprise;
		@Override
		protected List<Object> doInBackground(Void... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			List<Object> list = null;
			try {
				String _jsonData = WebService.getWebServiceToString("http://Taifook.Enterprise/","https://apiv1.enterprise.example:448/EnterpriseWebService.asmx",map,"GetEnterpriseModelByUserName");
				System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData,PersonEnterprise.class);
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if(result==null){
				// A null result picks one of two toasts, depending on the value returned by
				// NetUtil.getNetworkState.
				if(NetUtil.getNetworkState(MineEnpriterDetailActivity.this)==0){
					Toast.makeText(MineEnpriterDetailActivity.this, "网络未连接，请检查网络连接后重新登陆", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(MineEnpriterDetailActivity.this, "未能获取到个人企业信息", Toast.LENGTH_SHORT).show();
				}
			}else{
				// Only the first record of the parsed list is used.
				enterprise = (PersonEnterprise) result.get(0);
				//加载数据
				name.setText(enterprise.getName());
				industry.setText(enterprise.getIndustrys0()+" "+enterprise.getIndustrys1());
				group = enterprise.getIndustrys0();
				child = enterprise.getIndustrys1();
				province = enterprise.getProvince();
				city = enterprise.getCity();
				county = enterprise.getDistrict();
				addressArea.setText(enterprise.getProvince()+" "+enterprise.getCity()+" "+enterprise.getDistrict());
				range.setText(enterprise.getBusiness());
				addressDetail.setText(enterprise.getAddress());
				culture.setText(enterprise.getCorporateCulture());
				idea.setText(enterprise.getPhilosophy());
				// The enterprise description is rendered as HTML with UTF-8 encoding.
				webview.loadData(enterprise.getInfo(), "text/html;charset=utf-8", "utf-8");
			}
		}
	}	

	@Override
	public void onClick(View v) {
		if(v==rightTxt){
			// Each tap starts a new update task with the current field values.
			new MineEnpriterDetail().execute();
			
		}
	}
	/**
	 * 更新企业资料
	 */
	private class MineEnpriterDetail extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("name",name.getText().toString());
			// Industry ids are sent as "" unless a category was picked on this screen, while the
			// names fall back to the loaded values.
			map.put("BigIndustryID",groupId);
			map.put("BigIndustryName",group);
			map.put("SmallIndustryID",childId);
			map.put("SmallIndustryName",child);
			// The province, city and county codes are always sent empty; only the names are
			// filled.
			map.put("ProvinceCode","");
			map.put("province",province);
			map.put("CtyCode","");
			map.put("city",city);
			map.put("CountyCode","");
			map.put("County",county);
			map.put("address",addressDetail.getText().toString());
			map.put("business",range.getText().toString());
			map.put("corporateCulture",culture.getText().toString());
			map.put("philosophy",idea.getText().toString());
			String resultCode = "";
			try {
				String _jsonData = WebService.getWebServiceToString("http://Taifook.Enterprise/","https://apiv1.enterprise.example:448/EnterpriseWebService.asmx",map,"UpdateEnterprise");
				System.out.println("数据-->:" + _jsonData);
				// If the call or the parsing throws, resultCode stays "", which onPostExecute
				// treats as a failure.
				resultCode = ParseJsonCommon.parseJsonToString(_jsonData);
			} catch (Exception e) {
				System.out.println(e);
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Empty means failure and shows a toast. "0" opens CloudMainActivity without finishing
			// this screen. "1" shows the failure toast, and any other non-empty code does nothing.
			if(!TextUtils.isEmpty(result)){
				if(TextUtils.equals(result, "0")){
					Intent intent = new Intent(MineEnpriterDetailActivity.this, CloudMainActivity.class);
					startActivity(intent);
				}else if(TextUtils.equals(result, "1")){
					Toast.makeText(MineEnpriterDetailActivity.this, "发布失败", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(MineEnpriterDetailActivity.this, "发布失败", Toast.LENGTH_LONG).show();
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are handled only when they come back with RESULT_OK.
		if(resultCode==RESULT_OK){
			if(requestCode==1){
				if(data!=null){
					groupId = data.getStringExtra("groupId");
					group = data.getStringExtra("group");
					childId = data.getStringExtra("childId");
					child = data.getStringExtra("child");
					// This updates only the displayed text and the strings sent by the next
					// update.
					industry.setText(group+"    "+child);
				}
			}else if(requestCode==2){
				// Only the displayed area text changes; the province, city and county values sent
				// on update are not touched.
				String area = data.getStringExtra("area");
				addressArea.setText(area);
			}
			
		}
	}
}
