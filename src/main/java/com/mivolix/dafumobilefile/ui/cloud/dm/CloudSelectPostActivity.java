/*
 * Shows each department of the circle as a group with its posts as children, and returns the post
 * the user taps to the caller. GetDepartTask fills groupData and starts one GetPostTask per
 * department. Each GetPostTask appends one list of posts to childData, and the first one to finish
 * attaches the expandable adapter that reads both lists. Tapping a post sets RESULT_OK with the
 * department and post ids and names, plus the member id this screen was started with, and then
 * closes the screen.
 */
package com.mivolix.dafumobilefile.ui.cloud.dm;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.adapter.MyExpandableListAdapter;
import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.cloud.entity.DmPm;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.IntroduceActivity4;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云大脑-组织-成员列表-选择岗位
 *
 */
public class CloudSelectPostActivity extends InitCloudHeadActivity {

	private ExpandableListView exList;
	/**
	 * Group rows, one map per department with keys group_id and group_text; GetDepartTask puts a
	 * new list here each time it starts.
	 */
	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	/**
	 * Child rows, one list per finished GetPostTask, each map holding the post name as child_text1
	 * and its id as child_text2.
	 */
	List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	/**
	 * Created by the first GetPostTask to finish.
	 */
	private MyExpandableListAdapter myExpandableListAdapter = null;
	// 成员id
	private String memberId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_select_post);
		initHeader("选择岗位");
		initView();
	}

	private void initView() {
		// Used for no request here; it is only passed back in the result so the caller knows which
		// member to update.
		memberId = getIntent().getStringExtra("id");// 获取成员列表传递过来的成员id
		System.out.println("成员id = " + memberId);
		exList = (ExpandableListView) findViewById(R.id.exlist);
		exList.setGroupIndicator(null);//去掉自带的指示图标
		exList.setDivider(null);// 去除分割线
		new GetDepartTask().execute();// 获取云空间的部门

		exList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
            public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Casting the group to HashMap holds because GetDepartTask builds each group as a
				// HashMap.
				Map<String, String> map = (Map<String, String>) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
				HashMap<String, String> groupMap = (HashMap<String, String>) parent.getExpandableListAdapter().getGroup(groupPosition);
				String childId = map.get("child_text2").toString();
				String child = map.get("child_text1").toString();
				System.out.println(groupMap.get("group_id")+ "-------->" + childId);
				Intent intent = new Intent();
				intent.putExtra("groupId", groupMap.get("group_id"));
				intent.putExtra("group", groupMap.get("group_text"));
				intent.putExtra("childId", childId);
				intent.putExtra("child", child);
				intent.putExtra("memberId", memberId);
				// The caller reads these extras in onActivityResult; the listener then closes this
				// screen.
				setResult(RESULT_OK, intent);
				finish();
				return false;
			}
		});
	}

	private class GetDepartTask extends AsyncTask<Void, Void, List<Object>>{
		/**
		 * Separates a thrown exception from a null parse result, since both leave the list null.
		 */
		private boolean loadFailed;
    		
        		@Override
        		protected void onPreExecute() {
        			super.onPreExecute();
        			showProgress(R.string.empty_string, true);
        			// New lists are made before the request, so a rerun never mixes in rows from
        			// an earlier load.
        			groupData = new ArrayList<Map<String, String>>();
        			childData = new ArrayList<List<Map<String, String>>>();
        		}

			@Override
			protected List<Object> doInBackground(Void... args) {
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userName", DaFuApp.account);
				map.put("identidiers", DaFuApp.identifier);
				map.put("CircleID", IntroduceActivity4.circlId);
				
				String jsonLoginData;
				List<Object> deptlist = null;
				try {
					jsonLoginData = WebService.getWebServiceToString("http://namespace.example/","http://service.example/MemberWebService.asmx", map,"GetDepartments");
					System.out.println(jsonLoginData);
					deptlist = ParseJsonCommon.parseJson(jsonLoginData, DmPm.class);
				} catch (Exception e) {
					e.printStackTrace();
					loadFailed = true;
					
				}
				return deptlist;
			}
			
			 @Override
            protected void onPostExecute(List<Object> result) {
                super.onPostExecute(result);
                dismissProgress();
                if (result != null) {
    					// Example: three departments add three groups at once and start three post
    					// requests, so childData grows from one list to three as those requests
    					// finish.
    					for (int i = 0; i < result.size(); i++) {
    						DmPm bigType = (DmPm)result.get(i);
    	                Map<String, String> m = new HashMap<String, String>();
    	                
    	                m.put("group_id", bigType.getId());
    	                m.put("group_text", bigType.getName());
    	                groupData.add(m);
    	                // The posts of each department load in their own task, which starts after
    	                // the department's group is added.
    	                new GetPostTask().execute(bigType.getId());
    					}
                }else if (loadFailed) {
                	Toast.makeText(CloudSelectPostActivity.this, "获取部门失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }else{
                	Toast.makeText(CloudSelectPostActivity.this, "您的空间还未设置任何岗位", Toast.LENGTH_SHORT).show();
                }
            }
		}
		   
	
	private class GetPostTask extends AsyncTask<String, Void, List<Object>>{
		private boolean loadFailed;
		
		@Override
		protected List<Object> doInBackground(String... params) {
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			map.put("CircleID", IntroduceActivity4.circlId);
			map.put("departId", params[0]);
			
			String jsonLoginData;
			List<Object> postlist = null;
			try {
				jsonLoginData = WebService.getWebServiceToString("http://namespace.example/","http://service.example/MemberWebService.asmx", map,"GetCirclePositions");
				System.out.println(jsonLoginData);
				postlist = ParseJsonCommon.parseJson(jsonLoginData, DmPm.class);
			} catch (Exception e) {
				e.printStackTrace();
				loadFailed = true;
				
			}
			return postlist;
		}
		
		@Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            // A failure is reported but the code goes on, so this department still gets an empty
            // child list.
            if (loadFailed) {
            	Toast.makeText(CloudSelectPostActivity.this, "获取岗位失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
            List<Map<String, String>> cList = new ArrayList<Map<String,String>>();
            if (result != null) {
            		try {
            			for (int i = 0; i < result.size(); i++) {
            				DmPm bigType = (DmPm)result.get(i);
            				Map<String, String> m = new HashMap<String, String>();
            				m.put("child_text1", bigType.getName());
            				m.put("child_text2", bigType.getId());
            				cList.add(m);
            			}
            		} catch (Exception e) {
            			
            		}
            }
            // One list is appended per finished task whatever the outcome, so the size of
            // childData equals the number of finished requests.
            childData.add(cList);
            // The first finished task builds the adapter over the shared lists; later tasks only
            // redraw it.
            if (myExpandableListAdapter == null) {
					// 创建Adapter
					myExpandableListAdapter = new MyExpandableListAdapter(CloudSelectPostActivity.this, childData, groupData);
					// 贴上适配器
					exList.setAdapter(myExpandableListAdapter);
				} else {
					myExpandableListAdapter.notifyDataSetChanged();
				}
            if (myExpandableListAdapter == null) {
				// 创建Adapter
				myExpandableListAdapter = new MyExpandableListAdapter(CloudSelectPostActivity.this, childData, groupData);
				// 贴上适配器
				exList.setAdapter(myExpandableListAdapter);
			} else {
				myExpandableListAdapter.notifyDataSetChanged();
			}
        }
	}
}
