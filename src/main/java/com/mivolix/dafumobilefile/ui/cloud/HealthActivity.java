/*
 * Offers a fixed list of three health states and saves the tapped one through the member web
 * service. initView wraps each label in a map keyed "name" for SimpleAdapter, and onItemClick
 * reads the label back from the adapter at the tapped position. SetSexTask then posts it as
 * HealthStatus with the static account, identifier and circle id. A "0" reply returns the label to
 * the caller in the result Intent under "name" and finishes the activity.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;

/**健康状况*/
public class HealthActivity extends InitCloudHeadActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * Labels are posted and returned verbatim, so changing their text changes the value sent to
	 * the service.
	 */
	private String[] nameStr = new String[]{"健康","亚健康","疾病"};
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_select);
		initHeader("健康状况");
		
		initView();
		
	}

	private void initView() {
		list = (ListView) findViewById(R.id.list);
		ArrayList<HashMap<String, String>> al = new ArrayList<HashMap<String,String>>();
		for(int i = 0;i<nameStr.length;i++){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", nameStr[i]);
			al.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, al, R.layout.text_layout,
				new String[]{"name"},new int[]{R.id.text_view});
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SimpleAdapter adapter = (SimpleAdapter) parent.getAdapter();
		// The cast relies on initView having filled the adapter only with HashMap rows.
		HashMap<String, String> map = (HashMap<String, String>) adapter.getItem(position);
		String name = map.get("name");
		new SetSexTask(name).execute();
	}
	
	private class SetSexTask extends AsyncTask<Void,Void,String>{
		
		private String name;
		
		public SetSexTask(String value){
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
			map.put("HealthStatus", name);
			// An exception below is dropped without logging and leaves info null, which
			// onPostExecute reports as a failure toast.
			String info = null;
			try {
				String json = WebService.getWebServiceToString("http://ns.example/",
						"http://api.example/MemberWebService.asmx",map,"SetUserHealthStatus");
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
				Toast.makeText(HealthActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.equals("0", result)){
				Toast.makeText(HealthActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				data.putExtra("name", name);
				setResult(RESULT_OK, data);
				finish();
			}
		}
		
	}

}
