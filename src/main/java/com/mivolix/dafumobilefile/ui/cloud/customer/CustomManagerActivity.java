/*
 * Hosts two tabs, customer cards and visit records, swapping the matching fragment into one
 * container. Setup runs as a chain: onCreate configures the top bar, which builds both fragments,
 * which then reads the starting tab from the "fragment" extra, colours the tab labels and shows
 * that fragment. currentPostion is the shared index into the fragment array; it decides both which
 * label is highlighted and which add screen the "添加" button opens. When an add screen returns OK,
 * the matching fragment is rebuilt and shown.
 */
package com.mivolix.dafumobilefile.ui.cloud.customer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.BaseFragmentActivity;
import com.mivolix.dafumobilelife.R;

/**
 * 客户管理 包含 客户名片和记录 两个fragment
 */
public class CustomManagerActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Index 0 holds the card list and index 1 the visit records; currentPostion indexes this
	 * array.
	 */
	private Fragment[] fragments = new Fragment[2];
	/**
	 * Replaced on each showFragment call, since a transaction can be committed only once.
	 */
	private FragmentTransaction ft;
	private final int FRAGMENT_CONTAIN = R.id.customerFragmentContainer;
	private TextView customNameCard;
	private TextView visitRecoder;
	// 当前选中的fragment
	private int currentPostion = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudspace_custom_manage);
		
		// initData runs at the end of modifyTopBar, so the fragments and tab labels are ready once
		// this returns.
		modifyTopBar();
	}

	private void initData() {
		fragments[0] = new CustomerCardFragment();
		VisitRecoderFragment vrf = new VisitRecoderFragment();
		Bundle argument = new Bundle();
		// The record tab gets "isSerch" false; the same argument is set again when the tab is
		// rebuilt after an add.
		argument.putBoolean("isSerch", false);
		vrf.setArguments(argument);
		fragments[1] = vrf;

		initItemSelect();
	}

	private void modifyTopBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("客户名片");

		View returnBtn = findViewById(R.id.left_layout);
		returnBtn.setOnClickListener(this);
		TextView addBtn = (TextView) findViewById(R.id.right_txt);
		addBtn.setText("添加");
		addBtn.setTextSize(16);
		addBtn.setOnClickListener(this);
		addBtn.setVisibility(View.VISIBLE);
		
		initData();
	}

	private void initItemSelect() {
		// The caller can open straight onto a tab by passing 0 or 1 under "fragment"; it defaults
		// to the card tab.
		currentPostion = getIntent().getIntExtra("fragment", 0);
		customNameCard = (TextView) findViewById(R.id.customNameCard);
		visitRecoder = (TextView) findViewById(R.id.visitRecoder);
		customNameCard.setOnClickListener(this);
		visitRecoder.setOnClickListener(this);
		changeFontColor(currentPostion);
		showFragment(currentPostion);
	}

	private void showFragment(int i) {
		ft = this.getSupportFragmentManager().beginTransaction();
		// replace removes whatever fragment is in the container, so only one tab's fragment is
		// attached at a time.
		ft.replace(FRAGMENT_CONTAIN, fragments[i]).commit();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		// 客户名片的管理
		case R.id.customNameCard:
			// Tapping the tab that is already shown does nothing, avoiding a needless fragment
			// swap.
			if (currentPostion == 0) {
				return;
			}
			currentPostion = 0;
			changeFontColor(currentPostion);
			showFragment(currentPostion);
			break;
		case R.id.visitRecoder:
			if (currentPostion == 1) {
				return;
			}
			currentPostion = 1;
			changeFontColor(currentPostion);
			showFragment(currentPostion);
			break;
		case R.id.left_layout:
			finish();
			break;
		case R.id.right_txt:
			// The request code equals the tab index, which onActivityResult uses to pick which
			// fragment to rebuild.
			if (currentPostion == 0) {
				startActivityForResult(new Intent(this,
						CustomerAddActivity.class), 0);
			} else if (currentPostion == 1) {
				startActivityForResult(new Intent(this,
						RecordAddActivity.class), 1);
			}
			break;
		default:
			break;
		}
	}

	private void changeFontColor(int pos) {
		// The selected label turns blue and the other black; positions other than 0 and 1 change
		// nothing.
		if (pos == 1) {
			customNameCard.setTextColor(Color.parseColor("#000000"));
			visitRecoder.setTextColor(Color.parseColor("#218DE8"));
		} else if (pos == 0) {
			visitRecoder.setTextColor(Color.parseColor("#000000"));
			customNameCard.setTextColor(Color.parseColor("#218DE8"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// 刷新客户名片列表
				fragments[0] = new CustomerCardFragment();
				currentPostion = 0;
				changeFontColor(currentPostion);
				showFragment(0);
				break;
			case 1:
				// 刷新接访记录列表
				VisitRecoderFragment vrf = new VisitRecoderFragment();
				Bundle argument = new Bundle();
				argument.putBoolean("isSerch", false);
				vrf.setArguments(argument);
				fragments[1] = vrf;
				// After a record is added, the view switches to the record tab whatever tab the
				// result arrives on, keeping the label colour and the index in step.
				currentPostion = 1;
				changeFontColor(currentPostion);
				showFragment(1);
				break;
			default:
				break;
			}
		}
	}

}
