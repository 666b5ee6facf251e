/*
 * First step of the type pick. It loads top-level categories from GetCategorizes2018 with no
 * parameters, lists their names, and opens Joinone2Activity for the tapped one. When that returns
 * RESULT_OK, the four values it sent are copied into this activity's own result and it finishes.
 * The caller therefore gets one result holding the parent and subcategory together.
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
 *第一个类型界面
 */

public class JoinoneActivity extends InitWalletHeadActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    public DataAdapter adapter;
    public ListView joinone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_joinone);
        initView();
    }

    private void initView() {
        joinone= (ListView) findViewById(R.id.join);
        joinone.setOnItemClickListener(this);
        // This is set while the adapter is still null. The real adapter is set once loading
        // completes.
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
            try {
                // The map is empty here, whereas the subcategory step sends an "id" to get
                // children of one category.
                String result= WebService.getWebServiceToString("http://Taifook.Member/", "https://api.service.example:448/MemberWebService.asmx", map, "GetCategorizes2018");
                JsonParseControl control=new JsonParseControl(result);
                return control.parseArray(GetCategorize.class);
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            // After a failed request the list stays empty, and only going back leaves this screen.
            if (result != null) {
                initAdapter(result);
                joinone.setAdapter(adapter);
            }
        }

        public void initAdapter(List<Object> result){
            adapter=new DataAdapter(JoinoneActivity.this, result, R.layout.layout_join1, new DataAdapter.InitViewData() {

                @Override
                public void initViewData(View view, List<Object> list, int postion) {
                    TextView name= (TextView) view.findViewById(R.id.name);
                    name.setText(((GetCategorize)list.get(postion)).getName());
                }
            });
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped category's name as "type1" and its id as "id1". Request code 1 is the
        // only one onActivityResult handles.
        startActivityForResult(new Intent(this,Joinone2Activity.class).putExtra("type1",((GetCategorize)adapter.getList().get(position)).getName()).putExtra("id1", ((GetCategorize)adapter.getList().get(position)).getId()), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the subcategory screen closes without a pick, this screen stays open for another
        // choice.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case 1:
                    // pass the chosen subtype back to the caller
                    setResult(RESULT_OK, new Intent().putExtra("type1", data.getStringExtra("type1")).putExtra("id",data.getStringExtra("id")).putExtra("type2", data.getStringExtra("type2")).putExtra("id2", data.getStringExtra("id2")));
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
