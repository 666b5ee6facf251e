/*
 * Hosts a four-tab bottom bar over one content frame: three tabs swap fragments in that frame, and
 * the fourth opens another activity. On creation it lays out the bar and either fetches the user's
 * circle id in a background task or, if a circle id is already held in the static fields, selects
 * the tab named by the launching intent's "item" extra. The circle id and jurisdiction are static
 * and are also copied into FragmentTabs, so other screens read the same values. When the activity
 * is reused, onNewIntent can replace those values and switch tabs.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseFragmentActivity;
import com.mivolix.dafumobilefile.fragment.cloud.CloudBookFragment;
import com.mivolix.dafumobilefile.fragment.cloud.CloudFindFragment;
import com.mivolix.dafumobilefile.fragment.cloud.CloudMainFragment;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.personal.PersonCenterActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudMainActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Static so other classes can reach the tab views; onDestroy nulls them only while they still
	 * belong to this instance.
	 */
	public static LinearLayout radioMainLayout, radioTypeLayout,
			radioMerchantsLayout, mineLayout;
	private TextView mainTxt, typeTxt, merchantsTxt, mineTxt;
	private ImageView mainImg, typeImg, merchantsImg, mineImg;
	/**
	 * Number of tab slots; only indexes 0 to 3 are valid, and radioTypeChange turns any other
	 * index into 0.
	 */
	private final int countFragment = 4;
	/**
	 * One slot per tab, filled with null in initMainView and set the first time a tab is shown, so
	 * each fragment is added to the frame once and afterwards only shown or hidden.
	 */
	private List<Fragment> contetFragmentList = new ArrayList<Fragment>();
	/**
	 * Stays -1 until the first tab is displayed; showFragment and hidFragment do nothing while it
	 * is -1, because the fragment just added is already visible.
	 */
	private int lastFragment = -1;
	private CloudMainFragment mainFragment = new CloudMainFragment();
	private CloudBookFragment boolFragment = new CloudBookFragment();;
	private CloudFindFragment fFragment = new CloudFindFragment();

	public static int jurisdiction = 1;
	/**
	 * Shared by every instance, so once a real id is stored, later creations skip the fetch and
	 * select the tab at once.
	 */
	public static String circleId = "-1";  //-1未获取
	public static String circleName;
	
	/**
	 * Tab asked for by the latest intent, kept so the fetch task can select it when it finishes.
	 */
	private int item = -1;
	private LinearLayout radio_rim;

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so page timing covers exactly the time the screen is
		// in the foreground.
		MobclickAgent.onPageStart("cloudMain");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("cloudMain");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tour_main);
		findViewById(R.id.sv).setVisibility(View.VISIBLE);
		removeRestoredFragments(savedInstanceState, R.id.content_frame);
		initMainView();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused activity takes its tab from the new intent and falls back to 0 when "item" is
		// absent.
		item = intent.getIntExtra("item", 0);
		radioTypeChange(item);
		String temp = intent.getStringExtra("circleId");
		if (temp != null) {
			// circleId is assigned before jurisdiction is parsed, so a missing or non-numeric
			// "jurisdiction" keeps the new id and the old jurisdiction, and the exception is
			// swallowed.
			try {
				FragmentTabs.circleId = circleId = temp;
				FragmentTabs.jurisdiction = jurisdiction = Integer.parseInt(intent.getStringExtra("jurisdiction"));
			} catch (NumberFormatException e) {}
		}
		String tempName = intent.getStringExtra("name");
		if (tempName != null) {
			circleName = tempName;
		}
	}

	private void initMainView() {
		radioMainLayout = (LinearLayout) findViewById(R.id.radio_main);
		radioTypeLayout = (LinearLayout) findViewById(R.id.radio_type);
		radioMerchantsLayout = (LinearLayout) findViewById(R.id.radio_merchants);
		mineLayout = (LinearLayout) findViewById(R.id.radio_mine);
		mainImg = (ImageView) findViewById(R.id.tour_img);
		typeImg = (ImageView) findViewById(R.id.type_img);
		merchantsImg = (ImageView) findViewById(R.id.merchants_img);
		mineImg = (ImageView) findViewById(R.id.mine_img);
		mainTxt = (TextView) findViewById(R.id.main_txt);
		mainTxt.setText("消息");
		typeTxt = (TextView) findViewById(R.id.type_txt);
		typeTxt.setText("通讯录");
		merchantsTxt = (TextView) findViewById(R.id.merchants_txt);
		merchantsTxt.setText("发现");
		mineTxt = (TextView) findViewById(R.id.mine_txt);
		mineTxt.setText("我的");
		
		radio_rim = (LinearLayout) findViewById(R.id.radio_rim);
		radio_rim.setVisibility(View.GONE);
		
		radioMainLayout.setOnClickListener(this);
		radioTypeLayout.setOnClickListener(this);
		radioMerchantsLayout.setOnClickListener(this);
		mineLayout.setOnClickListener(this);

		// ArrayList.set needs an existing index, so four null slots are added first for
		// replaceFrame to overwrite.
		for (int i = 0; i < countFragment; i++) {
			contetFragmentList.add(i, null);
		}
		item = getIntent().getIntExtra("item", 0);

		// With no stored circle id, no tab is shown until GetUserCircleIdTask selects one in
		// onPostExecute.
		if ("-1".equals(circleId)) {
			new GetUserCircleIdTask().execute();
		} else {
			radioTypeChange(item);
		}
	}

	/**
	 * An index out of range falls back to 0; for example, 7 becomes 0. Picking the tab already
	 * shown does nothing, so repeated taps run no transaction.
	 */
	private void radioTypeChange(int _typeIndex) {
		if (_typeIndex >= countFragment || _typeIndex < 0) {
			_typeIndex = 0;
		}
		if (_typeIndex != lastFragment) {
			replaceFrame(_typeIndex);
			changeBottomImg(_typeIndex);
			lastFragment = _typeIndex;
		}
	}

	/**
	 * Adds the fragment on first use, then shows the new tab and hides the old one in a single
	 * transaction. radioTypeChange updates lastFragment only after this call, so hidFragment
	 * receives the tab being left. On the very first call only the add takes effect.
	 */
	private void replaceFrame(int _index) {
		FragmentTransaction fTransaction = getSupportFragmentManager()
				.beginTransaction();
		if (contetFragmentList.get(_index) == null) {
			contetFragmentList.set(_index, getInstance(_index));
			fTransaction.add(R.id.content_frame,
					contetFragmentList.get(_index));
		}
		showFragment(_index, fTransaction);
		hidFragment(lastFragment, fTransaction);
		fTransaction.commit();
	}

	/**
	 * Sets all four icons and labels to their unselected resources, then overrides only the chosen
	 * index; an index outside 0 to 3 leaves all four unselected.
	 */
	private void changeBottomImg(int _homepage) {
		mainImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_satellite_gray);
		typeImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_detail_night);
		merchantsImg
				.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_plan_night);
		mineImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_satellite_red);
		mainTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		typeTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		merchantsTxt
				.setTextColor(getResources()
						.getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		mineTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		switch (_homepage) {
		case 0:
			mainImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_routeplan_horizontal_night);
			mainTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_32));
			break;
		case 1:
			typeImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_detail);
			typeTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_32));
			break;
		case 2:
			merchantsImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_plan);
			merchantsTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_32));
			break;
		case 3:
			mineImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_satellite_green);
			mineTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_32));
			break;
		}
	}

	/**
	 * Indexes 0, 1 and 2 map to the fragments created with the activity; any other index returns
	 * null.
	 */
	private Fragment getInstance(int _index) {
		Fragment fragmentTemp = null;
		switch (_index) {
		case 0:
			fragmentTemp = mainFragment;
			break;
		case 1:
			fragmentTemp = boolFragment;
			break;
		case 2:
			fragmentTemp = fFragment;
			break;
		}
		return fragmentTemp;
	}

	private void hidFragment(int _index, FragmentTransaction _fTransaction) {
		// Skipped before any tab has been shown and for indexes outside 0 to 3.
		if (lastFragment != -1 && _index < countFragment && _index >= 0) {
			_fTransaction.hide(contetFragmentList.get(_index));
		}
	}

	private void showFragment(int _index, FragmentTransaction _fTransaction) {
		if (lastFragment != -1 && _index < countFragment && _index >= 0) {
			_fTransaction.show(contetFragmentList.get(_index));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == radioMainLayout) {
			radioTypeChange(0);
		} else if (v == radioTypeLayout) {
			radioTypeChange(1);
		} else if (v == radioMerchantsLayout) {
			radioTypeChange(2);
		} else if (v == mineLayout) {
			if (TextUtils.isEmpty(DaFuApp.account)) {
				startActivity(new Intent(CloudMainActivity.this,
						LoginActivity.class));
			} else {
				startActivity(new Intent(CloudMainActivity.this,
						PersonCenterActivity.class));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may have overwritten the static views since; comparing the context
		// keeps this instance from clearing that instance's references.
		if (radioMainLayout != null && radioMainLayout.getContext() == this) {
			radioMainLayout = null;
			radioTypeLayout = null;
			radioMerchantsLayout = null;
			mineLayout = null;
		}
	}
	
	/**
	 * Fetches the user's circle id. failed separates a thrown exception from a null parse result,
	 * so each case shows its own toast.
	 */
	private class GetUserCircleIdTask extends AsyncTask<Void, Void, String> {

		private boolean failed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String s = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identidiers", DaFuApp.identifier);
			System.out.println(map);
			try {
				String _jsonData = WebService.getWebServiceToString(
						"http://member.example/",
						"http://api.service.example/MemberWebService.asmx", map, "GetUserCircleID");
				System.out.println(_jsonData);
				s = ParseJsonCommon.parseJsonToString(_jsonData);
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// The tab is chosen before the result is checked, so the frame is filled even when the
			// fetch fails or there is no circle.
			radioTypeChange(item);
			if (failed) {
				Toast.makeText(CloudMainActivity.this, "获取圈子信息失败",
						Toast.LENGTH_SHORT).show();
			} else if (result == null) {
				Toast.makeText(CloudMainActivity.this, "未开通圈子",
						Toast.LENGTH_SHORT).show();
			} else {
				// A reply of "-1" gets the same toast as a null result and leaves circleId at
				// "-1", so the next creation fetches again; any other value becomes the circle id
				// with jurisdiction 1.
				if (!TextUtils.equals("-1", result)) {
					FragmentTabs.jurisdiction = jurisdiction = 1;
					FragmentTabs.circleId = circleId = result;
					circleName = "我的空间";
				} else {
					Toast.makeText(CloudMainActivity.this, "未开通圈子",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
