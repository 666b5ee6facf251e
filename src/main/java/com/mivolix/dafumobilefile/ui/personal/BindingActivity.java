/*
 * Confirmation screen shown after a phone is bound. It displays layout_return under a header set
 * through initHeader, and tapping the succeed view opens PersonalDataActivity.
 */
package com.mivolix.dafumobilefile.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilelife.R;

public class BindingActivity extends InitWalletHeadActivity implements
		android.view.View.OnClickListener
{
	public TextView succeed;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_return);
		initHeader("绑定成功");
		initView();
	}

	private void initView()
	{
		succeed = (TextView) findViewById(R.id.succeed);
		succeed.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		// Identity check against the view registered in initView; this activity is not finished
		// here, so it is left running when PersonalDataActivity opens.
		if (v == succeed)
		{
			Intent intent = new Intent(this, PersonalDataActivity.class);
			startActivity(intent);
		}

	}
}
