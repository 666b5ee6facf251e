/*
 * A screen, despite its name an activity, showing three rows that open the user's collected
 * enterprises, the user's own enterprise, and the message screen for that enterprise. onCreate
 * starts a background lookup of the enterprise belonging to the logged-in account. The lookup's
 * only lasting effect is to store that enterprise's id in enterpriseId. The message row passes
 * whatever enterpriseId holds at click time, so a click before the lookup finishes, or after it
 * fails or finds nothing, sends "-1".
 */
package com.mivolix.dafumobilefile.fragment.enterprise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.entity.enterprise.Enterprise;
import com.mivolix.dafumobilefile.tools.StringTool;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.enterprise.EnterpriseCollectActivity;
import com.mivolix.dafumobilefile.ui.enterprise.mineenterprise.MineEnterpriseMessageActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends InitWalletHeadActivity implements View.OnClickListener {
	
	public RelativeLayout mine_collect;
	public RelativeLayout mine_qiye;
	public RelativeLayout mine_liuyan;
	/**
	 * Keeps "-1" until GetPersonEnterprisIdTask.onPostExecute parses an Enterprise and replaces it
	 * with that enterprise's id.
	 */
	public String enterpriseId = "-1";
	
	public Enterprise enterprise;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mine_fragment);
		initHeader("我的企业");
		// The task writes only enterpriseId and touches no views, so starting it before initView
		// has bound the rows is harmless.
		new GetPersonEnterprisIdTask(true).execute();
        initView();
	}

	private void initView() {
        mine_collect = (RelativeLayout) findViewById(R.id.mine_collect);
        mine_qiye = (RelativeLayout) findViewById(R.id.mine_qiye);
        mine_liuyan = (RelativeLayout) findViewById(R.id.mine_liuyan);
        
        mine_collect.setOnClickListener(this);
        mine_qiye.setOnClickListener(this);
        mine_liuyan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == mine_collect){
			// Both the collect row and the own-enterprise row open the same activity; the "item"
			// extra (1 here, 0 below) selects what it shows.
			startActivity(new Intent(this,EnterpriseCollectActivity.class).putExtra("item", 1));
		}else if(v == mine_qiye){
			startActivity(new Intent(this,EnterpriseCollectActivity.class).putExtra("item", 0));
		}else if(v == mine_liuyan){
			startActivity(new Intent(this,MineEnterpriseMessageActivity.class).putExtra("id", enterpriseId));
		}
	}
	
	
	/**
	 * Runs the account lookup off the UI thread and hands back a list whose first element is
	 * either a marker string or the parsed Enterprise.
	 */
	private class GetPersonEnterprisIdTask extends AsyncTask<String, Void, List<Object>> {
		
        private boolean isFirst;
        
        public GetPersonEnterprisIdTask(boolean _isFirst) {
                this.isFirst = _isFirst;
        }
	
		@Override
		protected List<Object> doInBackground(String... arg0) {
			// The request is keyed by the account name and identifier held in DaFuApp statics, as
			// read when the task runs.
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
            List<Object> result = new ArrayList<Object>();
            String _jsonData;
            try{
           		_jsonData = WebService.getWebServiceToString("http://Taifook.Enterprise/", 
          		  "http://api.enterprise-service.example/EnterpriseWebService.asmx", map, "GetEnterpriseModelByUserName");
                System.out.println(_jsonData);
                  // ResultCode 400 with content -1 means the user has no enterprise
                  if(StringTool.getResultCode(_jsonData).equals("400")&&StringTool.getResultContent(_jsonData).equals("-1")){
                     System.out.println("没有数据");
                     result.clear();
                     // The "not_data" marker tells onPostExecute to leave enterpriseId at "-1"
                     // without showing an error.
                     result.add("not_data");
                     }else{
            	result = ParseJsonCommon.parseJson(_jsonData, Enterprise.class);
                     }
            }
            catch(Exception e){
                System.err.println("网络异常");
                result.clear();
                // Any exception from the call or the parsing is reported as "net_err", and
                // onPostExecute turns it into a toast.
                result.add("net_err");
            }
			return result;
		}
		
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if(result != null){
	           	if(result.get(0).equals("net_err")){
        			Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
	           	}else if(result.get(0).equals("not_data")){
	           		System.out.println("我的企业没有数据");
	           	}else{
	           		// Only the first parsed Enterprise is used; any later elements are ignored.
	           		Enterprise enterprise = (Enterprise) result.get(0);
	           		enterpriseId = enterprise.getId().toString();
	           		System.out.println("获取 个人企业ID ："+enterpriseId);
	           	}
	           }
		}
		
	}
}
