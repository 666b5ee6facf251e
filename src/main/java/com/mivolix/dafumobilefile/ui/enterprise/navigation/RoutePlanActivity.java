/*
 * Plans a driving route from the app's stored current position to a destination passed in the
 * launching Intent, shows it on a navigation SDK map view, and hands the planned route to
 * BNavigatorActivity for simulated or real guidance. onCreate reads the destination and
 * initialises location. Each onResume builds a fresh map view, adds it to the layout and requests
 * a route, while onPause detaches the planner observers and removes the view. The route result
 * observer stores the planned RoutePlanModel, which startNavi needs before it will launch
 * navigation.
 */
package com.mivolix.dafumobilefile.ui.enterprise.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.GPSLocation;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;

/**
 * 
 *	路线规划
 */
public class RoutePlanActivity extends Activity{
	
	/**
	 * Set only by onRoutePlanSuccess; while it is null, startNavi shows a prompt instead of
	 * navigating.
	 */
	private RoutePlanModel mRoutePlanModel = null;
	private MapGLSurfaceView mMapView = null;
	private LocationClient mLocationClient;
	/**
	 * Destination in degrees, converted to integer E6 units (degrees times one million) when the
	 * route nodes are built.
	 */
	private double lat;
	private double lon;
	private String address = "";
	@Override
	public void onCreate(Bundle savedInstance){
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_routeplan);
		location();
		// The coordinates fall back to these defaults when the Intent carries no extra; address
		// has no default and may be null.
		lat = getIntent().getDoubleExtra("lat", 40.05087);
		lon = getIntent().getDoubleExtra("lon", 116.30142);
		address = getIntent().getStringExtra("address");

		findViewById(R.id.simulate_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startNavi(false);
			}
		});
		findViewById(R.id.real_btn).setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				// Real navigation writes this preference flag as false before launching; the
				// simulated button leaves it untouched.
				PreferenceHelper.getInstance(getApplicationContext()).putBoolean("track_locate_guide", false);
				startNavi(true);
				
			}
		});
		
	}
	private void location() {
		// The location client comes from the application object, so onStop stops that shared
		// client rather than one owned by this activity.
		mLocationClient = ((DaFuApp)getApplication()).mLocationClient;
		GPSLocation gpslocation = new GPSLocation(mLocationClient);
		gpslocation.InitLocation();
	}
	
	public void onDestroy() {
        super.onDestroy();
       
      
    }
	@Override
	public void onStop() {  
		// 退出时销毁定位  
		if (mLocationClient != null) {  
			mLocationClient.stop();  
		}  
		super.onStop();  
	}
	
	public void onPause() {
        super.onPause();
        // onResume attaches a new observer and a new map view every time, so both are cleared here
        // to keep callbacks and views from piling up on a paused screen.
        BNRoutePlaner.getInstance().setRouteResultObserver(null);
        BNRoutePlaner.getInstance().setObserver(null);
        ((ViewGroup) findViewById(R.id.mapview_layout)).removeAllViews();
        BNMapController.getInstance().onPause();
    }


    public void onResume() {
        super.onResume();
        // The map view is recreated and a new route requested on every resume, including on return
        // from navigation.
        initMapView();
        ((ViewGroup) findViewById(R.id.mapview_layout)).addView(mMapView);
        BNMapController.getInstance().onResume();
        startCalcRoute(1);
    }
    private void initMapView() {
        // Before Ice Cream Sandwich, the existing SDK map view is destroyed before a new one is
        // created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            BaiduNaviManager.getInstance().destroyNMapView();
        }
        mMapView = BaiduNaviManager.getInstance().createNMapView(this);
        BNMapController.getInstance().setLevel(14);
        BNMapController.getInstance().setLayerMode(0);
        updateCompassPosition();
        // Centres on the app-level position in E6 units, e.g. a latitude of 40.5 becomes 40500000;
        // the int cast drops any fraction below one unit.
        BNMapController.getInstance().locateWithAnimation((int) (DaFuApp.lon * 1e6), (int) (DaFuApp.lat * 1e6));
    }
    private void updateCompassPosition() {
        // 根据实际情况指南针自定义摆放
        final int dm = getResources().getDisplayMetrics().widthPixels;
        // Places the compass 30 dip in from the right edge and 126 dip down; on a 1080-pixel-wide
        // screen at density 3 that gives x = 1080 - 90 = 990 and y = 378.
        BNMapController.getInstance()
                .resetCompassPosition(dm - ScreenUtil.dip2px(this, 30), ScreenUtil.dip2px(this, 126), -1);
    }
    
    private IRouteResultObserver mRouteResultObserver = new IRouteResultObserver() {
        
        @Override
        public void onRoutePlanYawingSuccess() {

        }
        
        @Override
        public void onRoutePlanYawingFail() {

        }
        
        @Override
        public void onRoutePlanSuccess() {
            // After a successful plan, the map switches layer mode and the planned model is read
            // from the shared data engine under the key "RoutePlanModel".
            BNMapController.getInstance().setLayerMode(5);
            mRoutePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        }
        
        @Override
        public void onRoutePlanStart() {

        }
        
        @Override
        public void onRoutePlanFail() {

        }
        
        @Override
        public void onRoutePlanCanceled() {

        }
    };

    
   /**
    * 
    * 启动线路规划
    * @param netmode  算路模式：离线、在线
    */
    private void startCalcRoute(int netmode) {
        // The start node takes its position and name from app-level fields, and the end node takes
        // them from this activity's Intent extras.
        RoutePlanNode startNode = new RoutePlanNode(new GeoPoint((int) (DaFuApp.lon * 1e6), (int) (DaFuApp.lat * 1e6)), 4, DaFuApp.street, DaFuApp.street);
        RoutePlanNode endNode = new RoutePlanNode(new GeoPoint((int) (lon * 1e6), (int) (lat * 1e6)), 4,address, address);
        ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>(2);
        nodes.add(startNode);
        nodes.add(endNode);
       
        BNRoutePlaner.getInstance().setObserver(new RoutePlanObserver(this, null));
        // The calculation mode is fixed here, and startNavi reads it back with getCalcMode to pass
        // on as calcroute_mode.
        BNRoutePlaner.getInstance().setCalcMode(2);
        BNRoutePlaner.getInstance().setRouteResultObserver(mRouteResultObserver);
        boolean ret = BNRoutePlaner.getInstance().setPointsToCalcRoute(nodes,
                netmode);
        // A false return means the request was not accepted; the toast reports failure and
        // mRoutePlanModel keeps its previous value.
        if (!ret) {
            Toast.makeText(this, "规划路线失败", Toast.LENGTH_SHORT).show();
        }
    }
     
    private void startNavi(boolean isReal) {
    	if (mRoutePlanModel == null) {
    		Toast.makeText(this, "请先算路！", Toast.LENGTH_LONG).show();
    	}else {

    		RoutePlanNode startNode = mRoutePlanModel.getStartNode();
    		RoutePlanNode endNode = mRoutePlanModel.getEndNode();
    		// If the model lacks either node, nothing happens and no message is shown.
    		if (startNode != null && endNode != null) {
                int calcMode = BNRoutePlaner.getInstance().getCalcMode();
                Bundle bundle = new Bundle();
                bundle.putInt("routeguide_view_mode", 0);
                bundle.putInt("calroute_done", 0);
                bundle.putInt("start_x", startNode.getLongitudeE6());
                bundle.putInt("start_y", startNode.getLatitudeE6());
                bundle.putInt("end_x", endNode.getLongitudeE6());
                bundle.putInt("end_y", endNode.getLatitudeE6());
                bundle.putString("start_name", mRoutePlanModel.getStartName(this, false));
                bundle.putString("end_name", mRoutePlanModel.getEndName(this, false));
                bundle.putInt("calcroute_mode", calcMode);
                                
                // Only locate_mode separates simulated (2) from real (1) guidance; every other
                // extra is the same.
                if (!isReal) {
                	 bundle.putInt("locate_mode", 2);
				} else {
                bundle.putInt("locate_mode", 1);
				}

                Intent intent = new Intent(this, BNavigatorActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
    	}
        
    }
}
