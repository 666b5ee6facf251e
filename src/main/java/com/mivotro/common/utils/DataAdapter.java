/*
 * Backs a ListView or GridView with a list of objects: each row inflates one layout, and the
 * caller's InitViewData callback gets the row view, the whole list and the position to fill it.
 * The list is held by reference unless it was null, so addList and clearList change the caller's
 * own list. After either call, notifyDataSetChanged is still needed for the view to redraw.
 */
package com.mivotro.common.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over any objects: each row inflates one layout and the caller's
 * {@link InitViewData} fills it.
 */
public class DataAdapter extends BaseAdapter {

	private final Context context;
	private List<Object> list;
	private final int layoutId;
	private final InitViewData initViewData;

	public interface InitViewData {
		void initViewData(View _convertView, List<Object> _objList, int _position);
	}

	public DataAdapter(Context context, List<Object> list, int layoutId, InitViewData initViewData) {
		this.context = context;
		// A null list becomes an empty one, so getCount, addList and clearList never meet null.
		this.list = list == null ? new ArrayList<Object>() : list;
		this.layoutId = layoutId;
		this.initViewData = initViewData;
	}

	public List<Object> getList() {
		return list;
	}

	public void addList(List<Object> more) {
		if (more != null) {
			list.addAll(more);
		}
	}

	public void clearList() {
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift after addList or clearList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The parent is passed only for its layout params; attachToRoot false leaves attaching
			// the row to the list itself.
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		// This runs for new and recycled rows alike, so the callback must set every view it uses,
		// or a recycled row keeps the previous item's values.
		initViewData.initViewData(convertView, list, position);
		return convertView;
	}
}
