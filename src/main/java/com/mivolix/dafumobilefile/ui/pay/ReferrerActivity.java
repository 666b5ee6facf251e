/*
 * Lists the user's referred members. initView binds the list and starts GetRecommendationTask,
 * which calls the "GetRecommendation" web method with the account fields and parses a list of
 * Referrer. On success, initAdapter builds a DataAdapter for the list; on a null result, a
 * NoResultPromptyAdapter shows a prompt whose refresh callback starts a new task. Tapping a member
 * opens ReferrerActivity2 with that member's id.
 */
package com.mivolix.dafumobilefile.ui.pay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.adapter.NoResultPromptyAdapter;
import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.entity.pay.Referrer;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
* 类说明 
* 推荐人
*/
public class ReferrerActivity extends InitWalletHeadActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public ImageView back;
	private TextView back_txt;
	public ListView listview;
	public DataAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_referrer);
		initView();
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		// backCon is the only view given this click listener, so it is the only case onClick
		// handles.
		findViewById(R.id.backCon).setOnClickListener(this);
		listview.setOnItemClickListener(this);
		listview.setDividerHeight(1);
		new GetRecommendationTask().execute();
	}

	/**
	 * Creates the adapter but does not attach it; the caller sets it on listview after a
	 * successful load.
	 */
	public void initAdapter(List<Object> list) {
		adapter = new DataAdapter(ReferrerActivity.this, list,
				R.layout.layout_referrer_listview, new DataAdapter.InitViewData() {
					public void initViewData(View view, List<Object> list,
							int position) {
						TextView name = (TextView) view.findViewById(R.id.name);
						TextView time = (TextView) view.findViewById(R.id.time);
						TextView mobile = (TextView) view
								.findViewById(R.id.mobile);
						TextView email = (TextView) view.findViewById(R.id.email);

						Referrer rf = (Referrer) list.get(position);
						name.setText(rf.getName());
						String format = "yyyy-MM-dd HH:mm:ss";
						String times= rf.getTime();
						// 时间字段形如 /Date(毫秒数)/，取括号内的毫秒数
						times=new SimpleDateFormat(format).format(new Date(Long.parseLong(times.substring(times.lastIndexOf("(")+1, times.lastIndexOf(")")))));
						time.setText(times+"加入");
						// The labels "电话：" and "邮箱：" are put before the phone and email values.
						mobile.setText("电话："+rf.getPhone());
						email.setText("邮箱："+rf.getEmail());

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backCon:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// adapter stays null until a load succeeds, so taps on the no-result prompt row are
		// ignored.
		if (adapter == null) {
			return;
		}
		Intent intent = new Intent(ReferrerActivity.this,ReferrerActivity2.class).putExtra("id", ((Referrer)adapter.getItem(position)).getId());
		startActivity(intent);
	}
	
	 private class GetRecommendationTask extends AsyncTask<String, Void, List<Object>> {

	 	/**
	 	 * Starts true and is cleared only when the web call returns. A parse failure after that
	 	 * leaves it false, so the prompt reports no team rather than a network problem.
	 	 */
	 	private boolean neterror=true;
		@Override
	 	protected List<Object> doInBackground(String... params) {
	 		Map<String, String> map = new HashMap<String, String>();
			map.put("userName",DaFuApp.account);
			map.put("identifiers",DaFuApp.identifier);
			List<Object> lists = null;
			System.out.println(map);
			String path = "http://ws.example/";
			String url = "http://ws.example/WebService.asmx";
			try {
				String ws=WebService.getWebServiceToString(path, url, map, "GetRecommendation");
				// Set before parsing, so only an exception thrown by the call itself counts as a
				// network error.
				neterror=false;
				System.out.println(ws);
				lists = ParseJsonCommon.parseJson(ws, Referrer.class);
			} catch (Exception e) {
			}
			return lists;

	 	}

	 	@Override
	 	protected void onPostExecute(List<Object> result) {
	 		super.onPostExecute(result);
	 		if (result!=null) {
	 			initAdapter(result);
	 			listview.setAdapter(adapter);
	 		} else {
	 			String prom="";
	 			String reload="";
	 			// A network error shows the network message with "重新加载" as the reload text. Any
	 			// other null result shows "您还没有团队" with an empty reload text.
	 			if(neterror){
	 				prom="亲,你的网络不给力哦!";
	 				reload="重新加载";
	 			}else{
	 				prom="您还没有团队";
	 			}
	 			listview.setAdapter(new NoResultPromptyAdapter(ReferrerActivity.this, prom,reload, new NoResultPromptyAdapter.OnClickRefreshListener() {
					
					@Override
					public void onClick(View v) {
						// Each refresh starts a fresh task instance, which resets neterror to true
						// for that attempt.
						new GetRecommendationTask().execute();
					}
				}));
	 		}
	 	}

	 }

}
