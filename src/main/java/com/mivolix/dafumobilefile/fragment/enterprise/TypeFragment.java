/*
 * Shows enterprise categories as a two-level expandable list of industries and a flat list of
 * product types, with the enterprise and product tabs switching which one is visible. When the
 * network is up, ProductTypeTask fills the flat list. GetIndustrys0Task builds the top-level
 * groups and starts one GetIndustrys1Task per group, and each of those fills that group's slot in
 * the shared groupData and childData lists. A child tap needs a city in cityName, which comes from
 * TourSelectAreaActivity through onActivityResult. A product tap opens ProductListActivity with
 * the type name.
 */
package com.mivolix.dafumobilefile.fragment.enterprise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.mivolix.dafumobilefile.adapter.MyExpandableListAdapter;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.enterprise.EnterpriseBigType;
import com.mivolix.dafumobilefile.entity.enterprise.ProductType;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.enterprise.EnterpriseSmallIndustryListActivity;
import com.mivolix.dafumobilefile.ui.enterprise.ProductListActivity;
import com.mivolix.dafumobilefile.ui.tourism.TourSelectAreaActivity;
import com.mivolix.dafumobilefile.utils.GPSLocation;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

	private LinearLayout lacationLayout;
	private TextView cityName,enterprise,product;
	private ListView enterpriseTypeList;
	private ExpandableListView enterpriseTypeExList;
	
	
	private LocationClient mLocationClient;
	/**
	 * Null until ProductTypeTask succeeds; onItemClick reads its list, which only has rows after
	 * that.
	 */
	private DataAdapter adapter;
	private LinearLayout netLayout;

	
    /**
     * Parallel lists: childData at index i holds the children of the group at index i in
     * groupData.
     */
    List<Map<String,String>> groupData = new ArrayList<Map<String,String>>();
    List<List<Map<String,String>>> childData = new ArrayList<List<Map<String,String>>>();
    /**
     * Created by whichever GetIndustrys1Task finishes first; later tasks only notify it.
     */
    private MyExpandableListAdapter myExpandableListAdapter;
    
    public static final String
    GROUP_TEXT = "group_text",//一级目录--工业 农业 ...
    CHILD_TEXT1 = "child_text1",//二级目录 名称
    CHILD_TEXT2 = "child_text2",//二级目录 id
    GROUP_ID = "group_id";//一级目录id
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so layout params are set by hand to fill the container.
		View view = inflater.inflate(R.layout.layout_type_fragment, null, false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		view.setLayoutParams(params);
		
		init(view);
		
		return view;
	}
	
	
	//定位服务
    private void location(){
    	// Reuses the application's shared client, so onStop can stop the same instance.
    	mLocationClient =((DaFuApp)getActivity().getApplication()).mLocationClient;
		GPSLocation gpslocation = new GPSLocation(mLocationClient);
		gpslocation.InitLocation();
    }
    
   
    private void startLacation(){
    	// Skips locating when offline or when a city is already shown, so a chosen city is not
    	// overwritten by a new fix.
    	if(NetUtil.getNetworkState(getActivity())==0 || !TextUtils.isEmpty(cityName.getText().toString())){
    		return;
    	}
    	location();
    }
	
	private void init(View view){
		this.netLayout = (LinearLayout) view.findViewById(R.id.net_layout);
		this.lacationLayout = (LinearLayout) view.findViewById(R.id.lacation_layout);
		this.cityName = (TextView) view.findViewById(R.id.city_name);
		this.enterprise = (TextView) view.findViewById(R.id.enterprise);
		this.product = (TextView) view.findViewById(R.id.product);
		this.enterpriseTypeList = (ListView) view.findViewById(R.id.enterprise_product_type_list);
		enterpriseTypeExList = (ExpandableListView) view.findViewById(R.id.exlist);
		// Offline on creation shows netLayout as a retry target, and no request is made until it
		// is tapped.
		if(NetUtil.getNetworkState(getActivity())==0){
			netLayout.setVisibility(View.VISIBLE);
		}else{
			new ProductTypeTask().execute();
			new GetIndustrys0Task().execute();
		}
		
		enterpriseTypeExList.setGroupIndicator(null);
		enterpriseTypeExList.setDivider(null);

		this.lacationLayout.setOnClickListener(this);
		this.enterprise.setOnClickListener(this);
		this.product.setOnClickListener(this);
		this.netLayout.setOnClickListener(this);
		
		// Starts on the enterprise tab, so the expandable list is visible and the product list is
		// hidden.
		changeBackgroud(0);
		
		enterpriseTypeList.setOnItemClickListener(this);
		
		enterpriseTypeExList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The placeholder text counts as no choice yet and only asks the user to pick a
				// city; empty text means locating is still under way.
				if (cityName.getText().toString().equals("选择城市")) {
					Toast.makeText(getActivity(), "请选择城市", Toast.LENGTH_SHORT).show();
				}else if(!TextUtils.isEmpty(cityName.getText().toString())){
					// The cast expects the adapter's getChild to return the maps built in
					// GetIndustrys1Task, whose CHILD_TEXT2 entry is the industry id passed on.
					Map<String, String> hashMap = (Map<String, String>) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
					startActivity(new Intent(getActivity(),
							EnterpriseSmallIndustryListActivity.class).putExtra("id",
							hashMap.get(CHILD_TEXT2).toString()).putExtra(
									"city", cityName.getText().toString()));
				}else{
					Toast.makeText(getActivity(), "正在定位城市~", Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
		

	
		enterpriseTypeExList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false leaves the click unhandled, so ExpandableListView does its
				// default expand and collapse.
				return false;
			}
			
		});
		
	}
	
	private void initAdapter(List<Object> _list){
		// Each row binds only the ProductType name into type_name.
		adapter = new DataAdapter(getActivity(), _list,R.layout.product_type_list_item, new DataAdapter.InitViewData() {
			@Override
			public void initViewData(View _convertView, List<Object> _objList,int _position) {
				TextView typeName = (TextView) _convertView.findViewById(R.id.type_name);
				ProductType type = (ProductType) _objList.get(_position);
			
				typeName.setText(type.getName());
			}
		});
	}

	
	/**
	 * 0 selects the enterprise tab and 1 the product tab. Each case swaps the tab backgrounds and
	 * shows exactly one of the two lists, and any other value changes nothing.
	 */
	private void changeBackgroud(int temp){
		switch (temp) {
		case 0:
			enterprise.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_back_s);
			product.setBackgroundResource(R.drawable.product_no_select_bg);
			enterpriseTypeExList.setVisibility(View.VISIBLE);
			enterpriseTypeList.setVisibility(View.GONE);
			
			
			break;
			
		case 1:
			enterprise.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_back);
			product.setBackgroundResource(R.drawable.product_select_type_bg);
			enterpriseTypeList.setVisibility(View.VISIBLE);
			enterpriseTypeExList.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ProductType type = (ProductType) adapter.getList().get(position);
		startActivity(new Intent(getActivity(), ProductListActivity.class).putExtra("name", type.getName()));
	}

	@Override
	public void onClick(View v) {
		// The tab branches and the lacationLayout/netLayout branches are separate if-chains, and
		// the location row is hidden while the product tab is shown.
		if (v == this.enterprise) {
			lacationLayout.setVisibility(View.VISIBLE);
			changeBackgroud(0);
			
		}else if(v == this.product){
			changeBackgroud(1);
			lacationLayout.setVisibility(View.GONE);
		}
		
		if(v == this.lacationLayout){
		
			String city = cityName.getText().toString();
			// Request code 0 is the only code onActivityResult handles.
			startActivityForResult(new Intent(getActivity(), TourSelectAreaActivity.class), 0);
		}else if (v == this.netLayout) {
			// A retry while still offline keeps the banner. Once online, it also tries to locate
			// the city and reloads both lists.
			if(NetUtil.getNetworkState(getActivity())==0){
				netLayout.setVisibility(View.VISIBLE);
			}else{
				startLacation();
				new ProductTypeTask().execute();
				new GetIndustrys0Task().execute();
			}
		}
	
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Only a confirmed result replaces the city, and that text is what child clicks and
			// startLacation check.
			if (resultCode == getActivity().RESULT_OK) {
				String city = data.getStringExtra("city");
				cityName.setText(city);
			}

			break;

		}
	}
	
	@Override
	public void onStop() {
		// mLocationClient stays null unless location() ran, which only happens through the
		// netLayout retry.
		if(mLocationClient!=null){
			mLocationClient.stop();
		}  
		super.onStop();
	}

	private class ProductTypeTask extends AsyncTask<String, Void, List<Object>> {

		/**
		 * Calls GetProductNumByIndustry with no parameters. Any exception leaves the list null,
		 * which onPostExecute reports as a load failure.
		 */
		protected List<Object> doInBackground(String... params) {
			List<Object> _list = null;
			try {
				String jsonData = WebService.getWebServiceToString("http://enterprise-service.example/", "http://api.enterprise-service.example/EnterpriseWebService.asmx", null, "GetProductNumByIndustry");
				System.out.println("类别"+jsonData);
				_list = ParseJsonCommon.parseJson(jsonData,ProductType.class);
			} catch (Exception e) {
			}
			return _list;
		}
		
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// Success also hides the retry banner, and the list's adapter is replaced on every
			// successful run.
			if(result!=null){
				netLayout.setVisibility(View.GONE);
				initAdapter(result);
				enterpriseTypeList.setAdapter(adapter);
			}else{
				Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
			}
 		}
		
	}
	
	private class GetIndustrys0Task extends AsyncTask<Void, Void, List<Object>> {

		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Parent id "0" asks GetIndustrys for the top-level industries; GetIndustrys1Task
			// makes the same call with a group's own id.
			map.put("ParentIndustryID", "0");
			List<Object> _list = null;

			try {
				String _jsonData = WebService.getWebServiceToString("http://enterprise-service.example/",
						"http://api.enterprise-service.example/EnterpriseWebService.asmx", map,
						"GetIndustrys");
				
				System.out.println(_jsonData);
						
				_list = ParseJsonCommon.parseJson(_jsonData,EnterpriseBigType.class);
				
			} catch (Exception e) {
			}
			return _list;	
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if(result!=null){
                //设置一级目录数据源
                for(int i=0;i<result.size();i++){
                	EnterpriseBigType type = (EnterpriseBigType) result.get(i);
                    Map<String,String> temp = new HashMap<String,String>();
                    temp.put(GROUP_TEXT, type.getName());
                    groupData.add(temp);
                    // The empty placeholder makes childData as long as groupData, so
                    // GetIndustrys1Task's childData.set has a slot to replace. Without it, set
                    // would throw IndexOutOfBoundsException.
                    childData.add(new ArrayList<Map<String,String>>());
                    
                    // One child request per top-level industry, keyed by its id. Each one that
                    // finishes stores its list in childData at its own group's position.
                    new GetIndustrys1Task(groupData.size() - 1).execute(type.getId());
                }
			}else{
				Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
	
	private class GetIndustrys1Task extends AsyncTask<String, Void, List<Object>> {

		/**
		 * Fixed at creation, so the result lands in the right group whatever order the tasks
		 * finish in.
		 */
		private final int groupIndex;

		GetIndustrys1Task(int groupIndex) {
			this.groupIndex = groupIndex;
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// params[0] is the parent industry id passed by GetIndustrys0Task.
			map.put("ParentIndustryID", params[0]);
			List<Object> _list = null;
			try {
				String _jsonData = WebService.getWebServiceToString("http://enterprise-service.example/",
						"http://api.enterprise-service.example/EnterpriseWebService.asmx", map,
						"GetIndustrys");
				
				System.out.println(_jsonData);
						
				_list = ParseJsonCommon.parseJson(_jsonData,
						EnterpriseBigType.class);
				
			} catch (Exception e) {
			}
			return _list;	
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if(result!=null){
			// 设置二级目录数据源
            List<Map<String,String>> childList = new ArrayList<Map<String,String>>();
            
            // Each child map carries the display name under CHILD_TEXT1 and the id used by the
            // child click under CHILD_TEXT2.
            for(int i=0;i<result.size();i++){
            	EnterpriseBigType type = (EnterpriseBigType) result.get(i);
                Map<String,String> temp = new HashMap<String,String>();
                temp.put(CHILD_TEXT1, type.getName());
                temp.put(CHILD_TEXT2, type.getId());
                
                childList.add(temp);
            }
          
            // A request that failed or returned null never reaches here and leaves its group's
            // child list empty.
            childData.set(groupIndex, childList);
            // Example: three top-level industries start tasks for indexes 0, 1 and 2. If index 1
            // finishes first, it fills childData[1], hides the banner and creates the adapter from
            // the shared lists, while groups 0 and 2 show no children until their tasks call
            // notifyDataSetChanged.
            if (myExpandableListAdapter == null) {
            	netLayout.setVisibility(View.GONE);
            	 myExpandableListAdapter = new MyExpandableListAdapter(getActivity(),
            			 childData,
                         groupData);
            	 enterpriseTypeExList.setAdapter(myExpandableListAdapter);
            	
			}else{
				myExpandableListAdapter.notifyDataSetChanged();
			}

		}
		}
	
	}
	
	
}
