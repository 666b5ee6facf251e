/*
 * Sets up a travel shop-collection screen with the same layout as the mall shop list. onCreate
 * fills shopsData with ten empty strings, and onCreateView inflates the layout, configures the
 * XListView in initView and sets the adapter field on it.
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
 * 旅游店铺收藏
 */
public class TravelShopsCollectFragment extends Fragment {
	private XListView collect_shops_listView;
	private List<String> shopsData;
	private MallCollectShopsAdpater adapter;
	private View bodyView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shopsData = new ArrayList<String>();
		// Ten entries, each an empty string.
		for(int i=0;i<10;i++){
			shopsData.add("");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		bodyView = inflater.inflate(
				R.layout.new_person_mall_shop_collect_layout, null);
		
		// Must come before setAdapter, since it assigns collect_shops_listView.
		initView();
		collect_shops_listView.setAdapter(adapter);

		return bodyView;
	}

	private void initView() {
		collect_shops_listView = (XListView) bodyView.findViewById(R.id.collect_shops_listView);
		
		// Both the pull-down refresh and the pull-up load-more gestures are switched on for the
		// list.
		collect_shops_listView.setPullRefreshEnable(true);
		collect_shops_listView.setPullLoadEnable(true);
	}
}
