/*
 * Shows friends as rows with alphabetical headers, head images and a checkbox each, for choosing
 * customers. Checked rows are tracked by position in checkedPositions, so ticks survive view
 * recycling. Checking a box stores that friend's user id in the public cid field and sends what =
 * 1 to the static SelectCustomersActivity.myHandler. Unchecking only removes the position.
 */
package com.mivolix.dafumobilefile.cloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.SelectCustomersActivity;
import com.mivolix.dafumobilefile.cloud.entity.Friend;
import com.mivolix.dafumobilefile.cloud.utils.ImageLoaderUtil;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SelectCustomersAdapter extends BaseAdapter{
	private Context context;	
	
	private ImageLoader mImaLoader ;
    private DisplayImageOptions options ;
	
	/**
	 * Rows are read from this list by index; headers assume it is grouped by letter.
	 */
	private List<Friend> customerslist; //好友集合
	public List<String> customerId;
//	userid
	public String cid;
	//是否被选中
	private List<Integer> checkedPositions;
	
	public SelectCustomersAdapter(Context context, List<Friend> customerslist) {
		this.context = context;
		mImaLoader = ImageLoaderUtil.getImageLoader(context);
		options = ImageLoaderUtil.getDisplayImageOptions();
		this.customerslist = customerslist;
		checkedPositions = new ArrayList<>();
		customerId = new ArrayList<>();
		// Stays null until a box is first checked, then holds the user id of the most recently
		// checked friend.
		cid = null;
	}

	public int getCount() {
		return customerslist.size();
	}

	public Object getItem(int position) {
		return customerslist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		//1.复用缓存（减少调用inflate的次数吗，避免资源浪费，提高listview效率）
		if (convertView == null) {
			//布局填充器
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_list_item_layout,
					null);
			//2.使用viewholder（减少执行findviewbyid次数，避免资源浪费，提高listview效率）
			holder = new ViewHolder();
			holder.letter = (TextView) convertView.findViewById(R.id.letter_txt);
			holder.userNickName = (TextView) convertView.findViewById(R.id.userName_txt);
			holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
			holder.selectMBox = (CheckBox) convertView.findViewById(R.id.selectMBox);


			//4.setTag给控件打标记（将viewholder与convertView绑定，方便下次复用convertView直接获取）
			convertView.setTag(holder);
		}else{
			//3.getTag获取控件
			holder = (ViewHolder) convertView.getTag();
		}
		holder.selectMBox.setVisibility(View.VISIBLE);
		
		//当先position元素对象的letter，和位于当前head的那个元素的letter是不是首字母相等
		int section = getSectionForPosition(position);
		//6.设置内容，响应事件
			if (customerslist != null && customerslist.size()>0) {
				//如果当前元素的位置正好是获取到的该letter的第一个分类元素的位置的话
				if(position == getPositionForSection(section)){
					//显示该当前分类中元素中letter
					holder.letter.setVisibility(View.VISIBLE);
					// Example: letters A, a, B give position 1 the section 'A' (65), first found
					// at index 0, so row 1 hides its header.
					holder.letter.setText(customerslist.get(position).getLetter());
				}else{//不是的话，隐藏该itemView的letterView
					holder.letter.setVisibility(View.GONE);
				}

			holder.userNickName.setText(customerslist.get(position).getUserNickName());

				// The head path is appended to the image host with no empty check; the shared
				// options decide what an empty or failed load shows.
				mImaLoader.displayImage("https://img.app-media.example" + customerslist.get(position).getUserHeadUrl(), holder.headImg, options);

				//每一个checkBox设置为未选中的初始状态
			holder.selectMBox.setChecked(false);
				// Clearing first and then restoring from checkedPositions keeps a recycled row
				// from showing the previous row's tick.
				if (checkedPositions.contains(position)) {
					//选中
					Log.d("position:", position + "");
				holder.selectMBox.setChecked(true);
			}
				final CheckBox selectMBox = holder.selectMBox;
				// p starts at 100. Whenever the bound position differs from the last one, the box
				// is set again from checkedPositions.
				if (p != position) { // 用变量p记录上一次绑定的位置,与本次位置比较
				p = position;
					holder.selectMBox.setChecked(checkedPositions.contains(position)); // 位置不同时按记录的选中状态设置checkbox
			}

			
			holder.selectMBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// CheckBox toggles itself before onClick runs, so isChecked already reports
					// the new state.
					if (selectMBox.isChecked()) {
						selectMBox.setChecked(true);
						// Guarded so that a position appears at most once in the list.
						if (!checkedPositions.contains(position)) {
							checkedPositions.add(position);
						}
						// Only the last checked friend's id is kept; unchecking leaves cid
						// pointing at whoever was checked last.
						cid = customerslist.get(position).getUserId();
						Message msg =new Message();
						msg.what = 1;
						// The message carries only what = 1 and no friend data; the chosen id is
						// in the public cid field.
						SelectCustomersActivity.myHandler.sendMessage(msg);
					} else {
						// Integer.valueOf makes this remove the element equal to position, not the
						// element at that index.
						checkedPositions.remove(Integer.valueOf(position));
					}
				}
			});
		}
        
		return convertView;
	}

	private class ViewHolder{
		TextView letter;
		TextView userNickName;
		ImageView headImg;
		CheckBox selectMBox; //选择框


	}

	private boolean tag = false;
	private int p = 100;  // 记录上一次绑定的位置
	
	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 * @param position
	 * @return
	 */
	public int getSectionForPosition(int position) {

		// Char code of the upper-cased first char of the letter. Throws on an empty letter.
		return customerslist.get(position).getLetter().toUpperCase().charAt(0);
	}
	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现的位置
	 */
	public int getPositionForSection(int section) {
		// Returns the first index whose upper-cased first character equals section, or -1; it is
		// run once for every bound row.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = customerslist.get(i).getLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}



}
