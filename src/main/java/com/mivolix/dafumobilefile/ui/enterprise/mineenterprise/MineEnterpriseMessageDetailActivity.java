/*
 * Shows one message's name, time, phone and info, read from the Intent extras of those names;
 * nothing is fetched. A missing extra is passed as null, which a TextView shows as empty text.
 */
package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import android.os.Bundle;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilelife.R;

/**
 * 留言详情: one message left for the enterprise, as the message list hands it on.
 */
public class MineEnterpriseMessageDetailActivity extends InitEnterpriseHeadActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mine_message_detail);
		initHeader("留言详情");
		((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.time)).setText(getIntent().getStringExtra("time"));
		((TextView) findViewById(R.id.phone)).setText(getIntent().getStringExtra("phone"));
		((TextView) findViewById(R.id.info)).setText(getIntent().getStringExtra("info"));
	}
}
