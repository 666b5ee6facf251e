/*
 * Loads a company's members, grouped by department, from a web service, and lets the user tick
 * members to start a group chat with them. GetDeptUsersTask fetches the list and turns it into two
 * parallel lists of string maps, one for departments and one for each department's members, which
 * CloudExpandableListAdapter displays. Each member's selection lives in its map under "select" as
 * "0" or "1". Row clicks, the department select-all button and the adapter's name preselection all
 * write that key, and the create button and StartGroupChatTask read it. StartGroupChatTask sends
 * the selected names plus the current account to the server and opens the chat screen with the
 * returned tribe id.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.mivolix.dafumobilefile.cloud.entity.GroupDetail;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.im.SeChattingFragment;
import com.mivolix.dafumobilefile.im.SeWxChattingActvity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnChildClickListener so that tapping a member row toggles that member's selection.
 */
public class CreateGroupFromEnterpriseActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {
    private ExpandableListView exList;
    private LinearLayout back;
    private TextView tv_cteate;
    private CloudExpandableListAdapter adapter;
    /**
     * Read from the launching intent and sent to the service as CircleID.
     */
    private String companyId;
    /**
     * Holds the server's message for the -100 login code; when it is null, a default expired-login
     * text is shown instead.
     */
    private String loginErrorMsg;
    /**
     * Always true here; it is passed to the adapter, and the department select-all button only
     * acts when it is true.
     */
    private boolean multiSelect = true;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs those two steps in that
     * order.
     */
    private String loginCode;
    /**
     * Rebuilt on the UI thread in StartGroupChatTask.onPreExecute, then read by that task's
     * doInBackground.
     */
    private List<String> selectFriend = new ArrayList<String>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group_from_enterpsise_activity);
        companyId = getIntent().getStringExtra("companyId");
        initView();
    }

    private void initView() {
        // The load is started before the views are looked up. Its onPostExecute is posted to the
        // main thread, so it runs after initView returns and exList is already assigned.
        new GetDeptUsersTask().execute();
        back = (LinearLayout) findViewById(R.id.iv_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        tv_cteate = (TextView) findViewById(R.id.tv_cteate);
        tv_cteate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks every member of every department; a single map with "select" equal to "1"
                // is enough to allow the chat to start.
                List<List<Map<String, String>>> data = adapter.getChildData();
                boolean isSelectFriend = false;
                for (int i = 0; i < data.size(); i++) {
                    List<Map<String, String>> childData = data.get(i);
                    for (int j = 0; j < childData.size(); j++) {
                        Map<String, String> child = childData.get(j);
                        if (TextUtils.equals(child.get("select"), "1")) {
                            isSelectFriend = true;
                        }
                    }
                }
                if (isSelectFriend) {
                    //开始发起群聊
                    new StartGroupChatTask().execute();
                } else {
                    SingleToast.makeText(CreateGroupFromEnterpriseActivity.this, "您还没有选择聊天对象", Toast.LENGTH_SHORT).show();
                }
            }
        });
        exList = (ExpandableListView) findViewById(R.id.exlist);
        exList.setOnChildClickListener(this);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // getChild returns the map stored in the adapter's childData, so the put calls below
        // change the same state that the create button reads.
        Map<String, String> childData = (Map<String, String>) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        // The row whose "name" equals the logged-in account cannot be toggled.
        if (!childData.get("name").equals(DaFuApp.account)) {
            // Only "0" becomes "1"; any other value, including "1", becomes "0".
            if (TextUtils.equals(childData.get("select"), "0")) {
                childData.put("select", "1");
            } else {
                childData.put("select", "0");
            }
            adapter.notifyDataSetChanged();
        }
        // Returning false leaves the click unconsumed.
        return false;
    }

    /**
     * 通讯录
     */
    private class GetDeptUsersTask extends AsyncTask<String, Void, List<Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress indicator shown here is dismissed in onPostExecute on every path.
            showProgress("", true);
        }

        @Override
        protected List<Object> doInBackground(String... arg0) {
            // Map keys are sent to the service exactly as spelled here.
            Map<String, String> param = new HashMap<String, String>();
            param.put("userName", DaFuApp.account);
            param.put("identidiers", DaFuApp.identifier);
            param.put("CircleID", companyId);
            try {
                String rsp = WebService.getWebServiceToString("http://member.example/", "https://api.example:448/MemberWebService.asmx", param, "GetDeptUsers");
                // Keeps the result code so that onPostExecute can separate the -100 case from a
                // normal response.
                loginCode = JsonParseTools.getOldResultMsg(rsp);
                if (loginCode != null && loginCode.equals("-100")) {
                    loginErrorMsg = JsonParseTools.getOldLoginErrorMsg(rsp);
                    return null;
                }
                // Produces a list of GroupDetail objects, which makeGroupData and makeChildData
                // cast back.
                return ParseJsonCommon.parseJson(rsp, GroupDetail.class);
            } catch (Exception e) {
            }
            // Any exception also ends here, so onPostExecute treats a network or parse failure the
            // same as an empty company.
            return null;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            dismissProgress();
            // On -100, the IM session is logged out and the account cleared if IM was initialised,
            // the message is shown, and LoginActivity is opened; this activity is not finished.
            if (loginCode != null && loginCode.equals("-100")) {
                if (LoginHelperIM.isInit()) {
                    LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                    DaFuApp.account = null;
                }
                SingleToast.makeText(CreateGroupFromEnterpriseActivity.this, loginErrorMsg == null ? "登录已失效" : loginErrorMsg, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(CreateGroupFromEnterpriseActivity.this, LoginActivity.class));
            } else {
                if (result != null) {
                    // Passes an empty userNames, so the adapter's preselection list holds a single
                    // empty string.
                    adapter = new CloudExpandableListAdapter(CreateGroupFromEnterpriseActivity.this, makeChildData(result), makeGroupData(result), multiSelect, "");
                    exList.setAdapter(adapter);
                } else {
                    SingleToast.makeText(CreateGroupFromEnterpriseActivity.this, "企业暂无成员", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Builds one map per department with keys id, department and online; online wraps the count in
     * parentheses, so a count of 5 gives "(5)".
     */
    private List<Map<String, String>> makeGroupData(List<Object> obj) {
        List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
        for (int i = 0; i < obj.size(); i++) {
            GroupDetail group = (GroupDetail) obj.get(i);
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", group.getGroupID());
            map.put("department", group.getName());
            map.put("online", "(" + group.getCount() + ")");
            groupData.add(map);
        }
        return groupData;
    }

    /**
     * Adds one member list for each department whose user array is non-null, and each member
     * starts with "select" set to "0".
     */
    private List<List<Map<String, String>>> makeChildData(List<Object> obj) {
        List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
        for (int i = 0; i < obj.size(); i++) {
            GroupDetail group = (GroupDetail) obj.get(i);
            List<Map<String, String>> childItem = new ArrayList<Map<String, String>>();
            GroupDetail.Users2[] users = group.getUsers().getUser();
            if (users != null) {
                for (int j = 0; j < users.length; j++) {
                    Map<String, String> map = new HashMap<String, String>();
                    // "id" holds the user name, which getChildView shows as the row text. "name"
                    // holds the member name, which is used for the own-account check and for
                    // preselection.
                    map.put("id", users[j].getUserName());
                    map.put("avart", users[j].getImgUrl());
                    map.put("name", users[j].getMemberName());
                    map.put("job", users[j].getPost());
                    map.put("select", "0");
                    childItem.add(map);
                }
                childData.add(childItem);
            }
        }
        return childData;
    }

    /**
     * 适配器
     */
    class CloudExpandableListAdapter extends BaseExpandableListAdapter {
        private Context instanceActivity;
        private List<List<Map<String, String>>> childData;
        private List<Map<String, String>> groupData;
        private boolean multiSelect;
        private String userNames;
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * Uses the default avatar as the stub, empty-URI and failure image, caches in memory and
         * on disk, and rounds corners with radius 20.
         */
        protected DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.avatar_default).
                showImageForEmptyUri(R.drawable.avatar_default)
                .showImageOnFail(R.drawable.avatar_default).cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(20)).build();

        public CloudExpandableListAdapter(Context instanceActivity, List<List<Map<String, String>>> childData, List<Map<String, String>> groupData, boolean multiSelect, String userNames) {
            this.instanceActivity = instanceActivity;
            this.childData = childData;
            this.groupData = groupData;
            this.multiSelect = multiSelect;
            this.userNames = userNames;
            // Fills nameList with the names to preselect; "a,b" gives ["a","b"], and "" gives
            // [""].
            String[] m = userNames.split(",");
            for (int i = 0; i < m.length; i++) {
                nameList.add(m[i]);
            }
        }

        public List<List<Map<String, String>>> getChildData() {
            return childData;
        }

        public List<Map<String, String>> getGroupData() {
            return groupData;
        }

        public Object getChild(int groupPosition, int childPosition) {
            return childData.get(groupPosition).get(childPosition);
        }

        /**
         * Child ids are positions within the group and group ids are group positions, which
         * hasStableIds reports as stable.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public boolean hasStableIds() {
            return true;
        }

        private class ChildHolder {
            private ImageView avatar;
            private TextView name;
            public ImageView select;
        }

        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Reuses the recycled row through its ChildHolder tag, so findViewById runs only when
            // a row is first inflated.
            ChildHolder holder = null;
            if (null == convertView) {
                holder = new ChildHolder();
                LayoutInflater inflater = (LayoutInflater) instanceActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.create_group_from_enterprise_child_view, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avart);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.select = (ImageView) convertView.findViewById(R.id.select);
                // This placeholder is always replaced below, either by the loaded image or by the
                // default avatar.
                holder.avatar.setImageResource(R.drawable.child_no_select);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            Map<String, String> childItem = (Map<String, String>) getChild(groupPosition, childPosition);
            String img = childItem.get("avart");
            // The stored avatar value is a path that is appended to the image host prefix; a null
            // or empty value shows the default avatar.
            if (img != null && !img.equals("")) {
                imageLoader.displayImage("https://img.example" + img, holder.avatar, options);
            } else {
                holder.avatar.setImageResource(R.drawable.avatar_default);
            }
            holder.name.setText(childItem.get("id"));
            // The selection icon follows the map's "select" value, so notifyDataSetChanged redraws
            // any toggle.
            if (TextUtils.equals("0", childItem.get("select"))) {
                holder.select.setImageResource(R.drawable.child_no_select);
            } else {
                holder.select.setImageResource(R.drawable.child_select);
            }
            if (childItem.get("name").equals(DaFuApp.account)) {
                // INVISIBLE hides the checkbox on the user's own row but keeps its space, so rows
                // stay aligned.
                holder.select.setVisibility(View.INVISIBLE);
            } else {
                holder.select.setVisibility(View.VISIBLE);
            }
            // Preselects a member the first time that row is bound: it marks the map "1" and
            // removes the name from nameList. Later toggles by the user are therefore not
            // overwritten when the row is redrawn.
            for (int i = 0; i < nameList.size(); i++) {
                if (nameList.get(i).equals(childItem.get("name"))) {
                    holder.select.setImageResource(R.drawable.child_select);
                    childItem.put("select", "1");
                    nameList.remove(i);
                    break;
                }
            }
            return convertView;
        }


        /**
         * A field initializer runs before the constructor body, so the list already exists when
         * the constructor adds names.
         */
        private ArrayList<String> nameList = new ArrayList<String>();

        public int getChildrenCount(int groupPosition) {
            return childData.get(groupPosition).size();
        }

        public Object getGroup(int groupPosition) {
            return groupData.get(groupPosition);
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public int getGroupCount() {
            return groupData.size();
        }

        private class GroupHolder {
            private TextView department;
            private TextView onlineNumber;
            private ImageView arrowImg;
            private ImageView selectAll;
        }

        @Override
        public View getGroupView(final int position, boolean isExpanded, View convertView, ViewGroup parent) {
            final GroupHolder holder;
            if (null == convertView) {
                holder = new GroupHolder();
                LayoutInflater inflater = (LayoutInflater) instanceActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.create_group_from_enterprise_parent_view, null);
                holder.department = (TextView) convertView.findViewById(R.id.department);
                holder.onlineNumber = (TextView) convertView.findViewById(R.id.online_number);
                holder.arrowImg = (ImageView) convertView.findViewById(R.id.arrow_img);
                holder.selectAll = (ImageView) convertView.findViewById(R.id.select_all);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            HashMap<String, String> groupItem = (HashMap<String, String>) getGroup(position);
            holder.department.setText(groupItem.get("department"));
            holder.onlineNumber.setText(groupItem.get("online"));
            // The arrow shows down when the department is expanded and right when it is collapsed.
            if (isExpanded) {
                holder.arrowImg.setImageResource(R.drawable.arrow_down_gray);
            } else {
                holder.arrowImg.setImageResource(R.drawable.arrow_right);
            }
            // A new listener is attached on every bind, capturing this position and holder.
            holder.selectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (multiSelect) {
                        String isAllCheck = "0";
                        // The select-all state is kept in the icon's tag: null means unticked, so
                        // a click ticks it and sets the tag to ""; a second click clears both.
                        if (holder.selectAll.getTag() == null) {
                            holder.selectAll.setImageResource(R.drawable.child_select);
                            holder.selectAll.setTag("");
                            isAllCheck = "1";
                        } else {
                            holder.selectAll.setTag(null);
                            holder.selectAll.setImageResource(R.drawable.child_no_select);
                            isAllCheck = "0";
                        }
                        List<Map<String, String>> childItems = childData.get(position);
                        for (int i = 0; i < childItems.size(); i++) {
                            Map<String, String> childItem = childItems.get(i);
                            // The user's own row is left unchanged by select-all.
                            if (!childItem.get("name").equals(DaFuApp.account)) {
                                childItem.put("select", isAllCheck);
                            }
                        }
                        // Redraws the rows so that their icons match the new "select" values.
                        notifyDataSetChanged();
                    }

                }
            });
            return convertView;
        }
    }

    /***
     * 开始群聊
     */
    private class StartGroupChatTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
            // Builds a fresh list each run on the UI thread, before doInBackground reads it.
            selectFriend = new ArrayList<>();
            List<List<Map<String, String>>> data = adapter.getChildData();
            StringBuilder selectfiendStr = new StringBuilder();
            for (int i = 0; i < data.size(); i++) {
                List<Map<String, String>> childDatas = data.get(i);
                for (int j = 0; j < childDatas.size(); j++) {
                    Map<String, String> child = childDatas.get(j);
                    if (TextUtils.equals(child.get("select"), "1")) {
                        selectFriend.add(child.get("name"));
                    }
                }
            }
        }

        @Override
        protected String doInBackground(String... arg0) {

            Map<String, String> param = new HashMap<String, String>();
            param.put("userName", DaFuApp.account);
            param.put("identidiers", DaFuApp.identifier);
            // Joins the selected names with commas and then appends the account; for example,
            // ["a","b"] with account "me" gives "a,b,me".
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < selectFriend.size(); i++) {
                if (i != 0) {
                    buffer.append(",");
                }
                buffer.append(selectFriend.get(i));
            }
            buffer.append(",").append(DaFuApp.account);
            // The key is sent to the service exactly as spelled here.
            param.put("merberNames", buffer.toString());
            try {
                String getData = WebService.getWebServiceToString("http://member.example/", "https://api.example:448/MemberWebService.asmx", param, "StartGroupChatIM2018");
                // Returns the parsed data string; any exception returns null, which onPostExecute
                // reports as a failure.
                return new JsonParseControl(getData).getData();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            OldErrorMsgOperate.reLogin(CreateGroupFromEnterpriseActivity.this);
            // A result that is neither null nor "no" is taken as the tribe id and parsed as a long
            // for the chat screen.
            if (!"no".equals(result) && result != null) {
                Intent intent = new Intent(CreateGroupFromEnterpriseActivity.this, SeWxChattingActvity.class);
                intent.putExtra("user_context", LoginHelperIM.getYWIMKit().getUserContext());
                intent.putExtra("extraTribeId", Long.parseLong(result));
                intent.putExtra("extraAppKey", DaFuApp.APPKEY);
                intent.putExtra("conversationType", YWConversationType.Tribe.getValue());
                startActivity(intent);
                // Also stores the tribe id as a string in SeChattingFragment's static ImTribeId
                // field.
                SeChattingFragment.ImTribeId = result;
                startActivity(intent);
                // Closes this picker, so going back from the chat does not return to it.
                finish();
            } else {
                SingleToast.showToast(CreateGroupFromEnterpriseActivity.this, "发起群聊失败!");
            }
        }
    }
}
