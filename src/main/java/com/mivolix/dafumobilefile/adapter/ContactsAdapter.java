/*
 * Binds an array of user records to contact rows showing an avatar, a name and a profession, and
 * opens InformationActivity for the tapped user. setDataResource must run before the list first
 * asks for a count, since getCount reads the array length with no null check. The circle id and
 * department passed with the array are shared by every row and go into the launch intent with the
 * per-user fields. Rows are recycled through a ViewHolder kept as the row tag.
 */
package com.mivolix.dafumobilefile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.mivolix.dafumobilefile.entity.cloud.user;
import com.mivolix.dafumobilefile.ui.cloud.InformationActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ContactsAdapter extends BaseAdapter {
	private Context context;
	private user[] users;
	private String department;
	private String circleId;
	private ImageLoader mImaLoader;
	private DisplayImageOptions options;
	/**
	 * Initializes the ImageLoader singleton with its default configuration and builds options that
	 * show one drawable while loading, for an empty URI and on failure, caching in memory and on
	 * disk.
	 */
	public ContactsAdapter(Context context) {
		this.context = context;
		mImaLoader = ImageLoader.getInstance();
		mImaLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.nsdk_drawable_rg_ic_straight_horizontal)
		.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_straight_horizontal)
		.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_straight_horizontal)
		.cacheInMemory(true)
		.cacheOnDisc(true).build();
	}
	/**
	 * Replaces all three values together; nothing here notifies the list, so the caller must
	 * trigger any redraw.
	 */
	public void setDataResource(String circleId,String department,user[] users) {
		this.department = department;
		this.users = users;
		this.circleId = circleId;
	}
	@Override
	public int getCount() {
		return users.length;
	}

	@Override
	public Object getItem(int position) {
		return users[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		// The first use of a row inflates the layout and caches its three child views in a holder;
		// a recycled row takes the holder back from its tag instead of searching again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(com.mivolix.dafumobilelife.R.layout.layout_cloud_contacts_item, null);
			viewHolder.header_img = (ImageView) convertView.findViewById(com.mivolix.dafumobilelife.R.id.header_img);
			viewHolder.member_name = (TextView) convertView.findViewById(com.mivolix.dafumobilelife.R.id.member_name);
			viewHolder.member_profession = (TextView) convertView.findViewById(com.mivolix.dafumobilelife.R.id.member_profession);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The user's head image path is appended to a fixed host prefix, so a relative path such
		// as /img/a.png becomes that host followed by /img/a.png.
		mImaLoader.displayImage("http://www.shop.example"+users[position].getHeadImgUrl(), viewHolder.header_img, options);
		viewHolder.member_name.setText(users[position].getName());
		viewHolder.member_profession.setText(users[position].getProfession());
		// A new listener is set on every bind so that a recycled row opens the user now at this
		// position, not the one it showed first.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The users array is read when the tap happens, so if setDataResource has swapped
				// the array in the meantime, the tap uses the new array's entry at the same index.
				String id = users[position].getId();
				Intent intent = new Intent(context,InformationActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("userName", users[position].getName());
				intent.putExtra("department", department);
				intent.putExtra("post", users[position].getProfession());
				intent.putExtra("memberId", users[position].getMemberId());
				intent.putExtra("circleId", circleId);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	private class ViewHolder {
		public ImageView header_img;
		public TextView member_name;
		public TextView member_profession;
	}

}
