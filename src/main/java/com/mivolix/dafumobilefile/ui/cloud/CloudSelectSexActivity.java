/*
 * Lets the user pick a gender from a two-row list and saves it to the server. A row click reads
 * the label back out of the adapter and hands it to SetSexTask, which shows progress, posts a
 * gender code to the SetUserGender web method off the UI thread, and on a "0" reply returns the
 * chosen label to the caller under the extra "name" and closes.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置性别
 */
public class CloudSelectSexActivity extends InitCloudHeadActivity implements AdapterView.OnItemClickListener {
    /**
     * Row labels in display order; each one becomes a map under the key "name", which the adapter
     * binds to text_view and onItemClick later reads back.
     */
    private String[] nameStr = {"男", "女"};
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cloud_select);
        initHeader("选择性别");
        initView();
    }

    private void initView() {
        list = (ListView) findViewById(R.id.list);
        ArrayList<HashMap<String, String>> al = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < nameStr.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", nameStr[i]);
            al.add(map);
        }
        // The "name" key here must match both the map keys built above and the lookup in
        // onItemClick.
        list.setAdapter(new SimpleAdapter(this, al, R.layout.text_layout, new String[]{"name"},
                new int[]{R.id.text_view}));

        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SimpleAdapter adapter = (SimpleAdapter) parent.getAdapter();
        // The cast holds because SimpleAdapter returns the HashMap built for that row, so position
        // 1 yields "女".
        String name = ((HashMap<String, String>) adapter.getItem(position)).get("name");
        new SetSexTask(name).execute();
    }
    /**
     * 设置性别任务类
     */
    private class SetSexTask extends AsyncTask<Void, Void, String> {
        private String name;

        public SetSexTask(String _name) {
            this.name = _name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(R.string.empty_string, true);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<>();
            String temp;
            // Only the exact label "女" maps to "0"; every other label, including "男", becomes "1".
            if (TextUtils.equals("女", name)) {
                temp = "0";
            } else {
                temp = "1";
            }
            map.put("userName", DaFuApp.account);
            map.put("identidiers", DaFuApp.identifier);
            map.put("CircleID", CloudMainActivity.circleId);
            map.put("UserGender", temp);//0表示女，非0为男
            // Stays null if the call or the parsing throws, and onPostExecute treats null as
            // failure.
            String s = null;
            try {
                String _jsonData = WebService.getWebServiceToString("http://ns.service.example/",
                        "http://apiv1.service.example/MemberWebService.asmx", map, "SetUserGender");
                System.out.println(_jsonData);
                s = ParseJsonCommon.parseJsonToString(_jsonData);
            } catch (Exception ignored) {

            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            // Null, empty or any code other than "0" shows "操作失败", so the else-if is reached only
            // for "0". On success the caller gets the chosen label rather than the numeric code.
            if (TextUtils.isEmpty(result) || !TextUtils.equals("0", result)) {
                Toast.makeText(CloudSelectSexActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals("0", result)) {
                Toast.makeText(CloudSelectSexActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                Intent data = new Intent();
                data.putExtra("name", name);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

        }
    }

}
