/*
 * Hands every row to the caller's CreateItemView along with the whole list, so the callback reads
 * the item itself; count and items come straight from that list.
 */
package com.mivolix.dafumobilefile.ui.mall.brand;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over any objects whose rows the caller's {@link CreateItemView} makes.
 */
public class MyBaseAdapter extends BaseAdapter {

	private List<Object> list;
	private final CreateItemView createItemView;

	public interface CreateItemView {
		View getView(int position, View convertView, ViewGroup parent, List<Object> list);
	}

	public MyBaseAdapter(List<Object> list, CreateItemView createItemView) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.list = list == null ? new ArrayList<Object>() : list;
		this.createItemView = createItemView;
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
		// Ids are positions, so they change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createItemView.getView(position, convertView, parent, list);
	}
}
