/*
 * Shows a form for editing a product's name, brand, model, phone and service range under a header
 * reading "修改产品", and binds its input fields and save button.
 */
package com.mivolix.dafumobilefile.ui.enterprise;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilelife.R;

public class ReleaseActivity extends InitEnterpriseHeadActivity 
	implements View.OnClickListener
{
	public EditText name;//名字：编辑栏
	public EditText brand;//产品品牌：编辑栏
	public EditText standard;//产品型号：编辑栏
	public EditText phone;//电话：编辑栏
	public EditText range;//服务范围：编辑栏
	public TextView save;//添加或修改：按钮
	/**
	 * The content view must be set before initView, because findViewById looks up views in that
	 * layout and would otherwise find nothing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_release);
		initHeader("修改产品");
		initView();

	}
	/**
	 * 初始化View
	 */
	private void initView()
	{
		name = (EditText)findViewById(R.id.name);
		brand = (EditText)findViewById(R.id.brand);
		standard = (EditText)findViewById(R.id.standard);
		phone = (EditText)findViewById(R.id.phone);
		range = (EditText)findViewById(R.id.range);
		save =(TextView)findViewById(R.id.save);
	}
	@Override
	public void onClick(View v) {
		
	}

}
