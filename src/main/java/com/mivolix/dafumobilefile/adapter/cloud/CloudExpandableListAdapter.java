/*
 * Shows departments as groups and their members as children in an expandable list, with a
 * selection mark per member and a select-all toggle per group. Group data is a list of maps with
 * department and online keys; child data is a parallel list of member map lists with avart, name,
 * job and select keys, so the two lists must stay index-aligned. Selection is stored in the child
 * maps themselves: the toggle writes into them, and notifyDataSetChanged redraws the marks and the
 * group label. The getters expose these same lists, so callers can read which members are chosen.
 */
package com.mivolix.dafumobilefile.adapter.cloud;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云名片业务-->listExpandView适配器
 *
 */
public class CloudExpandableListAdapter extends BaseExpandableListAdapter {
	private Context instanceActivity;
	private List<List<Map<String, String>>> childData;
	private List<Map<String, String>> groupData;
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
	public CloudExpandableListAdapter(Context instanseActivity,
			List<List<Map<String, String>>> _childData,List<Map<String, String>> _groupData) {
		this.instanceActivity = instanseActivity;
		this.childData = _childData;
		this.groupData = _groupData;
	}
	public List<List<Map<String, String>>> getChildData() {
		return this.childData;
	}
	public List<Map<String, String>> getGroupData() {
		return this.groupData;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child's id is its index within its group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildHolder h;
		View view = convertView;
		// On first use this inflates the child layout, makes the avatar square, sets a default
		// avatar drawable and caches the views in the holder.
		if (view == null) {
			h = new ChildHolder();
			LayoutInflater factory = (LayoutInflater)instanceActivity.
			getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = factory.inflate(com.mivolix.dafumobilelife.R.layout.layout_cloud_child_view, null);
			h.avatar = (ImageView) view.findViewById(com.mivolix.dafumobilelife.R.id.avart);
			h.name = (TextView) view.findViewById(com.mivolix.dafumobilelife.R.id.name);
			h.job = (TextView) view.findViewById(com.mivolix.dafumobilelife.R.id.job);
			h.select = (ImageView) view.findViewById(com.mivolix.dafumobilelife.R.id.select);
			// The side is the density ratio times 60, truncated to int. A ratio of 1.5 gives
			// 90 px and 3.0 gives 180 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(DaFuApp.screenDensityDpiRadio*60), (int)(DaFuApp.screenDensityDpiRadio*60));
			h.avatar.setLayoutParams(params);
			h.avatar.setImageResource(R.drawable.nsdk_drawable_rg_ic_north2d_night);
			view.setTag(h);
		}else {
			h = (ChildHolder) view.getTag();
		}
		Map<String, String> map = (Map<String, String>) getChild(groupPosition, childPosition);
		// The avatar path under the avart key is appended to the fixed host prefix; a missing
		// value is joined as the text null.
		String imgUrl = map.get("avart");
		try {
			imageLoader.displayImage("http://www.shop.example"+imgUrl, h.avatar, options);
		} catch (Exception e) {}
		h.name.setText(map.get("name"));
		h.job.setText(map.get("job"));
		// Only the exact value 0 shows the unselected image; any other value, including a missing
		// select key, shows the selected one.
		if (TextUtils.equals("0", map.get("select"))) {
			h.select.setImageResource(R.drawable.nsdk_drawable_rg_ic_north2d_night);
		}
		else {
			h.select.setImageResource(R.drawable.nsdk_drawable_rg_ic_quit_guidance);
		}
		
		return view;
	}
	private class ChildHolder {
		private ImageView avatar;//头像
		private TextView name;//人名
		private TextView job;//职务
		public ImageView select;//选择
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// getChildrenCount needs a child list for every group, and an empty list for a group with
		// no members.
		return this.childData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder h;
		View view = convertView;
		if (view == null) {
			h = new GroupHolder();
			LayoutInflater factory = (LayoutInflater)instanceActivity.
			getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = factory.inflate(com.mivolix.dafumobilelife.R.layout.layout_cloud_group_view, null);
			h.department = (TextView) view.findViewById(com.mivolix.dafumobilelife.R.id.department);
			h.onlineNumber = (TextView) view.findViewById(com.mivolix.dafumobilelife.R.id.online_number);
			h.arrowImg = (ImageView) view.findViewById(com.mivolix.dafumobilelife.R.id.arrow_img);
			h.selectAll = (TextView) view.findViewById(com.mivolix.dafumobilelife.R.id.select_all);
			view.setTag(h);
		}else {
			h = (GroupHolder) view.getTag();
		}
		final int position = groupPosition;
		// The group is cast to HashMap, so group maps must be HashMap instances, not just any Map.
		final HashMap<String, String> map = (HashMap<String, String>) getGroup(groupPosition);
		h.department.setText(map.get("department"));
		h.onlineNumber.setText(map.get("online"));
		// The arrow drawable follows the expanded state: one image when open, another when closed.
		if (isExpanded) h.arrowImg.setImageResource(R.drawable.nsdk_drawable_rg_hud_turn_branch_left);
		else h.arrowImg.setImageResource(R.drawable.nsdk_drawable_rg_hud_turn_branch_right);
		// The label reads 取消 only when the group has members and none has select equal to 0; an
		// empty group shows 全选. For example, select values 1,1,0 give 全选 and 1,1 give 取消, and a
		// missing select key counts as selected.
		boolean allSelected = !childData.get(position).isEmpty();
		for (Map<String, String> c : childData.get(position)) {
			if (TextUtils.equals("0", c.get("select"))) allSelected = false;
		}
		h.selectAll.setText(allSelected ? "取消" : "全选");
		h.selectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label's current text, not the child maps, decides which way the toggle goes,
				// so it relies on the label computed at bind time matching the child state.
				TextView t = (TextView) v;
				String str = null;
				// 切换全选/取消，并同步该组所有子项的选中状态
				if (TextUtils.equals(t.getText(), "全选")) {
					t.setText("取消");
					str = "1";
				}
				else {
					t.setText("全选");
					str = "0";
				}
				// Uses the captured group position, so a click acts on the group this view was
				// last bound to.
				List<Map<String, String>> clist = CloudExpandableListAdapter.this.childData.get(position);
				for (int i = 0; i < clist.size(); i++) {
					clist.get(i).put("select", str);
				}
				// Redraws groups and children so the marks and labels follow the new select
				// values.
				CloudExpandableListAdapter.this.notifyDataSetChanged();
			}
		});
		return view;
	}
	 private class GroupHolder {
		 private ImageView arrowImg;
		 private TextView department;//部門
		 private TextView onlineNumber;//在线人数
		 private TextView selectAll;//选择全部
	 }
	@Override
	public boolean hasStableIds() {
		// Group and child ids are their positions.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so taps on members reach the list's child-click handling.
		return true;
	}

}
