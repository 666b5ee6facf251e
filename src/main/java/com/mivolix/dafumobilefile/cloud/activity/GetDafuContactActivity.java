/*
 * Searches enterprise contacts by keyword as the user types and lists the matches. Each text
 * change copies the text into search_key_txt and, if the box is not empty, starts
 * SearchDafuUsersByKeyTask for page 1 with page size 10. The task returns real users, a single
 * DafuUser whose errorInfo holds a message, or null on an exception. onPostExecute then sets a new
 * adapter, shows the message, clears the list, or shows a network error.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.adapter.SearchDafuContactAdapter;
import com.mivolix.dafumobilefile.cloud.entity.DafuUser;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取大福的联系人
 */
public class GetDafuContactActivity extends BaseActivity implements
		View.OnClickListener {

	// 标题
	private TextView title;

	// 返回
	private LinearLayout back;

	// 搜索的关键词
	private TextView search_key_txt;

	// 搜索的关键词
	private EditText search_key_edt;

	// 搜索结果列表
	private ListView dafuUsersList;

	/**
	 * Replaced by a new adapter on each successful search.
	 */
	private SearchDafuContactAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_get_dafu_contact_layout);
		initView();
	}

	private void initView() {

		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("企业联系人");

		search_key_txt = (TextView) findViewById(R.id.search_key_txt);
		search_key_edt = (EditText) findViewById(R.id.search_key_edt);

		search_key_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Mirrors the typed text into the label on every change.
				search_key_txt.setText(s);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every non-empty change starts its own task, so typing "abc" launches three
				// searches and the last one to finish sets the list. Clearing the box starts no
				// search and leaves the previous results shown.
				if (search_key_edt.length() > 0) {
					new SearchDafuUsersByKeyTask().execute(search_key_edt
							.getText().toString(), String.valueOf(1));
				}
			}
		});

		dafuUsersList = (ListView) findViewById(R.id.dafuUsersList);
	}

	/**
	 * 根据关键字查询联系人
	 */
	private class SearchDafuUsersByKeyTask extends
			AsyncTask<String, Void, List<DafuUser>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);// 显示进度条
		}

		@Override
		protected List<DafuUser> doInBackground(String... params) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			// params[0] is the keyword and params[1] the page index as a string.
			map.put("keyWord", params[0]);
			map.put("pageIndex", params[1]);
			map.put("pageSize", "10");
			try {
				String webServiceToString = WebService
						.getWebServiceToString("http://Taifook.Member/",
								"https://api.member-service.example:448/MemberWebService.asmx", map,
								"GetContactByKeyWord");
				List<String> result_ECode_EMsg = JsonParseTools
						.getResult_ECode_EMsg(webServiceToString);
				// Element 0 "true" means the call succeeded; empty elements 1 and 2 (error code
				// and message) mean the payload holds user data.
				if (result_ECode_EMsg.get(0).equals("true")) {
					if (result_ECode_EMsg.get(1).equals("")
							&& result_ECode_EMsg.get(2).equals("")) {
						return JsonParseTools.getDataLists(webServiceToString,
								DafuUser.class);
					} else {
						// Errors are returned as a one-item list so onPostExecute can show
						// errorInfo instead of the list.
						DafuUser errorDafuUser = new DafuUser();
						errorDafuUser.setErrorInfo(result_ECode_EMsg.get(2));
						List<DafuUser> errorDafuUserList = new ArrayList<DafuUser>();
						errorDafuUserList.add(errorDafuUser);
						return errorDafuUserList;
					}
				} else {
					DafuUser errorDafuUser = new DafuUser();
					errorDafuUser.setErrorInfo("访问服务器失败");
					List<DafuUser> errorDafuUserList = new ArrayList<DafuUser>();
					errorDafuUserList.add(errorDafuUser);
					return errorDafuUserList;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only after an exception; onPostExecute turns null into the "网络异常" (network
			// error) toast.
			return null;
		}

		@Override
		protected void onPostExecute(List<DafuUser> result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result == null) {
				SingleToast.makeText(GetDafuContactActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (result.size() > 0) {
					// A null errorInfo on the first item marks real results; an error placeholder
					// keeps the previous list on screen.
					if (result.get(0).getErrorInfo() == null) {

						adapter = new SearchDafuContactAdapter(
								GetDafuContactActivity.this, result);
						dafuUsersList.setAdapter(adapter);

					} else {
						SingleToast.makeText(GetDafuContactActivity.this,
								result.get(0).getErrorInfo(), Toast.LENGTH_SHORT).show();
					}
				} else {
					// An empty result clears the list instead of keeping stale matches.
					dafuUsersList.setAdapter(null);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Only the back view is handled; clicks on any other view are ignored.
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

}
