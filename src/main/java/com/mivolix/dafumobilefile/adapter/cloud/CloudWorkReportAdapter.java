/*
 * Turns a list of either work reports (type 0) or notices (type 1) into rows that show the author,
 * the title, the time prefixed with "发表于", and an avatar. The type given to the constructor
 * decides which class each item is cast to, so the list must hold only that class. addList and
 * clearList change the list without refreshing the rows, so callers must call notifyDataSetChanged
 * afterwards. removeItem refreshes the rows itself.
 */
package com.mivolix.dafumobilefile.adapter.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.mivolix.dafumobilefile.cloud.entity.CloudNotices;
import com.mivolix.dafumobilefile.cloud.entity.CloudWorkReport;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CloudWorkReportAdapter extends BaseAdapter {
	private List<Object> list;
	private Context context;
	private int type;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.nsdk_drawable_rg_hud_turn_left)
			.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_hud_turn_left)
			.showImageOnFail(R.drawable.nsdk_drawable_rg_hud_turn_left)
			.cacheInMemory(true).cacheOnDisc(true).build();

	public CloudWorkReportAdapter(List<Object> _list, Context _context,int type) {
		super();
		this.list = _list;
		this.context = _context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends to the list given to the constructor, which must not be null when the input has
	 * items. Null or empty input is ignored, and no refresh is triggered.
	 */
	public void addList(List<Object> _list) {
		if (_list != null && _list.size() > 0) {
			list.addAll(_list);
		}
	}

	/**
	 * Clears the list in place without refreshing the rows, so the caller must notify the adapter.
	 */
	public void clearList() {
		if (list != null && list.size() > 0) {
			list.clear();
		}
	}

	public List<Object> getList() {
		return list;
	}
	
	/**
	 * Removes by object equality through List.remove(Object), so when several items are equal the
	 * first of them goes, which may not be the one at position.
	 */
	public void removeItem(int position) {
		if (list != null) {
			list.remove(getItem(position));
			this.notifyDataSetChanged();
		}
	}

	private class Holder {
		private TextView name;
		private TextView title;
		private TextView time;
		private ImageView imgUrl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h = null;
		if (convertView == null) {
			h = new Holder();
			convertView = LayoutInflater
					.from(context)
					.inflate(com.mivolix.dafumobilelife.R.layout.layout_cloud_workreport_list_item, null);
			h.name = (TextView) convertView.findViewById(com.mivolix.dafumobilelife.R.id.name);
			h.title = (TextView) convertView.findViewById(com.mivolix.dafumobilelife.R.id.title);
			h.time = (TextView) convertView.findViewById(com.mivolix.dafumobilelife.R.id.time);
			h.imgUrl = (ImageView) convertView.findViewById(com.mivolix.dafumobilelife.R.id.avart);
			// The avatar is 64 times the density ratio on each side, so a ratio of 1.5 gives 96 by
			// 96 pixels; this is set only when the row is inflated.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) (DaFuApp.screenDensityDpiRadio * 64),
					(int) (DaFuApp.screenDensityDpiRadio * 64));
			h.imgUrl.setLayoutParams(params);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		// With a type other than 0 or 1, no text is set and imgUrl stays null, so a recycled row
		// keeps its old text and the URL ends in "null".
		String imgUrl = null;
		if(type == 0){
			CloudWorkReport wr = (CloudWorkReport) list.get(position);
			h.name.setText(wr.getName());
			h.title.setText(wr.getTitle());
			h.time.setText("发表于"+wr.getTime());
			imgUrl = wr.getImgUrl();
		}else if(type == 1){
			CloudNotices wr = (CloudNotices) list.get(position);
			h.name.setText(wr.getName());
			h.title.setText(wr.getTitle());
			h.time.setText("发表于"+wr.getTime());
			imgUrl = wr.getImgUrl();
		}
		try {
			// The fixed host is joined to the item's relative image path, and any exception from
			// the loader is swallowed so the row's text still shows.
			imageLoader.displayImage("http://www.mall.example" + imgUrl,
					h.imgUrl, options);
		} catch (Exception e) {

		}
		return convertView;
	}

}
