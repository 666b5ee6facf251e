/*
 * Sets up the footprint screen: onCreate fills footPrintsData with ten empty strings, and
 * onCreateView inflates the layout, looks up the XListView in initView and sets the adapter field
 * on it.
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
 * 旅游足迹
 */
public class TravelFootPrintsFragment extends Fragment {
	private XListView collect_footPrints_listView;
	private List<String> footPrintsData;
	private MallCollectFootPrintsAdapter adapter;
	private View bodyView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		footPrintsData = new ArrayList<String>();
		// Ten entries, each an empty string.
		for(int i=0;i<10;i++){
			footPrintsData.add("");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		bodyView = inflater.inflate(R.layout.new_person_mall_footprint_layout,null);
		
		// Must come before setAdapter, since it assigns collect_footPrints_listView.
		initView();
		collect_footPrints_listView.setAdapter(adapter);
		
		return bodyView;
	}

	private void initView() {
		collect_footPrints_listView = (XListView) bodyView.findViewById(R.id.collect_footPrints_listView);
	}
}
