/*
 * Supplies rows for an alphabetized team-member list with letter headers. The data must be set
 * through setDataResource before the list asks for rows. Each row shows its header only when it is
 * the first entry with that upper-cased first letter, found by comparing getSectionForPosition
 * with getPositionForSection. Rows also show icon, name and phone, and a tap opens
 * FindPersonDetail with the entry's id.
 */
package com.mivolix.dafumobilefile.person.myteam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.FindPersonDetail;
import com.mivolix.dafumobilefile.cloud.utils.ImageLoaderUtil;
import com.mivolix.dafumobilefile.person.securitycenter.entity.MyteamList;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyTeamMemberListAdapter extends BaseAdapter{

	/**
	 * Null until setDataResource is called; getCount dereferences it, so it must be set before the
	 * adapter is attached.
	 */
	private List<MyteamList> friendslist;
	private Context context;
	private ImageLoader mImaLoader;
	private DisplayImageOptions options;
	
	public MyTeamMemberListAdapter(Context context) {
		this.context = context;
		mImaLoader = ImageLoaderUtil.getImageLoader(context);
		options = ImageLoaderUtil.getDisplayImageOptions();
	}
	
	/**
	 * 设置数据源
	 * 
	 * @param friendslist
	 */
	public void setDataResource(List<MyteamList> friendslist) {
		this.friendslist = friendslist;
	}

	@Override
	public int getCount() {
		return friendslist.size();
	}

	@Override
	public Object getItem(int position) {
		return friendslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.newperson_adapter_myteam_list, null);
			holder = new ViewHolder();
			holder.letter = (TextView) convertView.findViewById(R.id.tv_myteam_list_letter);
			holder.icon = (ImageView)convertView.findViewById(R.id.img_myteam_list_icon);
			holder.name = (TextView)convertView.findViewById(R.id.tv_myteam_list_name);
			holder.phone = (TextView)convertView.findViewById(R.id.tv_myteam_list_phone);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Example with letters "a", "B", "b": position 2 gives section 'B' (66), and the scan
		// returns 1, so position 2 hides its header while position 1 shows "B".
		int section = getSectionForPosition(position);
		if(friendslist != null && friendslist.size() > 0 ){
			if (position == getPositionForSection(section)) {
				
				holder.letter.setVisibility(View.VISIBLE);
				// The header shows the raw letter, not the upper-cased one used for grouping.
				holder.letter.setText(friendslist.get(position).getLetter());// 把本来隐藏的字母显示出来
			} else {
				holder.letter.setVisibility(View.GONE);
				
			}
			// The icon path is always prefixed with the image host, with no null check.
			mImaLoader.displayImage("https://img.example"+friendslist.get(position).getIcon(), holder.icon, options);
			holder.name.setText(friendslist.get(position).getName());
			holder.phone.setText(friendslist.get(position).getPhone());
			
		}
		
		// The list is read at click time, so the id comes from whatever data is current when the
		// row is tapped.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Intent intent = new Intent(context, FindPersonDetail.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("id", friendslist.get(position).getId());
				context.startActivity(intent);
				
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		TextView letter;
		ImageView icon;
		TextView name;
		TextView phone;
	}

	public int getSectionForPosition(int position) {
		// Returns the upper-cased first character as its char code, e.g. "m" gives 'M', which is
		// 77.
		return friendslist.get(position).getLetter().toUpperCase().charAt(0);// 获取首字母的ASCII值
	}

	@SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
		// A linear scan that returns the first entry with a matching first character, so entries
		// with the same letter must be adjacent for only one header to show.
		for (int i = 0; i < getCount(); i++) {
			char firstChar = friendslist.get(i).getLetter().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		// Reached only when no entry matches; getView always passes a section taken from an
		// existing row, so it finds a match there.
		return -1;
	}

}
