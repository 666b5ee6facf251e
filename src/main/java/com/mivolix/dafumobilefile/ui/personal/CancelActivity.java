/*
 * Unbinding confirmation screen. It shows layout_cancel under a header, and tapping the back view
 * opens BoundActivity, which checks again whether a phone is still bound before allowing a new
 * one.
 */
package com.mivolix.dafumobilefile.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilelife.R;

public class CancelActivity extends InitWalletHeadActivity implements
		android.view.View.OnClickListener
{
	public TextView phone, back;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cancel);
		initHeader("解绑成功");
		initView();
	}

	private void initView()
	{
		phone = (TextView) findViewById(R.id.phone);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		// back is the only view registered with this listener, so no other view reaches this
		// branch.
		if (v == back)
		{
			Intent intent = new Intent(this, BoundActivity.class);
			startActivity(intent);
		}
	}
}
