/*
 * Lets a user choose a mall search keyword by typing it, by picking from saved history, or by
 * picking from a hot-keyword list fetched from a web service. It then opens
 * MallSearchResultActivity with that keyword in the "keyWord" extra. initView wires the views,
 * builds two history adapters over the same PreferenceUtils.MALL_SEARCH_HISTORY key, and starts
 * KeyWordTask, which later fills the hot grid and the adapter field. Each selection path keeps the
 * same order: save the keyword to history, reload both history adapters, then start the result
 * screen.
 */
package com.mivolix.dafumobilefile.ui.mall;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.mall.adapter.MallAdapter;
import com.mivolix.dafumobilefile.mall.adapter.SearchAutoAdapter;
import com.mivolix.dafumobilefile.mall.entity.KeyWord;
import com.mivolix.dafumobilefile.utils.PreferenceUtils;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.List;

public class MallKeySearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView leftImg;
	private TextView rightTxt;
	private EditText keyWord;
	private GridView historyGrid;
	/**
	 * Holds the hot-keyword adapter; it stays null until KeyWordTask receives a non-empty result.
	 */
	private DataAdapter adapter;
	private SearchAutoAdapter mSearchAutoAdapter;
	private SearchAutoAdapter autoSearchAutoAdapter;
	private ListView autoListview;
	private GridView hotGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mall_key_search);
		initView();
	}

	private void initView() {
		leftImg = (ImageView) findViewById(R.id.left_img);
		keyWord = (EditText) findViewById(R.id.keyword);
		keyWord.setSingleLine(true);
		rightTxt = (TextView) findViewById(R.id.right_txt);
		rightTxt.setClickable(false);
		rightTxt.setTextColor(Color.GRAY);
		leftImg.setOnClickListener(this);
		rightTxt.setOnClickListener(this);

		historyGrid = (GridView) findViewById(R.id.history_grid);
		hotGrid = (GridView) findViewById(R.id.hot_grid);
		autoListview = (ListView) findViewById(R.id.auto_listview);

		// The search button is enabled and the history list shown right away
		rightTxt.setClickable(true);
		rightTxt.setTextColor(Color.WHITE);
		autoListview.setVisibility(View.VISIBLE);

		// Both history adapters read the same preference key, so every path that saves a keyword
		// reloads both to keep the grid and the list in step.
		mSearchAutoAdapter = new SearchAutoAdapter(this, 12, this, R.layout.layout_mall_smalltype_item, -1, PreferenceUtils.MALL_SEARCH_HISTORY);
		historyGrid.setAdapter(mSearchAutoAdapter);

		autoSearchAutoAdapter = new SearchAutoAdapter(this, -1, this, R.layout.layout_histoty_list_item, -1, PreferenceUtils.MALL_SEARCH_HISTORY);
		autoListview.setAdapter(autoSearchAutoAdapter);

		new KeyWordTask().execute();
		hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String key = ((KeyWord) adapter.getList().get(position)).getName();
				PreferenceUtils.saveSearchHistory(MallKeySearchActivity.this, key, PreferenceUtils.MALL_SEARCH_HISTORY);
				mSearchAutoAdapter.initSearchHistory(PreferenceUtils.MALL_SEARCH_HISTORY);
				autoSearchAutoAdapter.initSearchHistory(PreferenceUtils.MALL_SEARCH_HISTORY);
				startActivity(new Intent(MallKeySearchActivity.this, MallSearchResultActivity.class).putExtra("keyWord", key));
			}

		});

		// From here on, a tap on a hot, history or suggestion item is handled by onItemClick,
		// which takes the keyword from the tapped view's text.
		hotGrid.setOnItemClickListener(this);
		historyGrid.setOnItemClickListener(this);
		autoListview.setOnItemClickListener(this);

	}

	private class KeyWordTask extends AsyncTask<Void, Void, List<Object>> {

		/**
		 * Runs the blocking web service call off the main thread; any exception is printed and
		 * turned into a null result.
		 */
		@Override
		protected List<Object> doInBackground(Void... params) {

			String methodName = "GetMallKeyword";

			try {
				String json = WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", null, methodName);
				List<Object> list = ParseJsonCommon.parseJson(json, KeyWord.class);
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(List<Object> result) {

			super.onPostExecute(result);
			// A null or empty result leaves the hot grid without an adapter, so no hot keywords
			// appear and nothing else fails.
			if (result != null && result.size() > 0) {
				adapter = new MallAdapter(MallKeySearchActivity.this).initKeyWordType(result);
				hotGrid.setAdapter(adapter);
			}
		}

	}

	@Override
	public void onClick(View v) {
		try {
			// Views are matched by identity against the fields assigned in initView.
			if (v == leftImg) {
				finish();
			} else if (v == rightTxt) {
				// The text is used exactly as typed; a blank field is neither saved nor
				// searched.
				String key = keyWord.getText().toString();
				if (key.trim().length() == 0) {
					return;
				}
				// Saving comes before the reloads so that both adapters already include the new
				// keyword when the user comes back to this screen.
				PreferenceUtils.saveSearchHistory(this, key, PreferenceUtils.MALL_SEARCH_HISTORY);
				mSearchAutoAdapter.initSearchHistory(PreferenceUtils.MALL_SEARCH_HISTORY);
				autoSearchAutoAdapter.initSearchHistory(PreferenceUtils.MALL_SEARCH_HISTORY);
				startActivity(new Intent(this, MallSearchResultActivity.class).putExtra("keyWord", key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Assumes each item view is itself a TextView; any other view type throws a
			// ClassCastException that is only printed, and no search starts.
			String key = ((TextView) view).getText().toString();
			PreferenceUtils.saveSearchHistory(MallKeySearchActivity.this, key, PreferenceUtils.MALL_SEARCH_HISTORY);
			mSearchAutoAdapter.initSearchHistory(PreferenceUtils.MALL_SEARCH_HISTORY);
			autoSearchAutoAdapter.initSearchHistory(PreferenceUtils.MALL_SEARCH_HISTORY);
			startActivity(new Intent(MallKeySearchActivity.this, MallSearchResultActivity.class).putExtra("keyWord", key));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
