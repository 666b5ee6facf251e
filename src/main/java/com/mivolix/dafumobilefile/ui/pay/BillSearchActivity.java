package com.mivolix.dafumobilefile.ui.pay;

/**
 * 账单查询: the bills' search, a time span and a type (chosen on BillTypeActivity), shown on
 * ResultActivity.
 */
public class BillSearchActivity extends RebateSearchActivity {

	@Override
	protected String getTitleText() {
		return "账单查询";
	}

	@Override
	protected Class<?> getTypeScreen() {
		return BillTypeActivity.class;
	}

	@Override
	protected Class<?> getResultScreen() {
		return ResultActivity.class;
	}
}
