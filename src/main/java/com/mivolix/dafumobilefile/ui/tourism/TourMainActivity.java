/*
 * Hosts a five-tab tourism screen whose bottom bar switches fragments inside content_frame. Taps
 * and incoming "item" extras all go through radioTypeChange, which clamps the index. replaceFrame
 * then adds the chosen fragment on first use, shows it and hides the previous one in one
 * transaction, and changeBottomImg repaints the bar. contetFragmentList records which tabs have
 * been added and lastFragment which one is showing. initMainView must run before any switch, since
 * it binds the views and fills the list.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.BaseFragmentActivity;
import com.mivolix.dafumobilefile.fragment.tourism.MainFragment;
import com.mivolix.dafumobilefile.fragment.tourism.MerchantsFragment;
import com.mivolix.dafumobilefile.fragment.tourism.MineFragment;
import com.mivolix.dafumobilefile.fragment.tourism.RimMerchant;
import com.mivolix.dafumobilefile.fragment.tourism.TypeFragment;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.personal.PersonCenterActivity;
import com.mivolix.dafumobilelife.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TourMainActivity extends BaseFragmentActivity implements View.OnClickListener {


	/**
	 * Static, so code outside this instance can reach the tab layouts; onDestroy clears them only
	 * when they belong to this instance.
	 */
	public static LinearLayout radioMainLayout, radioTypeLayout, radioMerchantsLayout, mineLayout,rimLayout;
	private ImageView mainImg, typeImg, merchantsImg, mineImg,rimImg;
	private TextView mainTxt, typeTxt, merchantsTxt, mineTxt,rimTxt;
	private final int countFragment = 5;// 需要管理的fragment的数目
	/**
	 * Index i holds the fragment for tab i once it has been added to content_frame, and null until
	 * then: 0 main, 1 type, 2 merchants, 3 mine, 4 rim.
	 */
	private List<Fragment> contetFragmentList = new ArrayList<Fragment>();
	private int lastFragment = -1;// 记录上次切换前Fragment页面的Index
	private MainFragment mainFragment = new MainFragment();// 主页fragment
	private TypeFragment typeFragment = new TypeFragment();
	private MerchantsFragment merchantsFragment = new MerchantsFragment();
	private MineFragment mineFragment = new MineFragment();

	private RimMerchant rimFragment = new RimMerchant();// 周边Fragment
	private int item = 0;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("tour");
		MobclickAgent.onResume(this); // 友盟
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("tour");
		MobclickAgent.onPause(this); // 友盟
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tour_main);
		// A missing or out-of-range extra ends up on tab 0; for example item=7 is clamped to 0 in
		// radioTypeChange.
		item = getIntent().getIntExtra("item", 0);
		
		findViewById(R.id.sv).setVisibility(View.VISIBLE);
		removeRestoredFragments(savedInstanceState, R.id.content_frame);
		initMainView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Goes through the same clamping and same-tab check, so a repeated extra for the tab
		// already showing changes nothing.
		item = intent.getIntExtra("item", 0);
		radioTypeChange(item);
	}

	/**
	 * 通过头界面控制Fragment的显示
	 * 
	 * @param item
	 *            要显示的页面
	 */
	public void showItemByFragment(TourItemFragment item) {
		// Only tabs 0 to 3 have an enum constant, so the rim tab at index 4 cannot be reached this
		// way.
		int idx = 0;
		switch (item) {
		case HEAD:
			idx = 0;
			break;
		case TYPE:
			idx = 1;
			break;
		case MERCHANT:
			idx = 2;
			break;
		case MINE:
			idx = 3;
			break;
		}

		radioTypeChange(idx);
	}

	/**
	 * Fragment模块
	 */
	private void initMainView() {

		radioMainLayout = (LinearLayout) findViewById(R.id.radio_main);
		radioTypeLayout = (LinearLayout) findViewById(R.id.radio_type);
		radioMerchantsLayout = (LinearLayout) findViewById(R.id.radio_merchants);
		mineLayout = (LinearLayout) findViewById(R.id.radio_mine);
		
		rimLayout =(LinearLayout)findViewById(R.id.radio_rim);

		mainImg = (ImageView) findViewById(R.id.tour_img);
		typeImg = (ImageView) findViewById(R.id.type_img);
		merchantsImg = (ImageView) findViewById(R.id.merchants_img);
		mineImg = (ImageView) findViewById(R.id.mine_img);
		rimImg = (ImageView)  findViewById(R.id.rim_img);

		mainTxt = (TextView) findViewById(R.id.main_txt);
		typeTxt = (TextView) findViewById(R.id.type_txt);
		merchantsTxt = (TextView) findViewById(R.id.merchants_txt);
		mineTxt = (TextView) findViewById(R.id.mine_txt);
		rimTxt = (TextView) findViewById(R.id.rim_txt);

		typeTxt.setText("类型");
		merchantsTxt.setText("产品");

		radioMainLayout.setOnClickListener(this);
		radioTypeLayout.setOnClickListener(this);
		radioMerchantsLayout.setOnClickListener(this);
		mineLayout.setOnClickListener(this);
		rimLayout.setOnClickListener(this);

		// The five null slots let replaceFrame use get and set by index and treat null as not yet
		// added; without them get(_index) would throw.
		for (int i = 0; i < countFragment; i++) {
			contetFragmentList.add(i, null);
		}
		radioTypeChange(item);// 首页为参数Item
	}

	/**
	 * 切换页面
	 * 
	 * @param _typeIndex
	 *            页面的Index,越界时回到首页
	 */
	private void radioTypeChange(int _typeIndex) {
		// Out-of-range values fall back to the main tab instead of reaching list lookups that
		// would throw.
		if (_typeIndex >= countFragment || _typeIndex < 0)
			_typeIndex = 0;
		// Selecting the tab already showing does nothing; lastFragment is updated only after
		// replaceFrame, so the hide step still sees the previous index.
		if (_typeIndex != lastFragment) {
			replaceFrame(_typeIndex);
			changeBottomImg(_typeIndex);
			lastFragment = _typeIndex;
		}
	}

	/**
	 * 替换fragment
	 * 
	 * @param _index
	 */
	private void replaceFrame(int _index) {
		FragmentTransaction fTransaction = getSupportFragmentManager()
				.beginTransaction();
		// The fragment objects exist from construction but are added to the container lazily, once
		// each, on their first selection.
		if (contetFragmentList.get(_index) == null) {
			contetFragmentList.set(_index, getInstance(_index));
			fTransaction.add(R.id.content_frame,
					contetFragmentList.get(_index));
		}
		// On the very first switch lastFragment is still -1, so both show and hide are skipped and
		// the just-added fragment is visible simply by being added.
		showFragment(_index, fTransaction);
		hidFragment(lastFragment, fTransaction);
		fTransaction.commit();
	}

	/**
	 * 改变底部ICON
	 * 
	 * @param _homepage
	 */
	private void changeBottomImg(int _homepage) {
		// Every icon and label is reset to the unselected look first, so only the chosen tab ends
		// up highlighted whatever was selected before.
		mainImg.setImageResource(R.drawable.shouye);
		typeImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_tollgate);
		merchantsImg.setImageResource(R.drawable.shangjia_black);
		mineImg.setImageResource(R.drawable.wode);
		rimImg.setImageResource(R.drawable.iconfont_zhoubian);

		mainTxt.setTextColor(this.getResources().getColor(
				com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		typeTxt.setTextColor(this.getResources().getColor(
				com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		merchantsTxt.setTextColor(this.getResources().getColor(
				com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		mineTxt.setTextColor(this.getResources().getColor(
				com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		rimTxt.setTextColor(this.getResources().getColor(
				com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));

		// An index outside 0 to 4 matches no case and leaves all five tabs unselected.
		switch (_homepage) {
		case 0:
			mainImg.setImageResource(R.drawable.shouyehover);
			mainTxt.setTextColor(this.getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_29));
			break;
		case 1:
			typeImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_tollgate_s);
			typeTxt.setTextColor(this.getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_29));
			break;
		case 2:
			merchantsImg.setImageResource(R.drawable.shangjiahover);
			merchantsTxt.setTextColor(this.getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_29));
			break;
		case 3:
			mineImg.setImageResource(R.drawable.wodehover);
			mineTxt.setTextColor(this.getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_29));
			break;
		case 4:
			rimImg.setImageResource(R.drawable.iconfont_zhoubian_green);
			rimTxt.setTextColor(this.getResources().getColor(
					com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_29));
			break;
		}

	}

	/**
	 * @param _index
	 *            根据Index得到具体的有关fragment
	 */
	private Fragment getInstance(int _index) {
		// Returns the fragment field for the index, or null for any index outside 0 to 4.
		Fragment fragmentTemp = null;
		switch (_index) {
		case 0:
			fragmentTemp = mainFragment;
			break;
		case 1:
			fragmentTemp = typeFragment;
			break;
		case 2:
			fragmentTemp = merchantsFragment;
			break;
		case 3:
			fragmentTemp = mineFragment;
			break;
		case 4:
			fragmentTemp = rimFragment;
			break;

		}
		return fragmentTemp;
	}

	/**
	 * @param _index
	 * @param _fTransaction
	 *            隐藏Fragment
	 */
	private void hidFragment(int _index, FragmentTransaction _fTransaction) {
		// The -1 check skips hiding until some fragment has been shown; the range check keeps list
		// lookups in bounds.
		if (lastFragment != -1 && _index < countFragment && _index >= 0)
			_fTransaction.hide(contetFragmentList.get(_index));
	}

	/**
	 * @param _index
	 * @param _fTransaction
	 *            展示fragmnet
	 **/
	private void showFragment(int _index, FragmentTransaction _fTransaction) {
		// Same guard as hidFragment, so nothing is shown explicitly while lastFragment is -1.
		if (lastFragment != -1 && _index < countFragment && _index >= 0)
			_fTransaction.show(contetFragmentList.get(_index));
	}

	@Override
	public void onClick(View v) {

		if (v == radioMainLayout) {// 导航旅游页
			radioTypeChange(0);
		} else if (v == radioTypeLayout) {// 类型
			radioTypeChange(1);
		} else if (v == radioMerchantsLayout) { // 商家
			radioTypeChange(2);
		} else if (v == rimLayout) {
			radioTypeChange(4);
		} else if (v == mineLayout) {// 我的

			// A tap on the mine tab never switches to fragment 3; it opens a separate screen,
			// login when DaFuApp.account is empty and the personal center otherwise. Index 3 is
			// shown only through the "item" extra or showItemByFragment(MINE).
			if (TextUtils.isEmpty(DaFuApp.account)) {

				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);

			} else {

				startActivity(new Intent(TourMainActivity.this,
						PersonCenterActivity.class));

			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The context check stops an older instance, destroyed after a newer one bound its views,
		// from clearing the newer instance's static layouts.
		if (radioMainLayout != null && radioMainLayout.getContext() == this) {
			radioMainLayout = null;
			radioTypeLayout = null;
			radioMerchantsLayout = null;
			mineLayout = null;
			rimLayout = null;
		}
	}

	/**
	 * 项目
	 * 
	 */
	public static enum TourItemFragment {
		HEAD, TYPE, MERCHANT, MINE;

	}

}
