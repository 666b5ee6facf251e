/*
 * Shows a popup list of three fixed collection-channel labels and turns a tap into one of three
 * listener calls chosen by row position. The constructor inflates the layout, attaches the inner
 * adapter, narrows the list to its widest row, and makes the popup focusable and closable by an
 * outside touch. A tap closes the popup before the callback runs, so the order of items must match
 * the cases in onItemClick.
 */
package com.mivolix.dafumobilefile.person.collection.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * 收藏频道切换菜单
 */
public class CollectChangeMenuPop extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private Context context = null;
	private ListView listView = null;
	private OnCollectChangeMenuPopClickListener listener = null;
	/**
	 * Static so the constructor can assign it inside the super(...) argument, where instance
	 * fields cannot yet be used; it holds the inflated view only until the list is found.
	 */
	private static View popView = null;
	/**
	 * Row position indexes this array, so positions 0, 1 and 2 map to mallChangeClick,
	 * travelChangeClick and enterpriseChangeClick; a fourth entry with no matching case would only
	 * close the popup.
	 */
	private String[] items = { "商城频道收藏", "酒店联盟收藏", "企业频道收藏" };

	/**
	 * @param context
	 *            应用上下文
	 * @param l
	 *            频道切换点击事件
	 */
	public CollectChangeMenuPop(Context context,
			OnCollectChangeMenuPopClickListener l) {
		super(popView = LayoutInflater.from(context).inflate(
				R.layout.cloud_space_menu_list, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.context = context;
		listener = l;
		listView = (ListView) popView.findViewById(R.id.space_menu_list);
		// Cleared right away so the shared static field keeps no view, and through it no context,
		// once this instance is built.
		popView = null;
		listView.setOnItemClickListener(this);
		listView.setAdapter(new MyAdapter());
		listView.setSelector(android.R.color.transparent);
		// Must come after setAdapter, because the width pass reads the adapter and returns without
		// resizing when none is set.
		setListViewWidthBasedOnChildren(listView);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 将ListView的宽度设为其子项中的最大宽度
	 * 
	 * @param listView
	 *            要调整宽度的ListView
	 */
	private void setListViewWidthBasedOnChildren(ListView listView) {
		// 获取listView的适配器
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int maxWidth = 0;
		View listItem = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Each row is built fresh with a null convertView and measured with spec 0, which is
			// UNSPECIFIED, so it reports its natural width; row widths of 200, 240 and 220 give
			// 240.
			listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			if (listItem.getMeasuredWidth() > maxWidth) {
				maxWidth = listItem.getMeasuredWidth();
			}
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.width = maxWidth;
		listView.setLayoutParams(params);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = convertView;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.cloud_space_pop_item, null);
				holder.title = (TextView) view.findViewById(R.id.menu_item);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.title.setText(items[position]);
			// 120/255 is about 0.47 opacity, applied on every bind so a reused row keeps it;
			// setAlpha needs API 11, which the NewApi suppression covers.
			view.setAlpha(120 / 255f);
			return view;
		}

		private class ViewHolder {
			TextView title;
		}
	}

	/**
	 * 各频道收藏切换点击事件
	 */
	public interface OnCollectChangeMenuPopClickListener {

		/**
		 * 商城频道收藏
		 * 
		 * @param view
		 *            view
		 */
		public void mallChangeClick(View view);

		/**
		 * 酒店联盟收藏
		 * 
		 * @param view
		 *            view
		 */
		public void travelChangeClick(View view);

		/**
		 * 企业收藏
		 * 
		 * @param view
		 *            view
		 */
		public void enterpriseChangeClick(View view);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dismissed before the switch, so every tap closes the popup, even one with no case or a
		// null listener.
		dismiss();
		switch (position) {
		case 0:
			if (listener != null) {
				listener.mallChangeClick(view);
			}
			break;

		case 1:
			if (listener != null) {
				listener.travelChangeClick(view);
			}
			break;

		case 2:
			if (listener != null) {
				listener.enterpriseChangeClick(view);
			}
			break;

		}
	}
}
