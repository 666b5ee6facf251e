/*
 * Lists the departments of one space and lets the user edit or delete a row by swiping it, or add
 * a department or a job from a header popup. onCreate stores the space ID in the static circleId,
 * then either loads through GetDepartmentsTask or, when offline, inflates a retry view that loads
 * once the network returns. Each successful load builds a new adapter and swipe menu. Editing
 * opens an editor for a result and copies the returned fields into the row at listPosition, and
 * deleting asks for confirmation and removes the row locally when the service answers "0".
 * onRestart reloads the list whenever the screen comes back from being stopped.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.activity.commom.CloudAddJobPop;
import com.mivolix.dafumobilefile.cloud.activity.commom.CustomDialog;
import com.mivolix.dafumobilefile.cloud.adapter.DepartmentManageAdapter;
import com.mivolix.dafumobilefile.cloud.entity.DmPm;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.dm.CloudDepartMentEdtActivity;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenu;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuCreator;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuItem;
import com.mivolix.dafumobilefile.ui.swipemenu.SwipeMenuListView;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

/**
 * 部门管理
 *
 */
public class ManageOfDepartment extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private SwipeMenuListView list;
    /**
     * The header's add image, found in initHead. InitView calls initHead before attaching the
     * click listener, because the listener needs this view.
     */
    private ImageView chang;
    /**
     * A new dialog is made for each delete swipe and kept here so its button listeners can dismiss
     * it.
     */
    private CustomDialog customDialog;
    /**
     * Row of the last swipe action. Both the edit result and the delete confirmation use it, so
     * only one pending action per screen is tracked.
     */
    private int listPosition = 0;

    /**
     * Static, so it is shared by every instance. onCreate overwrites the "-1" default with the
     * "spaceId" extra, which is null when the extra is absent, and all requests and child screens
     * read it.
     */
    public static String circleId = "-1";

    /**
     * Null until the first successful load; onActivityResult and DeleteDMTask check for that
     * before touching it.
     */
    private DepartmentManageAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_manageofdepartment);
        circleId = getIntent().getStringExtra("spaceId");
        InitView();
        // A network state of 0 is treated as offline, and the retry view is shown instead of
        // loading.
        if(NetUtil.getNetworkState(this)==0){
            netError();
        }else{
            new GetDepartmentsTask().execute();
        }
    }

    private void netError(){
        final ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub);
        // Once inflated, the stub is replaced in the hierarchy, so a later lookup finds nothing
        // and this block does nothing.
        if(viewStub!=null){
            View view = viewStub.inflate();

            view.findViewById(R.id.net_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the offline view once the network is back and loads the departments.
                    if (NetUtil.getNetworkState(ManageOfDepartment.this) != 0) {
                        viewStub.setVisibility(View.GONE);
                        new GetDepartmentsTask().execute();
                    }
                }
            });
        }
    }

    /**
     * Pull to load more and pull to refresh are both turned off, so the list never pages and only
     * the load tasks change it.
     */
    private void InitView() {
        initHead("部门管理");
        chang.setOnClickListener(this);
        list = (SwipeMenuListView) findViewById(R.id.list_department);
        list.setVisibility(View.VISIBLE);
        list.setPullLoadEnable(false);
        list.setPullRefreshEnable(false);
    }

    /**
     * Runs after every successful load. A new adapter, menu creator and item listener replace the
     * previous ones.
     */
    private void initDMSwipMenuListView(List<Object> dmPmList) {
        adapter = new DepartmentManageAdapter(dmPmList, this);
        list.setAdapter(adapter);
        // create the swipe menu items
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // Menu items are numbered in the order they are added, so edit is index 0 and
                // delete is index 1 in onMenuItemClick.
                SwipeMenuItem editItem = new SwipeMenuItem(
                        getApplicationContext());
                editItem.setTitle("编辑");
                editItem.setTitleColor(getResources().getColor(
                        com.mivotro.common.R.color.white));
                editItem.setTitleSize(16);
                editItem.setBackground(new ColorDrawable(Color
                        .parseColor("#35A7D3")));
                // 80 dp is converted to pixels for the current screen density.
                editItem.setWidth(DpToPx.dp2px(80,ManageOfDepartment.this));
                menu.addMenuItem(editItem);

                SwipeMenuItem delItem = new SwipeMenuItem(
                        getApplicationContext());
                delItem.setTitle("删除");
                delItem.setTitleColor(getResources().getColor(
                        com.mivotro.common.R.color.white));
                delItem.setTitleSize(16);
                delItem.setBackground(new ColorDrawable(Color
                        .parseColor("#E53F3F")));
                delItem.setWidth(DpToPx.dp2px(80,ManageOfDepartment.this));
                menu.addMenuItem(delItem);
            }
        };
        // set creator
        list.setMenuCreator(creator);
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0://编辑
                        DmPm dmPm = (DmPm) adapter.getItem(position);
                        Intent intent = new Intent(ManageOfDepartment.this, CloudDepartMentEdtActivity.class);
                        intent.putExtra("circleId", circleId);
                        // Type 1 and the three edt extras prefill the editor with the row's
                        // current name, person and description.
                        intent.putExtra("type", 1);
                        intent.putExtra("id", dmPm.getId());
                        intent.putExtra("edt1", dmPm.getName());
                        intent.putExtra("edt2", dmPm.getPerson());
                        intent.putExtra("edt3", dmPm.getDescription());
                        // Request code 1 is matched in onActivityResult. listPosition is set here,
                        // before any result can arrive.
                        startActivityForResult(intent, 1);
                        listPosition = position;//需要修改的Position
                        break;
                    case 1://删除
                        listPosition = position;
                        customDialog = new CustomDialog(ManageOfDepartment.this);
                        customDialog.setTitle("请确定是否删除该部门？");
                        customDialog.setLeftText("取消");
                        customDialog.setRightText("删除");
                        customDialog.show();
                        customDialog.setOnLeftClickListener(new CustomDialog.OnLeftClickListener() {
                            @Override
                            public void OnLeftClick(View view) {
                                customDialog.dismiss();
                            }
                        });
                        customDialog.setOnRightClickListener(new CustomDialog.OnRightClickListener() {
                            @Override
                            public void OnRightClick(View view) {
                                // Reads listPosition when the user confirms, not when the row was
                                // swiped.
                                DmPm dmPm = (DmPm) adapter.getItem(listPosition);
                                // The row object goes to the task so that it can remove this row
                                // later. Its ID is sent as the DeptID parameter.
                                new DeleteDMTask(dmPm).execute(dmPm.getId());
                            }
                        });
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Shows the header's add image and hides the header button.
     */
    private void initHead(String title) {
        LinearLayout llBack = (LinearLayout) findViewById(R.id.linearlayout0);
        chang = (ImageView) findViewById(R.id.imageview2);
        chang.setVisibility(View.VISIBLE);
        Button button = (Button) findViewById(R.id.button);
        button.setVisibility(View.GONE);
        TextView ivTitleTxt = (TextView) findViewById(R.id.title);
        ivTitleTxt.setText(title);
        llBack.setOnClickListener(new BackOnClickListener());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        if (v == chang) {
            // A new popup is built on each tap and dropped 14 dp below the add image. Both entries
            // pass the current circleId as "spaceId".
            CloudAddJobPop pop = new CloudAddJobPop(getApplication(), new CloudAddJobPop.OnAddJobMenuPopClickListener() {

                @Override
                public void addDepartmentClick(View v) {
                    ManageOfDepartment.this.startActivity(new Intent(getApplicationContext(),
                            AddNewDepartentActivity.class).putExtra("spaceId", circleId));
                }

                @Override
                public void addJobClick(View v) {
                    ManageOfDepartment.this.startActivity(new Intent(getApplication(),
                            AddNewJobActivity.class).putExtra("spaceId", circleId));

                }
            });
            pop.showAsDropDown(v, 0, DpToPx.dp2px(14,getApplicationContext()));
        }
    }

    private class BackOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ManageOfDepartment.this.finish();
        }
    }

    /**
     * 获取部门
     *
     */
    private class GetDepartmentsTask extends AsyncTask<Void, Void, List<Object>> {

        /**
         * Set only when the request or parsing throws.
         */
        private boolean failed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(R.string.empty_string, true);
        }

        @Override
        protected List<Object> doInBackground(Void... params) {
            // The account, identifier and current circleId are sent as form parameters of the
            // GetDepartments call.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("identidiers", DaFuApp.identifier);
            map.put("CircleID", circleId);
            try {
                String ret = WebService.getWebServiceToString(
                        "http://member.example/",
                        "https://api.example:448/MemberWebService.asmx", map, "GetDepartments");
                // Any exception marks the load as failed.
                return ParseJsonCommon.parseJson(ret, DmPm.class);
            } catch (Exception e) {
                failed = true;
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            dismissProgress();

            // A request failure shows a load error, null otherwise the hint of having no
            // departments; both leave the current list untouched.
            if (failed) {
                SingleToast.makeText(ManageOfDepartment.this, "系统异常,加载失败",
                        Toast.LENGTH_SHORT).show();
            } else if (result != null) {
                // Rebuilds the adapter and swipe menu over the new rows, replacing whatever was
                // shown before.
                initDMSwipMenuListView(result);
            } else {
                SingleToast.makeText(ManageOfDepartment.this,
                        "还没有任何部门哦！点击右上角添加部门吧",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 删除部门
     *
     */
    private class DeleteDMTask extends AsyncTask<String, Void, String> {

        /**
         * The row chosen for deletion. onPostExecute matches it by reference, not by ID.
         */
        private final DmPm dmPm;

        DeleteDMTask(DmPm dmPm) {
            this.dmPm = dmPm;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("identidiers", DaFuApp.identifier);
            map.put("CircleID", circleId);
            // The department ID is taken from the first execute argument.
            map.put("DeptID", params[0]);
            try {
                String ret = WebService.getWebServiceToString(
                        "http://member.example/",
                        "https://api.example:448/MemberWebService.asmx", map, "DeleteDepartment");
                // The parsed string is a result code, and onPostExecute treats "0" as success.
                return ParseJsonCommon.parseJsonToString(ret);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Null means the request or parsing threw.
            if (result == null) {
                SingleToast.makeText(ManageOfDepartment.this,
                        "系统异常,删除失败",
                        Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals("0", result)) {
                SingleToast.makeText(ManageOfDepartment.this, "删除成功",
                        Toast.LENGTH_SHORT).show();
                if (adapter != null) {
                    // Removes the deleted department's row locally instead of refetching.
                    for (int i = adapter.getCount() - 1; i >= 0; i--) {
                        // The match is by reference. If a reload replaced the adapter while the
                        // task ran, the new rows are different objects and nothing is removed.
                        // Counting down keeps the indexes still to be checked in place: with 5
                        // rows and a match at 3, removal leaves indexes 0 to 2 unchanged.
                        if (adapter.getItem(i) == dmPm) {
                            adapter.removeItem(i);
                        }
                    }
                }
            } else {
                SingleToast.makeText(ManageOfDepartment.this, "删除失败",
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * A successful edit updates the row in place without a refetch. For example, after editing row
     * 2, the editor's RESULT_OK data fills row 2 with edt1 to edt3.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {//编辑成功
                if (adapter != null) {
                    DmPm dmPm = (DmPm) adapter.getItem(listPosition);
                    dmPm.setName(data.getStringExtra("edt1"));
                    dmPm.setPerson(data.getStringExtra("edt2"));
                    dmPm.setDescription(data.getStringExtra("edt3"));
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches whenever the screen returns from being stopped, for example after the add
        // department or add job screens close.
        new GetDepartmentsTask().execute();
    }

}
