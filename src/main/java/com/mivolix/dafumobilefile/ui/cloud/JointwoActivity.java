/*
 * Shows a list of provinces fetched from the member web service and serves as the first step of a
 * two-step province-then-city pick. A background task calls GetCircleProvince, parses the reply
 * into GetCircleCit items and, back on the main thread, wraps them in a DataAdapter for the list.
 * Tapping a row opens Jointwo2Activity with that row's code and province name. When that screen
 * returns OK, this activity copies the province and city codes and names into its own result and
 * closes, so its caller receives both levels at once.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

public class JointwoActivity extends InitTourHeadActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**加盟信息一*/
	public ListView joinone;
	/**
	 * Built only once the province fetch succeeds; item clicks read rows back through its list, so
	 * it stays null until then.
	 */
	public DataAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_joinone1);
		initView();
	}
	private void initView() {
		joinone=(ListView)findViewById(R.id.joinone);
		joinone.setOnItemClickListener(this);
		// Started after the click listener is set; the list stays empty until the task posts its
		// result.
		new GetProvinceTask().execute();
	}
	private class GetProvinceTask extends AsyncTask<Void, Void, List<Object>>{
		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("userName", DaFuApp.account);
			paramsMap.put("identidiers", DaFuApp.identifier);
			List<Object> list=null;
			try {
				String circleStr=WebService.getWebServiceToString("http://Taifook.Member/",
						"https://api.member.example:448/MemberWebService.asmx", paramsMap, "GetCircleProvince");
				list=ParseJsonCommon.parseJson(circleStr, GetCircleCit.class);
			} catch (Exception e) {
				return null;
			}
			return list;
		}
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if(result!=null){
				initAdapter(result);
				joinone.setAdapter(adapter);
			}
		}
	}
	public void initAdapter(List<Object> list){
		adapter=new DataAdapter(this, list, R.layout.layout_join1, new DataAdapter.InitViewData() {
			@Override
			public void initViewData(View view, List<Object> list, int position) {
				TextView name=(TextView) view.findViewById(R.id.name);
				// Each row shows only the province name; the code is read again on click from the
				// same list position.
				name.setText(((GetCircleCit)list.get(position)).getProvince());
			}
		});
	}
	@Override
	public void onClick(View v) {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Request code 1 is the one onActivityResult checks before forwarding the pick.
		startActivityForResult(new Intent(this,Jointwo2Activity.class).putExtra("Code1", ((GetCircleCit)adapter.getList().get(position)).getCode())
				.putExtra("province", ((GetCircleCit)adapter.getList().get(position)).getProvince()),1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK&&requestCode==1){
		// Copies the four extras from the second step unchanged, so both names and both codes
		// reach the caller in one result.
		setResult(RESULT_OK, new Intent(this,JoinActivity.class).putExtra("Code1", data.getStringExtra("Code1"))
				.putExtra("province", data.getStringExtra("province"))
				.putExtra("Code2", data.getStringExtra("Code2")).putExtra("City", data.getStringExtra("City")));
			finish();
		}
	}
}
