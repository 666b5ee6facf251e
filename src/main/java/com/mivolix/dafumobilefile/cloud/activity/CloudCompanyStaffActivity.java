/*
 * Shows a company's staff: a list of its creators and administrators above an expandable list of
 * departments and their members, plus a search entry that opens another screen. Two background
 * tasks run in a fixed chain. GetSpaceMembersTask loads the members, fills the user-id-to-post
 * map, the manager list and the static enterprise_Users, and enables search. Unless the session
 * has expired, it then starts GetDeptUsersTask, whose department groups makeChildData and
 * makegroupData turn into map rows for CloudExpandableListAdapter. One progress dialog spans both
 * tasks, and tapping a manager or member row opens StaffDetailActivity with the company, member
 * and user ids.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.GroupDetail;
import com.mivolix.dafumobilefile.cloud.entity.SpaceMember;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.cloud.utils.NoScrollExpandableListView;
import com.mivolix.dafumobilefile.cloud.utils.NonScrollListView;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.ui.sidebar.ClearEditText;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both tasks read companyId, so onCreate must set it from the intent extras before initView starts
 * the first task.
 */
public class CloudCompanyStaffActivity extends BaseActivity {
    private TextView title_name;
    private NoScrollExpandableListView exList;
    private ClearEditText search_key;
    private LinearLayout main_page;

    private CloudExpandableListAdapter cloudAdapter;

    /**
     * Passed to CloudExpandableListAdapter when the department list is built; nothing in this
     * class changes it.
     */
    private boolean multiSelect = true;//是否多选
    /**
     * Public and static, so it outlives this screen; it is replaced only when a member request
     * returns a list whose first entry has no errorInfo, and otherwise keeps whatever value it
     * last had.
     */
    public static List<SpaceMember> enterprise_Users;

    private MenberAdapter managerAdapter;

    private LinearLayout ll_search;

    private NonScrollListView lv_manager;

    private boolean showManagerListHead=true;//是否显示展开的头部

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shared by both adapters: the default avatar shows while loading, for an empty URI and on
     * failure; images are cached in memory and on disk, and corners are rounded with radius 20.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.avatar_default)
            .showImageForEmptyUri(R.drawable.avatar_default)
            .showImageOnFail(R.drawable.avatar_default)
            .cacheInMemory(true).cacheOnDisc(true)
            .displayer(new RoundedBitmapDisplayer(20)).build();// 显示圆角的imageview

    private String companyId;
    private String companyName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_staff_activity);
        // companyId is the key for both requests and for every StaffDetailActivity launch.
        companyId=getIntent().getStringExtra("companyId");
        companyName=getIntent().getStringExtra("companyName");
        initView();
    }
    private void initView() {

        main_page = (LinearLayout) findViewById(R.id.main_page);
        // Tapping the root layout closes the screen.
        main_page.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CloudCompanyStaffActivity.this.finish();
            }
        });
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(companyName);

        exList = (NoScrollExpandableListView) findViewById(R.id.exlist);
        exList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The children are the HashMaps built by makeChildData, so the cast holds. The
                // "select" entry flips between "0" and "1", and the adapter is then notified;
                // returning false leaves the click unconsumed.
                Map<String, String> childView = (Map<String, String>) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                if (TextUtils.equals(childView.get("select"), "0")) {
                    childView.put("select", "1");
                } else {
                    childView.put("select", "0");
                }
                cloudAdapter.notifyDataSetChanged();
                return false;
            }
        });
        
        search_key = (ClearEditText) findViewById(R.id.search_key);
        search_key.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                Intent intent = new Intent(CloudCompanyStaffActivity.this, FindEnterpriseContacterActivity.class);
                // The flag travels through the static FindContacterActivity.isAll, not the intent;
                // SINGLE_TOP avoids stacking a second copy if one is already on top.
                FindContacterActivity.isAll = "1";
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				CloudCompanyStaffActivity.this.startActivity(intent);
			}
		});
        // Search stays disabled until GetSpaceMembersTask succeeds, since enterprise_Users is
        // filled only then.
        search_key.setEnabled(false);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CloudCompanyStaffActivity.this, FindEnterpriseContacterActivity.class);
                // Same launch as the search field, so both entry points behave alike.
                FindContacterActivity.isAll = "1";
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                CloudCompanyStaffActivity.this.startActivity(intent);
            }
        });
        ll_search.setEnabled(false);
        
        // Starting the task before lv_manager is looked up works because onPostExecute runs on the
        // main thread only after initView has returned, so lv_manager is assigned by then.
        new GetSpaceMembersTask().execute();
        
        lv_manager = (NonScrollListView) findViewById(R.id.lv_manager);
        lv_manager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(CloudCompanyStaffActivity.this,StaffDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("companyId", companyId);
				// The adapter's items are SpaceMember objects from managerList, so the cast holds.
				intent.putExtra("memberId", ((SpaceMember) lv_manager
						.getAdapter().getItem(position)).getMemberId());
				intent.putExtra("userId", ((SpaceMember) lv_manager
						.getAdapter().getItem(position)).getUserId());
				intent.putExtra("isFriend", "no");
				startActivity(intent);
			}
		});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
      // Closes the progress dialog in case the screen is destroyed while a task is still running.
      dismissProgress();
    }

    /**
     * Builds one row list per GroupDetail, in the same order as makegroupData, so group index i
     * matches child list i. Each user becomes a map with the keys id (the user name), avart, name,
     * job, memberId and select. Example: two groups with 3 and 0 users give [[m1, m2, m3], []].
     */
    private List<List<Map<String, String>>> makeChildData(List<Object> result) {
        List<List<Map<String, String>>> child = new ArrayList<List<Map<String, String>>>();

        for (int i = 0; i < result.size(); i++) {
            List<Map<String, String>> groupChildList = new ArrayList<Map<String, String>>();
            GroupDetail.Users2[] userArr = ((GroupDetail) result.get(i)).getUsers().getUser();
            if (userArr != null) {
                for (int j = 0; j < userArr.length; j++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", userArr[j].getUserName());
                    map.put("avart", userArr[j].getImgUrl());//头像
                    map.put("name", userArr[j].getMemberName());//姓名
                    // menberPostmap is null until a member request succeeds. In that case no job
                    // key is put, and the row shows the no-post placeholder. The map is keyed by
                    // user id but is looked up here with the user name.
                    if (menberPostmap != null) {
                        map.put("job", menberPostmap.get(userArr[j].getUserName()));//岗位
                    }
                    map.put("memberId", userArr[j].getMemberID());//memberId
                    // Every row starts unselected; the child click listener toggles this value.
                    map.put("select", "0");
                    groupChildList.add(map);
                }
            }
            // 每个分组都对应一个子项列表，没有成员时为空列表
            child.add(groupChildList);
        }
        return child;
    }
    
    /**
     * One map per GroupDetail with the group id, its name under "department" and its count under
     * "online"; getGroupView shows the last two.
     */
    private List<Map<String, String>> makegroupData(List<Object> result) {
        List<Map<String, String>> groupList = new ArrayList<Map<String, String>>();

        for (int i = 0; i < result.size(); i++) {
            GroupDetail gd = (GroupDetail) result.get(i);
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", gd.getGroupID());
            map.put("department", gd.getName());
            map.put("online", gd.getCount());
            groupList.add(map);
        }
        return groupList;
    }

	// 分级标题adapter
	class CloudExpandableListAdapter extends BaseExpandableListAdapter {

		private Context instanceActivity;// 传过来的activity的对象
		private List<List<Map<String, String>>> childData;
		private List<Map<String, String>> groupData;
		private ArrayList<String> nameList = new ArrayList<String>();
		private String userNames;
		private boolean multiSelect;

		/**
		 * Keeps references to the given lists, so edits made through getChildData or getGroupData
		 * show after notifyDataSetChanged; userNames is split on commas into nameList.
		 */
		public CloudExpandableListAdapter(Context inst,
				List<List<Map<String, String>>> child,
				List<Map<String, String>> group, boolean multiSelect,
				String userNames) {
			this.instanceActivity = inst;
			this.childData = child;
			this.groupData = group;
			this.multiSelect = multiSelect;
			this.userNames = userNames;
			String[] userNamelist = userNames.split(",");
			if (userNamelist != null) {
				for (int i = 0; i < userNamelist.length; i++) {
					nameList.add(userNamelist[i]);
				}
			}
		}

		public List<List<Map<String, String>>> getChildData() {
			return childData;
		}

		public List<Map<String, String>> getGroupData() {
			return groupData;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the live map, so the child click listener's edits change the adapter's data
			// directly.
			return childData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
			ChildHolder ChildHolder = null;
			// Inflates only when no recycled view is given; the holder stored in the tag saves the
			// findViewById lookups on reuse.
			if (convertView == null) {
				ChildHolder = new ChildHolder();
				convertView = ((LayoutInflater) instanceActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.company_staff_item_child, null);
				ChildHolder.avatar = (ImageView) convertView.findViewById(R.id.avart);
				ChildHolder.name = (TextView) convertView.findViewById(R.id.name);
				ChildHolder.job = (TextView) convertView.findViewById(R.id.job);
				// This initial image is always replaced below, by the loaded avatar or by
				// avatar_default.
				ChildHolder.avatar.setImageResource(R.drawable.child_no_select);
				convertView.setTag(ChildHolder);
			} else {
				ChildHolder = (ChildHolder) convertView.getTag();
			}
			final Map<String, String> childMap=(Map<String, String>)getChild(groupPosition, childPosition);
			String headImgUrl = childMap.get("avart");
			if (headImgUrl != null && !headImgUrl.equals("")) {
				// The stored value is a relative path appended to the fixed image host.
				imageLoader.displayImage("https://img.example"+headImgUrl, ChildHolder.avatar, options);
			}else{//头像为空时
				ChildHolder.avatar.setImageResource(R.drawable.avatar_default);
			}
			// The listener is set on every bind, not just on inflate, because a recycled row must
			// open the member it now shows; userId is taken from the "id" entry, the user name.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(CloudCompanyStaffActivity.this,StaffDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("companyId", companyId);
					intent.putExtra("memberId", childMap.get("memberId"));
					intent.putExtra("userId", childMap.get("id"));
					intent.putExtra("isFriend", "no");
					startActivity(intent);
				}
			});
			// Shows the "id" entry, which makeChildData fills from the user name, not the "name"
			// entry.
			ChildHolder.name.setText(childMap.get("id"));
			// A missing, empty or literal "null" post shows the placeholder, and the else branch
			// also replaces text left on a recycled row.
			if(childMap.get("job")!=null&&!childMap.get("job").equals("")&&!childMap.get("job").equals("null")){
				ChildHolder.job.setText(childMap.get("job"));
			}else{
				ChildHolder.job.setText("暂无岗位");
			}
			return convertView;

		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every group has a list, possibly empty, because makeChildData adds one per group.
			return childData.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView= ((LayoutInflater) instanceActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.company_staff_item, null);
				groupHolder.department = (TextView) convertView.findViewById(R.id.department);
				groupHolder.onlineNumber = (TextView) convertView.findViewById(R.id.online_number);
				groupHolder.arrowImg = (ImageView) convertView.findViewById(R.id.arrow_img);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			
			// makegroupData builds HashMaps, so this cast holds.
			Map<String, String> groupMap = (HashMap<String, String>) getGroup(groupPosition);
			groupHolder.department.setText(groupMap.get("department"));
			groupHolder.onlineNumber.setText(groupMap.get("online"));
			if (isExpanded) {
				groupHolder.arrowImg.setImageResource(R.drawable.contact_close);
			} else {
				groupHolder.arrowImg.setImageResource(R.drawable.contact_open);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * 分组ViewHolder
		 * 
		 */
		public class GroupHolder {
			private TextView department; // 部门名称
			private TextView onlineNumber; // 人数
			private ImageView arrowImg;

		}

		/*
		 * 子项ViewHolder
		 */
		public class ChildHolder {
			private ImageView avatar;
			private TextView name;
			private TextView job;
		}
	}
	
	/**
	 * Backs lv_manager with the creator and administrator members collected by
	 * GetSpaceMembersTask.
	 */
	class MenberAdapter extends BaseAdapter{

		private List<SpaceMember> listMem;
		private Context context;
		
		MenberAdapter(Context context,List<SpaceMember> listMem){
			this.context =context;
			this.listMem =listMem;
		}
		@Override
		public int getCount() {
			return listMem.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listMem.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public class ViewHolder{
			TextView name, duty;
			ImageView head;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.comtact_manager_item, null);
				holder=new ViewHolder();
				holder.name=(TextView) convertView.findViewById(R.id.tv_name);
				holder.duty=(TextView) convertView.findViewById(R.id.tv_post);
				holder.head=(ImageView) convertView.findViewById(R.id.iv_head);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			SpaceMember member=listMem.get(position);
			holder.name.setText(member.getUserNickName());
			
			// managerList holds only members with authority "1" or "2", so for its rows one of
			// these branches always sets the label.
			if(member.getAuthority().equals("1")){
				holder.duty.setText("创建者");
			}else if(member.getAuthority().equals("2")){
				holder.duty.setText("管理员");
			}
			
			// A non-empty head URL is a relative path on the image host; otherwise the default
			// avatar is set directly.
			if (member.getUserHeadUrl() != null
					&& !member.getUserHeadUrl().equals("")) {
				imageLoader.displayImage("https://img.example" + member.getUserHeadUrl(), holder.head,
						options);
			}else{
				holder.head.setImageResource(R.drawable.avatar_default);
			}
			return convertView;
		}
		
	}
	
	
	
	/**
	 * Both are filled only on a successful member request: user id to post for makeChildData, and
	 * the members with authority 1 or 2 for the manager list.
	 */
	private Map<String, String> menberPostmap;
	private List<SpaceMember> managerList;
	/**
	 * Loads the company's members. Success fills menberPostmap, managerList and enterprise_Users
	 * and then enables search. Unless the session has expired, it chains GetDeptUsersTask.
	 */
	private class GetSpaceMembersTask extends
			AsyncTask<Void, Void, List<SpaceMember>> {
		/**
		 * Error codes from the response, written in doInBackground and read in onPostExecute;
		 * AsyncTask makes that write visible on the main thread.
		 */
		private List<String> results;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This dialog stays open until GetDeptUsersTask finishes, or until the session check
			// fails.
			showProgress("", true);

		}

		/**
		 * Returns null on session expiry ("-100" as the second code) or on any exception. If the
		 * first code is "true", it returns the parsed members when the second and third codes are
		 * empty, and otherwise one entry whose errorInfo holds the third code. Any other first
		 * code gives one entry with a server-failure message.
		 */
		protected List<SpaceMember> doInBackground(Void... params) {
			Map<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("userName", DaFuApp.account);
			hashMap.put("idfilters", DaFuApp.identifier);
			hashMap.put("spaceId", companyId);
			List<SpaceMember> list = null;
			try {
				String json = WebService
						.getWebServiceToString(
								"http://Taifook.Member/",
								"https://api.example:448/MemberWebService.asmx",
								hashMap, "GetSpaceMembersByIdWithLetter2018");
				JsonParseControl jp = new JsonParseControl(json);
				results = jp.getErrorCodeList();
				if (results != null && results.size() > 1
						&& results.get(1).equals("-100")) {
					return list;
				}
				// If results is null, this call throws and the catch returns null.
				if (results.get(0).equals("true")) {
					if (results.get(1).equals("") && results.get(2).equals("")) {
						list = jp.oldParseArray(SpaceMember.class);
					} else {
						SpaceMember appError = new SpaceMember();
						appError.setErrorInfo(results.get(2));
						list = new ArrayList<SpaceMember>();
						list.add(appError);
					}
				} else {
					SpaceMember appError = new SpaceMember();
					appError.setErrorInfo("访问服务器失败");
					list = new ArrayList<SpaceMember>();
					list.add(appError);
				}
			} catch (Exception e) {
				list = null;
			}
			return list;
		}

		protected void onPostExecute(List<SpaceMember> result) {
			super.onPostExecute(result);
			// The department request starts after the session check, before any other early
			// return, so departments load even when the member request fails. Because it starts
			// only after the member list is handled, menberPostmap is already filled when
			// makeChildData runs, if that request succeeded.
			try {
				// An exception in this block, such as a missing third code, is swallowed, and the
				// flow continues to the department request.
				if (results != null && results.size() > 1
						&& results.get(1).equals("-100")) {
					if (LoginHelperIM.isInit()) {
						LoginHelperIM.getYWIMKit().getLoginService()
								.logout(null);
						// The account is cleared only when the IM kit is initialized.
						DaFuApp.account = null;
					}
					SingleToast.makeText(CloudCompanyStaffActivity.this, results.get(2), Toast.LENGTH_SHORT).show();
					Intent msgIntent = new Intent(CloudCompanyStaffActivity.this, LoginActivity.class);
					startActivity(msgIntent);
					dismissProgress();
					return;
				}
			} catch (Exception e) {
			}
			new GetDeptUsersTask().execute();
			// Null means a network error or an exception; the dialog is left for GetDeptUsersTask
			// to close.
			if (result == null) {
				SingleToast.makeText(CloudCompanyStaffActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}
			// An empty list changes nothing, and search stays disabled.
			if (result.size() > 0) {
				// The error paths return a single entry carrying errorInfo, so a null errorInfo on
				// the first entry marks a real member list.
				if (result.get(0).getErrorInfo() == null) {
					enterprise_Users=result;
					search_key.setEnabled(true);
					ll_search.setEnabled(true);
					menberPostmap=new HashMap<String, String>();
					managerList=new ArrayList<SpaceMember>();
					for(int i=0;i<result.size();i++){
						// Keyed by user id, while makeChildData looks it up with each group user's
						// name.
						menberPostmap.put(result.get(i).getUserId(),result.get(i).getPost());
						if(result.get(i).getAuthority().equals("1")||result.get(i).getAuthority().equals("2")){
							managerList.add(result.get(i));
						}
					}
					
					managerAdapter=new MenberAdapter(CloudCompanyStaffActivity.this, managerList);
					lv_manager.setAdapter(managerAdapter);
				} else {
					String errInfo = result.get(0).getErrorInfo();
					SingleToast.makeText(CloudCompanyStaffActivity.this, errInfo, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Loads the company's departments with their users. Only GetSpaceMembersTask starts it, and
	 * its onPostExecute closes the shared progress dialog.
	 */
	private class GetDeptUsersTask extends AsyncTask<String, Void, List<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected List<Object> doInBackground(String... params) {
			Map<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("userName", DaFuApp.account);
			// The parameter keys differ from the member request and are sent exactly as written.
			hashMap.put("identidiers", DaFuApp.identifier);
			hashMap.put("CircleID", companyId);
			List<Object> list = null;
			try {
				String json = WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", hashMap, "GetDeptUsers");

				String result = JsonParseTools.getOldResultMsg(json);
				// On "-100" it opens the login screen and returns null, so onPostExecute only
				// closes the dialog.
				if (result != null && result.equals("-100")) {
					startActivity(new Intent(CloudCompanyStaffActivity.this,
							LoginActivity.class));
					return list;
				}

				list = ParseJsonCommon.parseJson(json, GroupDetail.class);
			} catch (Exception e) {
				list = null;
			}
			return list;
		}

		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// Closes the dialog on every outcome, success or not.
			dismissProgress();
			if (result != null) {
				// makeChildData reads menberPostmap, so posts appear only if the member request
				// succeeded before this task started.
				cloudAdapter = new CloudExpandableListAdapter(CloudCompanyStaffActivity.this, makeChildData(result), makegroupData(result), multiSelect, "");
				exList.setAdapter(cloudAdapter);
			}
		}
	}

}
