/*
 * Shows the rich detail content of a goods item in a WebView. The id and type come from the
 * intent, and the WebView is configured before a background task calls the GetGoodsInfo web method
 * with them plus the account and identifier from DaFuApp. The string taken out of the JSON
 * response is handed, together with a second service URL and the WebView, to DecodeTask. A toast
 * is shown when no string could be obtained.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.DecodeTask;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.Map;

public class TourImageTextActivity extends InitTourHeadActivity {
	private String id;
	private String type;
	public WebView tourGoodsWv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tour_image_text_layout);
		initHeader("图文详情");
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		tourGoodsWv = (WebView) findViewById(R.id.tourGoodsWv);
		WebSettings webSettings = tourGoodsWv.getSettings();
		// Wide viewport with overview mode makes the page fit the screen width, single-column
		// layout reflows the text, and no-cache loading fetches fresh content on every open.
		webSettings.setDefaultFontSize(18);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Started after the WebView is configured, because the result is later passed on to
		// DecodeTask along with this WebView.
		new GetGoodsInfoTask().execute();
	}

	private class GetGoodsInfoTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", false);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("userName", DaFuApp.account);
			map.put("identity", DaFuApp.identifier);
			map.put("type", type);
			System.out.println(map);
			// Stays null when the call or the parsing throws, which onPostExecute reports as a
			// failed load.
			String _obj = null;
			try {
				String _jsonData = WebService
						.getWebServiceToString(
								"http://tour.example/",
								"http://api.example/TourWebService.asmx",
								map, "GetGoodsInfo");
				System.out.println(_jsonData);
				_obj = ParseJsonCommon.parseJsonToString(_jsonData);
			} catch (Exception ex) {
			}
			return _obj;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result != null) {
				// Receives the extracted response text and the enterprise service URL as its two
				// execute arguments.
				new DecodeTask(TourImageTextActivity.this, tourGoodsWv)
						.execute(
								result,
								"http://api.example/EnterpriseWebService.asmx");
			} else {
				Toast.makeText(TourImageTextActivity.this, "获取数据失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
