/*
 * Shows the signed-in user's rebate records grouped by month in an expandable list. onCreate sets
 * up the top bar and the list listeners, then starts GetRebateTask, which fetches the records from
 * the mall web service off the main thread. Its onPostExecute fills the parallel lists months and
 * bill, where bill.get(i) holds the records whose month equals months.get(i). Only after that does
 * it create and attach ELVAdapter. Tapping a record opens RebateDetailsActivity with that record's
 * id, and the shared expState flag decides whether the current month's group is open.
 */
package com.mivolix.dafumobilefile.ui.mall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.entity.mall.Rebate;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//我的返利
public class MyRebateActivity extends Activity implements View.OnClickListener{
	private ExpandableListView rebateELV;
	private BaseExpandableListAdapter mlaAdapter;
	/**
	 * Distinct month strings in ascending numeric order; index i here names group i of both the
	 * list and bill.
	 */
	private List<String> months = new ArrayList<String>();
	private List<List<Rebate>> bill = new ArrayList<List<Rebate>>();
	/**
	 * Whether the current month's group should be open. getGroupView applies it each time that
	 * group's row is drawn, and it starts true so the current month opens on first display.
	 */
	private boolean expState = true;
	//toplayout里面的无网络提示
	private LinearLayout netLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_my_rebate);
		modifyTopBar();
		initView();
	}
	//初始化控件
	private void initView(){
		rebateELV = (ExpandableListView)findViewById(R.id.mallMyRebate);
		rebateELV.setGroupIndicator(null);
		rebateELV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Only a tap on the current month's group flips expState, which keeps the next
				// getGroupView call in step with the tap. Calendar.MONTH is zero-based, hence the
				// +1. Returning false keeps the default expand or collapse behaviour.
				if(Integer.parseInt(months.get(groupPosition))==Calendar.getInstance().get(Calendar.MONTH)+1 ){
					if(expState){
						expState = false;
					}else{
						expState = true;
					}
				}
				return false;
			}
		});
		rebateELV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				System.out.println("选择返利项id:"+((ViewHolder)v.getTag()).id);
				// The id comes from the ViewHolder tag that getChildView filled for this row. It
				// is sent as the "rebateId" extra, which RebateDetailsActivity reads.
				startActivity(new Intent(MyRebateActivity.this,RebateDetailsActivity.class).putExtra("rebateId", ((ViewHolder)v.getTag()).id));
				return false;
			}
		});
		// Started after both listeners are set; the adapter is only attached later, in
		// onPostExecute.
		new GetRebateTask().execute();	
	}
	//topLayout标题及其他设置
	private void modifyTopBar(){
		ImageView backImg = (ImageView)findViewById(R.id.left_img);
		backImg.setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText("我的工资");
		netLayout = (LinearLayout)findViewById(R.id.net_layout);
		// A network state of 0 shows the banner; any other value hides it.
		if(NetUtil.getNetworkState(MyRebateActivity.this)==0){
			netLayout.setVisibility(View.VISIBLE);
		}else{
			netLayout.setVisibility(View.GONE);
		}
	}
	private void initAdapter(){
		mlaAdapter = new ELVAdapter();
	}
	private class ELVAdapter extends BaseExpandableListAdapter{

		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Each row is inflated once and its views are cached in a ViewHolder tag, so reused
			// rows skip findViewById.
			if(convertView==null){
				vh = new ViewHolder();
				convertView = View.inflate(MyRebateActivity.this, R.layout.mall_rebate_item, null);
				vh.rebateType = (TextView)convertView.findViewById(R.id.rebateType);
				vh.rebateTime = (TextView)convertView.findViewById(R.id.rebateTime);
				vh.rebatePay = (TextView)convertView.findViewById(R.id.rebatePay);
				vh.rebateBack = (TextView)convertView.findViewById(R.id.rebateBack);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder)convertView.getTag();
			}
			Rebate b = bill.get(groupPosition).get(childPosition);
			vh.rebateType.setText(b.getType());
			// Keeps the time text up to its first '.', e.g. "10:20:30.5" becomes "10:20:30".
			vh.rebateTime.setText(b.getTime().substring(0,b.getTime().indexOf(".")));
			vh.rebatePay.setText("消费:￥"+b.getPay());
			vh.rebateBack.setText("返利:￥"+b.getRebate());
			// Stored on the row so onChildClick can tell which record was tapped.
			vh.id = b.getId();
			return convertView;
		}

		public int getChildrenCount(int groupPosition) {
			return bill.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return null;
		}

		public int getGroupCount() {
			return months.size();
		}

		public long getGroupId(int groupPosition) {
			return 0;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if(convertView==null){
				TextView tv = new TextView(MyRebateActivity.this);
				tv.setPadding(10, 10, 0, 10);
				tv.setTextSize(16);
				tv.setBackgroundColor(Color.parseColor("#00ffffff"));
				convertView = tv;
			}
			String month = months.get(groupPosition);
			String current = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
			// The current month's label becomes "本月" instead of its number, and its open state is
			// reapplied from expState on every draw. For example, with the current month 5, months
			// "4" and "5" read "4月" and "本月".
			if(month.equals(current)){
				month = "本";
				if(expState){
					rebateELV.expandGroup(groupPosition);
				}else{
					rebateELV.collapseGroup(groupPosition);
				}
			}
			((TextView)convertView).setText(month+"月");
			return convertView;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	private class GetRebateTask extends AsyncTask<String, Void, List<Object>>{

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String,String> map = new HashMap<String, String>();
			// The account and identifier held in DaFuApp are sent as userName and identifiers to
			// the GetUserRebate method.
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			List<Object> list = null;
			try {
				String json = WebService.getWebServiceToString("http://mall.example/","http://api.mall.example/MallWebService.asmx",map,"GetUserRebate");
				System.out.println("我的返利:"+json);
				// Any failure in the call or the parsing leaves list null, which onPostExecute
				// reports with a toast.
				list = ParseJsonCommon.parseJson(json, Rebate.class);
			} catch (Exception e) {
				
			}
			
			 return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if(result!=null){
				Rebate b;
				for (int i = 0; i < result.size(); i++) {
					b = (Rebate)result.get(i);
					// First pass collects each month once, in the order it first appears.
					if(!months.contains(b.getMonth())){
						months.add(b.getMonth());
					}
				}
				//升序排序
				Collections.sort(months, new Comparator<String>() {
					public int compare(String a, String b) {
						return Integer.parseInt(a) - Integer.parseInt(b);
					}
				});
				// Second pass builds one record list per sorted month, scanning all results each
				// time, so bill lines up with months index by index.
				for (int i = 0; i < months.size(); i++) {
					List<Rebate> lr = new ArrayList<Rebate>();
					for (int j = 0; j < result.size(); j++) {
						b = (Rebate)result.get(j);
						if(months.get(i).equals(b.getMonth())){
							lr.add(b);
						}
					}
					bill.add(lr);
				}
			}else{
				Toast.makeText(MyRebateActivity.this, "没有相关数据!", Toast.LENGTH_SHORT).show();
			}
			// The adapter is attached on both branches; after a failed fetch the list is simply
			// empty.
			initAdapter();
			rebateELV.setAdapter(mlaAdapter);
		}
		
	}
	private class ViewHolder{
		TextView rebateType,rebateTime,rebatePay,rebateBack;
		String id;
	}
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_img:
			finish();
			break;
		}
	}
}
