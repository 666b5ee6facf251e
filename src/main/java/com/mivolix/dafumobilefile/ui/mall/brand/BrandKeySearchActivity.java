/*
 * Lets the user choose a brand search keyword, either typed or picked from saved history, and
 * returns it to the caller. Two SearchAutoAdapter instances read the same brand-history preference
 * key: one fills a grid of past searches, and the other fills a suggestion list shown only while
 * the box has text. Each keystroke asks both adapters to filter on the current text. Confirming
 * with the right text button or tapping any item saves the keyword, reloads both adapters and
 * finishes with RESULT_OK and the keyword under the extra key.
 */
package com.mivolix.dafumobilefile.ui.mall.brand;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.adapter.SearchAutoAdapter;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.utils.PreferenceUtils;
import com.mivolix.dafumobilelife.R;

/**
 * 品牌搜索页面
 *
 */
public class BrandKeySearchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView leftImg;
	private TextView rightTxt;
	private EditText keyWord;
	private GridView historyGrid;
	private ListView autoListview;

	private SearchAutoAdapter autoSearchAutoAdapter;
	private SearchAutoAdapter mSearchAutoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_mall_brand_key_search);

		initView();
	}

	private void initView() {
		leftImg = (ImageView) findViewById(R.id.left_img);
		keyWord = (EditText) findViewById(R.id.keyword);
		rightTxt = (TextView) findViewById(R.id.right_txt);
		// The search button starts disabled and grey; afterTextChanged toggles it together with
		// the suggestion list.
		rightTxt.setClickable(false);
		rightTxt.setTextColor(Color.GRAY);
		// The watcher uses the adapters and autoListview assigned further down in this method,
		// which finish before user typing can reach it.
		keyWord.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mSearchAutoAdapter.performFiltering(s);
				autoSearchAutoAdapter.performFiltering(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text disables and greys the button and hides the suggestions; any
				// character re-enables both.
				if (TextUtils.isEmpty(s)) {
					rightTxt.setClickable(false);
					rightTxt.setTextColor(Color.GRAY);
					autoListview.setVisibility(View.GONE);
				} else {
					rightTxt.setClickable(true);
					rightTxt.setTextColor(Color.WHITE);
					autoListview.setVisibility(View.VISIBLE);
				}
			}
		});
		leftImg.setOnClickListener(this);
		rightTxt.setOnClickListener(this);

		historyGrid = (GridView) findViewById(R.id.history_grid);
		autoListview = (ListView) findViewById(R.id.auto_listview);
		mSearchAutoAdapter = new SearchAutoAdapter(this, 12, this,
				R.layout.layout_mall_smalltype_item, -1,
				PreferenceUtils.MALL_SEARCH_BRAND_HISTORY);
		historyGrid.setAdapter(mSearchAutoAdapter);
		autoSearchAutoAdapter = new SearchAutoAdapter(this, -1, this,
				R.layout.layout_histoty_list_item, -1,
				PreferenceUtils.MALL_SEARCH_BRAND_HISTORY);

		autoListview.setAdapter(autoSearchAutoAdapter);

		autoListview.setOnItemClickListener(this);
		historyGrid.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference rather than by id.
		if (v == leftImg) {
			finish();
		} else if (v == rightTxt) {
			String keyWordStr = keyWord.getText().toString();
			// An empty keyword leaves the screen open with nothing saved or returned.
			if (!TextUtils.isEmpty(keyWordStr)) {
				PreferenceUtils.saveSearchHistory(BrandKeySearchActivity.this,
						keyWordStr,
						PreferenceUtils.MALL_SEARCH_BRAND_HISTORY);
				mSearchAutoAdapter
						.initSearchHistory(PreferenceUtils.MALL_SEARCH_BRAND_HISTORY);
				autoSearchAutoAdapter
						.initSearchHistory(PreferenceUtils.MALL_SEARCH_BRAND_HISTORY);
				Intent intent = new Intent();
				intent.putExtra("key", keyWordStr);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * Serves both the history grid and the suggestion list. It casts the tapped row view straight
	 * to TextView, so both item layouts need a TextView root, and it returns the row's text with
	 * the same save-and-finish steps as the button.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String keyWordStr = ((TextView) view).getText().toString();
		PreferenceUtils.saveSearchHistory(BrandKeySearchActivity.this,
				keyWordStr, PreferenceUtils.MALL_SEARCH_BRAND_HISTORY);
		mSearchAutoAdapter
				.initSearchHistory(PreferenceUtils.MALL_SEARCH_BRAND_HISTORY);
		autoSearchAutoAdapter
				.initSearchHistory(PreferenceUtils.MALL_SEARCH_BRAND_HISTORY);
		Intent intent = new Intent();
		intent.putExtra("key", keyWordStr);
		setResult(RESULT_OK, intent);
		finish();

	}

}
