/*
 * Shows a space's departments and members in two non-scrolling lists, and routes taps to the post,
 * department and member screens. onCreate reads the space id and name from the intent. It sets the
 * editable flag from the authority in the static CloudCompanyIndexActivity.cloudSpaceInfo, and
 * every tap handler checks that flag. onResume starts two AsyncTasks that call the member web
 * service off the main thread; each one's onPostExecute builds a fresh list and adapter for its
 * ListView. The member task keeps the service's error-code list in the results field, which both
 * its background half and its UI-thread half read.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.DmPm;
import com.mivolix.dafumobilefile.cloud.entity.SpaceMember;
import com.mivolix.dafumobilefile.cloud.utils.NonScrollListView;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.dm.CloudDepartMentEdtActivity;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudDepartmentManagerActivity extends Activity {
	private TextView tv_company_name;
	private LinearLayout main_page;
	private TextView tv_duty;
	private TextView tv_department;
	private NonScrollListView lv_department;
	private NonScrollListView lv_menber;
	
	private List<DmPm> departmentList;
	private List<SpaceMember> menberList;
	
	private DepartmentAdapter departmentAdapter;
	private MenberAdapter menberAdapter;
	
	private String spaceId;
	private String spaceName;
	
	private boolean editable = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_department_manager_activity);
		spaceId = getIntent().getStringExtra("spaceId");
		spaceName = getIntent().getStringExtra("spaceName");
		
		// Only authority values "1" and "2" unlock editing; any other value leaves editable false.
		// cloudSpaceInfo and its authority must be non-null when this screen is created.
		if(CloudCompanyIndexActivity.cloudSpaceInfo.getAuthority().equals("1") || CloudCompanyIndexActivity.cloudSpaceInfo.getAuthority().equals("2")) {
			editable = true;
		}else {
			editable = false;
		}
		
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both loads run on every resume, not only on creation, so changes made in the screens
		// opened below appear when the user returns. Each completed load replaces the list's
		// adapter instead of updating the old one.
		new GetDepartmentsTask().execute();
		new GetSpaceMembersTask().execute();
	}
	
	private void initView() {
		main_page = (LinearLayout) findViewById(R.id.main_page);
		// A tap on the root layout closes the screen.
		main_page.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		tv_company_name.setText(spaceName);
		tv_duty = (TextView) findViewById(R.id.tv_duty);
		tv_duty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without edit rights the user gets a toast saying only administrators can manage
				// posts, and the job screen is not opened.
				if(editable) {
					startActivity(new Intent(CloudDepartmentManagerActivity.this, ManageOfJobActivity.class).putExtra("spaceId", spaceId));
				}else {
					SingleToast.makeText(CloudDepartmentManagerActivity.this, "只有管理员才能岗位管理！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		tv_department = (TextView) findViewById(R.id.tv_department);
		tv_department.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editable) {
					startActivity(new Intent(CloudDepartmentManagerActivity.this, ManageOfDepartment.class).putExtra("spaceId", spaceId));
				}else {
					SingleToast.makeText(CloudDepartmentManagerActivity.this, "只有管理员才能部门管理！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		lv_department = (NonScrollListView) findViewById(R.id.lv_department);
		lv_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without edit rights a department tap does nothing. Editors get the edit screen
				// with type 1, the department id, and the name, person and description prefilled
				// as edt1, edt2 and edt3. The space id is sent under the key circleId.
				if(editable) {
					DmPm dmPm = (DmPm) parent.getAdapter().getItem(position);
					Intent intent = new Intent(CloudDepartmentManagerActivity.this, CloudDepartMentEdtActivity.class);
					intent.putExtra("circleId", spaceId);
					intent.putExtra("type", 1);
					intent.putExtra("id", dmPm.getId());
					intent.putExtra("edt1", dmPm.getName());
					intent.putExtra("edt2", dmPm.getPerson());
					intent.putExtra("edt3", dmPm.getDescription());
					startActivity(intent);
				}
			}
		});
		lv_menber = (NonScrollListView) findViewById(R.id.lv_menber);
		lv_menber.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(editable) {
					Intent intent = new Intent(CloudDepartmentManagerActivity.this, CloudSpaceMemberInfoActivity.class);
					// The tapped SpaceMember is passed whole as an extra, together with the
					// current authority string and the space id.
					intent.putExtra("spaceMember", (SpaceMember)parent.getAdapter().getItem(position));
					intent.putExtra("authority", CloudCompanyIndexActivity.cloudSpaceInfo.getAuthority());
					intent.putExtra("spaceId", spaceId);
					startActivity(intent);
				}
			}
		});
	}
	
	//获取部门信息
	private class GetDepartmentsTask extends AsyncTask<Void, Void, List<Object>> {
		private boolean failed = false;

		@Override
		protected List<Object> doInBackground(Void... params) {
			Map<String, String> paramsMap = new HashMap<String, String>(); 
			paramsMap.put("userName", DaFuApp.account); 
			paramsMap.put("identidiers", DaFuApp.identifier); 
			paramsMap.put("CircleID", spaceId);
			try {
				JsonParseControl json = new JsonParseControl(WebService.getWebServiceToString(
						"http://member.example/",
						"https://api.example:448/MemberWebService.asmx",
						paramsMap,
						"GetDepartments2018"));
				return json.parseArray(DmPm.class);
			} catch (Exception e) {
				// Every exception sets failed, which onPostExecute reports as a network error
				// rather than as "no departments yet".
				failed = true;
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if(failed) {
				SingleToast.makeText(CloudDepartmentManagerActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}else if(result == null) {
				SingleToast.makeText(CloudDepartmentManagerActivity.this, "还没有任何部门哦！添加部门吧", Toast.LENGTH_SHORT).show();
			}else {
				// Each element is cast to DmPm to build the typed list the adapter needs.
				departmentList = new ArrayList<DmPm>();
				for(int i = 0 ; i < result.size(); i++) {
					departmentList.add((DmPm) result.get(i));
				}
				departmentAdapter = new DepartmentAdapter(CloudDepartmentManagerActivity.this, departmentList);
				lv_department.setAdapter(departmentAdapter);
			}
		}
    }
    
	/**
	 * Binds DmPm items to department_manager_item rows, reusing recycled rows through a ViewHolder
	 * kept as the row's tag. Item ids are simply list positions.
	 */
	class DepartmentAdapter extends BaseAdapter {
		private Context context;
		private List<DmPm> listDep;
		DepartmentAdapter(Context context, List<DmPm> listDep) {
			this.context = context;
			this.listDep = listDep;
		}
		@Override
		public int getCount() {
			return listDep.size();
		}
		@Override
		public Object getItem(int position) {
			return listDep.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is offered; otherwise the holder
			// saved in its tag avoids repeating the findViewById lookups.
			if (convertView == null) {  
				convertView = LayoutInflater.from(context).inflate(
					R.layout.department_manager_item, null);
				
				holder = new ViewHolder();
				holder.depName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.depNum = (TextView) convertView.findViewById(R.id.tv_num);

	            convertView.setTag(holder);
	        } else {
	        	holder = (ViewHolder) convertView.getTag();
	        }
			
			DmPm dmPm = listDep.get(position);
			holder.depName.setText(dmPm.getName());
			
			return convertView;
		}
		
		public class ViewHolder{
			TextView depName;
			TextView depNum;
		}
	}
	
	/**
	 * Error-code list from the latest member request, written in doInBackground and read again in
	 * onPostExecute. It is an activity field, so each run of the task overwrites it.
	 */
	private List<String> results; 
	/**
	 * Loads members from GetSpaceMembersByIdWithLetter2018 and encodes every outcome in the
	 * returned list. It returns null for the "-100" code or any exception, a one-element
	 * placeholder carrying errorInfo for a service error, or the parsed members.
	 */
	private class GetSpaceMembersTask extends AsyncTask<Void, Void, List<SpaceMember>> {

		@Override
		protected List<SpaceMember> doInBackground(Void... params) {
			Map<String, String> paramsMap = new HashMap<String, String>(); 
			paramsMap.put("userName", DaFuApp.account); 
			paramsMap.put("idfilters", DaFuApp.identifier); 
			paramsMap.put("spaceId", spaceId);
			try {
					JsonParseControl json = new JsonParseControl(WebService.getWebServiceToString(
							"http://member.example/",
							"https://api.example:448/MemberWebService.asmx",
							paramsMap,
							"GetSpaceMembersByIdWithLetter2018"));
					
					results = json.getErrorCodeList();
					// A "-100" at index 1 returns null at once. onPostExecute checks the same
					// field and sends the user to the login screen instead of showing a network
					// error.
					if(results != null && results.size() > 1 && results.get(1).equals("-100")) {
						return null;
					}else {
						// Success needs "true" at index 0 and empty strings at indexes 1 and 2.
						// For example, ["true","",""] parses members, while ["true","5","msg"]
						// returns a placeholder whose errorInfo is "msg". A null or too-short list
						// throws here and ends in the catch, which returns null.
						if (results.get(0).equals("true")) {
							// 判断返回
							if (results.get(1).equals("") && results.get(2).equals("")) { // 返回非错误
								List<SpaceMember> listMember = json.oldParseArray(SpaceMember.class);
								return listMember;
							}else { // 返回错误
								SpaceMember member =new SpaceMember();
								member.setErrorInfo(results.get(2));
								List<SpaceMember> list = new ArrayList<SpaceMember>();
								list.add(member);
								return list;
							}	
						}else {
							// When the first entry is anything other than "true", the result uses
							// the same placeholder form with a fixed server-failure message.
							SpaceMember member =new SpaceMember();
							member.setErrorInfo("访问服务器失败");
							List<SpaceMember> list = new ArrayList<SpaceMember>();
							list.add(member);
							return list;
						}
					}
			} catch (Exception e) {
				return null;
			}
		}
		@Override
		protected void onPostExecute(List<SpaceMember> result) {
			super.onPostExecute(result);
			try {
				// The "-100" branch runs first and returns early. It logs out of the IM kit only
				// when that kit is initialised, and clears DaFuApp.account only in that case. It
				// then shows the server's message from index 2 and opens the login screen. Any
				// exception in this block is swallowed, and control falls through to the normal
				// handling below.
				if(results != null && results.size() > 1 && results.get(1).equals("-100")) {
					if (LoginHelperIM.isInit()) {
						LoginHelperIM.getYWIMKit().getLoginService().logout(null);
						DaFuApp.account = null;
					}
					SingleToast.makeText(CloudDepartmentManagerActivity.this, results.get(2), Toast.LENGTH_SHORT).show();
					startActivity(new Intent(CloudDepartmentManagerActivity.this, LoginActivity.class));
					return;
				}
			} catch (Exception e) {
			}
			// Null reaches this point after an exception, or after a "-100" case whose block above
			// threw. An empty list shows nothing and keeps the previous adapter.
			if(result == null) {
				SingleToast.makeText(CloudDepartmentManagerActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}else {
				if(result.size()>0) {
					// A null errorInfo on the first element marks real member data. A
					// placeholder's message is shown as a toast, and the list is left as it was.
					if (result.get(0).getErrorInfo() == null) {
						menberList = new ArrayList<SpaceMember>();
						for(int i = 0 ; i < result.size() ; i++) {
							menberList.add(result.get(i));
						}
						menberAdapter = new MenberAdapter(CloudDepartmentManagerActivity.this, menberList);
						lv_menber.setAdapter(menberAdapter);
					}else {
						SingleToast.makeText(CloudDepartmentManagerActivity.this, result.get(0).getErrorInfo(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
    }
	
	/**
	 * Binds SpaceMember items to department_menber_item rows through a recycled ViewHolder,
	 * showing each member's nickname, post and avatar.
	 */
	class MenberAdapter extends BaseAdapter {
		private Context context;
		private List<SpaceMember> listMem;
		MenberAdapter(Context context, List<SpaceMember> listMem) {
			this.context = context;
			this.listMem = listMem;
		}
		@Override
		public int getCount() {
			return listMem.size();
		}
		@Override
		public Object getItem(int position) {
			return listMem.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {  
				convertView = LayoutInflater.from(context).inflate(
					R.layout.department_menber_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.duty = (TextView) convertView.findViewById(R.id.tv_duty);
				holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
	            convertView.setTag(holder);
	        } else {
	        	holder = (ViewHolder) convertView.getTag();
	        }
			
			SpaceMember spaceMember = listMem.get(position);
			holder.name.setText(spaceMember.getUserNickName());
			// The post is shown only when it is non-empty; otherwise the text is cleared.
			if(!spaceMember.getPost().equals("")) {
				holder.duty.setText(spaceMember.getPost());
			}else {
				holder.duty.setText("");
			}
			// The avatar URL is the fixed image host followed by the member's head path. The
			// default avatar drawable is passed for both fallback arguments of loadImg.
			ImageLoader loader = ImageLoader.getInstance(CloudDepartmentManagerActivity.this);
			loader.loadImg("https://img.example" + spaceMember.getUserHeadUrl(), holder.head, R.drawable.avatar_default, R.drawable.avatar_default);
			
			return convertView;
		}
		
		public class ViewHolder{
			TextView name;
			TextView duty;
			ImageView head;
		}
	}

}
