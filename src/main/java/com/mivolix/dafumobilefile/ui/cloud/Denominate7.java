/*
 * Edits a single free-text field, sends it to the service as the University value, and returns it
 * to the caller on success. Setup mirrors the birthplace editor: the clear icon empties the field,
 * and the inherited save text checks for non-empty input before starting SetNameTask. The task
 * runs the web call off the main thread with the static account, identifier and circle id. On a
 * "0" reply it puts the text in the result Intent under "name", sets RESULT_OK and finishes.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;

/**院系专业*/
public class Denominate7 extends InitCloudHeadActivity implements View.OnClickListener{
	
	public ImageView dislodge;
	public EditText name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nomenclature);
		initHeader("院系专业");
		
		initView();
		
	}

	private void initView() {
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("保存");
		name = (EditText) findViewById(R.id.name);
		dislodge = (ImageView) findViewById(R.id.dislodge);
		
		name.setOnClickListener(this);
		dislodge.setOnClickListener(this);
		rightTxt.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if(v == dislodge){
			name.setText("");
		}else if(v == rightTxt){
			String nameStr = name.getText().toString();
			if(TextUtils.isEmpty(nameStr)){
				Toast.makeText(this, "请输入专业", Toast.LENGTH_SHORT).show();
			}else{
				new SetNameTask(nameStr).execute();
			}
		}
		
	}
	
	/**设置院系*/
	private class SetNameTask extends AsyncTask<Void,Void,String>{
		
		/**
		 * Holds the value captured at tap time. This same string is posted as University and
		 * handed back in the result.
		 */
		private String name;
		
		public SetNameTask(String value){
			this.name = value;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string,true);
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			map.put("CircleID", CloudMainActivity.circleId);
			map.put("University", name);
			// Left null when getWebServiceToString or parseJsonToString throws, so the
			// empty-result branch covers both network and parse errors.
			String info = null;
			try {
				String json = WebService.getWebServiceToString("http://ns.example/",
					"http://api.example/MemberWebService.asmx",map,"SetUserUniversity");
				System.out.println(json);
				info =  ParseJsonCommon.parseJsonToString(json);
			} catch (Exception e) {
				System.out.println(e);
			}
			return info;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if(TextUtils.isEmpty(result)){
				Toast.makeText(Denominate7.this, "操作失败", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.equals("0", result)){
				Toast.makeText(Denominate7.this, "设置成功", Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				data.putExtra("name", name);
				setResult(RESULT_OK, data);
				finish();
			}else if(TextUtils.equals("-1", result)){
				Toast.makeText(Denominate7.this, "设置失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
