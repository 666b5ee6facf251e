/*
 * Form for publishing a news item for an enterprise, with a title, content and a news type picked
 * on FormActivity. Watchers show the current length against 40 and 300 characters. onClick checks
 * the fields and that onActivityResult has changed typeId from "-1". JoinActivit then posts the
 * fields, along with the app's account and identifier, to the AddNew web method. A "0" reply
 * closes the screen, and other outcomes show a failure toast.
 */
package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;

/**
 * 发布新闻
 */
public class MineEnterpriseReleaseNewsActivity extends
		InitEnterpriseHeadActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_release_news);
		initHeader("发布新闻");
		initView();
	}

	// 标题
	private EditText newsTitle;
	// 标题字数记录
	private TextView numberTitle;
	// 新闻信息
	private EditText newsInfo;
	// 信息字数码
	private TextView numberInfo;
	// 选择新闻类型
	private LinearLayout industryLayout;
	// 新闻类型
	private TextView industryEtd;
	// 发布
	private Button releaseNews;
	// 企业id
	private String id;
	//分类id
	private String typeId = "-1";
	
	/**
	 * The intent's "id" is the enterprise id that is sent with the new item.
	 */
	private void initView() {
		id = getIntent().getStringExtra("id");
		newsTitle = (EditText) findViewById(R.id.news_title);
		newsTitle.getText().toString();
		numberTitle = (TextView) findViewById(R.id.number_title);

		newsInfo = (EditText) findViewById(R.id.news_info);
		newsInfo.getText().toString();
		numberInfo = (TextView) findViewById(R.id.number_info);

		releaseNews = (Button) findViewById(R.id.release_news);
		industryLayout = (LinearLayout) findViewById(R.id.industry_layout);
		industryEtd = (TextView) findViewById(R.id.industry);

		releaseNews.setOnClickListener(this);
		industryLayout.setOnClickListener(this);

		newsTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only displays the count, for example "12/40" for 12 characters; the watcher
				// itself does not cut the input.
				numberTitle.setText(String.valueOf(s.length()) + "/40");
			}
		});

		newsInfo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				numberInfo.setText(String.valueOf(s.length()) + "/300");
			}
		});
	}

	@Override
	public void onClick(View v) {
		String newsTitleStr = newsTitle.getText().toString();
		String newsInfoStr = newsInfo.getText().toString();

		if (v == releaseNews) {
			// Checks run in order and report only the first problem; typeId still equal to "-1"
			// means no type has been chosen.
			if (TextUtils.isEmpty(newsTitleStr)) {
				Toast.makeText(MineEnterpriseReleaseNewsActivity.this, "标题不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(newsInfoStr)) {
				Toast.makeText(MineEnterpriseReleaseNewsActivity.this, "新闻内容不能为空",
						Toast.LENGTH_SHORT).show();
			}  else if (TextUtils.equals("-1", typeId)) {
				Toast.makeText(MineEnterpriseReleaseNewsActivity.this,
						"请先选择新闻类型~~", Toast.LENGTH_SHORT).show();
			}else {
				new JoinActivit().execute();
			}
		} else if (v == industryLayout) {
			// Request code 1 must match the check in onActivityResult; the enterprise id is
			// forwarded to the picker.
			Intent intent = new Intent(this, FormActivity.class).putExtra("id",
					getIntent().getStringExtra("id"));
			startActivityForResult(intent, 1);
		} 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 1 updates the type, so cancelling keeps the previous
		// choice.
		if (resultCode == RESULT_OK && requestCode == 1) {
			typeId = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			industryEtd.setText(name);
		}
	}

	/**
	 * Reads the form fields when it runs, not when the button was pressed.
	 */
	private class JoinActivit extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... voids) {
			HashMap<String, String> map = new HashMap<String, String>();
			String _jsonData = null;
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("title", newsTitle.getText().toString());
			map.put("enterptiseId", id);
			map.put("content", newsInfo.getText().toString());
			map.put("NewsTypeID", typeId);
			try {

				_jsonData = WebService.getWebServiceToString("http://Taifook.Enterprise/",
						"http://api.shop.example/EnterpriseWebService.asmx", map, "AddNew");
				System.out.println("数据-->:" + _jsonData);
				// The reply is reduced to a string; any exception makes the result null.
				_jsonData = ParseJsonCommon.parseJsonToString(
						_jsonData);

			} catch (Exception e) {
				System.out.println(e);
				_jsonData = null;
			}
			return _jsonData;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// "0" closes the screen, while "1", null or empty shows a failure toast; any other
			// non-empty value does nothing.
			if (!TextUtils.isEmpty(result)) {
				if (TextUtils.equals(result, "0")) {
					finish();
				} else if (TextUtils.equals(result, "1")) {
					Toast.makeText(MineEnterpriseReleaseNewsActivity.this,
							"发布失败", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(MineEnterpriseReleaseNewsActivity.this,
						"发布失败", Toast.LENGTH_SHORT).show();
			}

		}
	}

}
