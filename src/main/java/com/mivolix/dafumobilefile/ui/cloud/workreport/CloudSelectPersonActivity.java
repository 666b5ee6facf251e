/*
 * Lets the user pick people from a space's member groups and hands the chosen names, ids and
 * avatars back to the calling screen. GetSpaceMembersTask loads member roles into creator and
 * manager, and its onPostExecute starts GetDeptUsersTask. That task's onPostExecute also runs on
 * the main thread, so it only starts after the role loop has finished. It then builds the
 * expandable list, where makeChildData uses the roles to sort members and label them. Selection
 * state lives in each child map's "select" entry, which onChildClick toggles and the getPerson*
 * methods read when the confirm button finishes the screen.
 */
package com.mivolix.dafumobilefile.ui.cloud.workreport;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.adapter.CloudExpandableListAdapter;
import com.mivolix.dafumobilefile.cloud.entity.GroupDetail;
import com.mivolix.dafumobilefile.cloud.entity.GroupDetail.Users2;
import com.mivolix.dafumobilefile.cloud.entity.SpaceMember;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择联系人
 */
public class CloudSelectPersonActivity extends InitCloudHeadActivity implements OnClickListener, OnChildClickListener {

	private ExpandableListView exList;
	private CloudExpandableListAdapter adapter;
	/**
	 * Stays true in this class and is passed to the adapter as is.
	 */
	private boolean multiSelect = true;
	private String select;
	/**
	 * Static, so it is shared by every instance; callers set it before opening the screen, and
	 * onClick resets it to false. Exceeding the limit only shows a toast here.
	 */
	public static boolean peopleMax3 = false;// 是否限制最多能选择三个人

	ViewStub viewStub;
	private String cloudId;
	/**
	 * Holds user ids whose authority is "2"; makeChildData compares them with member names.
	 */
	private List<String> manager = new ArrayList<>();
	private String creator;

	private String loginCode;
	private String loginErrorMsg;

	/**
	 * Semicolon-separated names that arrive pre-selected; the ones not already among user1Name to
	 * user3Name end up as keys in selectMap.
	 */
	private String userNames;// 判断哪些人需要置为选中状态
	private String user1Name;
	private String user2Name;
	private String user3Name;
	private HashMap<String, String> selectMap = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_work_report_personlist);

		cloudId = getIntent().getStringExtra("circleId");
		select = getIntent().getStringExtra("single");

		userNames = getIntent().getStringExtra("userNames");
		user1Name = getIntent().getStringExtra("user1Name");
		user2Name = getIntent().getStringExtra("user2Name");
		user3Name = getIntent().getStringExtra("user3Name");
		initHeader("选择联系人");
		title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		initView();

		// Starts the two-step load: space member roles first, then the department groups.
		new GetSpaceMembersTask().execute();
	}

	private void initView() {

		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("确定");

		exList = (ExpandableListView) findViewById(R.id.exlist);
		exList.setOnChildClickListener(this);

		rightTxt.setOnClickListener(this);

		viewStub = (ViewStub) findViewById(R.id.view_stub);
	}

	private void netError() {
		// A ViewStub can be inflated only once, so a second call here would throw. Clicking the
		// layout hides the stub only when NetUtil reports a non-zero network state.
		View view = viewStub.inflate();
		view.findViewById(R.id.net_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean result = NetUtil.getNetworkState(CloudSelectPersonActivity.this) != 0;
				if (result) {
					viewStub.setVisibility(View.GONE);
				}
			}
		});
	}

	// 得到分组
	private List<Map<String, String>> makegroupData(List<Object> result) {

		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		// Builds one map per group, with the group id, its name under "department" and its count
		// under "online", in the same order as makeChildData's lists.
		for (int i = 0; i < result.size(); i++) {
			GroupDetail deptUsers = (GroupDetail) result.get(i);
			Map<String, String> m = new HashMap<String, String>();
			m.put("id", deptUsers.getGroupID());
			m.put("department", deptUsers.getName());
			m.put("online", deptUsers.getCount() + "");
			data.add(m);
		}
		return data;
	}

	// 得到分组里面的成员
	private List<List<Map<String, String>>> makeChildData(List<Object> result) {
		// 大组
		List<List<Map<String, String>>> data = new ArrayList<List<Map<String, String>>>();

		for (int i = 0; i < result.size(); i++) {
			List<Map<String, String>> data2 = new ArrayList<Map<String, String>>();
			GroupDetail deptUsers = (GroupDetail) result.get(i);
			Users2[] user = deptUsers.getUsers().getUser();

			List<Users2> list = new ArrayList<>();
			for (int j = 0; j < user.length; j++) {
				// Ranks each member: 2 by default, 0 for the creator, 1 for a manager. A manager
				// match overrides creator, so a member who is both ends up as 1. If any step
				// throws, the member is skipped, because list.add is never reached.
				user[j].setType(2);
				try {
					if (creator != null && creator.equals(user[j].getMemberName())) {
						user[j].setType(0);
					}
					for (int k = 0; k < manager.size(); k++) {
						if (manager.get(k).equals(user[j].getMemberName())) {
							user[j].setType(1);
						}
					}
					list.add(user[j]);
				} catch (Exception ex) {
				}
			}
			// 排序
			Collections.sort(list, new Comparator<Users2>() {

				@Override
				public int compare(Users2 lhs, Users2 rhs) {
					if (lhs.getType() > rhs.getType()) {
						return 1;
					} else if (lhs.getType() == rhs.getType()) {
						return 0;
					}
					return -1;
				}
			});
			if (!list.isEmpty()) {

				for (int j = 0; j < list.size(); j++) {
					Map<String, String> m = new HashMap<String, String>();
					m.put("id", list.get(j).getUserName());
					m.put("avart", list.get(j).getImgUrl());
					m.put("name", list.get(j).getMemberName());
					// The job label follows the same precedence as the type: "负责人" replaces "管理员"
					// for a member who is both, and ordinary members get no "job" key.
					if (creator != null && creator.equals(list.get(j).getMemberName())) {
						m.put("job", "管理员");
					}
					for (int k = 0; k < manager.size(); k++) {
						if (manager.get(k).equals(list.get(j).getMemberName())) {
							m.put("job", "负责人");
						}
					}
					// A member starts selected only if their name is a key of selectMap, which
					// GetDeptUsersTask fills before calling this method.
					if (selectMap.containsKey(list.get(j).getMemberName())) {
						m.put("select", "1");
					} else {
						m.put("select", "0");
					}
					data2.add(m);

				}
			}
			// An empty list is still added, so child list i always matches group i.
			data.add(data2);
		}
		return data;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The adapter's data maps are edited in place, which lets getPersonName and the other
		// readers see the toggled state without copying.
		Map<String, String> childMap = (Map<String, String>) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);

		Map<String, String> parentMap = (Map<String, String>) parent.getExpandableListAdapter().getGroup(groupPosition);

		String select = childMap.get("select");
		// The logged-in account's own row never toggles, but the adapter is still refreshed.
		if (!childMap.get("name").equals(DaFuApp.account)) {
			if (TextUtils.equals(select, "0")) {
				select = "1";
				childMap.put("select", select);
			} else {
				select = "0";
				childMap.put("select", select);
			}
		}
		adapter.notifyDataSetChanged();
		// 限制选择人员最多只能选择三个
		if (peopleMax3) {
			// Counts the selected names by splitting the ';'-joined string; the trailing empty
			// piece is dropped, so "a;b;c;d;" gives 4 and shows the toast.
			int personLength;
			String personname = getPersonName();
			if (personname != null) {
				personLength = getPersonName().split(";").length;
				if (personLength > 3) {
					SingleToast.makeText(CloudSelectPersonActivity.this, "最多选择三人，超过则取前面三人", Toast.LENGTH_SHORT).show();
				}
			}

		}
		// Returns false, so the click is reported as not handled.
		return false;
	}

	// 得到所有选中成员名字
	private String getPersonName() {
		// Returns null before GetDeptUsersTask has set the adapter, and "" when nobody is
		// selected. Otherwise each name is followed by ';', for example "a;b;".
		if (adapter == null) {
			return null;
		}
		List<List<Map<String, String>>> childData = adapter.getChildData();

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < childData.size(); i++) {
			List<Map<String, String>> childs = childData.get(i);
			for (int j = 0; j < childs.size(); j++) {
				Map<String, String> child = childs.get(j);
				if (TextUtils.equals(child.get("select"), "1")) {
					sb.append(child.get("name")).append(";");
				}
			}
		}
		return sb.toString();
	}

	// 得到所有选中成员的id
	private String getPersonId() {
		if (adapter == null) {
			return null;
		}
		List<List<Map<String, String>>> childData = adapter.getChildData();

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < childData.size(); i++) {
			List<Map<String, String>> childs = childData.get(i);
			for (int j = 0; j < childs.size(); j++) {
				Map<String, String> child = childs.get(j);
				if (TextUtils.equals(child.get("select"), "1")) {
					sb.append("'" + child.get("id") + "'").append(",");
				}
			}
		}
		return sb.toString();
	}

	// 得到所有选中成员的头像
	private String getPersonImgUrl() {
		if (adapter == null) {
			return null;
		}
		List<List<Map<String, String>>> childData = adapter.getChildData();

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < childData.size(); i++) {
			List<Map<String, String>> childs = childData.get(i);
			for (int j = 0; j < childs.size(); j++) {
				Map<String, String> child = childs.get(j);
				if (TextUtils.equals(child.get("select"), "1")) {
					sb.append("'" + child.get("avart") + "'").append(",");
				}
			}
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		if (v == rightTxt) {
			Intent intent = new Intent();
			// All three strings come from the same walk order, so the n-th name, id and avatar
			// belong to the same person.
			intent.putExtra("name", getPersonName());
			intent.putExtra("id", getPersonId());
			intent.putExtra("avart", getPersonImgUrl());
			setResult(RESULT_OK, intent);
			peopleMax3 = false;
			finish();
		}
	}

	private class GetSpaceMembersTask extends AsyncTask<Void, Void, List<SpaceMember>> {

		/**
		 * Index 0 is the success flag ("true"), index 1 an error code and index 2 its message, as
		 * the checks below read them.
		 */
		private List<String> results;
		long startTime;
		long endTime;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected List<SpaceMember> doInBackground(Void... voids) {
			Map<String, String> map = new HashMap<>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			map.put("spaceId", cloudId);
			try {
				startTime = System.currentTimeMillis();
				JsonParseControl json = new JsonParseControl(WebService.getWebServiceToString("http://Taifook.Member/",
						"https://api.example:448/MemberWebService.asmx", map, "GetSpaceMembersByIdWithLetter2018"));
				endTime = System.currentTimeMillis();
				Log.i("GetSpaceMembersById", "接口执行时间->" + (endTime - startTime));
				results = json.getErrorCodeList();
				// A "-100" code ends the task with null. GetDeptUsersTask still runs afterwards
				// and handles an expired login itself.
				if (results != null && results.size() > 1) {
					if (results.get(1).equals("-100")) {
						return null;
					}
				}
				// A null list or one with fewer than three entries throws here. The exception is
				// caught and the task returns null, so no roles are recorded.
				if (results.get(0).equals("true")) {
					// Both fields empty means success and the member list is parsed. Otherwise a
					// single member holding the error text is returned, and onPostExecute skips it
					// because its errorInfo is not null.
					if (results.get(1).equals("") && results.get(2).equals("")) {
						return json.oldParseArray(SpaceMember.class);
					} else {
						SpaceMember member = new SpaceMember();
						member.setErrorInfo(results.get(2));
						List<SpaceMember> list = new ArrayList<>();
						list.add(member);
						return list;
					}
				} else {
					SpaceMember member = new SpaceMember();
					member.setErrorInfo("访问服务器失败");
					List<SpaceMember> list = new ArrayList<>();
					list.add(member);
					return list;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<SpaceMember> result) {
			super.onPostExecute(result);

			// Started before the loop below, but its onPostExecute only runs once this method has
			// returned, so creator and manager are filled by then.
			new GetDeptUsersTask().execute();// 请求群组的成员

			if (result != null) {
				if (result.size() > 0) {
					if (result.get(0).getErrorInfo() == null) {
						for (int i = 0; i < result.size(); i++) {
							// Authority "1" sets the creator, and if several match, the last one
							// wins. Authority "2" adds a manager, and duplicates are kept.
							if (result.get(i).getAuthority().equals("1")) {
								creator = result.get(i).getUserId();
							}
							if (result.get(i).getAuthority().equals("2")) {
								manager.add(result.get(i).getUserId());
							}
						}
					}
				}
			}
		}
	}

	private class GetDeptUsersTask extends AsyncTask<String, Void, List<Object>> {
		/**
		 * Set only when the request or parsing throws, so the final toast can tell a server
		 * failure from an empty result.
		 */
		private boolean deptQueryFailed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> map = new HashMap<>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			map.put("CircleID", cloudId);
			try {
				String resultStr = WebService.getWebServiceToString("http://Taifook.Member/",
						"https://api.example:448/MemberWebService.asmx", map, "GetDeptUsers");
				// Stored in an activity field so onPostExecute can check for an expired login.
				loginCode = JsonParseTools.getOldResultMsg(resultStr);
				if (loginCode != null && loginCode.equals("-100")) {
					loginErrorMsg = JsonParseTools.getOldLoginErrorMsg(resultStr);
					// 表示登录已经失效
					return null;
				}
				return ParseJsonCommon.parseJson(resultStr, GroupDetail.class);
			} catch (Exception e) {
				deptQueryFailed = true;
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();

			// An expired login logs the IM session out when it has been initialised, shows the
			// server message or a default, and opens the login screen without finishing this one.
			if (loginCode != null && loginCode.equals("-100")) {// 登陆失效
				if (LoginHelperIM.isInit()) {
					LoginHelperIM.getYWIMKit().getLoginService().logout(null);
					DaFuApp.account = null;
				}

				SingleToast.makeText(CloudSelectPersonActivity.this, (null == loginErrorMsg) ? "登录已失效" : loginErrorMsg, Toast.LENGTH_SHORT)
						.show();
				startActivity(new Intent(CloudSelectPersonActivity.this, LoginActivity.class));
				return;
			}

			if (result != null) {
				// Joins user1Name to user3Name with commas, skipping empty ones. Each userNames
				// entry not already a substring of that text is then appended and added to
				// selectMap. With user1Name "A" and userNames "A;B", builder becomes "A,B" and
				// selectMap holds only "B". With no user names, userNames "B" gives ",B".
				String builder = "";
				boolean hasContain = false;
				if (user1Name != null && !user1Name.equals("")) {
					builder = builder + user1Name;
					hasContain = true;
				}
				if (user2Name != null && !user2Name.equals("")) {
					if (hasContain) {
						builder = builder + ",";
					}
					builder = builder + user2Name;
					hasContain = true;
				}
				if (user3Name != null && !user3Name.equals("")) {
					if (hasContain) {
						builder = builder + ",";
					}
					builder = builder + user3Name;
				}

				if (userNames != null && !userNames.equals("")) {
					String arr[] = userNames.split(";");
					// Replaced rather than cleared, and only when userNames is non-empty;
					// otherwise the empty map from the field initialiser is used.
					selectMap = new HashMap<>();
					for (int i = 0; i < arr.length; i++) {
						if (!builder.contains(arr[i])) {
							builder = builder + ",";
							builder = builder + arr[i];
							selectMap.put(arr[i], arr[i]);
						}
					}
				}

				adapter = new CloudExpandableListAdapter(CloudSelectPersonActivity.this, makeChildData(result), makegroupData(result),
						multiSelect, builder);

				exList.setAdapter(adapter);

				// Only the first group is expanded, and only when the adapter has data.
				if (!adapter.isEmpty()) {

					exList.expandGroup(0);
				}
			} else {

				// Shows "访问服务器失败" when an exception was caught; otherwise a null result is
				// reported as the space having no members.
				SingleToast.makeText(CloudSelectPersonActivity.this, deptQueryFailed ? "访问服务器失败" : "空间暂无成员，无法选择要发送的成员", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
