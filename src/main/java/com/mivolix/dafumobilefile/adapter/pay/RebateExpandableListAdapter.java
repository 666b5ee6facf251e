package com.mivolix.dafumobilefile.adapter.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivolix.dafumobilefile.adapter.MyExpandableListAdapter;

import java.util.List;
import java.util.Map;

/**
 * Wallet records by month: each group shows its month ("group_text"), each child a record, its
 * name ("child_text1") and money, then its time and state.
 */
public class RebateExpandableListAdapter extends MyExpandableListAdapter {

	private final Context context;
	private final List<List<Map<String, String>>> childData;

	public RebateExpandableListAdapter(Context context, List<List<Map<String, String>>> childData,
			List<Map<String, String>> groupData) {
		super(context, childData, groupData);
		this.context = context;
		this.childData = childData;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		Map<String, String> record = childData.get(groupPosition).get(childPosition);
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setText(record.get("child_text1") + "  " + record.get("money"));
		((TextView) view.findViewById(android.R.id.text2)).setText(record.get("time") + "  " + record.get("state"));
		return view;
	}
}
