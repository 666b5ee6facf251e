/*
 * Shows the user's withdrawal records as an expandable list, with one group per month from
 * GetCashMonth and that month's entries from GetCashByMonth. Each time the view is created it
 * clears both lists and the adapter and fetches everything again. The month task adds the groups
 * and starts one per-month task each. Each per-month task appends exactly one child list, using an
 * empty list when its request gives nothing. Every entry row shows the same fixed label, not the
 * entry's name.
 */
package com.mivolix.dafumobilefile.fragment.pay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.adapter.pay.RebateExpandableListAdapter;
import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.pay.RebetaInfo;
import com.mivolix.dafumobilefile.entity.pay.RebetaTime;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.pay.DealActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现账单
 * 
 *
 */
public class WithdrawalsBillFragemt extends BaseFragment{
	
	/**
	 * Group rows keyed "group_id" and "group_text", one per month from the month request.
	 */
	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	/**
	 * Child lists in the order the per-month tasks finish, one list appended by each task.
	 */
	List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();

	private RebateExpandableListAdapter myExpandableListAdapter;

	private ExpandableListView exList;
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_expandablelistview, null,
				false);
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		 exList = (ExpandableListView) view.findViewById(R.id.exlist);
		 exList.setGroupIndicator(null);
		 exList.setDivider(null);
		 exList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// "child_text2" holds the entry id, passed to DealActivity as extra "id".
				Intent intent = new Intent(getActivity(), DealActivity.class).putExtra("id", childData.get(groupPosition).get(childPosition).get("child_text2"));
				startActivity(intent);
				return false;
			}
		});
		 // Clearing here makes every onCreateView drop earlier data and the adapter, so the list
		 // is always rebuilt from a fresh request.
		 groupData.clear();
		 childData.clear();
		 myExpandableListAdapter = null;
		 new GetCashMonthTask().execute();
	}
	private class GetCashMonthTask extends
			AsyncTask<Void, Void, List<Object>> {

		/**
		 * Stays true only when the service call throws, since it is cleared as soon as the call
		 * returns.
		 */
		private boolean failed = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			String json = null;
			List<Object> list = null;
			try {
				json = WebService.getWebServiceToString(
						"http://pay.example/", "https://api.example:448/PayWebService.asmx", map,
						"GetCashMonth");
				// Only a request that does not come back counts as failed.
				failed = false;
				list = ParseJsonCommon.parseJson(json, RebetaTime.class);
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			RebetaTime bigType;

			if (getActivity() == null) {
				return;
			}
			// A request that threw shows the retry message, while a returned response that parsed
			// to null shows the no-records message.
			if (failed) {
				Toast.makeText(getActivity(), "加载失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
			} else if (result == null) {
				Toast.makeText(getActivity(), "没有记录哦\t", Toast.LENGTH_SHORT)
						.show();
			} else {
				for (int i = 0; i < result.size(); i++) {
					bigType = (RebetaTime) result.get(i);
					Map<String, String> groupMap = new HashMap<String, String>();
					groupMap.put("group_id", bigType.getId());
					groupMap.put("group_text", bigType.getTime());
					groupData.add(groupMap);
					// No group index is passed, so this month's entries are placed wherever this
					// task's list lands when it finishes.
					new GetCashByMonthTask().execute(bigType
							.getTime());
				}
			}
		}
	}
	
	private class GetCashByMonthTask extends
	AsyncTask<String, Void, List<Object>> {

	@Override
	protected List<Object> doInBackground(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", DaFuApp.account);
		map.put("identifiers", DaFuApp.identifier);
		map.put("time", params[0]);
		String json = null;
		List<Object> list = null;
		try {
			json = WebService.getWebServiceToString(
					"http://pay.example/", "https://api.example:448/PayWebService.asmx", map,
					"GetCashByMonth");
			list = ParseJsonCommon.parseJson(json, RebetaInfo.class);
		} catch (Exception e) {
		}
		return list;
	}

	@Override
	protected void onPostExecute(List<Object> result) {
		super.onPostExecute(result);
		// A failed or unparsable request becomes an empty list, so this task still appends one
		// child list for its month.
		if (result == null) {
			result = new ArrayList<Object>();
		}
		if (result != null) {
			RebetaInfo bigType;
			List<Map<String, String>> childList = new ArrayList<Map<String, String>>();

			for (int i = 0; i < result.size(); i++) {
				bigType = (RebetaInfo) result.get(i);
				Map<String, String> childMap = new HashMap<String, String>();
				// Every entry is labelled with this fixed text; RebetaInfo's name is not read.
				childMap.put("child_text1", "提现");
				childMap.put("child_text2", bigType.getId());
				childMap.put("time", bigType.getTime());
				childMap.put("state", bigType.getState());
				childMap.put("money", bigType.getMoney());
				childList.add(childMap);
			}
			// Appended at the end: with months A and B, if B's task finishes first, B's entries
			// sit at index 0.
			childData.add(childList);
			// The first per-month task to finish creates the adapter over both lists, and later
			// tasks only notify it.
			if (myExpandableListAdapter == null) {
				System.out.println("111111111111111111111111111111");
				myExpandableListAdapter = new RebateExpandableListAdapter(getActivity(),
						childData, groupData);

				exList.setAdapter(myExpandableListAdapter);
			} else {
				myExpandableListAdapter.notifyDataSetChanged();
			}
		}
	}
}

}
