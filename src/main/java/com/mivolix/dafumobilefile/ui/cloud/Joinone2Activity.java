/*
 * Second step of the type pick. Given a top-level category in the "id1" and "type1" extras, it
 * loads that category's subcategories through GetCategorizes2018 with the id and lists their
 * names. Tapping a row returns RESULT_OK with the parent name and id plus the chosen subcategory's
 * name and id, then closes.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;

import java.util.HashMap;
import java.util.List;

/**
 *第二个类型名称界面
 */

public class Joinone2Activity extends InitWalletHeadActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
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
        id=getIntent().getStringExtra("id1");
        type1=getIntent().getStringExtra("type1");
        joinone.setOnItemClickListener(this);
        // The adapter is still null here, so the list shows no rows until onPostExecute builds one
        // and sets it again.
        joinone.setAdapter(adapter);

        new JoinoneActivit().execute();

    }

    @Override
    public void onClick(View v) {
    }

    private class JoinoneActivit extends AsyncTask<Void, Void, List<Object>>{

        @Override
        protected List<Object> doInBackground(Void... params) {
            HashMap<String, String> map=new HashMap<String, String>();
            map.put("id", getIntent().getStringExtra("id1"));
            try {
                String result= WebService.getWebServiceToString("http://Taifook.Member/", "https://api.service.example:448/MemberWebService.asmx", map, "GetCategorizes2018");
                JsonParseControl control=new JsonParseControl(result);
                // Each array entry becomes a GetCategorize. Any failure yields null.
                return control.parseArray(GetCategorize.class);
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            // A null result leaves the list without rows, so nothing can be tapped.
            if (result != null) {
                initAdapter(result);
                joinone.setAdapter(adapter);
            }
        }

        public void initAdapter(List<Object> result){
            adapter=new DataAdapter(Joinone2Activity.this, result, R.layout.layout_join1, new DataAdapter.InitViewData() {

                @Override
                public void initViewData(View view, List<Object> list, int postion) {
                    TextView name= (TextView) view.findViewById(R.id.name);
                    name.setText(((GetCategorize)list.get(postion)).getName());
                }
            });
        }

    }

    private String id="";
    private String type1="";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // Rows exist only once the adapter is set, so position indexes the adapter's list. The
        // keys "type1", "id", "type2" and "id2" match what JoinoneActivity copies in its
        // onActivityResult.
        setResult(RESULT_OK, new Intent().putExtra("type1",getIntent().getStringExtra("type1")).putExtra("id", id).putExtra("type2", ((GetCategorize)adapter.getList().get(position)).getName()).putExtra("id2", ((GetCategorize)adapter.getList().get(position)).getId()));
        finish();

    }
}
