/*
 * Shows the footprints tab as an XListView. onCreate builds ten empty strings as test data; then
 * onCreateView inflates the layout, finds the list in initView and binds the adapter field to it.
 */
package com.mivolix.dafumobilefile.person.collection.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivolix.dafumobilefile.person.collection.adapter.MallCollectFootPrintsAdapter;
import com.mivolix.dafumobilefile.ui.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人会员中心-->收藏/足迹->足迹
 *
 */
public class EnterpriseFootPrintsFragment extends Fragment {


	private MallCollectFootPrintsAdapter adapter;
	private XListView collect_footPrints_listView;
	private View bodyView;
	/**
	 * 测试数据
	 */
	private List<String> footPrintsData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		footPrintsData = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			footPrintsData.add("");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		bodyView = inflater.inflate(R.layout.new_person_mall_footprint_layout, null);

		initView();

		collect_footPrints_listView.setAdapter(adapter);
		
		return bodyView;
	}
	
	/**
	 * Must run after bodyView is inflated in onCreateView, because it searches that view for the
	 * list.
	 */
	private void initView() {
		collect_footPrints_listView = (XListView) bodyView.findViewById(
				R.id.collect_footPrints_listView);
	}

}
