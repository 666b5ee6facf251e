/*
 * Shows a single list row with a caller-supplied prompt and an optional reload action. getView
 * inflates a fresh row each time, sized to the screen width and half the screen height, and
 * forwards taps on the reload text to the listener given at construction.
 */
package com.mivolix.dafumobilefile.mall.adapter;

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
 * 没有结果提醒
 *
 */
public class NoResultPromptyAdapter extends BaseAdapter{

	private Context context;

	private String stringPrompty;

	private String reloadPromp;

	private OnClickRefreshListener listener;

	public NoResultPromptyAdapter(Context context,String stringPrompty,String reloadPromp,OnClickRefreshListener listener){
		this.context = context;

		this.listener = listener;

		this.stringPrompty = stringPrompty;

		this.reloadPromp = reloadPromp;
	}

	@Override
	public int getCount() {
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
	public View getView(int position,View convertView,ViewGroup parent){
		View contentView = View.inflate(context, R.layout.no_result_item, null);

		contentView.setLayoutParams(new AbsListView.LayoutParams(DaFuApp.screenWidth, DaFuApp.screenHeight/2));

		TextView noResult = (TextView) contentView.findViewById(R.id.noResult);

		TextView reload = (TextView) contentView.findViewById(R.id.reload);

		noResult.setText(stringPrompty);

		reload.setText(reloadPromp);

		// With an empty or null reload text the reload view is hidden, so it cannot be tapped.
		if(TextUtils.isEmpty(reloadPromp)){
			reload.setVisibility(View.GONE);
		}

		reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The listener is optional; with a null one, the reload text does nothing.
				if(listener != null){
					listener.onClick(view);
				}
			}
		});

		return contentView;
	}

	public enum NoResultPromptyType{
		/**
		 * Each constant stores its number, 0 or 1, in num.
		 */
		NO_DATA(0),NET_EXCEPTION(1);

		private int num;

		NoResultPromptyType(int num) {

			this.num = num;
		}
	}

	public interface OnClickRefreshListener{
		void onClick(View view);
	}
}
