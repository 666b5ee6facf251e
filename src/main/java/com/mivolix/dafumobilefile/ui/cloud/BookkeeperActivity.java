package com.mivolix.dafumobilefile.ui.cloud;

import android.os.Bundle;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.ui.cloud.customer.VisitRecoderFragment;
import com.mivolix.dafumobilelife.R;

/**
 * 记录: the visit records of the user's space, as the customer manager's second tab lists them
 * (unfiltered), opened from 我的云空间.
 */
public class BookkeeperActivity extends InitCloudHeadActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_bookkeeper);
		initHeader("记录");
		if (savedInstanceState == null) {
			VisitRecoderFragment records = new VisitRecoderFragment();
			Bundle argument = new Bundle();
			argument.putBoolean("isSerch", false);
			records.setArguments(argument);
			getSupportFragmentManager().beginTransaction().replace(R.id.bookkeeperContainer, records).commit();
		}
	}
}
