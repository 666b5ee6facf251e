/*
 * Shows a fixed list of four political status choices and, when one is tapped, sends it to the
 * SetUserPoliticalStatus web service for the current user and the circle held in
 * CloudMainActivity.circleId. A reply of "0" returns the chosen text to the caller as the "name"
 * extra with RESULT_OK and closes the screen. An empty reply shows a failure toast, and the list
 * stays open.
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

/**
 * 设置政治面貌
 * 
 */
public class PoliticsStatusActivity extends InitCloudHeadActivity implements AdapterView.OnItemClickListener {
	/**
	 * Options are shown in this order; the tapped text itself is what gets sent to the server and
	 * returned to the caller.
	 */
	private String[] nameStr = { "中共党员", "共青团员", "民主人士", "群众" };
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_select);
		initHeader("政治面貌");
		initView();
	}

	private void initView() {
		list = (ListView) findViewById(R.id.list);
		// Each option becomes a one-entry map under "name", which SimpleAdapter binds to text_view
		// in text_layout and onItemClick reads back.
		ArrayList<HashMap<String, String>> al = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < nameStr.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", nameStr[i]);
			al.add(map);
		}
		list.setAdapter(new SimpleAdapter(this, al, R.layout.text_layout, new String[] { "name" }, new int[] { R.id.text_view }));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parat, View view, int position, long id) {
		SimpleAdapter adapter = (SimpleAdapter) parat.getAdapter();
		String name = (String) ((HashMap) adapter.getItem(position)).get("name");
		new SetSexTask(name).execute();
	}

	/**
	 * Runs one update behind a progress dialog and keeps the chosen name so onPostExecute can
	 * return it.
	 */
	private class SetSexTask extends AsyncTask<Void, Void, String> {
		private String name;

		public SetSexTask(String _name) {
			this.name = _name;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			map.put("CircleID", CloudMainActivity.circleId);
			map.put("PoliticalStatus", this.name);
			System.out.println(map);
			String s = null;
			try {
				String _jsonData = WebService.getWebServiceToString("http://member.example/",
						"http://apiv1.circles.example/MemberWebService.asmx", map, "SetUserPoliticalStatus");
				System.out.println(_jsonData);
				// The response is reduced to a single string; an exception from the call or parse
				// is swallowed and leaves s null, which onPostExecute treats as failure.
				s = ParseJsonCommon.parseJsonToString(_jsonData);
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Only "0" counts as success; any other non-empty reply shows no message and leaves
			// the screen open.
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(PoliticsStatusActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals("0", result)) {
				Toast.makeText(PoliticsStatusActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				data.putExtra("name", name);
				PoliticsStatusActivity.this.setResult(RESULT_OK, data);
				PoliticsStatusActivity.this.finish();
			}

		}
	}

}
