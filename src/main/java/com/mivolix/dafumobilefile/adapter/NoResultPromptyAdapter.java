/*
 * Fills a list with a single placeholder row that shows a prompt message and an optional reload
 * text, for when a query has no data or fails. The row is as wide as the screen and half as tall
 * as the screen, and taps on the reload text go to the listener given at construction.
 */
package com.mivolix.dafumobilefile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilelife.R;

/**
 * 
 * 无数据返回显示一些提示语的类型适配集合
 *
 */
public class NoResultPromptyAdapter extends BaseAdapter {
	public enum NoResultPromptyType {
		NO_DATA(0),NET_EXCEPTION(1);

		NoResultPromptyType(int num) {
			this.num = num;
		}

		private int num = 0;

	}
	private Context context;
	private String stringPrompty;/**提示语*/
	private String reloadPromp;/**重新加载题提示语*/
	private OnClickRefreshListener listener;

	public interface OnClickRefreshListener {
		void onClick(View v);
	}

	public NoResultPromptyAdapter(Context context, String stringPrompty,
								  String reloadPromp, OnClickRefreshListener listener) {
		this.context = context;
		this.listener = listener;
		this.stringPrompty = stringPrompty;
		this.reloadPromp = reloadPromp;
	}

	@Override
	public int getCount() {
		// Always one row whatever the data, so the list shows only the prompt.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is not reused; with one row this
		// costs one inflation per redraw.
		View view = View.inflate(context, R.layout.no_result_item, null);
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(DaFuApp.screenWidth,
				DaFuApp.screenHeight / 2);
		view.setLayoutParams(p);
		TextView prompty = (TextView) view.findViewById(R.id.noResult);
		TextView reLoad = (TextView) view.findViewById(R.id.reload);
		prompty.setText(stringPrompty);
		reLoad.setText(reloadPromp);
		// An empty or null reload prompt hides the reload text, so no tap target is shown even
		// though the listener is still attached.
		if (TextUtils.isEmpty(reloadPromp))reLoad.setVisibility(View.GONE);
		reLoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a null listener the tap does nothing.
				if (listener != null)
					listener.onClick(v);
			}
		});
		return view;
	}
}
