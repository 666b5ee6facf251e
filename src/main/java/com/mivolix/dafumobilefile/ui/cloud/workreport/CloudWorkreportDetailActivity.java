/*
 * Shows one work report's title, sender name, time, recipients and body text, all taken from
 * string extras of the launching intent rather than loaded from a server. onCreate copies the
 * extras into a CloudNotices holder before initView binds its fields to the text views, so that
 * order must be kept.
 */
package com.mivolix.dafumobilefile.ui.cloud.workreport;

import android.os.Bundle;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.CloudNotices;
import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilelife.R;

/**
 * 工作汇报详情
 * 
 */
public class CloudWorkreportDetailActivity extends InitCloudHeadActivity {

	private CloudNotices rep = new CloudNotices();

	private TextView title1, name, time, accepter, ntroduce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.particular);
		initHeader("详细");
		// Extra keys must match those the list screen puts: id, acc, img, name, part, time, title
		// and accepter; a missing one leaves the field null.
		rep.setId(getIntent().getStringExtra("id"));
		rep.setAccessory(getIntent().getStringExtra("acc"));
		rep.setImgUrl(getIntent().getStringExtra("img"));
		rep.setName(getIntent().getStringExtra("name"));
		rep.setParticular(getIntent().getStringExtra("part"));
		rep.setTime(getIntent().getStringExtra("time"));
		rep.setTitle(getIntent().getStringExtra("title"));
		rep.setAccepter(getIntent().getStringExtra("accepter"));
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		title1 = (TextView) findViewById(R.id.title1);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		accepter = (TextView) findViewById(R.id.accepter);
		ntroduce = (TextView) findViewById(R.id.ntroduce);
		title1.setText(rep.getTitle());
		name.setText(rep.getName());
		time.setText(rep.getTime());
		accepter.setText(rep.getAccepter());
		ntroduce.setText(rep.getParticular());
	}
}
