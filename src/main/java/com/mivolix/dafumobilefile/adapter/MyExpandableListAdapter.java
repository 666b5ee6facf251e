package com.mivolix.dafumobilefile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Two-level type lists (a category and its sub-categories): each group shows its "group_text",
 * each child its "child_text1". A group whose children have not come in yet has none.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<List<Map<String, String>>> childData;
	private final List<Map<String, String>> groupData;

	public MyExpandableListAdapter(Context context, List<List<Map<String, String>>> childData,
			List<Map<String, String>> groupData) {
		this.context = context;
		this.childData = childData;
		this.groupData = groupData;
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupPosition < childData.size() ? childData.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return text(convertView, parent, android.R.layout.simple_expandable_list_item_1,
				groupData.get(groupPosition).get("group_text"));
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return text(convertView, parent, android.R.layout.simple_list_item_1,
				childData.get(groupPosition).get(childPosition).get("child_text1"));
	}

	private View text(View convertView, ViewGroup parent, int layout, String text) {
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setText(text);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
