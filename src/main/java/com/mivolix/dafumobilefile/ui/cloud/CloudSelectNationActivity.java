/*
 * Lets the user pick a nation from a list loaded from the member web service, then saves the
 * choice for the current circle. The list is fetched when the screen opens. Tapping an entry sends
 * its name with the account, the identifier and CloudMainActivity's circle id. On a "0" reply the
 * screen finishes with RESULT_OK and puts the chosen name in the "name" extra.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.entity.enterprise.Hot;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

public class CloudSelectNationActivity extends InitCloudHeadActivity implements
		AdapterView.OnItemClickListener {
	private ListView list;
	private DataAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_select);
		initHeader("选择民族");
		initView();
	}

	private void initView() {
		list = (ListView) findViewById(R.id.list);
		// No row exists to click until onPostExecute sets the adapter, so adapter is set by the
		// time onItemClick runs.
		new NationTask().execute();
		list.setOnItemClickListener(this);
	}

	private void initAdapter(List<Object> list) {
		adapter = new DataAdapter(this, list, R.layout.text_layout,
				new DataAdapter.InitViewData() {
					@Override
					public void initViewData(View _convertView,
							List<Object> _objList, int _position) {
						TextView textView = (TextView) _convertView
								.findViewById(R.id.text_view);
						Hot nation = (Hot) _objList.get(_position);
						textView.setText(nation.getName());
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Hot nation = (Hot) adapter.getItem(position);
		new SetNationTask(nation.getName()).execute();
	}

	private class NationTask extends AsyncTask<Void, Void, List<Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			List<Object> list = null;
			try {
				String _jsonData = WebService.getWebServiceToString(
						"http://member.example/",
						"http://api.service.example/MemberWebService.asmx", null, "GetNation");
				System.out.println(_jsonData);
				// Any exception leaves the list null, and onPostExecute reports that with a toast.
				list = ParseJsonCommon.parseJson(_jsonData, Hot.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result == null) {
				Toast.makeText(CloudSelectNationActivity.this, "服务器变成蜗牛了",
						Toast.LENGTH_SHORT).show();
			} else {
				initAdapter(result);
				list.setAdapter(adapter);
			}
		}
	}

	private class SetNationTask extends AsyncTask<Void, Void, String> {
		/**
		 * Nation name sent to the service and handed back to the caller on success.
		 */
		private String name;

		public SetNationTask(String _name) {
			name = _name;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String s = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			// Read from the static field, which is still "-1" if CloudMainActivity has not fetched
			// a circle id.
			map.put("CircleID", CloudMainActivity.circleId);
			map.put("Nation", name);
			System.out.println(map);
			try {
				String _jsonData = WebService.getWebServiceToString(
						"http://member.example/",
						"http://api.service.example/MemberWebService.asmx", map, "SetUserNation");
				System.out.println(_jsonData);
				s = ParseJsonCommon.parseJsonToString(_jsonData);
			} catch (Exception e) {}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// A null or empty reply, including one left by a thrown error, shows a failure toast
			// and keeps the screen open.
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(CloudSelectNationActivity.this, "操作失败",
						Toast.LENGTH_SHORT).show();
			} else {
				// Only "0" counts as success; for example, "1" shows the other failure toast and
				// the screen stays open.
				if (TextUtils.equals("0", result)) {
					Toast.makeText(CloudSelectNationActivity.this, "设置成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("name", name);
					CloudSelectNationActivity.this.setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(CloudSelectNationActivity.this, "设置失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
