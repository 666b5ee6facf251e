package com.mivolix.dafumobilefile.ui.mall.brand;

import android.os.Bundle;

import com.mivolix.dafumobilefile.mall.activity.GoodsAcitivityListActivity;

/**
 * The goods of the small type that the brand index hands on as "id": the goods list screen in its
 * sub-type mode.
 */
public class BrandShowFilterActivity extends GoodsAcitivityListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("type", "1");
		super.onCreate(savedInstanceState);
	}
}
