/*
 * Collects search filters for enterprise services and hands them back to the caller. The user
 * types a keyword, province, city and area, and can tap the category row to pick a two-level type
 * from CloudSelectCircleTypeActivity. The chosen ids are stored in the type label's tag.
 * Confirming returns all five values as string extras with RESULT_OK and closes.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilelife.R;

/**企业服务搜索筛选*/
public class ScreenActivity extends InitCloudHeadActivity implements View.OnClickListener{
	public LinearLayout province,city,county,big;
	public Button affirm;
	public TextView type;
	private EditText keyword;
	private EditText provinceEdt;
	private EditText cityEdt;
	private EditText areaEdt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen);
		initHeader("返回");
		initView();
	}
	private void initView() {
		keyword=(EditText) findViewById(R.id.keyword);
		province=(LinearLayout)findViewById(R.id.province);
		city=(LinearLayout)findViewById(R.id.city);
		county=(LinearLayout)findViewById(R.id.county);
		big=(LinearLayout)findViewById(R.id.big);
		affirm=(Button)findViewById(R.id.affirm);
		type = (TextView) findViewById(R.id.type);
		
		provinceEdt = (EditText) findViewById(R.id.province_edt);
		cityEdt = (EditText) findViewById(R.id.city_edt);
		areaEdt = (EditText) findViewById(R.id.area_edt);
		province.setOnClickListener(this);
		city.setOnClickListener(this);
		county.setOnClickListener(this);
		big.setOnClickListener(this);
		affirm.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == big) {
			// 打开选择分类
			startActivityForResult(new Intent(this,CloudSelectCircleTypeActivity.class), 1);
		} else if (v == affirm) {
			Intent intent = new Intent();
			intent.putExtra("province", provinceEdt.getText().toString());
			intent.putExtra("city", cityEdt.getText().toString());
			intent.putExtra("area", areaEdt.getText().toString());
			intent.putExtra("keyword", keyword.getText().toString());
			// The tag holds the "groupId/childId" pair set after a category pick; without a pick,
			// the type goes back as an empty string rather than being absent.
			Object tagObj = type.getTag();
			if(tagObj != null){
				intent.putExtra("type", tagObj.toString());
			}else{
				intent.putExtra("type", "");
			}
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The only screen started from here is the category picker, so any OK result is read as a
		// category choice.
		if (resultCode == RESULT_OK) {
			String typeID1 = data.getStringExtra("groupId");
			String typeName1 = data.getStringExtra("group");
			String typeID2 = data.getStringExtra("childId");
			String typeName2 = data.getStringExtra("child");
			// Example: group "A" with id 3 and child "B" with id 7 shows "A  B" and stores the tag
			// "3/7".
			type.setText(new StringBuilder(typeName1).append("  ").append(typeName2));
			type.setTag(typeID1 + "/" + typeID2);
		}
	}
	
}
