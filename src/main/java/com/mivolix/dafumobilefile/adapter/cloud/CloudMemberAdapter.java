/*
 * Lists Member entries with an avatar loaded from a relative image path, a line joining name and
 * department, and the member's post. The list is kept by reference, so removeItem also changes the
 * caller's list, and a null list shows no rows. Each row's views are inflated once and cached in a
 * Holder kept as the row tag, and the avatar size is fixed when the row is first inflated.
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
import com.mivolix.dafumobilefile.entity.cloud.Member;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CloudMemberAdapter extends BaseAdapter {
	private List<Object> list;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared avatar options: one navigation drawable serves as the stub, empty and failure image,
	 * with caching in memory and on disk.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.nsdk_drawable_rg_hud_turn_left)
	.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_hud_turn_left)
	.showImageOnFail(R.drawable.nsdk_drawable_rg_hud_turn_left)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.build();
	public CloudMemberAdapter(List<Object> _list,Context _context){
		this.list = _list;
		this.context = _context;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows, which also keeps getView from running on a null list.
		return list != null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list != null?list.get(position):null;
	}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	/**
	 * Removes by object: getItem fetches the element, then List.remove(Object) drops its first
	 * equal occurrence, which may be an earlier duplicate; the list is then told to redraw.
	 */
	public void removeItem(int position) {
		if (list != null) {
			list.remove(getItem(position));
			notifyDataSetChanged();
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			h = new Holder();
			convertView = LayoutInflater.from(context).inflate(com.mivolix.dafumobilelife.R.layout.layout_cloud_member_list_item, null, false);
			h.avar = (ImageView) convertView.findViewById(com.mivolix.dafumobilelife.R.id.avar);
			// The side is the density ratio times 60, truncated to int. A ratio of 1.5 gives
			// 90 px and 3.0 gives 180 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(DaFuApp.screenDensityDpiRadio*60), (int)(DaFuApp.screenDensityDpiRadio*60));
			h.avar.setLayoutParams(params);
			h.nameDm = (TextView) convertView.findViewById(com.mivolix.dafumobilelife.R.id.name_dm);
			h.post = (TextView) convertView.findViewById(com.mivolix.dafumobilelife.R.id.post);
			convertView.setTag(h);
		}
		else {
			h = (Holder) convertView.getTag();
		}
		Member member = (Member) getItem(position);
		try {
			// The image path is appended to the fixed host prefix; using StringBuffer gives the
			// same text as plain concatenation.
			imageLoader.displayImage(new StringBuffer("http://www.shop.example").append(member.getImgUrl()).toString(), h.avar, options);
		} catch (Exception e) {}
		// For name A and department B the line reads A(B).
		h.nameDm.setText(new StringBuilder(member.getName()).append("(").append(member.getDepartment()).append(")"));
		h.post.setText(member.getPost());
		return convertView;
	}
	private class Holder {
		private ImageView avar;//头像
		private TextView nameDm;//名称+部门名称
		private TextView post;//部门职务
	}
}
