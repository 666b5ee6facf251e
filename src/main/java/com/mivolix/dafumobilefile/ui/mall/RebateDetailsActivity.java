/*
 * Shows the details of one rebate record chosen in MyRebateActivity. initView reads the "rebateId"
 * extra, binds the four text views and the back button, then starts RebateDetails. That task sends
 * the id, with the user's account and identifier, to the GetUserRebateById web method in the
 * background. On return, the first parsed record fills pay, scale, time and rebate, while a null
 * result shows a failure toast.
 */
package com.mivolix.dafumobilefile.ui.mall;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * 我的返利详情界面
 */
public class RebateDetailsActivity extends InitMallHeadActivity implements View.OnClickListener{
	
	public ImageView back;
	public TextView pay,scale,rebate,time;
	private String id="-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rebate_details);
		initView();
	}
	private void initView(){
		// This replaces the initial "-1"; getStringExtra gives null if the extra is absent.
		id = getIntent().getStringExtra("rebateId");
		back=(ImageView) this.findViewById(R.id.back);
		pay=(TextView) this.findViewById(R.id.pay);
		scale=(TextView) this.findViewById(R.id.scale);
		rebate=(TextView) this.findViewById(R.id.rebate);
		time=(TextView) this.findViewById(R.id.time);

		back.setOnClickListener(this);
		new RebateDetails().execute();
	}

	@Override
	public void onClick(View v) {
		if(v==back){
			finish();
		}
	}
	private class RebateDetails extends AsyncTask<Void, Void, List<Object>> {

		@Override
		protected List<Object> doInBackground(Void... params) {
			List<Object>list =null;
			HashMap<String,String> map=new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers",DaFuApp.identifier);
			map.put("id", id);
			try {
				String jsonData = WebService.getWebServiceToString("http://mall.example/","http://api.mall.example/MallWebService.asmx", map, "GetUserRebateById");
				System.out.println("数据-->:"+jsonData);
				list = ParseJsonCommon.parseJson(jsonData, GetUserRebateBy.class);
				
			} catch (Exception e) {
				// Errors are only printed, and list stays null, so onPostExecute takes the toast
				// branch.
				System.out.println(e);
			}
			
			
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {

			super.onPostExecute(result);
			if(result!=null){
				// Only the first record of the parsed list is shown.
				GetUserRebateBy gbol = (GetUserRebateBy)result.get(0);
				pay.setText(gbol.getPay());
				scale.setText(gbol.getScale());
				time.setText(gbol.getTime());
				rebate.setText(gbol.getRebate());
			} else {
				Toast.makeText(RebateDetailsActivity.this, "获取返利详情失败", Toast.LENGTH_SHORT).show();
			}
			
		}

	}

}
