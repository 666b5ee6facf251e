/*
 * Second step of the region pick. With a province code in the "Code1" extra, it asks GetCircleCity
 * for that province's cities, lists them, and returns the tapped one. The result carries the
 * province code and name passed in, plus the city's code as "Code2" and its name as "City". These
 * are the keys JoinActivity reads for request 2.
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

/**
 *第二个城市名界面
 */

public class Jointwo2Activity extends InitTourHeadActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    public DataAdapter adapter;
    public ListView joinone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_joinone1);
        initView();
    }

    private void initView() {
        joinone= (ListView) findViewById(R.id.joinone);
        joinone.setOnItemClickListener(this);
        code=getIntent().getStringExtra("Code1");

        new JointwoActivit().execute();

    }

    public void initAdapter(List<Object> result){
        adapter=new DataAdapter(this, result, R.layout.layout_join1, new DataAdapter.InitViewData() {

            @Override
            public void initViewData(View view, List<Object> list, int postion) {
                TextView name= (TextView) view.findViewById(R.id.name);
                // Each row's label comes from the item's getProvince, which is also the value
                // returned as the city name.
                name.setText(((GetCircleCit)list.get(postion)).getProvince());
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private class JointwoActivit extends AsyncTask<Void, Void, List<Object>>{

        @Override
        protected List<Object> doInBackground(Void... params) {
            HashMap<String, String> map=new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("identidiers", DaFuApp.identifier);
            // This sends the same "Code1" extra that initView reads into code.
            map.put("code", getIntent().getStringExtra("Code1"));
            try {
                String result= WebService.getWebServiceToString("http://Taifook.Member/", "https://api.service.example:448/MemberWebService.asmx", map, "GetCircleCity");
                // Network and parse failures both yield null, which leaves the list empty.
                return ParseJsonCommon.parseJson(result, GetCircleCit.class);
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            if (result != null) {
                initAdapter(result);
                joinone.setAdapter(adapter);
            }
        }

    }

    private String code = "";


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For a result only the extras reach the caller, not the intent's target class. "province"
        // is forwarded unchanged from this screen's own intent.
        setResult(RESULT_OK, (new Intent(this,JoinActivity.class).putExtra("Code1", getIntent().getStringExtra("Code1")).putExtra("province", getIntent().getStringExtra("province")).putExtra("Code2", ((GetCircleCit)adapter.getList().get(position)).getCode()).putExtra("City",((GetCircleCit)adapter.getList().get(position)).getProvince())));
        finish();
    }
}
