/*
 * Lists the people recommended under an id passed in the starting intent. initView wires the views
 * and starts GetRecommendationByUserTask, which calls the GetRecommendationByUser web service off
 * the UI thread with the stored account, identifier and that id, and parses the reply into
 * Referrer objects. onPostExecute then builds the adapter through initAdapter and attaches it, or
 * shows one of two toasts when no list came back. Item taps do nothing.
 */
package com.mivolix.dafumobilefile.ui.pay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
 * 推荐人
 */
public class ReferrerActivity2 extends InitWalletHeadActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	public ImageView back;
	public ListView listview;
	public DataAdapter adapter;
	public String rId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_referrer2);
		initView();
	}
	
	private void initView(){
		back = (ImageView) findViewById(R.id.back);
		listview = (ListView) findViewById(R.id.listview);
		
		back.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		
		rId = getIntent().getStringExtra("id");//拿到传过来的id用作请求参数
		// Started last, so the list view and rId are already set before onPostExecute can use
		// them.
		new GetRecommendationByUserTask().execute();
	}
	
	/**
	 * 设置推荐人数据
	 * @param _list
	 */
	public void initAdapter(List<Object> _list){
		// Each row binds the Referrer at its position. initAdapter only creates the adapter, so
		// the caller must still attach it to the list.
		adapter = new DataAdapter(this, _list, R.layout.layout_referrer2_listview, new DataAdapter.InitViewData() {
			
			@Override
			public void initViewData(View _convertView, List<Object> _objList, int _position) {
				TextView name = (TextView) _convertView.findViewById(R.id.name);
				TextView time = (TextView) _convertView.findViewById(R.id.time);
				
				Referrer rf = (Referrer) _objList.get(_position);
				
				name.setText(rf.getName());
				String str = rf.getTime();
				    // The time string must hold the millisecond count inside its last pair of
				    // parentheses, e.g. "/Date(1500)/" gives "1500". Without the parentheses,
				    // substring throws.
				    str = str.substring(str.lastIndexOf("(")+1, str.lastIndexOf(")"));//截取时间
				// The count is read as epoch milliseconds and formatted in the device's default
				// time zone.
				str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(str)));
				time.setText(str + "加入");
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}
	
	private class GetRecommendationByUserTask extends AsyncTask<String, Void, List<Object>>{
		/**
		 * Set only when the request or the parsing throws, so onPostExecute can tell a failed load
		 * from a null result.
		 */
		private boolean failed;

		@Override
		protected List<Object> doInBackground(String... arg0) {
			//webservice请求
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			
			map.put("id", rId);
			System.out.println(map);
			List<Object> list = null;
			String _jsonData = null;
			try {
				_jsonData = WebService.getWebServiceToString("http://Taifook.FuBao/","http://apiv1.service.example/FuBaoWebService.asmx", map,"GetRecommendationByUser");
				System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData, Referrer.class);
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// A non-null but empty list is still bound, which leaves the list blank and shows no
			// toast.
			if (result != null) {
				initAdapter(result);
				listview.setAdapter(adapter);
			} else if (failed) {
				Toast.makeText(ReferrerActivity2.this, "加载失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ReferrerActivity2.this, "没有数据", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
}
