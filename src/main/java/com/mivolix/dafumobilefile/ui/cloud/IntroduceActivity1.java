/*
 * Edits a longer free-text entry in the introduce layout and saves it as EducationExperience
 * through the member web service. The inherited save text checks that the field is non-empty and
 * then starts SetEducationTask. The task shows progress and posts the text with the static
 * account, identifier and circle id off the main thread. On a "0" reply it returns the text in the
 * result Intent under "name" and finishes.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;

/**教育经历*/
public class IntroduceActivity1 extends InitCloudHeadActivity implements View.OnClickListener{
	
	public EditText recommend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce);
		initHeader("教育经历");
		
		initView();

	}

	private void initView() {
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("保存");
		recommend =(EditText) findViewById(R.id.recommend);
		recommend.setOnClickListener(this);
		rightTxt.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Taps on the text field only print a line to standard output; the EditText itself handles
		// the editing.
		if(v == recommend){
			System.out.println("点击了编辑教育经历");
		}else if(v == rightTxt){
			String nameStr = recommend.getText().toString();
			if(TextUtils.isEmpty(nameStr)){
				Toast.makeText(this, "请输入教育经历", Toast.LENGTH_SHORT).show();
			}else{
				new SetEducationTask(nameStr).execute();
			}
		}
		
	}
	
	/**设置教育经历*/
	private class SetEducationTask extends AsyncTask<Void,Void,String>{
		
		/**
		 * The text captured when save was tapped. It is both the posted value and the result
		 * extra.
		 */
		private String name;
		
		public SetEducationTask(String value){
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
			map.put("EducationExperience", name);
			// Left null if the call or parsing throws, because the catch block is empty, so such
			// errors show up as the failure toast.
			String info = null;
			try {
				String json = WebService.getWebServiceToString("http://ns.example/",
						"http://api.example/MemberWebService.asmx",map,"SetUserEducationExperience");
				System.out.println(json);
				info =  ParseJsonCommon.parseJsonToString(json);
			} catch (Exception e) {
			}
			return info;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if(TextUtils.isEmpty(result)){
				Toast.makeText(IntroduceActivity1.this, "操作失败", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.equals("0", result)){
				Toast.makeText(IntroduceActivity1.this, "设置成功", Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				data.putExtra("name", name);
				setResult(RESULT_OK, data);
				finish();
			}else if(TextUtils.equals("-1", result)){
				Toast.makeText(IntroduceActivity1.this, "设置失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
 
}
