/*
 * Lets the user pick members, grouped by department, for a work report or a notice. onCreate reads
 * the space id and operation type from the intent, sets the title and the confirm button, and
 * fills a MembersNestedAdapter. The departments come from initData, which builds a fixed local
 * sample rather than calling a server. A header view is placed above the nested list.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.activity.commom.CloudCommonHeadActivity;
import com.mivolix.dafumobilefile.cloud.adapter.MembersNestedAdapter;
import com.mivolix.dafumobilefile.cloud.entity.Department;
import com.mivolix.dafumobilefile.cloud.entity.SpaceMember;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

public class SelectMemberActivity extends CloudCommonHeadActivity {

	private Button submit;
	private ListView memberList;

	/** 选择人名 */
	private MembersNestedAdapter adapter;

	/**
	 * Read from the "spaceId" intent extra; it is stored but not read elsewhere in this class.
	 */
	private String spaceId;// 圈id
	/**
	 * Defaults to 1 when the extra is absent; only 1 and 2 set a title.
	 */
	private int ope;// 标志，判断跳转到该界面的操作

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_select_member_layout);

		spaceId = getIntent().getStringExtra("spaceId");
		ope = getIntent().getIntExtra("ope", 1);
		// 1 means work report and 2 means notice; any other value keeps the inherited title.
		if (ope == 1) {
			setHeadTitle("工作汇报");
		} else if (ope == 2) {
			setHeadTitle("通知公告");
		}

		submit = (Button) findViewById(R.id.button);
		submit.setText("确定");
		submit.setTextColor(Color.BLACK);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm button only shows a toast; no selection is read or returned.
				SingleToast.makeText(getApplicationContext(), "确定", Toast.LENGTH_SHORT).show();
			}
		});
		submit.setVisibility(View.VISIBLE);

		memberList = (ListView) findViewById(R.id.memberList);

		List<Department> datas = initData();// 模拟加载数据

		adapter = new MembersNestedAdapter(this);
		adapter.setDataSource(datas);
		View headview = this.getLayoutInflater().inflate(
				R.layout.cloud_select_member_headview_layout, null);

		// Added before setAdapter so the header appears on platform versions that require that
		// order.
		memberList.addHeaderView(headview);
		memberList.setAdapter(adapter);

	}

	/**
	 * 模拟加载数据，即成员名
	 */
	private List<Department> initData() {
		// Builds two departments, ids "100" with three members and "101" with two; all head image
		// URLs are empty strings.
		List<Department> datas = new ArrayList<Department>();
		Department department1 = new Department();
		department1.setDepartment("销售部");
		department1.setDeptId("100");
		SpaceMember[] spaceMembers1 = new SpaceMember[3];
		SpaceMember member1_1 = new SpaceMember();
		member1_1.setUserHeadUrl("");
		member1_1.setUserNickName("A君");
		spaceMembers1[0] = member1_1;
		SpaceMember member1_2 = new SpaceMember();
		member1_2.setUserHeadUrl("");
		member1_2.setUserNickName("阿姐");
		spaceMembers1[1] = member1_2;
		SpaceMember member1_3 = new SpaceMember();
		member1_3.setUserHeadUrl("");
		member1_3.setUserNickName("阿姨");
		spaceMembers1[2] = member1_3;
		department1.setMembers(spaceMembers1);
		datas.add(department1);

		Department department2 = new Department();
		department2.setDepartment("技术部");
		department2.setDeptId("101");
		SpaceMember[] spaceMembers2 = new SpaceMember[2];
		SpaceMember member2_1 = new SpaceMember();
		member2_1.setUserHeadUrl("");
		member2_1.setUserNickName("大B");
		spaceMembers2[0] = member2_1;
		SpaceMember member2_2 = new SpaceMember();
		member2_2.setUserHeadUrl("");
		member2_2.setUserNickName("小B");
		spaceMembers2[1] = member2_2;
		department2.setMembers(spaceMembers2);
		datas.add(department2);

		return datas;
	}

}
