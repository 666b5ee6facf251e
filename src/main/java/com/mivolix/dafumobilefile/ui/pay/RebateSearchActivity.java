/*
 * Search screen whose title, type screen and result screen come from three overridable hooks, so
 * one layout and one flow serve its subclasses. onCreate binds the shared layout and sets the
 * title. A tap on the type row opens the type screen for a result, and its "name" extra fills the
 * type text. A tap on search starts the result screen with the two times and the type text as
 * extras.
 */
package com.mivolix.dafumobilefile.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilelife.R;

/**
 * 返利查询: a time span and a type (chosen on RebetaTypeActivity) are searched on
 * PollingListActivity.
 */
public class RebateSearchActivity extends InitWalletHeadActivity implements View.OnClickListener {

	/**
	 * Ties the type screen's answer back to this screen in onActivityResult.
	 */
	private static final int REQUEST_TYPE = 1;

	private EditText startTime;
	private EditText endTime;
	private TextView typeTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pay_search);
		// The hook is called during onCreate, so an override such as BillSearchActivity's sets the
		// header before any view is bound.
		initHeader(getTitleText());
		startTime = (EditText) findViewById(R.id.start_time);
		endTime = (EditText) findViewById(R.id.end_time);
		typeTxt = (TextView) findViewById(R.id.type_txt);
		findViewById(R.id.type_layout).setOnClickListener(this);
		findViewById(R.id.search_txt).setOnClickListener(this);
	}

	protected String getTitleText() {
		return "返利查询";
	}

	/** The screen that lists the types, answering the one chosen as "name". */
	protected Class<?> getTypeScreen() {
		return RebetaTypeActivity.class;
	}

	/** The screen that shows what the search found. */
	protected Class<?> getResultScreen() {
		return PollingListActivity.class;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.type_layout:
			startActivityForResult(new Intent(this, getTypeScreen()), REQUEST_TYPE);
			break;
		case R.id.search_txt:
			// The times are trimmed and the type text is sent as shown; empty fields are sent as
			// empty strings, not left out.
			startActivity(new Intent(this, getResultScreen())
					.putExtra("startTime", startTime.getText().toString().trim())
					.putExtra("endTime", endTime.getText().toString().trim())
					.putExtra("typeTxt", typeTxt.getText().toString()));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty answer leaves the type text as it was.
		if (requestCode == REQUEST_TYPE && resultCode == RESULT_OK && data != null) {
			typeTxt.setText(data.getStringExtra("name"));
		}
	}
}
