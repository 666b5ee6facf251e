package com.mivolix.dafumobilefile.ui.enterprise.navigation;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;

/**
 * 导航: the route guidance that RoutePlanActivity starts, on the navigation map, from the start
 * point ("start_x", "start_y") to "end_name".
 */
public class BNavigatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle route = getIntent().getExtras();
		setContentView(BaiduNaviManager.getInstance().createNMapView(this));
		if (route != null) {
			setTitle(route.getString("end_name"));
			BNMapController.getInstance().locateWithAnimation(route.getInt("start_x"), route.getInt("start_y"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BNMapController.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BNMapController.getInstance().onPause();
	}
}
