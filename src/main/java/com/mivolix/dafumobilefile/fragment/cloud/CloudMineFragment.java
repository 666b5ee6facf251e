/*
 * Despite the name, this is an Activity built on InitWalletHeadActivity that shows the personal
 * cloud-space page with the header title set. onCreate must set the content view before initView,
 * because findViewById searches that layout. Tapping the space row opens BoughtActivity and
 * tapping the record row opens BookkeeperActivity; both rows are matched by reference.
 */
package com.mivolix.dafumobilefile.fragment.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.ui.cloud.BookkeeperActivity;
import com.mivolix.dafumobilefile.ui.cloud.BoughtActivity;
import com.mivolix.dafumobilelife.R;

public class CloudMineFragment extends InitWalletHeadActivity implements View.OnClickListener {


	private RelativeLayout space;// 空间

	private RelativeLayout record;// 记录

	public RelativeLayout membersofthemanagement;// 成员管理

	public RelativeLayout departmentofmanagement;// 部门管理

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_space);
		initHeader("我的云空间");

		initView();
	}

	private void initView() {
		space = (RelativeLayout) findViewById(R.id.space);
		record = (RelativeLayout) findViewById(R.id.record);

		space.setOnClickListener(this);
		record.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == space) {// 空间
			Intent intent = new Intent(this, BoughtActivity.class);
			startActivity(intent);
		} else if (v == record) {// 记录
			Intent intent = new Intent(this, BookkeeperActivity.class);
			startActivity(intent);
		}
	}


}
