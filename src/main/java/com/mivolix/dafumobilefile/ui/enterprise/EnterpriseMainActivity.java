/*
 * Hosts a five-entry bottom tab bar over a content frame. Four entries map to fragments that are
 * added the first time they are chosen and afterwards only shown or hidden, in one transaction per
 * switch. The fifth opens the login or personal center screen, depending on whether an account is
 * set. radioTypeChange is the single switch path: it clamps the index, skips a repeat choice,
 * swaps fragments, recolors the icons and labels, then records lastFragment. The starting tab
 * comes from the "item" extra, both on creation and in onNewIntent, and page analytics start and
 * stop in onResume and onPause.
 */
package com.mivolix.dafumobilefile.ui.enterprise;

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
import com.mivolix.dafumobilefile.fragment.enterprise.EnterpriseFragment;
import com.mivolix.dafumobilefile.fragment.enterprise.NewsFragment;
import com.mivolix.dafumobilefile.fragment.enterprise.ProductFragment;
import com.mivolix.dafumobilefile.fragment.enterprise.TypeFragment;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.LoginActivity;
import com.mivolix.dafumobilefile.ui.personal.PersonCenterActivity;
import com.mivolix.dafumobilelife.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseMainActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Static, so other classes can reach the tab views; onDestroy clears them.
	 */
	public static LinearLayout enterpriseLayout, productLayout, typeLayout,
			newsLayout, mineLayout;
	private ImageView enterpriseImg, productImg, typeImg, newsImg, mineImg;
	private TextView enterpriseTxt, productTxt, typeTxt, newsTxt, mineTxt;

	private final int countFragment = 5;

	/**
	 * Five slots, filled with null in initMainView; a null slot means that fragment has not been
	 * added yet.
	 */
	private List<Fragment> contetFragmentList = new ArrayList<Fragment>();

	/**
	 * -1 means nothing has been shown yet; showFragment and hidFragment do nothing while it holds
	 * -1.
	 */
	private int lastFragment = -1;
	private EnterpriseFragment enterpriseFragment = new EnterpriseFragment();
	private ProductFragment productFragment = new ProductFragment();
	private TypeFragment typeFragment = new TypeFragment();
	private NewsFragment newsFragment = new NewsFragment();
	private int item = 0;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("enterprise");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("enterprise");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_enterprise_main);
		// Runs before initMainView, which adds fragments into this same frame.
		removeRestoredFragments(savedInstanceState, R.id.content_frame);
		initMainView();
	}

	public void showFragmentItem(EnterpriseMainItem item) {
		radioTypeChange(item.num);
	}

	private void initMainView() {
		enterpriseLayout = (LinearLayout) findViewById(R.id.radio_enterprise);
		productLayout = (LinearLayout) findViewById(R.id.radio_product);
		typeLayout = (LinearLayout) findViewById(R.id.radio_type);
		newsLayout = (LinearLayout) findViewById(R.id.radio_news);
		mineLayout = (LinearLayout) findViewById(R.id.radio_mine);

		enterpriseImg = (ImageView) findViewById(R.id.enterprise_img);
		typeImg = (ImageView) findViewById(R.id.type_img);
		newsImg = (ImageView) findViewById(R.id.news_img);
		productImg = (ImageView) findViewById(R.id.product_img);
		mineImg = (ImageView) findViewById(R.id.mine_img);

		enterpriseTxt = (TextView) findViewById(R.id.enterprise_txt);
		typeTxt = (TextView) findViewById(R.id.type_txt);
		newsTxt = (TextView) findViewById(R.id.news_txt);
		productTxt = (TextView) findViewById(R.id.product_txt);
		mineTxt = (TextView) findViewById(R.id.mine_txt);

		enterpriseLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		productLayout.setOnClickListener(this);
		newsLayout.setOnClickListener(this);
		mineLayout.setOnClickListener(this);

		// Must come before radioTypeChange, because replaceFrame calls get and set on these
		// indexes and would fail on an empty list.
		for (int i = 0; i < countFragment; i++) {
			contetFragmentList.add(i, null);
		}
		item = getIntent().getIntExtra("item", 0);
		radioTypeChange(item);
	}

	/**
	 * 改变RadioButton
	 */
	private void radioTypeChange(int _typeIndex) {
		// Out-of-range values fall back to the first tab; e.g. 7 or -1 becomes 0. Choosing the tab
		// already shown does nothing.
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
	 * Switching from tab 0 to tab 2 the first time stores and adds typeFragment, shows it, hides
	 * tab 0 and commits. On the very first call lastFragment is -1, so show and hide are skipped
	 * and the added fragment is visible by default.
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
	 * 改变底部View
	 */
	private void changeBottomImg(int _homepage) {
		// Every tab is first reset to its unselected icon and color; the switch then highlights
		// only the chosen one.
		enterpriseImg
				.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_side);
		typeImg.setImageResource(R.drawable.type_icon_white);
		productImg.setImageResource(R.drawable.product_icon_white);
		mineImg.setImageResource(R.drawable.mine_icon_white);
		newsImg.setImageResource(R.drawable.news_icon_white);
		
		enterpriseTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
		productTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
		typeTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
		newsTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));
		mineTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit));

		switch (_homepage) {
		case 0:
			enterpriseImg
					.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_side_ic);
			enterpriseTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_8));
			break;
		case 1:
			productImg.setImageResource(R.drawable.product_icon_yellow);
			productTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_8));
			break;
		case 2:
			typeImg.setImageResource(R.drawable.type_icon_yellow);
			typeTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_8));
			break;
		case 3:
			newsImg.setImageResource(R.drawable.news_icon_yellow);
			newsTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_8));
			break;
		case 4:
			mineImg.setImageResource(R.drawable.mine_icon_yellow);
			mineTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_8));
			break;

		default:
			break;
		}
	}

	/**
	 * Returns the fragment field for indexes 0 to 3; any other index yields null.
	 */
	private Fragment getInstance(int _index) {
		Fragment fragmentTemp = null;
		switch (_index) {
		case 0:
			fragmentTemp = enterpriseFragment;
			break;
		case 1:
			fragmentTemp = productFragment;
			break;
		case 2:
			fragmentTemp = typeFragment;
			break;
		case 3:
			fragmentTemp = newsFragment;
			break;

		default:
			break;
		}
		return fragmentTemp;
	}

	/**
	 * 隐藏Fragment
	 */
	private void hidFragment(int _index, FragmentTransaction _fTransaction) {
		// Here _index is the previous tab, passed from replaceFrame as lastFragment.
		if (lastFragment != -1 && _index < countFragment && _index >= 0) {
			_fTransaction.hide(contetFragmentList.get(_index));
		}
	}

	/**
	 * 显示Fragment
	 */
	private void showFragment(int _index, FragmentTransaction _fTransaction) {
		if (lastFragment != -1 && _index < countFragment && _index >= 0) {
			_fTransaction.show(contetFragmentList.get(_index));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == enterpriseLayout) {
			radioTypeChange(0);
		} else if (v == productLayout) {
			radioTypeChange(1);
		} else if (v == typeLayout) {
			radioTypeChange(2);

		} else if (v == newsLayout) {
			radioTypeChange(3);
		} else if (v == mineLayout) {
			// 是否登陆
			if (TextUtils.isEmpty(DaFuApp.account)) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startActivity(new Intent(this, PersonCenterActivity.class));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static fields may already hold views from a newer instance of this screen, so they
		// are cleared only when they belong to this one.
		if (enterpriseLayout != null && enterpriseLayout.getContext() == this) {
			enterpriseLayout = null;
			productLayout = null;
			typeLayout = null;
			newsLayout = null;
			mineLayout = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Defaults to 0, so a new intent without "item" switches to the first tab.
		item = intent.getIntExtra("item", 0);
		radioTypeChange(item);
	}

	public enum EnterpriseMainItem {
		ZERO(0), ONE(1), TWO(2), THREE(3), FOUR(4);

		/**
		 * Read directly by showFragmentItem; the outer class may access this private field of its
		 * nested enum.
		 */
		private int num = 0;

		private EnterpriseMainItem(int num) {
			this.num = num;
		}
	}
}
