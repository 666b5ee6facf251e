/*
 * Offers three fixed rebate type labels and returns the tapped one to the calling Activity as the
 * "name" extra with RESULT_OK, then finishes.
 */
package com.mivolix.dafumobilefile.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;

/** 
* 类说明 
* 返利查询类型
*/
public class RebetaTypeActivity extends InitWalletHeadActivity implements AdapterView.OnItemClickListener{

	private ListView list;
	/*返利类型*/
	private String[] nameStr={ "全部","商城消费","年费"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_select);
		initHeader("类型");
		initView();
		
	}
	private void initView() {
		list=(ListView) findViewById(R.id.list);
		ArrayList<HashMap<String,String>> al = new ArrayList<HashMap<String,String>>();  
        for(int i=0;i < nameStr.length;i++){  
            HashMap<String,String> map = new HashMap<String,String>();  
            map.put("name", nameStr[i]);
            al.add(map);  
        }  
        // Binds the "name" key of each map to R.id.text_view in text_layout.
        SimpleAdapter adapter = new SimpleAdapter(RebetaTypeActivity.this, al, R.layout.text_layout, new String[]{"name"}, new int[]{R.id.text_view});  
        list.setAdapter(adapter);  
        list.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		SimpleAdapter  mAdapter=(SimpleAdapter) adapterView.getAdapter();  
        // getItem returns the HashMap built in initView for that row; the cast relies on that.
        HashMap<String,String> str = (HashMap<String, String>) mAdapter.getItem(position);  
         
        String type=str.get("name");
        Intent intent = new Intent();  
        intent.putExtra("name", type); 
        setResult(RESULT_OK, intent);
        finish();
	}
}
