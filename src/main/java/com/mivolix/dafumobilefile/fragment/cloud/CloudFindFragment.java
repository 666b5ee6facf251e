/*
 * Builds the cloud-space discover screen, where each tap opens another screen. onCreateView
 * inflates the layout, and initView registers the fragment as the single click listener for four
 * tiles, the search view and the add icon. onClick matches the four tiles by object identity
 * against the fields and matches the other two views by id. Tapping the add icon builds a new
 * CloudAddPop and shows it under the icon; its two callbacks open BoughtActivity and MoreActivity.
 */
package com.mivolix.dafumobilefile.fragment.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.ui.cloud.BoughtActivity;
import com.mivolix.dafumobilefile.ui.cloud.CloudMessageSearchActivity;
import com.mivolix.dafumobilefile.ui.cloud.MoreActivity;
import com.mivolix.dafumobilefile.ui.cloud.customer.CustomManagerActivity;
import com.mivolix.dafumobilefile.ui.cloud.enterprisecard.EnterpriseCardActivity;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.view.popuwindows.CloudAddPop;
import com.mivolix.dafumobilelife.R;

/**
 * 云空间发现页面
 */
public class CloudFindFragment extends BaseFragment implements View.OnClickListener{
	public LinearLayout gengduo;// 更多
	public LinearLayout mingpian;// 名片
	public LinearLayout guanli;// 管理
	public LinearLayout kaoqin;// 考勤
	private ImageView addOC;
	private CloudAddPop addPop;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.layout_discover, null);
		initView(view);
		return view;
	}
	/**
	 * The tile fields must be assigned here before any click arrives, because onClick compares the
	 * clicked view with them by reference. The search view is never stored, so it is matched by
	 * id.
	 */
	private void initView(View view){
		view.findViewById(R.id.sou).setOnClickListener(this);
		addOC=(ImageView) view.findViewById(R.id.jia);
		addOC.setOnClickListener(this);
		gengduo=(LinearLayout) view.findViewById(R.id.gengduo);
		mingpian=(LinearLayout) view.findViewById(R.id.mingpian);
		guanli=(LinearLayout) view.findViewById(R.id.guanli);
		kaoqin=(LinearLayout) view.findViewById(R.id.kaoqin);
		gengduo.setOnClickListener(this);
		mingpian.setOnClickListener(this);
		guanli.setOnClickListener(this);
		kaoqin.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v == gengduo) {// 更多
			Intent intent=new Intent(getActivity(),MoreActivity.class);
			startActivity(intent);
		} else if (v == mingpian) {// 名片
			Intent intent=new Intent(getActivity(),EnterpriseCardActivity.class);
			startActivity(intent);
		} else if (v == guanli) {// 管理
			Intent intent=new Intent(getActivity(),CustomManagerActivity.class);
			startActivity(intent);
		} else if (v == kaoqin) {// 考勤：无操作

		} else {
			// Only the search view and the add icon reach this branch, because neither has a tile
			// field.
			if (v.getId()==R.id.sou) {
				startActivity(new Intent(getActivity(),CloudMessageSearchActivity.class));
			}else if (v.getId()==R.id.jia) {
				// A new popup object is built on every tap, replacing the previous one rather than
				// reusing it.
				initPop();
				if (addPop!=null) {
					// Shows the popup with no horizontal offset, 5dp below the add icon, converted
					// to pixels for the host activity's density.
					addPop.showAsDropDown(addOC, 0, DpToPx.dp2px(5, getActivity()));
				}
			}
		}

	}
	private void initPop(){
		addPop=new CloudAddPop(getActivity(),new CloudAddPop.OnPopClickListener() {
			@Override
			public void changeClick(View v) {
				startActivity(new Intent(getActivity(),BoughtActivity.class));
			}
			@Override
			public void addClick(View v) {
				startActivity(new Intent(getActivity(),MoreActivity.class));
			}
		});
	}
	
}
