/*
 * Hosts two bill lists as fragments in one content frame and switches between them from two header
 * tabs, opening on the withdrawals tab (index 1). A tap goes through onClick to radioTypeChange,
 * which clamps the index. replaceFrame then lazily adds the fragment and queues show and hide in
 * one transaction, and changeBottomImg restyles the tabs. contetFragmentList and lastFragment are
 * the shared state: a list slot stays null until its fragment is first added, and lastFragment
 * holds the tab on screen, or -1 before the first switch. The header's left area closes the screen
 * and the right icon opens the bill search screen.
 */
package com.mivolix.dafumobilefile.ui.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.BaseFragmentActivity;
import com.mivolix.dafumobilefile.fragment.pay.TradingBillFragment;
import com.mivolix.dafumobilefile.fragment.pay.WithdrawalsBillFragemt;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

public class BillMainActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Number of tabs; every index check below is bounded by it.
	 */
	private final int countFragment = 2;

	/**
	 * Holds one slot per tab, filled the first time that tab is shown, so later switches reuse the
	 * added fragment instead of adding it again.
	 */
	private List<Fragment> contetFragmentList = new ArrayList<Fragment>();
	/**
	 * -1 means nothing is shown yet, which makes showFragment and hidFragment skip their work in
	 * the very first transaction.
	 */
	private int lastFragment = -1;
	private TradingBillFragment mallFragment = new TradingBillFragment();
	private WithdrawalsBillFragemt brandFragment = new WithdrawalsBillFragemt();

	public FrameLayout tradingBill;
	public FrameLayout withdrawalsBill;
	public TextView tradingbillTxt;
	public TextView withdrawalsbillTxt;
	public TextView tradingbillIn;
	public TextView withdrawalin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bill_main);
		removeRestoredFragments(savedInstanceState, R.id.content_frame);
		initMainView();
	}

	private void initMainView() {
		((TextView) findViewById(R.id.title)).setText("账单");
		ImageView rightImg = (ImageView) findViewById(R.id.right_img);
		rightImg.setImageResource(R.drawable.screening);
		findViewById(R.id.layout).setBackgroundColor(getResources().getColor(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_5));
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		rightImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(BillMainActivity.this, BillSearchActivity.class));
			}
		});
		tradingBill = (FrameLayout) findViewById(R.id.tradingbill);
		withdrawalsBill = (FrameLayout) findViewById(R.id.withdrawalsbill);
		tradingbillTxt = (TextView) findViewById(R.id.tradingbill_txt);
		withdrawalsbillTxt = (TextView) findViewById(R.id.withdrawalsbill_txt);
		tradingbillIn = (TextView) findViewById(R.id.tradingbill_in);
		withdrawalin = (TextView) findViewById(R.id.withdrawal_in);

		tradingBill.setOnClickListener(this);
		withdrawalsBill.setOnClickListener(this);

		// The null slots must exist before radioTypeChange runs, because replaceFrame calls get
		// and set by index and would fail on an empty list.
		for (int i = 0; i < countFragment; i++) {
			contetFragmentList.add(i, null);
		}
		radioTypeChange(1);
	}

	/**
	 * 切换主页面
	 * 
	 * @param _typeIndex
	 */
	private void radioTypeChange(int _typeIndex) {
		// An out-of-range index falls back to the trading tab, 0. Re-selecting the tab already
		// shown does nothing.
		if (_typeIndex >= countFragment || _typeIndex < 0) {
			_typeIndex = 0;
		}
		if (_typeIndex != lastFragment) {
			replaceFrame(_typeIndex);
			changeBottomImg(_typeIndex);
			// Updated only after replaceFrame, so inside it lastFragment still names the previous
			// tab, which is the one to hide.
			lastFragment = _typeIndex;
		}
	}

	/**
	 * 替换主界面
	 * 
	 * @param _index
	 */
	private void replaceFrame(int _index) {
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		// On the start call with index 1, the withdrawals fragment is added, and since
		// lastFragment is -1 no show or hide is queued, so it simply appears. A later tap on
		// trading adds fragment 0, shows it and hides fragment 1.
		if (contetFragmentList.get(_index) == null) {
			contetFragmentList.set(_index, getInstance(_index));
			fTransaction.add(R.id.content_frame, contetFragmentList.get(_index));
		}
		showFragment(_index, fTransaction);
		hidFragment(lastFragment, fTransaction);
		fTransaction.commit();
	}

	/**
	 * 底部按钮切换选中状态
	 * 
	 * @param _homepage
	 */
	private void changeBottomImg(int _homepage) {
		// Both tabs are reset to black with their indicator hidden, then only the selected tab is
		// highlighted.
		tradingbillTxt.setTextColor(Color.BLACK);
		withdrawalsbillTxt.setTextColor(Color.BLACK);

		tradingbillIn.setVisibility(View.GONE);
		withdrawalin.setVisibility(View.GONE);

		switch (_homepage) {
		case 0:
			tradingbillTxt.setTextColor(Color.parseColor("#3BAAE4"));
			tradingbillIn.setVisibility(View.VISIBLE);
			break;
		case 1:
			withdrawalsbillTxt.setTextColor(Color.parseColor("#3BAAE4"));
			withdrawalin.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取主界面
	 * 
	 * @param _index
	 * @return
	 */
	private Fragment getInstance(int _index) {
		// Returns the instances created together with the activity, so a tab always gets the same
		// fragment object. Any other index yields null.
		Fragment fragmentTemp = null;
		switch (_index) {
		case 0:
			fragmentTemp = mallFragment;
			break;
		case 1:
			fragmentTemp = brandFragment;
			break;
		default:
			break;
		}
		return fragmentTemp;
	}

	private void hidFragment(int _index, FragmentTransaction _fTransaction) {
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
		if (v == tradingBill) {
			radioTypeChange(0);
		} else if (v == withdrawalsBill) {
			radioTypeChange(1);
		}
	}
}
