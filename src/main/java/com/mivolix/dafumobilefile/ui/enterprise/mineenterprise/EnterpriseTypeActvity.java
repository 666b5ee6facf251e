/*
 * Lets the user pick an industry and a sub-industry from a two-level expandable list, and hands
 * the choice back to the caller as an activity result. GetIndustrys0Task fetches the top-level
 * industries. For each one it appends a group map and an empty child list, then starts one
 * GetIndustrys1Task that fills that list with the group's sub-industries. groupData and childData
 * are shared by the tasks and the adapter, and the adapter is built by the first sub-industry task
 * to succeed. Tapping a child returns the group id and name and the child id and name, then closes
 * the screen.
 */
package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.adapter.MyExpandableListAdapter;
import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilefile.entity.enterprise.EnterpriseBigType;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类型
 * 
 */
public class EnterpriseTypeActvity extends InitEnterpriseHeadActivity{
	private DataAdapter adapter;
	private ExpandableListView exList;  
	private MyExpandableListAdapter myExpandableListAdapter;
	/**
	 * One map per top-level industry, holding "group_id" and "group_text"; position i here matches
	 * position i in childData.
	 */
	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	/**
	 * childData.get(i) holds the sub-industries of groupData.get(i). Both lists are appended in
	 * the same loop iteration, so their indexes stay aligned while the inner lists are filled
	 * later.
	 */
	List<List<Map<String, String>>> childData = new ArrayList< List<Map<String, String>>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_enterprise_type);
		initHeader("类型");
		initView();
	}

	private void initView() {
		exList = (ExpandableListView) findViewById(R.id.exlist);
		//无大标题的小箭头
		exList.setGroupIndicator(null);
		//无下划线
		exList.setDivider(null);
		// The list has no adapter until the first sub-industry response arrives, so nothing is
		// shown or clickable before then.
		new GetIndustrys0Task().execute();
		exList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Map<String,String> map = (Map<String, String>) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
				 // The cast to HashMap relies on the group entries being HashMap instances, as
				 // GetIndustrys0Task creates them.
				 HashMap<String,String> groupMap = (HashMap<String, String>) parent.getExpandableListAdapter().getGroup(groupPosition);//得到组值
				// "child_text2" holds the sub-industry id and "child_text1" its name, as written
				// by GetIndustrys1Task.
				String childId = map.get("child_text2").toString();
				String child = map.get("child_text1").toString();
				System.out.println(groupMap.get("group_id")+"-------->"+childId);
				Intent intent = new Intent();
				intent.putExtra("groupId", groupMap.get("group_id"));
				intent.putExtra("group", groupMap.get("group_text"));
				intent.putExtra("childId", childId);
				intent.putExtra("child", child);
				// These extra keys match the ones MineEnpriterDetailActivity reads when it handles
				// request code 1.
				EnterpriseTypeActvity.this.setResult(RESULT_OK, intent);
				EnterpriseTypeActvity.this.finish();
				return false;
			}
		});
		exList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false leaves the default expand/collapse behaviour in place.
				return false;
			}
		});
	}

	
	/**
	 * 查询全部类型
	 */
	private class  GetIndustrys0Task extends AsyncTask<Void, Void, List<Object>>{
		
		/**
		 * A parent id of "0" asks the GetIndustrys service for top-level industries. Any exception
		 * is swallowed and leaves the result null, which onPostExecute reports as a load failure.
		 */
		@Override
		protected List<Object> doInBackground(Void... arg0) {
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("ParentIndustryID","0");
			List<Object> list=null;
			try {
				String _jsonData = WebService.getWebServiceToString("http://Taifook.Enterprise/","http://apiv1.enterprise.example/EnterpriseWebService.asmx",map,"GetIndustrys");
				System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData,EnterpriseBigType.class);
			} catch (Exception e) {
			}
			return list;
		}
		
		@Override 
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// An empty list adds no groups and shows no toast, so no child task runs and the
			// adapter is never set.
			if(result!=null){
				for(int i=0;i<result.size();i++){
					EnterpriseBigType bigType = (EnterpriseBigType) result.get(i);
					Map<String,String> map = new HashMap<String,String>();
					map.put("group_id", bigType.getId());
					map.put("group_text", bigType.getName());
					groupData.add(map);
					// The empty child list is registered in childData before its request starts,
					// so the background task and the adapter share the same list object.
					List<Map<String,String>> childList = new ArrayList<Map<String,String>>();
					childData.add(childList);
					new GetIndustrys1Task(childList).execute(bigType.getId());
				}
			} else {
				Toast.makeText(EnterpriseTypeActvity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 查询小类型
	 */
	private class  GetIndustrys1Task extends AsyncTask<String, Void, List<Object>>{
		/**
		 * This is the list already stored in childData for this group; results are added to it in
		 * place.
		 */
		private final List<Map<String,String>> childList;
		
		GetIndustrys1Task(List<Map<String,String>> childList) {
			this.childList = childList;
		}
		
		@Override
		protected List<Object> doInBackground(String... arg0) {
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("ParentIndustryID",arg0[0]);
			List<Object> list=null;
			try {
				String _jsonData = WebService.getWebServiceToString("http://Taifook.Enterprise/","http://apiv1.enterprise.example/EnterpriseWebService.asmx",map,"GetIndustrys");
				System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData,EnterpriseBigType.class);
			} catch (Exception e) {
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// A null result leaves this group's child list empty and shows no message.
			if(result!=null){
				for(int i=0;i<result.size();i++){
					EnterpriseBigType bigType = (EnterpriseBigType) result.get(i);
					Map<String,String> map = new HashMap<String,String>();
					map.put("child_text1", bigType.getName());
					map.put("child_text2", bigType.getId());
					childList.add(map);
					
				}
				// Tasks can finish in any order. The first one to succeed creates the adapter over
				// the whole shared lists, and later ones only refresh it. This works because each
				// task writes only to its own group's list.
				if (myExpandableListAdapter == null) {  
		            myExpandableListAdapter = new MyExpandableListAdapter(EnterpriseTypeActvity.this,childData, groupData);  
		            exList.setAdapter(myExpandableListAdapter);  
		        } else {  
		        	myExpandableListAdapter.notifyDataSetChanged();  
		        } 
			}
		}
		
	}
	

}
