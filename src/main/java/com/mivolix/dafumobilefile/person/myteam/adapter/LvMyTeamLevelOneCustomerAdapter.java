/*
 * Supplies the rows of a team-customer list from a MyTeamLevelOne list passed to the constructor.
 * Each row shows an icon, name, join time and a sentence naming the customer's level. Inflated
 * rows are recycled through a ViewHoder stored as the view tag. Tapping a row opens
 * FindPersonDetail with that entry's id and friend flag.
 */
package com.mivolix.dafumobilefile.person.myteam.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.FindPersonDetail;
import com.mivolix.dafumobilefile.cloud.utils.ImageLoaderUtil;
import com.mivolix.dafumobilefile.person.myteam.entity.MyTeamLevelOne;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 团队客户
 */
public class LvMyTeamLevelOneCustomerAdapter extends BaseAdapter{

	/**
	 * Held by reference and never copied, so changes the caller makes to this list show up on the
	 * next redraw.
	 */
	private List<MyTeamLevelOne> get_list;
	private Context context;
	private ImageLoader mImaLoader;
	private DisplayImageOptions options;

	public LvMyTeamLevelOneCustomerAdapter(Context context,
			List<MyTeamLevelOne> get_list) {
		this.context = context;
		this.get_list = get_list;
		mImaLoader = ImageLoaderUtil.getImageLoader(context);
		options = ImageLoaderUtil.getDisplayImageOptions();
	}

	public int getCount() {
		return get_list.size();
	}

	public Object getItem(int position) {
		return get_list.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the item id, since entries carry no numeric key used here.
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHoder hoder = null;
		// Inflation and findViewById run only for new rows; recycled rows reuse the holder from
		// their tag.
		if(view == null){
			view = View.inflate(context, R.layout.newperson_adaper_myteam_customer_new_join, null);
			hoder = new ViewHoder();
			hoder.img_icon = (ImageView)view.findViewById(R.id.img_team_customer_icon);
			hoder.tv_name = (TextView)view.findViewById(R.id.tv_team_customer_name);
			hoder.tv_time = (TextView)view.findViewById(R.id.tv_team_customer_join_time);
			hoder.tv_client_grade = (TextView)view.findViewById(R.id.tv_client_grade);
			view.setTag(hoder);
		}else{
			hoder = (ViewHoder) view.getTag();
		}
		
		// Only null is checked here, so an empty icon string still gets the host prefix.
		if(get_list.get(position).getIcon() != null){
			mImaLoader.displayImage("https://img.example"+get_list.get(position).getIcon(), hoder.img_icon, options);
		}else {
			mImaLoader.displayImage("R.drawable.icon_team_levelo", hoder.img_icon, options);
		}
		hoder.tv_name.setText(get_list.get(position).getName());
		hoder.tv_time.setText(get_list.get(position).getJoinTime());
		// The level is wrapped in a fixed sentence, e.g. a level value X gives "您的X团队成员".
		hoder.tv_client_grade.setText("您的"+get_list.get(position).getClientLevel()+"团队成员");
		
		// The listener is replaced on every bind, so a recycled view always opens the entry at its
		// current position.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				String id = get_list.get(position).getDafuId();
				String icon = get_list.get(position).getIcon();
				String name = get_list.get(position).getName();
				String isfriend = get_list.get(position).getIsfriend();
				
				// Only the id and the friend flag are passed to the detail screen.
				Intent intent = new Intent(context, FindPersonDetail.class);
				intent.putExtra("id", id);
				intent.putExtra("isfriend", isfriend);
				// SINGLE_TOP reuses an existing FindPersonDetail if it is already on top instead
				// of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
		});
		return view;
	}
	
	public class ViewHoder{
		private ImageView img_icon;
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_client_grade;
	}
}
