/*
 * Lets the user add a job position to a circle by choosing a department and typing a name, then
 * submitting both to the member web service. Tapping the department field starts GetDepartTask to
 * fetch departments. On success it fills the dialog's adapter and posts a status-1 message, and
 * MyHandler then shows the dialog. Picking a row stores its id in departermentId and shows its
 * name. Save checks both inputs and runs AddPostTask, which closes the screen unless the reply is
 * null or "-1".
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.commom.DepartermentDialog;
import com.mivolix.dafumobilefile.cloud.entity.DmPm;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.StringTool;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: AddNewJobActivity 
 * @Description: 添加新岗位
 */
public class AddNewJobActivity extends BaseActivity {
	/**
	 * Overwritten in onCreate by the "spaceId" extra, which is null when the extra is absent. It
	 * is sent as CircleID in both requests.
	 */
	private String circleId = "-1";
	private TextView save,departmen;
	private EditText nameJob;
	private DepartermentDialog dialog;
	private MyHandler handler;
	/**
	 * Stays empty until a dialog row is picked. Save does not check this field; it checks the
	 * department label instead.
	 */
	private String departermentId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_activity_updata_newjob);
		circleId = getIntent().getStringExtra("spaceId");
		InitView();
	}
	
	/** 
    * @Title: InitView 
    * @Description: 初始化view数据
	*/
	private void InitView() {
		//设置标题
		initHead("职位管理");
		
		// Created while onCreate runs on the main thread, so the no-argument Handler handles its
		// messages on that thread.
		handler = new MyHandler();
		
		departmen  = (TextView) findViewById(R.id.from_department);
		nameJob = (EditText) findViewById(R.id.name_job);
		dialog = new DepartermentDialog(this);
		departmen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//从服务器获取部门列表
				new GetDepartTask().execute();
			}
		});
		
		dialog.setOnItemClickListener(new DepartermentDialog.OnItemClickListener() {
			
			@Override
			public void OnItemClickListener(View parent, final ImageView view, final int position,
					String deparemtname, String dpeartermentid) {
				// Marks the tapped row's icon as checked, then closes the dialog and records the
				// chosen id and name.
				view.setImageDrawable(getDrawableFromId());
				dialog.dismiss();
				departermentId = dpeartermentid ;
				departmen.setText(deparemtname);
			}
		});
	}

	private void initHead(String title){
		LinearLayout backLayout=(LinearLayout) findViewById(R.id.title_back);
		Button mapView=(Button) findViewById(R.id.button);
		mapView.setVisibility(View.GONE);
			save = (TextView) findViewById(R.id.text);
			save.setText("保存");
			save.setTextColor(Color.BLACK);
			save.setVisibility(View.VISIBLE);
		TextView titleText=(TextView) findViewById(R.id.title);
		titleText.setText(title);
		titleText.setGravity(Gravity.CENTER);
		backLayout.setOnClickListener(new BackOnClickListener());
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String departmentString = departmen.getText().toString().trim();
				String name = nameJob.getText().toString().trim();
				// A label still reading 所属部门 counts as no department chosen; a blank trimmed name
				// counts as no name.
				if (departmentString.equals("所属部门")) {
					SingleToast.showToast(AddNewJobActivity.this, "请选择所属部门");
				}else if (name.equals("")) {
					SingleToast.showToast(AddNewJobActivity.this, "请输入职位名称");
				}else {
					// The arguments arrive in doInBackground as params[0] name, params[1]
					// department id and params[2] an empty description.
					new AddPostTask().execute(name,departermentId,"");
				}
			}
		});
	}
	private class BackOnClickListener implements View.OnClickListener{
	    @Override
	    public void onClick(View arg0) {
	    	finish();
	    }
	}
	
	private BitmapDrawable getDrawableFromId() {
		return (BitmapDrawable) getResources().getDrawable(R.drawable.dialogchange_checked);
	}
	
	private class AddPostTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string,true);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("userName", DaFuApp.account);
			properties.put("identidiers", DaFuApp.identifier);
			properties.put("CircleID",circleId);
			properties.put("name", params[0]);
			properties.put("DeptID", params[1]);
			properties.put("description", params[2]);
			try {
				String result=WebService.getWebServiceToString("http://Taifook.Member/", "https://api.service.example:448/MemberWebService.asmx" , properties, "AddPosition");
				// The reply is reduced to one string; onPostExecute treats "-1" as failure and
				// anything else non-null as success.
				result = ParseJsonCommon.parseJsonToString(result);
				return result;
			} catch (Exception e) {
			}
			// Reached only after an exception, which onPostExecute reports as 添加失败.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result==null) {
				SingleToast.showToast(AddNewJobActivity.this, "添加失败");
			}else if (TextUtils.equals("-1", result)) {
				SingleToast.showToast(AddNewJobActivity.this, "添加失败");
			}else {//成功
				SingleToast.showToast(AddNewJobActivity.this, "添加成功");
				finish();
			}
		}

	}
	
	private class GetDepartTask extends AsyncTask<Void, Void, List<Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string,true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("userName", DaFuApp.account);
			properties.put("identidiers", DaFuApp.identifier);
			properties.put("CircleID",circleId);
			try {
				String result=WebService.getWebServiceToString("http://Taifook.Member/", "https://api.service.example:448/MemberWebService.asmx" , properties, "GetDepartments");
				// Result code "200" with content "1" means the circle has no departments. This is
				// passed on as a one-element list holding the marker "not_department".
				if (StringTool.getResultCode(result).equals("200")&&StringTool.getResultContent(result).equals("1")) {
					List<Object> list = new ArrayList<Object>();
					list.add("not_department");
					return list;
				} else {
					// Any other reply is parsed as a list of DmPm rows for the dialog.
					List<Object> list = ParseJsonCommon.parseJson(result, DmPm.class);
					return list;
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			// The marker is checked before the list is used, so a circle with no departments shows
			// a prompt instead of the dialog.
			if (result!=null&&result.get(0).equals("not_department")) {
				SingleToast.showToast(getApplicationContext(), "请您先添加部门");
			}else if (result != null) {
				dialog.initAdapter(result, AddNewJobActivity.this);
				// The dialog is opened through MyHandler with status 1, not called directly.
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("status", 1);
				message.setData(bundle);
				handler.sendMessage(message);
			}else {
				SingleToast.showToast(getApplicationContext(), "获取部门列表失败");
			}
		}

	}
	
	class  MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			int status = b.getInt("status");
			// Other status values are ignored.
			if (status == 1) {
				dialog.show();
			}
		}
	}
}
