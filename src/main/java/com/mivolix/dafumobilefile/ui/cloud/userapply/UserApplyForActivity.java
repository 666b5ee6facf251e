/*
 * Hosts three tabs of user applications for one circle (pending, refused and blacklisted), showing
 * each by replacing one container with the matching fragment instance. onCreate stores the
 * intent's circle id in the static circleId, which the fragments read when their views are built,
 * then wires the tab labels, shows tab 0 and builds the clear-list popup. onResume closes the
 * screen whenever CloudMainActivity.jurisdiction is above 2.
 */
package com.mivolix.dafumobilefile.ui.cloud.userapply;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseFragmentActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.CloudMainActivity;
import com.mivolix.dafumobilelife.R;

/**
 * 云商务(商务通讯)用户申请主页面
 * 
 */

public class UserApplyForActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	
	/**
	 * Static so the fragments can read it; onCreate sets it from the "circleId" extra before the
	 * first tab is shown.
	 */
	public static String circleId;
	/**
	 * Created once with the activity and reused on every tab switch; the array index is the
	 * position passed to showFragment.
	 */
	private Fragment[] fragments = {new CheckPendingFragment(), new RefuseFragment(), new BlackListFragment()};
	private int FRAGMENT_CONTAIN = R.id.userFragmentContainer;
	private int currentPostion = 0;
	private TextView checkPending,refuse, blanklist;
	private PopupWindow clearPop; // 清空列表菜单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_user_apply_for);
		circleId = getIntent().getStringExtra("circleId");
		modifyTopBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so a jurisdiction value above 2 closes the screen even after it
		// has been shown.
		if (CloudMainActivity.jurisdiction > 2) {
			Toast.makeText(this, "你的权限不足", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}

	private void modifyTopBar() {
		((TextView) findViewById(R.id.title)).setText("用户申请");
		findViewById(R.id.left_layout).setOnClickListener(this);
		initSelectItem();
		createPop();
	}
	
	/**
	 * 初始化清空列表的Pop
	 */
	private void createPop() {
		View view = View.inflate(this, R.layout.cloud_user_clear_list_pop, null);
		view.findViewById(R.id.clear).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		clearPop = new PopupWindow(view, DaFuApp.screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	private void initSelectItem() {
		checkPending = (TextView) findViewById(R.id.checkPending);
		refuse = (TextView) findViewById(R.id.refuse);
		blanklist = (TextView) findViewById(R.id.blanklist);
		
		checkPending.setOnClickListener(this);
		refuse.setOnClickListener(this);
		blanklist.setOnClickListener(this);
		checkPending.setTextColor(Color.parseColor("#218DE8"));//默认显示
		showFragment(0);
	}
	
	/**
	 * 根据下标显示不同的Fragment界面
	 * 
	 * @param postion
	 */
	private void showFragment(int postion) {
		currentPostion = postion;
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Replacing detaches the previous tab, so a fragment's view is built again each time its
		// tab is chosen.
		ft.replace(FRAGMENT_CONTAIN, fragments[postion])
				.commit();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkPending:
			// Each tab click marks the chosen label with the highlight colour and resets the other
			// two.
			refuse.setTextColor(Color.parseColor("#000000"));
			blanklist.setTextColor(Color.parseColor("#000000"));
			checkPending.setTextColor(Color.parseColor("#218DE8"));
			showFragment(0);
			break;

		case R.id.refuse:
			checkPending.setTextColor(Color.parseColor("#000000"));
			blanklist.setTextColor(Color.parseColor("#000000"));
			refuse.setTextColor(Color.parseColor("#218DE8"));
			showFragment(1);
			break;

		case R.id.blanklist:
			refuse.setTextColor(Color.parseColor("#000000"));
			blanklist.setTextColor(Color.parseColor("#218DE8"));
			checkPending.setTextColor(Color.parseColor("#000000"));
			showFragment(2);
			break;
			
		case R.id.left_layout:
			this.finish();
			break;
			
		case R.id.right_img:
			// The popup opens below the parent of the back button's layout.
			clearPop.showAsDropDown((View) findViewById(R.id.left_layout)
					.getParent());
			break;
			
		case R.id.clear:
			clearPop.dismiss();
			switch (currentPostion) {
			default:
				break;
			}
			break;
		case R.id.cancel:
			clearPop.dismiss();
			break;
		}
	}
}
