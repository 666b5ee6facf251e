/*
 * Lists the news categories of one enterprise and returns the tapped category to the caller. The
 * enterprise id comes from the launching intent's "id" extra. A background task sends it to the
 * GetNewsType service together with the account and identifier held in DaFuApp. On success it
 * builds a DataAdapter whose rows show each category's name, and tapping a row puts that
 * category's id and name into the result intent and closes the screen.
 */
package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.GetCategorize;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

public class FormActivity extends InitWalletHeadActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public ListView joinone;
	public DataAdapter adapter;
	/**
	 * Set from the "id" intent extra; getStringExtra yields null when the extra is absent, and
	 * that value goes into the request as is.
	 */
	private String id="";
	private String type1="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_joinone);
		initView();
	}

	private void initView() {
		id=getIntent().getStringExtra("id");
		joinone = (ListView) findViewById(R.id.join);
		joinone.setOnItemClickListener(this);
		new JoinoneActivit().execute();
	}

	//查询新闻类型
	private class JoinoneActivit extends AsyncTask<Void, Void, List<Object>> {
		@Override
		protected List<Object> doInBackground(Void... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("EnterID", id);
			List<Object> list = null;
			try {
				String _jsonData = WebService.getWebServiceToString("http://Taifook.Enterprise/","http://apiv1.enterprise.example/EnterpriseWebService.asmx",map,"GetNewsType");
				System.out.println("数据-->:" + _jsonData);
				list = ParseJsonCommon.parseJson(_jsonData,GetCategorize.class);
			} catch (Exception e) {
				// On failure the exception is printed and list stays null, so onPostExecute shows
				// the network toast.
				System.out.println(e);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (result != null) {
				// The adapter field must be assigned before it is attached, because onItemClick
				// reads items back through it.
				initAdapter(result);
				joinone.setAdapter(adapter);
			} else {
				Toast.makeText(FormActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}

		public void initAdapter(List<Object> _list) {
			adapter = new DataAdapter(FormActivity.this,_list,R.layout.layout_join1,new DataAdapter.InitViewData(){
				@Override
				public void initViewData(View _convertView,List<Object> _objList, int _position) {
					TextView name = (TextView) _convertView.findViewById(R.id.name);
					GetCategorize good = (GetCategorize) _objList.get(_position);
					name.setText(good.getName());
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View View, int
	position, long id) {
		// Rows exist only after onPostExecute has set the adapter, so adapter is non-null here.
		// Each item is the GetCategorize object parsed for that row.
		GetCategorize type= (GetCategorize)
				adapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("id", type.getId());
		intent.putExtra("name", type.getName());
		this.setResult(RESULT_OK, intent);
		FormActivity.this.finish();

	}


}
