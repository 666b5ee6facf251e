/*
 * Turns a list of Member objects into list rows that show an avatar, a name and a colored role
 * label, plus an arrow whose visibility depends on the viewer's role in
 * CloudMainActivity.jurisdiction. Each row view is inflated once and then reused, with its child
 * views cached in a Holder stored as the view's tag. Role numbers follow the existing comment: 1
 * creator, 2 admin, 3 ordinary member. clearAdapter empties the same list object the caller passed
 * to the constructor.
 */
package com.mivolix.dafumobilefile.adapter.cloud;

import android.content.Context;
import android.graphics.Color;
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
import com.mivolix.dafumobilefile.ui.cloud.CloudMainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CloudMemberAdminAdapter extends BaseAdapter {
	private List<Object> list;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One placeholder drawable serves for loading, for an empty URI and for a failed load, and
	 * loaded images are cached in memory and on disk.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.nsdk_drawable_rg_hud_turn_left)
			.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_hud_turn_left)
			.showImageOnFail(R.drawable.nsdk_drawable_rg_hud_turn_left)
			.cacheInMemory(true).cacheOnDisc(true).build();
	public CloudMemberAdminAdapter(List<Object> _list, Context _context) {
		super();
		this.list = _list;
		this.context = _context;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows zero rows.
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
	 * Empties the caller's list in place and then refreshes the rows; with a null list it does
	 * nothing, not even a refresh.
	 */
	public void clearAdapter(){
		if(list!=null){
			list.clear();
			this.notifyDataSetChanged();
		}
	}
	private class Holder {
		private ImageView arrow;
		private ImageView avar;
		private TextView name;
		private TextView jurisdiction;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h = null;
		if (convertView == null) {
			h = new Holder();
			convertView = LayoutInflater
					.from(context)
					.inflate(
							com.mivolix.dafumobilelife.R.layout.layout_cloud_member_admin_list_item,
							null);
			h.arrow = (ImageView) convertView.findViewById(com.mivolix.dafumobilelife.R.id.arrow);
			// Hidden on inflate, but getView sets the arrow's visibility again for every row,
			// because a recycled view still carries the state of its previous row.
			h.arrow.setVisibility(View.GONE);
			h.avar = (ImageView) convertView.findViewById(com.mivolix.dafumobilelife.R.id.avatar);
			// The avatar is sized to 60 times the density ratio on each side, so a ratio of 2
			// gives 120 by 120 pixels; this runs only on inflate, and recycled rows keep the size.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) (DaFuApp.screenDensityDpiRadio * 60),
					(int) (DaFuApp.screenDensityDpiRadio * 60));
			h.avar.setLayoutParams(params);
			h.name = (TextView) convertView.findViewById(com.mivolix.dafumobilelife.R.id.name);
			h.jurisdiction = (TextView) convertView
					.findViewById(com.mivolix.dafumobilelife.R.id.jurisdiction);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		// The cast assumes every item is a Member; with a null list getItem returns null, and the
		// first member call below then fails.
		Member member = (Member) getItem(position);
		//1、创建者。2、管理员。3、普通成员。
		if (CloudMainActivity.jurisdiction==1) {
			h.arrow.setVisibility(View.VISIBLE);
		} else if (CloudMainActivity.jurisdiction==2&&member.getJurisdiction()>=2) {
			h.arrow.setVisibility(View.VISIBLE);
		} else {
			h.arrow.setVisibility(View.GONE);
		}
		try {
			// The URL is the fixed host followed by the member's image path, and a null path
			// appends the text "null". Any exception from the loader is swallowed, so the row
			// still shows its name and role.
			imageLoader.displayImage(
					new StringBuffer("http://www.mall.example").append(
							member.getImgUrl()).toString(), h.avar, options);
		} catch (Exception e) {

		}
		h.name.setText(member.getName());
		// A role outside 1 to 3 leaves the label text and color as the recycled row had them.
		switch(member.getJurisdiction()){
		case 1:
			h.jurisdiction.setText("创建者");
			h.jurisdiction.setTextColor(Color.RED);
			break;
		case 2:
			h.jurisdiction.setText("管理员");
			h.jurisdiction.setTextColor(Color.parseColor("#5AC0E5"));
			break;
		case 3:
			h.jurisdiction.setText("普通成员");
			h.jurisdiction.setTextColor(Color.parseColor("#DADADA"));
			break;
		}
		return convertView;
	}

}
