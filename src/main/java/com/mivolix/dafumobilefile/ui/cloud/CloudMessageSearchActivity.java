/*
 * Searches the user's messages by keyword, lists them, and opens a detail screen when one is
 * tapped. One search runs on creation, before any keyword is typed, and another runs each time the
 * right-hand button is pressed. Each search asks the member web service for the first page of up
 * to 30 messages. A successful result replaces the contents of the shared list, and a new adapter
 * is built over it. Tapping an entry also sends a request to change that message's state, and the
 * reply is ignored.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.entity.cloud.GeneralMessage;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.notice.CloudMsgDetailActivity;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudMessageSearchActivity extends BaseActivity implements
		View.OnClickListener {
	private XListView xListView;
	private BaseAdapter adapter;
	/**
	 * Backing list for the adapter; each successful search clears it and refills it.
	 */
	private List<Object> list = new ArrayList<Object>();
	private EditText keyWord;
	/**
	 * Null until the first search click, so the search started from initView sends a null keyword.
	 */
	private String key;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_search);
		
		initTopBar();
	}
	
	private void initTopBar() {
		findViewById(R.id.topLayout).setBackgroundColor(0xff1285e6);
		findViewById(R.id.iv_left).setOnClickListener(this);
		findViewById(R.id.iv_right).setOnClickListener(this);
		keyWord = (EditText) findViewById(R.id.et_key);
		keyWord.setHint("");
		
		initView();
	}
	
	private void initView() {
		xListView = (XListView) findViewById(R.id.xlistview);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps on the first and last positions of the list's adapter are ignored; other
				// positions are read through that same adapter, not through the field list.
				if (parent.getAdapter().getCount() - 1 != position &&
						position != 0) {
					GeneralMessage gm = (GeneralMessage) parent.getAdapter().getItem(position);
					// Sent before the detail screen opens, and its result is never checked.
					new SetMessageStateTask().execute(gm.getId(), gm.getType());
					Intent intent = new Intent(CloudMessageSearchActivity.this, CloudMsgDetailActivity.class);
					intent.putExtra("msgId", gm.getId());
					startActivity(intent);
				}
			}
			
		});
		new GetMessageTask().execute();
	}
	
	private void initAdapter() {
		// A new adapter is created for each successful search and set on the list in
		// onPostExecute.
		adapter = new MyBaseAdapter(list, new MyBaseAdapter.CreateItemView() {
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent, List<Object> vList) {
				ViewHolder h;
				if (convertView == null) {
					h = new ViewHolder();
					convertView = LayoutInflater.from(CloudMessageSearchActivity.this).
							inflate(R.layout.layout_cloud_message_item, null);
					h.headPic = (ImageView) convertView.findViewById(R.id.headPic);
					
					// The head picture is a square a fifth of the screen width, with 10dp margins;
					// for example, a screenWidth of 1080 gives 216 by 216.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							DaFuApp.screenWidth / 5, DaFuApp.screenWidth / 5);
					int m = DpToPx.dp2px(10, CloudMessageSearchActivity.this);
					params.setMargins(m, m, m, m);
					h.headPic.setLayoutParams(params);
					
					h.name = (TextView) convertView.findViewById(R.id.name);
					h.introduce = (TextView) convertView.findViewById(R.id.introduce);
					h.time = (TextView) convertView.findViewById(R.id.time);
					h.redPoint = (ImageView) convertView.findViewById(R.id.upRightRedPoint);
					convertView.setTag(h);
				} else {
					h = (ViewHolder) convertView.getTag();
				}
				// Binds from the activity's list at the same position the adapter was asked for.
				GeneralMessage gm = (GeneralMessage) list.get(position);
				// An error while loading the head picture is swallowed, so the text fields are
				// still bound.
				try{
					CloudMessageSearchActivity.this.imageLoader.displayImage("http://www.service.example" + gm.getHeadUrl(),
							h.headPic, CloudMessageSearchActivity.this.options);
				}catch(Exception e){}
				
				h.name.setText(gm.getName());
				h.introduce.setText(gm.getIntroduce());
				h.time.setText(gm.getTime());
				// An isRead of "0" shows the red dot; any other value, null included, hides it.
				if ("0".equals(gm.getIsRead())) {
					h.redPoint.setVisibility(View.VISIBLE);
				} else {
					h.redPoint.setVisibility(View.GONE);
				}
				
				return convertView;
			}
			
		});
	}
	
	/** view持有者*/
	private class ViewHolder {
		ImageView headPic;
		TextView name;
		TextView introduce;
		TextView time;
		ImageView redPoint;
	}
	
	private class GetMessageTask extends AsyncTask<String, Void, List<Object>>{
		private boolean failed;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", false);
		}
		
		@Override
		protected List<Object> doInBackground(String... params) {
			// This local list shadows the field and stays null when the call or the parsing
			// throws.
			List<Object> list = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifier", DaFuApp.identifier);
			map.put("keyWord", key);
			// Only the first page of 30 is requested, and pulling to load more is turned off in
			// initView.
			map.put("pageIndex", "1");
			map.put("pageSize", "30");
			System.out.println(map);
			try {
				String json = WebService.getWebServiceToString("http://member.example/",
						"http://api.service.example/MemberWebService.asmx", map, "GetMessage");
				System.out.println(json);
				list = ParseJsonCommon.parseJson(json, GeneralMessage.class);
			} catch (Exception e) {
				System.out.println(e);
				failed = true;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			// On an exception the previous results stay on screen unchanged.
			if (failed) {
				Toast.makeText(CloudMessageSearchActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result != null) {
				list.clear();
				list.addAll(result);
				
				initAdapter();
				
				xListView.setAdapter(adapter);
			} else {
				if (adapter != null) {
					list.clear();
					adapter.notifyDataSetChanged();
					adapter = null;
				}
			}
		}
	}
	
	private class SetMessageStateTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			map.put("id", params[0]);
			map.put("type", params[1]);
			System.out.println(map);
			try {
				String json = WebService.getWebServiceToString("http://member.example/",
						"http://api.service.example/MemberWebService.asmx", map, "SetMessageState");
				System.out.println(json);
				s = ParseJsonCommon.parseJsonToString(json);
			} catch (Exception e) {
				System.out.println(e);
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			// The keyword is taken exactly as typed, an empty string included, and the whole list
			// is reloaded.
			key = keyWord.getText().toString();
			new GetMessageTask().execute();
			break;
		}
	}
	
}
