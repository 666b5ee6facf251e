/*
 * Lets the user pick one department of a circle and returns that choice to the calling screen.
 * onCreate reads the circle id from the launching intent. initView then either starts DepartTask
 * or, when offline, inflates a retry view whose tap reruns the task once the network is back.
 * DepartTask queries the GetDepartments web service off the main thread, and onPostExecute binds
 * the parsed DmPm items to the list through a DataAdapter. Tapping a row returns that item's id
 * and name with RESULT_OK and closes the activity.
 */
package com.mivolix.dafumobilefile.ui.cloud.dm;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.DmPm;
import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 部门选择 页面
 */
public class CloudSelectDepartmentActivity extends InitCloudHeadActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Comes from the "circleId" intent extra and is sent as CircleID in the request, so it is null
	 * when the extra is absent.
	 */
	private String circleId;
	/**
	 * Built only after a successful load. Until it is set on the list there are no rows, so
	 * onItemClick cannot fire before then.
	 */
	private DataAdapter adapter;
	private ListView departmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_select_depart_list);
		circleId = getIntent().getStringExtra("circleId");
		initHeader("");
		initView();
	}

	private void initView() {
		departmentList = (ListView) findViewById(R.id.department_list);
		// A network state of 0 is treated as no connection, so no request is sent until the retry
		// view is tapped.
		if (NetUtil.getNetworkState(this) == 0) {
			netError();
		} else {
			new DepartTask().execute();
		}
		// Registered in both branches so it is already in place when the adapter arrives later.
		departmentList.setOnItemClickListener(this);
	}

	/**
	 * 网络出错,重新加载
	 */
	private void netError() {
		ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub);
		if (viewStub != null) {
			View viewStubView = viewStub.inflate();
			viewStubView.findViewById(R.id.net_layout).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap while still offline does nothing, and the retry view stays
							// shown.
							if (NetUtil.getNetworkState(CloudSelectDepartmentActivity.this) != 0) {
								// After inflation, ViewStub forwards visibility to the view it
								// inflated, so this hides the retry layout.
								viewStub.setVisibility(View.GONE);
								new DepartTask().execute();
							}
						}
					});
		}
	}

	/**
	 * 初始化加载数据的适配器
	 */
	private void initAdapter(List<Object> data) {
		adapter = new DataAdapter(this, data,
				R.layout.layout_cloud_select_depart_item,
				new DataAdapter.InitViewData() {

					@Override
					public void initViewData(View view, List<Object> datas,
							int position) {
						TextView text = (TextView) view.findViewById(R.id.text_view);
						// Every item is cast to DmPm. The no-department marker list never reaches
						// here, because onPostExecute returns before binding it.
						text.setText(((DmPm) datas.get(position)).getName());

					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DmPm pm = (DmPm) adapter.getItem(position);
		Intent data = new Intent();
		data.putExtra("id", pm.getId());
		data.putExtra("name", pm.getName());
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	private class DepartTask extends AsyncTask<Void, Void, List<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			map.put("CircleID", circleId);
			try {
				String result = WebService.getWebServiceToString(
						"http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", map,
						"GetDepartments");
				String code = StringTool.getResultCode(result);
				// 返回内容为 "1" 表示还没有部门
				if(code.equals("200") && StringTool.getResultContent(result).equals("1")){
					List<Object> list = new ArrayList<Object>();
					list.add("not_department");
					return list;
				}
				// Any other reply, including a non-200 code, goes to the JSON parser. A parse
				// failure falls through to the catch.
				List<Object> data = ParseJsonCommon.parseJson(result, DmPm.class);
				return data;
			} catch (Exception e) {
				// A null result tells onPostExecute the load failed, and it shows the failure
				// toast.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			// The marker is checked before binding so the string list is never handed to the DmPm
			// adapter. The list stays empty and only a toast is shown.
			if(result != null && result.get(0).equals("not_department")){
				SingleToast.makeText(CloudSelectDepartmentActivity.this, "请您先添加部门", Toast.LENGTH_LONG).show();
				return;
			}
			if (result != null) {
				initAdapter(result);
				departmentList.setAdapter(adapter);
			} else {
				SingleToast.makeText(CloudSelectDepartmentActivity.this, "获取部门列表是失败", Toast.LENGTH_LONG).show();
			}
		}
	}

}
