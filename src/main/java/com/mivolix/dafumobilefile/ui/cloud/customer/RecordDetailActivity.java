/*
 * Shows one visit record read-only and opens the edit screen for it. onCreate reads the "id" extra
 * and the current circle id, binds the four text views, and loads the record from the
 * GetCircleMeetsById service in the background. The header's right text starts RecordAddActivity
 * with the same id under request code 1. When that screen returns RESULT_OK, the record is fetched
 * again and this activity sets RESULT_OK for its own caller.
 */
package com.mivolix.dafumobilefile.ui.cloud.customer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.Record;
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
 * 拜访记录
 */
public class RecordDetailActivity extends InitCloudHeadActivity implements View.OnClickListener {
	public String spaceId, rId;
	private TextView name ,time,address,content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_record_detail);
		Intent intent = getIntent();
		rId = intent.getStringExtra("id");
		spaceId = FragmentTabs.circleId;
		initTopBar();
		initData();
	}

	private void initTopBar() {
		initHeader("详细");
		rightTxt.setText("编辑");
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setOnClickListener(this);
		initView();
	}

	private void initData() {
		// execute takes no argument because the task reads rId and spaceId from the activity
		// fields.
		new GetCircleMeetsByIdTask().execute();
	}
	
	private void initView() {
		name = (TextView)findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		address = (TextView)findViewById(R.id.address);
		content = (TextView)findViewById(R.id.content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:
			Intent itent = new Intent(this, RecordAddActivity.class);
			// Passing rId makes RecordAddActivity take its update path; request code 1 is the one
			// matched in onActivityResult.
			startActivityForResult(itent.putExtra("id", rId), 1);
			break;
		}
	}

	/**
	 * Sends the same request as the edit screen's load task, but a failure is logged before null
	 * is returned. onPostExecute fills the views from the first Record, shows a load-failure toast
	 * only for null, and leaves the views unchanged for an empty list.
	 */
	private class GetCircleMeetsByIdTask extends AsyncTask<String, Void, List<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(null, false);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("spaceid", spaceId);
			map.put("accout", DaFuApp.account);
			map.put("identity", DaFuApp.identifier);
			map.put("id", rId);
			try {
				List<Object> list = ParseJsonCommon.parseJson(WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", map, "GetCircleMeetsById"), Record.class);
				return list;
			} catch (Exception e) {
				Log.e("RecordDetailActivity", "GetCircleMeetsById failed", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result != null && !result.isEmpty()) {
				Record record = (Record) result.get(0);
				name.setText(record.getName());
				time.setText(record.getTime());
				address.setText(record.getAddress());
				content.setText(record.getContent());
				
			} else if (result == null) {
				Toast.makeText(RecordDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and RESULT_OK must match, so returning from the editor without
		// saving triggers no reload.
		if(resultCode == RESULT_OK && requestCode == 1){
			new GetCircleMeetsByIdTask().execute();
			// Marks this activity's own result as RESULT_OK, so its caller receives that when this
			// screen later finishes, even though it stays open now.
			setResult(RESULT_OK);
		}
	}


}
