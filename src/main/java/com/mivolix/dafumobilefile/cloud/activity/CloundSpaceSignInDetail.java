/*
 * Shows one sign-in location on a Baidu map, taken from the "lat" and "lon" extras of the starting
 * intent. onCreate reads the coordinates, registers a receiver for the two map SDK error
 * broadcasts, and then builds the map. The map is zoomed in, centred on the point and given a
 * single marker. The activity's resume, pause and destroy events are passed on to the MapView, and
 * the receiver is unregistered on destroy.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilelife.R;

public class CloundSpaceSignInDetail extends Activity {
    private  TextView title;
    private ImageView left_img;
    private MyBaiduSdkReceiver receiver;
    BaiduMap mBaiduMap = null;
    MapView mMapView = null;
    private View popu;
    String name="";
    /**
     * These starting values are always replaced in onCreate, so the extras alone decide the shown
     * point.
     */
    double lat=40.05087,lon=116.30142;
    private LatLng hmPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clound_sign_in_detail_activity);
        title = (TextView) findViewById(R.id.title);
        title.setText("签到详细");
        // A missing extra reads as 0, so with no extras the marker sits at latitude 0, longitude
        // 0.
        lat = getIntent().getDoubleExtra("lat",0);
        lon = getIntent().getDoubleExtra("lon",0);
        hmPos = new LatLng(lat, lon);
        // This registration pairs with unregisterReceiver in onDestroy, which throws
        // IllegalArgumentException for a receiver that was never registered.
        intManager();
        left_img = (ImageView) findViewById(R.id.left_img);
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();
            }
        });

     initMap();

    }

    /**
     * 注册receiver
     */
    private void intManager(){
        receiver = new MyBaiduSdkReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("network error");
        iFilter.addAction("permission check error");
        registerReceiver(receiver, iFilter);
    }

    private void initMap(){
        name="我的签到点";
        popu = LayoutInflater.from(this).inflate(R.layout.sign_in_map_pop, null);
        TextView nameTx = (TextView) popu.findViewById(R.id.name);
        nameTx.setText(name);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 普通地图 ,mBaiduMap是地图控制器对象
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Zoom is set first and the centre second, as two separate status updates; level 19 is a
        // close street-level view.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo((float) 19.0);
        mBaiduMap.setMapStatus(u);
        MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(hmPos);
        mBaiduMap.setMapStatus(u2);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_icon);
        // The marker uses the same hmPos as the map centre, so it appears in the middle of the
        // screen.
        MarkerOptions option = new MarkerOptions().position(hmPos).icon(bitmap);
        mBaiduMap.addOverlay(option);
    }

    @Override
    protected void onDestroy() {
        // The map view is released before the receiver is removed and before the superclass tears
        // the activity down.
        mMapView.onDestroy();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding resume and pause keeps the MapView's rendering in step with the activity's
        // visibility.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }
    /**
     * Turns the SDK's error broadcasts into short on-screen messages; it is active only while the
     * activity exists.
     */
    class MyBaiduSdkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the two actions added in intManager reach this receiver, so any other action is
            // ignored.
            if (action.equals("network error")) {
                SingleToast.makeText(getApplicationContext(), "无网络", Toast.LENGTH_SHORT)
                        .show();
            } else if (action
                    .equals("permission check error")) {
                SingleToast.makeText(getApplicationContext(), "校验失败",
                        Toast.LENGTH_SHORT).show();
            }
        }

    }
}
