package com.mivolix.dafumobilefile.adapter;

import android.content.Context;
import android.view.View;

/**
 * The search history list (mall.adapter.SearchAutoAdapter) under the name that the enterprise and
 * brand search screens import.
 */
public class SearchAutoAdapter extends com.mivolix.dafumobilefile.mall.adapter.SearchAutoAdapter {

	public SearchAutoAdapter(Context context, int max, View.OnClickListener clickListener, int res,
			int backgroundColor, String key) {
		super(context, max, clickListener, res, backgroundColor, key);
	}
}
