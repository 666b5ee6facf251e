/*
 * Shows the collected-shops tab as an XListView with pull-to-refresh and load-more enabled.
 * onCreate builds ten empty strings as test data; then onCreateView inflates the layout,
 * configures the list in initView and binds the adapter field to it.
 */
package com.mivolix.dafumobilefile.person.collection.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivolix.dafumobilefile.person.collection.adapter.MallCollectShopsAdpater;
import com.mivolix.dafumobilefile.ui.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人会员中心-->收藏/足迹->收藏店铺
 *
 */
public class EnterpriseShopsCollectFragment extends Fragment {
	
	
	private MallCollectShopsAdpater adapter;
	private XListView collect_shops_listView;
	private View bodyView;
	
	/**
	 * 测试数据
	 */
	private List<String> shopsData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		shopsData = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			shopsData.add("");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		bodyView = inflater.inflate(R.layout.new_person_mall_shop_collect_layout, null);

		initView();

		collect_shops_listView.setAdapter(adapter);
		
		return bodyView;
	}


	/**
	 * Needs bodyView inflated first; it finds the list and turns on both pull-down refresh and
	 * pull-up loading.
	 */
	private void initView() {
		collect_shops_listView = (XListView) bodyView.findViewById(R.id.collect_shops_listView);
		collect_shops_listView.setPullRefreshEnable(true);
		collect_shops_listView.setPullLoadEnable(true);
	}
}
