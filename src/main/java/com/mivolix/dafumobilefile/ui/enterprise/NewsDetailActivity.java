/*
 * Loads one news item, chosen by the "id" and "type" intent extras, from the enterprise web
 * service's GetEnterNewModel method and shows its title and time in text views. The body is not
 * set directly: NewsTask passes it, together with the WebView, to DecodeTask. When loading fails
 * while offline, netLayout appears, and a tap on it retries once a network is back.
 */
package com.mivolix.dafumobilefile.ui.enterprise;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilefile.entity.enterprise.News;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.utils.task.DecodeTask;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * 
 *@title 最新动态详情
 */
public class NewsDetailActivity extends InitEnterpriseHeadActivity implements OnClickListener{
	
	private LinearLayout netLayout;
	
	private TextView newsTitle,newsTime;
	
	private WebView infoWebview;
	
	private String id,name,type;
	
	private String title,info,time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news_detail);
		this.initHeader("");
		this.initView();
	}
	
	private void initView() {
		this.id = getIntent().getStringExtra("id");
		this.name = getIntent().getStringExtra("name");
		this.type = getIntent().getStringExtra("type");
		
		// Started before the views are looked up; this works because onPostExecute runs on this
		// thread only after initView returns, by which time the fields are set.
		new NewsTask().execute();
		
		this.newsTitle = (TextView) findViewById(R.id.news_title);
		this.newsTime = (TextView) findViewById(R.id.news_time);
		this.infoWebview = (WebView) findViewById(R.id.news_info_webview);
		
		// Sets a fixed 19 font size and a single-column layout, and the cache mode below stops the
		// WebView from using cached resources.
		WebSettings webSettings = infoWebview.getSettings();
		webSettings.setDefaultFontSize(19);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDomStorageEnabled(true);//打开本地缓存的提供JS调用
		webSettings.setLoadWithOverviewMode(true);
		// 设置缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		this.netLayout = (LinearLayout) findViewById(R.id.net_layout);
		// 无网络时点击重新加载
		this.netLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// netLayout is the only view with this listener, so any click is a retry; without a
		// network the click does nothing.
		if(NetUtil.getNetworkState(this) != 0) {
			new NewsTask().execute();
		}
	}
	
	
	private class NewsTask extends AsyncTask<Void, Void, List<Object>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Shown on every load, including retries from netLayout.
			showProgress(R.string.empty_string, true);
			
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			
			List<Object> result = null;
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("NewsId", id);
			map.put("type", type);
			
			System.out.println(map);

			try {
				String _jsonData = WebService
						.getWebServiceToString(
								"http://Taifook.Enterprise/",
								"http://api.portal.example/EnterpriseWebService.asmx", map,
								"GetEnterNewModel");
				System.out.println(_jsonData);
				
				result = ParseJsonCommon
						.parseJson(_jsonData, News.class);

			} catch (Exception e) {

			}

			return result;

		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			
			dismissProgress();
			
			// A non-null result is the parsed list, and its first entry is shown; null comes from
			// any exception in doInBackground.
			if(result != null) {
				netLayout.setVisibility(View.GONE);
				News new_ = (News) result.get(0);
				
				newsTitle.setText(new_.getTitle());
				newsTime.setText(new_.getTime());
				
				new DecodeTask(NewsDetailActivity.this, infoWebview).execute(new_.getInfo(), "http://api.portal.example/EnterpriseWebService.asmx");
				
			}else {
				// An offline failure shows the retry layout; any other failure shows a toast and
				// leaves netLayout as it is.
				if(NetUtil.getNetworkState(NewsDetailActivity.this) == 0) {
					netLayout.setVisibility(View.VISIBLE);
				}else {
					Toast.makeText(NewsDetailActivity.this, "数据获取失败，未知错误~~", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
