/*
 * Runs the goods search screen: a keyword field, a history list fed by SearchAutoAdapter under the
 * MALL_SEARCH_HISTORY key, and back, go and clear buttons. Each edit of the field narrows the
 * history list through performFiltering. Going with a non-blank word, or tapping a history row,
 * saves the word, reloads and refilters the history, then opens GoodsSearchResultActivity with the
 * word. The adapter is built in onCreate and used by the watcher, search and clear, so onCreate
 * must run before any of them.
 */
package com.mivolix.dafumobilefile.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.mall.adapter.SearchAutoAdapter;
import com.mivolix.dafumobilefile.utils.PreferenceUtils;
import com.mivolix.dafumobilelife.R;

/**
 * The goods search: a word typed (or one of the earlier searches, filtered as one types) is
 * saved to the history and searched in GoodsSearchResultActivity ("searchWord").
 */
public class GoodsSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText keyword;
	private SearchAutoAdapter history;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goods_search);
		keyword = (EditText) findViewById(R.id.goods_search_keyword);
		// Built with the same MALL_SEARCH_HISTORY key that search saves to and the clear button
		// empties, so all three work on one stored list.
		history = new SearchAutoAdapter(this, -1, this, R.layout.layout_histoty_list_item, -1,
				PreferenceUtils.MALL_SEARCH_HISTORY);
		ListView list = (ListView) findViewById(R.id.goods_search_history);
		list.setAdapter(history);
		list.setOnItemClickListener(this);
		keyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including one that empties the field; what an empty
				// filter shows is left to the adapter.
				history.performFiltering(s);
			}
		});
		findViewById(R.id.goods_search_back).setOnClickListener(this);
		findViewById(R.id.goods_search_go).setOnClickListener(this);
		findViewById(R.id.goods_search_clear).setOnClickListener(this);
	}

	private void search(String word) {
		PreferenceUtils.saveSearchHistory(this, word, PreferenceUtils.MALL_SEARCH_HISTORY);
		// Reloads after the save so the new word appears, then refilters against the current field
		// text so the list still matches what is typed.
		history.initSearchHistory(PreferenceUtils.MALL_SEARCH_HISTORY);
		history.performFiltering(keyword.getText());
		startActivity(new Intent().setClassName(this, "com.mivolix.dafumobilefile.mall.activity.GoodsSearchResultActivity")
				.putExtra("searchWord", word));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goods_search_go) {
			// Trimmed, so a field of only spaces counts as empty and starts no search.
			String word = keyword.getText().toString().trim();
			if (word.length() > 0) {
				search(word);
			}
		} else if (v.getId() == R.id.goods_search_clear) {
			history.clearSearchHistory(this, PreferenceUtils.MALL_SEARCH_HISTORY);
		} else {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Casts the row view to TextView, so the history row layout's root must be a TextView; its
		// text is searched untrimmed.
		search(((TextView) view).getText().toString());
	}
}
