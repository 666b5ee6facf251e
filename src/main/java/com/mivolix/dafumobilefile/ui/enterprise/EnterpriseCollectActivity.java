/*
 * Hosts two favourites fragments, enterprises at index 0 and products at index 1, switched by two
 * tab layouts and starting on the index given in the "item" extra. Each fragment is added once,
 * tagged with its index as a string, and is only shown or hidden afterwards, so switching keeps
 * its state. lastFragment holds the visible index and is updated only after replaceFrame, because
 * showFragment and hidFragment read it to tell the first transaction apart. enterpriseLayout and
 * productLayout are static, shared across instances, and onDestroy clears them only when they
 * still belong to this activity.
 */
package com.mivolix.dafumobilefile.ui.enterprise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.BaseFragmentActivity;
import com.mivolix.dafumobilefile.fragment.enterprise.CollectEnterpriseFragment;
import com.mivolix.dafumobilefile.fragment.enterprise.CollectProductFragment;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 * 
 * 
 */
public class EnterpriseCollectActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Valid fragment indices are 0 and 1.
	 */
	private final int countFragment = 2;
	private int item;

	public static LinearLayout enterpriseLayout;
	public static LinearLayout productLayout;
	private ImageView enterpriseImg;
	private ImageView productImg;
	private TextView enterpriseTxt;
	private TextView productTxt;
	/**
	 * Slot i holds the fragment tagged with i, or null until it is added.
	 */
	private List<Fragment> contetFragmentList = new ArrayList<Fragment>();
	// 上个主页面Fragment
	private int lastFragment = -1;

	// 企业收藏
	private CollectEnterpriseFragment enterpriseFragment = new CollectEnterpriseFragment();
	// 产品收藏
	private CollectProductFragment productFragment = new CollectProductFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_collect);

		initView();
	}

	private void initView() {
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((TextView) findViewById(R.id.title)).setText("我的收藏");

		enterpriseLayout = (LinearLayout) findViewById(R.id.collect_enterprise);
		productLayout = (LinearLayout) findViewById(R.id.collect_product);

		enterpriseImg = (ImageView) findViewById(R.id.enterprise_icon);
		productImg = (ImageView) findViewById(R.id.product_icon);

		enterpriseTxt = (TextView) findViewById(R.id.enterprise_txt);
		productTxt = (TextView) findViewById(R.id.product_txt);

		enterpriseLayout.setOnClickListener(this);
		productLayout.setOnClickListener(this);

		// Slots are pre-filled with any fragment the manager restored, else null, so that set() works
		// and a null marks a fragment not yet added.
		for (int i = 0; i < countFragment; i++) {
			contetFragmentList.add(i, getSupportFragmentManager().findFragmentByTag(String.valueOf(i)));
		}
		item = getIntent().getIntExtra("item", 0);
		radioTypeChange(item);
	}

	/**
	 * 底部点击事件--改变主界面Fragment即创建fragment
	 * 
	 * @param _typeIndex
	 */
	private void radioTypeChange(int _typeIndex) {

		// An out-of-range index such as 5 or -1 falls back to 0.
		if (_typeIndex >= countFragment || _typeIndex < 0) {
			_typeIndex = 0;
		}

		// Choosing the tab already shown runs no transaction.
		if (_typeIndex != this.lastFragment) {
			replaceFrame(_typeIndex);
			changeBottomImg(_typeIndex);
			// Updated last so that hidFragment above, called inside replaceFrame, still sees the
			// old index and hides it.
			this.lastFragment = _typeIndex;
		}
	}

	/**
	 * 替换主页面Fragment
	 * 
	 * @param _index
	 */
	private void replaceFrame(int _index) {
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();

		// A fragment is added only when its slot is empty, so a restored one is never added twice.
		if (contetFragmentList.get(_index) == null) {
			contetFragmentList.set(_index, getInstance(_index));
			fTransaction.add(R.id.content_frame, contetFragmentList.get(_index), String.valueOf(_index));
		}
		// On the very first call lastFragment is -1, so both show and hide are skipped; the chosen
		// fragment is shown and any other restored fragment is hidden below.
		showFragment(_index, fTransaction);
		hidFragment(this.lastFragment, fTransaction);
		if (this.lastFragment == -1) {
			for (int i = 0; i < countFragment; i++) {
				if (i != _index && contetFragmentList.get(i) != null) {
					fTransaction.hide(contetFragmentList.get(i));
				}
			}
			fTransaction.show(contetFragmentList.get(_index));
		}

		// All the adds, shows and hides for one switch go out in this single commit.
		fTransaction.commit();

	}

	/**
	 * 改变图标
	 * 
	 * @param _homepage
	 */
	private void changeBottomImg(int _homepage) {
		// Both tabs are reset to their unselected look first, so the switch below only has to
		// highlight one.
		enterpriseImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_s);
		productImg.setImageResource(R.drawable.product_gray);
		enterpriseTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		productTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		switch (_homepage) {
		case 0:
			enterpriseImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_front);
			enterpriseTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_9));
			break;
		case 1:
			productImg.setImageResource(R.drawable.product_blue);
			productTxt.setTextColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_9));
			break;
		default:
			break;
		}

	}

	/**
	 * 获取Fragment
	 * 
	 * @param _index
	 *            Fragment下标
	 */
	private Fragment getInstance(int _index) {
		// Returns the fragments created with the activity; any other index gives null.
		Fragment fragmentTemp = null;
		switch (_index) {
		case 0:
			fragmentTemp = enterpriseFragment;
			break;
		case 1:
			fragmentTemp = productFragment;
			break;
		default:
			break;
		}
		return fragmentTemp;
	}

	/**
	 * 隐藏Fragment
	 * 
	 * @param _index
	 * @param _fTransaction
	 */
	private void hidFragment(int _index, FragmentTransaction _fTransaction) {
		// Skipped on the first call, when nothing is shown yet.
		if (this.lastFragment != -1 && _index < countFragment && _index >= 0) {
			_fTransaction.hide(contetFragmentList.get(_index));
		}
	}

	/**
	 * 显示Fragment
	 * 
	 * @param _index
	 * @param _fTransaction
	 */
	private void showFragment(int _index, FragmentTransaction _fTransaction) {
		if (this.lastFragment != -1 && _index < countFragment && _index >= 0) {
			_fTransaction.show(contetFragmentList.get(_index));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced the static views, so they are cleared only
		// when they belong to this one.
		if (enterpriseLayout != null && enterpriseLayout.getContext() == this) {
			enterpriseLayout = null;
			productLayout = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == enterpriseLayout) {
			radioTypeChange(0);
		} else if (v == productLayout) {
			radioTypeChange(1);
		}
	}

}
