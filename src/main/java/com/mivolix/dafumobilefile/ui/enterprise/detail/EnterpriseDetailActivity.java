/*
 * Hosts the four tabs of an enterprise detail screen in one container and switches between them
 * with show and hide rather than replace. showItem holds the tab to show and provItem the one
 * shown before it. showFragment adds a fragment the first time with tag "item" plus its index,
 * shows it and hides the previous one, then changeItemCase sets the tab highlights and records
 * provItem. After the activity is recreated, initData reuses fragments it finds by those tags. If
 * the device is offline, no tab is shown until a tap on the network notice finds a connection.
 */
package com.mivolix.dafumobilefile.ui.enterprise.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.BaseFragmentActivity;
import com.mivolix.dafumobilefile.entity.enterprise.Enterprise;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilelife.R;

public class EnterpriseDetailActivity extends BaseFragmentActivity implements View.OnClickListener
{

	private String id;
	/**
	 * The values map in order to indices 0 to 3 in setShowItem.
	 */
	public enum EnterpriseItem {ONE, TWO, THERE, FOUR}
	/**
	 * Index 0 is the detail page, 1 goods, 2 info and 3 contact; each index also forms the
	 * fragment's tag.
	 */
	public Fragment[] fragments = new Fragment[4];
	private LinearLayout netLayout;
	private int showItem = 0;
	/**
	 * -1 until the first showFragment call, so nothing is un-highlighted or hidden on first
	 * display.
	 */
	private int provItem = -1;
	private ImageView enterpriseImg;
	private TextView enterpriseTxt;
	private ImageView productImg;
	private TextView productTxt;
	private ImageView infoImg;
	private TextView infoTxt;
	private ImageView contactImg;
	private TextView contactTxt;
	Enterprise enterprise;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_enterrise_detail);
		id = getIntent().getStringExtra("id");
		setTopBarInfo();
	}
	public String getEnterpriseId() {
		// Reads the extra again on each call while id is still null.
		if (this.id == null) {
			this.id = getIntent().getStringExtra("id");
		}
		return this.id;
	}
	private void setTopBarInfo()
	{
		initData();
	}
	/**
	 * Unlike onClick, this calls showFragment even when the tab is already shown.
	 */
	public void setShowItem(EnterpriseItem item) {
		EnterpriseItem temp = item;
		switch (temp) {
		case ONE:
			this.showItem = 0;
			break;
		case TWO:
			this.showItem = 1;
			break;
		case THERE:
			this.showItem = 2;
			break;
		case FOUR:
			this.showItem = 3;
			break;
		}
		showFragment();
	}
	private void initData()
	{
	    fragments[0] = new EnterpriseDetailFragment();/** 详情首页*/
	    fragments[1] = new EnterpriseGoodsFragment();/** 产品服务*/
	    fragments[2] = new EnterpriseInfoFragment();/** 相关信息*/
	    fragments[3] = new EnterpriseContactFragment();/** 企业联系方式*/
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction restoredFt = fm.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// Fragments the FragmentManager rebuilt after recreation replace the fresh instances,
			// so each tag keeps one fragment; all are hidden so that showFragment alone picks the
			// visible one.
			Fragment restored = fm.findFragmentByTag("item" + i);
			if (restored != null) {
				fragments[i] = restored;
				restoredFt.hide(restored);
			}
		}
		restoredFt.commit();
		findViewById(R.id.radio_enterprise).setOnClickListener(this);
		enterpriseImg = (ImageView)findViewById(R.id.enterprise_img);
		enterpriseTxt = (TextView)findViewById(R.id.enterprise_txt);
		findViewById(R.id.radio_product).setOnClickListener(this);
		productImg = (ImageView)findViewById(R.id.product_img);
		productTxt = (TextView)findViewById(R.id.product_txt);
		findViewById(R.id.radio_info).setOnClickListener(this);
		infoImg = (ImageView)findViewById(R.id.info_img);
		infoTxt = (TextView)findViewById(R.id.info_txt);
		findViewById(R.id.radio_contact).setOnClickListener(this);
		contactImg = (ImageView)findViewById(R.id.contact_img);
		contactTxt = (TextView)findViewById(R.id.contact_txt);
		netLayout = (LinearLayout)findViewById(R.id.net_layout);
		netLayout.setOnClickListener(this);
		// Must come after the tab views are found, because showFragment calls changeItemCase,
		// which uses them.
		checkNetWork();
	}
	private void checkNetWork() {
		// 0 means no network connection
		if (NetUtil.getNetworkState(this) == 0)
		{
			netLayout.setVisibility(View.VISIBLE);
		} else
		{
			netLayout.setVisibility(View.GONE);
			// Only with a connection is the first tab, index 0, shown.
			showFragment();
		}
	}
	public void showFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// A hidden fragment keeps its view, so showing the contact tab again does not rerun its
		// onCreateView or its load.
		if (fragments[showItem].isAdded()) {
			ft.show(fragments[showItem]);
		} else {
			ft.add(R.id.fragmentContainer, fragments[showItem], "item" + showItem);
		}
		if (provItem != -1) {
			ft.hide(fragments[provItem]);
		}
		ft.commit();
		changeItemCase();
	}
	public void changeItemCase() {
		// 高亮当前选项，恢复上一个选项
		switch (showItem)
		{
		case 0:
			enterpriseImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_side_ic);
			enterpriseTxt.setTextColor(Color.parseColor("#F3FA9B"));
			break;
		case 1:
			productImg.setImageResource(R.drawable.product_icon_yellow);
			productTxt.setTextColor(Color.parseColor("#F3FA9B"));
			break;
		case 2:
			infoImg.setImageResource(R.drawable.news_icon_yellow);
			infoTxt.setTextColor(Color.parseColor("#F3FA9B"));
			break;
		case 3:
			contactImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_its_horizontal);
			contactTxt.setTextColor(Color.parseColor("#F3FA9B"));
			break;
		}
		switch (provItem)
		{
		case 0:
			enterpriseImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_side);
			enterpriseTxt.setTextColor(Color.WHITE);
			break;
		case 1:
			productImg.setImageResource(R.drawable.product_icon_white);
			productTxt.setTextColor(Color.WHITE);
			break;
		case 2:
			infoImg.setImageResource(R.drawable.news_icon_white);
			infoTxt.setTextColor(Color.WHITE);
			break;
		case 3:
			contactImg.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return_night);
			contactTxt.setTextColor(Color.WHITE);
			break;
		}
		provItem = showItem;
	}
	@Override
	public void onClick(View v)
	{
		// 当radio改变时，显示对应的帧布局
		switch (v.getId())
		{
		case R.id.left_layout:
			finish();
			break;
		case R.id.radio_enterprise:
			// Tapping the tab already shown does nothing.
			if (showItem != 0)
			{
				showItem = 0;
				showFragment();
			}
			break;
		case R.id.radio_product:
			if (showItem != 1)
			{
				showItem = 1;
				showFragment();
			}
			break;
		case R.id.radio_info:
			if (showItem != 2)
			{
				showItem = 2;
				showFragment();
			}
			break;
		case R.id.radio_contact:
			if (showItem != 3)
			{
				showItem = 3;
				showFragment();
			}
			break;
		case R.id.net_layout:
			// Each tap on the network notice checks again and, once a connection exists, hides the
			// notice and shows the current tab.
			checkNetWork();
			break;
		}
	}
}
