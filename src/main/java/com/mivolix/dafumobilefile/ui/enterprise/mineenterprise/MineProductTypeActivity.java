/*
 * Prepares a product type screen built on an ExpandableListView. It hides the list's group
 * indicator and dividers and loads two animations from the navigation SDK's resources. groupData
 * and childData are created empty in the constructor.
 */
package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;

import com.mivolix.dafumobilefile.adapter.MyExpandableListAdapter;
import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：我的产品类型
 */
public class MineProductTypeActivity extends InitEnterpriseHeadActivity{
	private ExpandableListView exList;
	private DataAdapter adapter;
	private Animation arrowDownanimatioan;
	private Animation arrowRightanimatioan;
    /**
     * Created in the constructor, so this list and childData are non-null before onCreate runs.
     */
    List<Map<String, String>> groupData;
    List<List<Map<String, String>>> childData;
    private MyExpandableListAdapter myExpandableListAdapter;

    public MineProductTypeActivity() {
		groupData = new ArrayList<Map<String, String>>();
        childData = new ArrayList<List<Map<String, String>>>();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_enterprise_type);
		initHeader("产品类型");
		initView();
	}

	private void initView() {
		exList = (ExpandableListView) findViewById(R.id.exlist);
		// Both animations are loaded here and kept in fields; nothing in this class starts them.
		arrowDownanimatioan = AnimationUtils.loadAnimation(MineProductTypeActivity.this,com.baidu.navisdk.R.anim.nsdk_anim_rg_down_out);
		arrowRightanimatioan = AnimationUtils.loadAnimation(MineProductTypeActivity.this,com.baidu.navisdk.R.anim.nsdk_anim_rg_menu_enter);
		exList.setGroupIndicator(null);
		exList.setDivider(null);
	}
}
