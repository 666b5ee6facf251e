/*
 * Lets the user pick a two-level business category and returns the choice to the caller.
 * GetBigTypeTask loads the top-level categories from the GetCategorizes service with id "0". For
 * each one it adds a group map and an empty child list, then starts one GetSmallTypeTask with that
 * category's id and its group index. Each sub-category load fills its own child list. The first
 * load that succeeds creates the expandable adapter over groupData and childData, and later ones
 * only refresh it. Tapping a child returns the group's and child's ids and names with RESULT_OK
 * and finishes.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.mivolix.dafumobilefile.cloud.entity.DmPm;
import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilefile.adapter.MyExpandableListAdapter;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择企业类型
 * 
 */
public class CloudSelectCircleTypeActivity extends InitCloudHeadActivity {

    private ExpandableListView exList;// 二级分类视图
    private MyExpandableListAdapter myExpandableListAdapter;// exList的适配器
    /**
     * Entries are added in step, one group per top-level category. childData gets one child list
     * per group, filled when that group's sub-category load finishes.
     */
    List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();// 一级分类
    List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();// 二级分类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cloud_select_post);
        initHeader("选择企业类型");
        initView();
    }

    private void initView() {
        exList = (ExpandableListView) findViewById(R.id.exlist);
        // Removes the default expand arrow and the dividers, leaving row appearance to the
        // adapter's layouts.
        exList.setGroupIndicator(null);
        exList.setDivider(null);
        // The load is asynchronous, so the list stays empty until the first sub-category load
        // succeeds.
        new GetBigTypeTask().execute();
        exList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                // Child maps hold the name under child_text1 and the id under child_text2. Group
                // maps hold group_id and group_text, as built by the tasks below.
                @SuppressWarnings("unchecked")
                Map<String, String> child = (Map<String, String>) parent
                        .getExpandableListAdapter().getChild(groupPosition,
                                childPosition);
                @SuppressWarnings("unchecked")
                HashMap<String, String> group = (HashMap<String, String>) parent
                        .getExpandableListAdapter().getGroup(groupPosition);
                String id2 = child.get("child_text2").toString();
                String text = child.get("child_text1").toString();
                Intent intent = new Intent();
                intent.putExtra("groupId", group.get("group_id"));
                intent.putExtra("group", group.get("group_text"));
                intent.putExtra("childId", id2);
                intent.putExtra("child", text);
                // The caller receives groupId, group, childId and child as string extras.
                setResult(RESULT_OK, intent);
                finish();
                return false;
            }
        });
    }

    /** 获取 小类型 **/
    private class GetSmallTypeTask extends AsyncTask<String, Void, List<Object>> {

        /**
         * Position of the group whose children this task loads. It is passed in as text and parsed
         * in doInBackground.
         */
        private int index;

        @Override
        protected List<Object> doInBackground(String... params) {
            // params[0] is the parent category id and params[1] is its group index, for example
            // ("15", "2") for the third group.
            index = Integer.parseInt(params[1]);
            HashMap<String, String> para = new HashMap<String, String>();
            para.put("userName", DaFuApp.account);
            para.put("identidiers", DaFuApp.identifier);
            para.put("id", params[0]);
            try {
                return ParseJsonCommon
                        .parseJson(WebService
                                .getWebServiceToString(
                                        "http://Taifook.Member/",
                                        "https://api.example:448/MemberWebService.asmx",
                                        para, "GetCategorizes"), DmPm.class);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            // A failed sub-category load leaves its group's child list empty.
            if (result != null) {
                List<Map<String, String>> childDatav = new ArrayList<Map<String, String>>();
                for (int i = 0; i < result.size(); i++) {
                    Map<String, String> tem = new HashMap<String, String>();
                    DmPm post = (DmPm) result.get(i);
                    tem.put("child_text1", post.getName());
                    tem.put("child_text2", post.getId());
                    childDatav.add(tem);
                }
                // Each task writes only to its own slot, which GetBigTypeTask created beforehand.
                // Tasks may therefore finish in any order.
                childData.get(index).addAll(childDatav);
                // The adapter is created on the first successful sub-category load. If every
                // sub-category load fails, no adapter is ever set and the list stays empty.
                if (myExpandableListAdapter == null) {
                    myExpandableListAdapter = new MyExpandableListAdapter(
                            CloudSelectCircleTypeActivity.this, childData,
                            groupData);
                    exList.setAdapter(myExpandableListAdapter);
                } else {
                    myExpandableListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /** 获取大类型 **/
    private class GetBigTypeTask extends AsyncTask<Void, Void, List<Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog covers only the top-level load. Sub-category loads run without
            // one.
            showProgress(R.string.empty_string, true);
        }

        @Override
        protected List<Object> doInBackground(Void... params) {
            HashMap<String, String> para = new HashMap<String, String>();
            para.put("userName", DaFuApp.account);
            para.put("identidiers", DaFuApp.identifier);
            // Uses the same service as the sub-category loads, with the parent id "0".
            para.put("id", "0");
            try {
                return ParseJsonCommon
                        .parseJson(WebService
                                .getWebServiceToString(
                                        "http://Taifook.Member/",
                                        "https://api.example:448/MemberWebService.asmx",
                                        para, "GetCategorizes"), DmPm.class);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result != null) {
                for (int i = 0; i < result.size(); i++) {
                    DmPm post = (DmPm) result.get(i);
                    Map<String, String> group = new HashMap<String, String>();
                    group.put("group_id", post.getId());
                    group.put("group_text", post.getName());
                    groupData.add(group);
                    // The empty child list is added before its task starts, so
                    // childData.get(index) exists when that task finishes.
                    childData.add(new ArrayList<Map<String, String>>());
                    // The index is the group's position just after adding it. The third group gets
                    // size 3 - 1 = "2".
                    new GetSmallTypeTask().execute(post.getId(),
                            String.valueOf(groupData.size() - 1));
                }
            }
        }

    }

}
