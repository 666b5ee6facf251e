/*
 * Hosts the mall's five bottom tabs (mall, brand, experience stores, cart, mine) and swaps their
 * fragments inside one content frame. onCreate copies the saved login values into DaFuApp, reads
 * the starting tab from the "item" extra and builds the tab bar. onNewIntent and tab clicks both
 * go through radioTypeChange, which adds a tab's fragment on first use, shows it, hides the
 * previous one and restyles the bar. The cart and mine buttons require a non-empty
 * DaFuApp.userName and otherwise open LoginActivity; the mine button opens PersonCenterActivity
 * instead of switching fragments. Pressing back twice within two seconds ends the process.
 */
package com.mivolix.dafumobilefile.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseFragmentActivity;
import com.mivolix.dafumobilefile.fragment.mall.BrandFragment;
import com.mivolix.dafumobilefile.fragment.mall.CartFragment;
import com.mivolix.dafumobilefile.fragment.mall.ExperienceStoresFragment;
import com.mivolix.dafumobilefile.fragment.mall.MallFragment;
import com.mivolix.dafumobilefile.fragment.mall.MineFragment;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.personal.PersonCenterActivity;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商场主界面
 */

public class MallMainActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Static, so they outlive this instance; onDestroy clears them only while they still belong to
	 * it.
	 */
	public static LinearLayout mallLayout, brandLayout, experienceStoresLayout,
			cartLayout, mineLayout;
	private ImageView mallImg, brandImg, experienceStoresImg, cartImg, mineImg;
	private TextView mallTxt, brandTxt, experienceStoresTxt, cartTxt, mineTxt;
	// 商场界面
	private MallFragment mallFragment = new MallFragment();
	// 品牌界面
	private BrandFragment brandFragment = new BrandFragment();
	// 体验店界面
	private ExperienceStoresFragment experienceStoresFragment = new ExperienceStoresFragment();
	// 购物车界面
	private CartFragment cartFragment = new CartFragment();
	// 我的界面
	private MineFragment mineFragment = new MineFragment();

	/**
	 * Number of tabs; valid indexes are 0 to 4, and contetFragmentList is padded to this size with
	 * nulls.
	 */
	private final int countFragment = 5;
	// 存放fragment的list
	private List<Fragment> contetFragmentList = new ArrayList<Fragment>();
	// 上次点击的位置
	private int lastFragment = -1;
	/**
	 * Tab to select at start or on a new intent, taken from the "item" extra; 0 when the extra is
	 * absent.
	 */
	private int item = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mall_main);
		item = getIntent().getIntExtra("item", 0);
		// Runs before the tab bar is built, so the cart and mine login checks see the stored user
		// name.
		resettingLoginInfo();
		removeRestoredFragments(savedInstanceState, R.id.content_frame);
		initMainView();
	}

	/**
	 * 重新给app中的用户信息赋值
	 */
	protected void resettingLoginInfo() {
		// Missing keys give null strings, which the cart and mine clicks treat as not logged in.
		SharedPreferences sp = getSharedPreferences("loginInformation", Context.MODE_PRIVATE);
		DaFuApp.identifier = sp.getString("identifier", null);
		DaFuApp.account = sp.getString("account", null);
		DaFuApp.isLaod = sp.getBoolean("isLaod", false);
		DaFuApp.userName = sp.getString("userName", null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent without "item" selects tab 0; if that tab is already shown, radioTypeChange
		// does nothing.
		item = intent.getIntExtra("item", 0);
		radioTypeChange(item);
	}

	/**
	 * 初始化主界面的各个子控件
	 */
	private void initMainView() {
		mallLayout = (LinearLayout) findViewById(R.id.radio_mall);
		brandLayout = (LinearLayout) findViewById(R.id.radio_brand);
		experienceStoresLayout = (LinearLayout) findViewById(R.id.radio_experience_stores);
		cartLayout = (LinearLayout) findViewById(R.id.radio_cart);
		mineLayout = (LinearLayout) findViewById(R.id.radio_mine);

		mallImg = (ImageView) findViewById(R.id.mall_img);
		brandImg = (ImageView) findViewById(R.id.brand_img);
		experienceStoresImg = (ImageView) findViewById(R.id.experience_stores_img);
		cartImg = (ImageView) findViewById(R.id.cart_img);
		mineImg = (ImageView) findViewById(R.id.mine_img);

		mallTxt = (TextView) findViewById(R.id.mall_txt);
		brandTxt = (TextView) findViewById(R.id.brand_txt);
		experienceStoresTxt = (TextView) findViewById(R.id.experience_stores_txt);
		cartTxt = (TextView) findViewById(R.id.cart_txt);
		mineTxt = (TextView) findViewById(R.id.mine_txt);

		mallLayout.setOnClickListener(this);
		experienceStoresLayout.setOnClickListener(this);
		brandLayout.setOnClickListener(this);
		cartLayout.setOnClickListener(this);
		mineLayout.setOnClickListener(this);
		
		// Pads the list with nulls so replaceFrame can test and set each index; a fragment is
		// added only while its slot is still null.
		for (int i = 0; i < countFragment; i++) {
			contetFragmentList.add(i, null);
		}
		radioTypeChange(item);
	}

	/**
	 * 底部按钮点击切换事件
	 * 
	 * @param _typeIndex
	 *            位置
	 */
	private void radioTypeChange(int _typeIndex) {
		// Out-of-range indexes fall back to the mall tab; for example, an "item" of 7 shows tab 0.
		if (_typeIndex >= countFragment || _typeIndex < 0) {
			_typeIndex = 0;
		}
		// Reselecting the current tab does nothing, so a fragment is never added twice or shown
		// again.
		if (_typeIndex != lastFragment) {
			// 切换fragment
			replaceFrame(_typeIndex);
			changeBottomImg(_typeIndex);
			lastFragment = _typeIndex;
		}
	}

	/**
	 * 切换fragment
	 * 
	 * @param _index
	 *            位置
	 */
	private void replaceFrame(int _index) {
		// Builds one transaction that lazily adds the tab's fragment, shows it, hides the previous
		// tab and then commits. radioTypeChange updates lastFragment only after this, so here
		// lastFragment is still the outgoing tab. Trace: a first call with 0 adds the mall
		// fragment and skips show and hide because lastFragment is -1. A later call with 1 adds
		// the brand fragment, shows it and hides tab 0.
		FragmentTransaction fTransaction = getSupportFragmentManager()
				.beginTransaction();
		if (contetFragmentList.get(_index) == null) {
			contetFragmentList.set(_index, getInstance(_index));
			fTransaction.add(R.id.content_frame, contetFragmentList.get(_index));
		}
		showFragment(_index, fTransaction);
		hidFragment(lastFragment, fTransaction);
		fTransaction.commit();
	}

	/**
	 * 切换底部按钮的选中状态
	 * 
	 * @param _homepage 选中的位置
	 */
	private void changeBottomImg(int _homepage) {
		// Resets all five tabs to the unselected background, icon and text color before the switch
		// below marks only the chosen one.
		mallLayout.setBackgroundResource(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_25);
		brandLayout.setBackgroundResource(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_25);
		experienceStoresLayout.setBackgroundResource(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_25);
		cartLayout.setBackgroundResource(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_25);
		mineLayout.setBackgroundResource(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_25);

		mallImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_via_close);
		brandImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		experienceStoresImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_ring);
		mineImg.setImageResource(R.drawable.mine);
		cartImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_locate_car_point_night);

		mallTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_26));
		brandTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_26));
		experienceStoresTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_26));
		cartTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_26));
		mineTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_26));

		// Each case restyles only the tab at that index; radioTypeChange has already clamped the
		// index to 0..4.
		switch (_homepage) {
		case 0:
			mallLayout.setBackgroundResource(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5);
			mallImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_via_ic);
			mallTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			break;
		case 1:
			brandLayout.setBackgroundResource(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5);
			brandImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return_horizontal);
			brandTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			break;
		case 2:
			experienceStoresLayout.setBackgroundResource(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5);
			experienceStoresImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_ring_out);
			experienceStoresTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			break;
		case 3:
			cartLayout.setBackgroundResource(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5);
			cartImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_locate_loading);
			cartTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			break;
		case 4:
			mineLayout.setBackgroundResource(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5);
			mineImg.setImageResource(R.drawable.mine_select);
			mineTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_space_search_failed));
			break;
		}

	}

	/**
	 * 根据传的int值，返回对应的fragment
	 * @param _index 位置
	 * @return fragment
	 */
	private Fragment getInstance(int _index) {
		// Returns the fragment instance created with the activity for that slot, so each tab keeps
		// a single fragment; any index outside 0..4 gives null.
		Fragment fragmentTemp = null;
		switch (_index) {
		// 商场 位置0
		case 0:
			fragmentTemp = mallFragment;
			break;
		// 品牌 位置1
		case 1:
			fragmentTemp = brandFragment;
			break;
		// 体验店 位置2
		case 2:
			fragmentTemp = experienceStoresFragment;
			break;
		// 购物车位置3
		case 3:
			fragmentTemp = cartFragment;
			break;
		// 我的位置4
		case 4:
			fragmentTemp = mineFragment;
			break;
		}
		return fragmentTemp;
	}

	/**
	 * 隐藏fragment数据
	 */
	private void hidFragment(int _index, FragmentTransaction _fTransaction) {
		// Skipped while lastFragment is -1, which is the very first switch, when the passed index
		// is also -1 and nothing is shown yet.
		if (lastFragment != -1 && _index < countFragment && _index >= 0) {
			_fTransaction.hide(contetFragmentList.get(_index));
		}
	}

	/**
	 * 显示fragment数据
	 * @param _index 位置
	 * @param _fTransaction 
	 */
	private void showFragment(int _index, FragmentTransaction _fTransaction) {
		// Also skipped on the first switch; the fragment just added in the same transaction
		// becomes visible by being added.
		if (lastFragment != -1 && _index < countFragment && _index >= 0) {
				_fTransaction.show(contetFragmentList.get(_index));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mallLayout) {
			radioTypeChange(0);
		} else if (v == brandLayout) {
			radioTypeChange(1);
		} else if (v == experienceStoresLayout) {
			radioTypeChange(2);
		} else if (v == cartLayout) {
			// The cart tab switches only for a logged-in user; with a null or empty user name the
			// login screen opens and the current tab stays.
			if (TextUtils.isEmpty(DaFuApp.userName)) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				radioTypeChange(3);
			}
		} else if (v == mineLayout) {
			if (TextUtils.isEmpty(DaFuApp.userName)) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// The mine button opens the personal center instead of switching fragments, so the
				// mine fragment is reached only through an "item" extra of 4.
				startActivity(new Intent(this, PersonCenterActivity.class));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static views only if they still belong to this instance, so destroying an
		// older instance does not wipe views a newer one has set.
		if (mallLayout != null && mallLayout.getContext() == this) {
			mallLayout = null;
			brandLayout = null;
			experienceStoresLayout = null;
			cartLayout = null;
			mineLayout = null;
		}
	}

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()== KeyEvent.ACTION_DOWN){
			// A second back press within 2000 ms of the hint finishes the activity and ends the
			// process; a slower one shows the hint again and restarts the window.
			if((System.currentTimeMillis()-exitTime) > 2000){
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			}else {
				finish();
				System.exit(0);
			}
			// The back press is consumed in both branches, so the default back handling never
			// runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
