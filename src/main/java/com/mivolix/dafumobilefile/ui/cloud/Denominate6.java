/*
 * Lets the user type a birth date and saves it through the member web service. The layout and
 * wiring match the other single-field editors: the clear icon empties the field, and the inherited
 * save text starts SetDateTask. The field's text is passed as the task's execute argument rather
 * than held in a constructor field. On a "0" reply the task shows a success toast and finishes
 * without calling setResult, so a caller started for a result gets the default canceled result and
 * no value.
 */
package com.mivolix.dafumobilefile.ui.cloud;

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

/**出生日期*/
public class Denominate6 extends InitCloudHeadActivity implements View.OnClickListener{
	
	public ImageView dislodge;
	public EditText name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nomenclature);
		initHeader("出生日期");
		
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
			// Only emptiness is checked; the text is sent as typed, with no date format enforced
			// here.
			if(TextUtils.isEmpty(nameStr)){
				Toast.makeText(this, "请输入日期", Toast.LENGTH_SHORT).show();
			}else{
				new SetDateTask().execute(nameStr);
			}
		}
		
	}

	/**设置日期*/
	private class SetDateTask extends AsyncTask<String,Void,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string,true);
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			map.put("CircleID", CloudMainActivity.circleId);
			// params[0] is the single string given to execute in onClick.
			map.put("UserBirthday", params[0]);
			// Null unless both the call and the parse succeed. A thrown exception is only printed,
			// which leaves null for onPostExecute to show as a failure.
			String info = null;
			try {
				String json = WebService.getWebServiceToString("http://ns.example/",
					"http://api.example/MemberWebService.asmx",map,"SetUserBirthday");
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
				Toast.makeText(Denominate6.this, "操作失败", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.equals("0", result)){
				Toast.makeText(Denominate6.this, "设置成功", Toast.LENGTH_SHORT).show();
				finish();
			}else if(TextUtils.equals("-1", result)){
				Toast.makeText(Denominate6.this, "设置失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
