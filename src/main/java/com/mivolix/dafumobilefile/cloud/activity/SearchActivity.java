/*
 * Searches the member web service for contacts that match a typed keyword and lists them, with an
 * add-friend button on each row. A search starts from the keyboard's search action or from the
 * search label. GetAllContactByKeyWord sends the request off the UI thread and, on success,
 * replaces friendList, resets btnClickPositions and installs a new ContactAdapter. Tapping a row's
 * add button starts AddFriendRequestTask, which records that row's position when the server
 * replies "ok" and then redraws the list.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.DafuUser;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.sidebar.ClearEditText;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity {

    private LinearLayout ll_back;
    private ClearEditText search_key;
    private TextView tv_search;
    private ListView lv_contact;
    private LinearLayout ll_no_result;

    /**
     * Static, so every instance shares it; each search sends it unchanged as the isAll parameter.
     */
    public static String isAll = "0";
    /**
     * Both search triggers write this just before starting a task, and doInBackground reads it
     * later on the worker thread.
     */
    private String keyword = "";
    private List<DafuUser> friendList;
    private ContactAdapter contactAdapter;
    /**
     * Holds the positions whose add request the server accepted; getView shows those rows as
     * pending. It is null until the first successful search.
     */
    private List<Integer> btnClickPositions;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initView();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        search_key = (ClearEditText) findViewById(R.id.search_key);
        search_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //修改状态,不覆盖布局
                if(SearchActivity.this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
                    // softInputMode packs state and adjust flags together, so the check above
                    // matches only the exact value STATE_HIDDEN. setSoftInputMode then replaces
                    // the whole value with ADJUST_PAN, so the window pans to keep the field in
                    // view.
                    SearchActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }
        });
        search_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action is consumed even when the trimmed keyword is empty, and then
                // no request is sent. Other actions return false and fall through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    keyword = search_key.getText().toString().trim();
                    if(keyword.length() > 0) {
                        new GetAllContactByKeyWord().execute();
                    }

                    return true;
                }
                return false;
            }
        });

        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // There is no length check on this path, so a blank entry is sent as an empty
                // keyWord.
                keyword = search_key.getText().toString().trim();

                new GetAllContactByKeyWord().execute();
            }
        });

        lv_contact = (ListView) findViewById(R.id.lv_contact);
        ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);
    }

    /**
     * 查询通讯录
     */
    private class GetAllContactByKeyWord extends AsyncTask<String, Void, List<DafuUser>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The matching dismissProgress is in onPostExecute, which runs on every outcome,
            // including a thrown exception.
            SearchActivity.this.showProgress("", true);
        }

        /**
         * Returns one of three shapes that onPostExecute tells apart. It returns the parsed user
         * list on success, a one-element list whose user carries only errorInfo when an error is
         * reported, or null when the call or the parsing throws.
         */
        @Override
        protected List<DafuUser> doInBackground(String... params) {

            Map<String, String> properties = new HashMap<String, String>();
            properties.put("userName", DaFuApp.account);
            properties.put("idfilters", DaFuApp.identifier);
            properties.put("keyWord", keyword);
            // Only the first page of up to 100 matches is requested.
            properties.put("pageIndex", "1");
            properties.put("pageSize", "100");
            properties.put("isAll", isAll);
            try {
                String xmlStr = WebService.getWebServiceToString("http://member.service.example/",
                        "https://api.service.example:448/MemberWebService.asmx", properties, "GetContactByKeyWord2018");
                JsonParseControl myParse = new JsonParseControl(xmlStr);
                List<String> array = myParse.getErrorCodeList();
                // Index 0 is "true" when the server call went through, and indexes 1 and 2 are
                // both empty when there is no error. Index 2 holds the message passed on to the
                // user.
                if (array.get(0).equals("true")) {
                    if (array.get(1).equals("") && array.get(2).equals("")) {
                        List<DafuUser> dafuUserList = myParse.oldParseArray(DafuUser.class);
                        return dafuUserList;
                    } else {
                        DafuUser user = new DafuUser();
                        user.setErrorInfo(array.get(2));
                        List<DafuUser> dafuUserList = new ArrayList<DafuUser>();
                        dafuUserList.add(user);
                        return dafuUserList;
                    }

                } else {
                    DafuUser user = new DafuUser();
                    user.setErrorInfo("访问服务器失败");
                    List<DafuUser> dafuUserList = new ArrayList<DafuUser>();
                    dafuUserList.add(user);
                    return dafuUserList;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<DafuUser> result) {
            super.onPostExecute(result);
            dismissProgress();

            if (result == null) {
                SingleToast.makeText(SearchActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                if (result.size() > 0) {
                    // A real result has errorInfo null on its first entry, while the error shape
                    // sets it, so the first entry decides between showing rows and showing a
                    // toast. On the error path the previous rows stay on screen.
                    if (result.get(0).getErrorInfo() == null) {
                        // Reset together with the new adapter, so pending marks from an earlier
                        // result cannot land on rows at the same positions in this one.
                        btnClickPositions = new ArrayList<Integer>();
                        friendList = result;
                        contactAdapter = new ContactAdapter(SearchActivity.this, friendList);
                        lv_contact.setAdapter(contactAdapter);
                    } else {
                        SingleToast.makeText(SearchActivity.this, result.get(0).getErrorInfo(), Toast.LENGTH_SHORT).show();
                    }
                    ll_no_result.setVisibility(View.GONE);
                } else {
                    lv_contact.setAdapter(null);
                    ll_no_result.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Binds each DafuUser to a contact_item row. The button area of each row is worked out again
     * on every bind from the user, btnClickPositions and the signed-in account.
     */
    class ContactAdapter extends BaseAdapter {

        private Context context;
        private List<DafuUser> friendList;

        ContactAdapter(Context context, List<DafuUser> friendList) {
            this.context = context;
            this.friendList = friendList;
        }

        @Override
        public int getCount() {
            return friendList.size();
        }

        @Override
        public Object getItem(int position) {
            return friendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            LinearLayout ll_panel;
            private ImageView head;
            private TextView name;
            private TextView source;
            private TextView tv_added;
            private TextView tv_add;
        }


        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.contact_item, null);
                holder = new ViewHolder();
                holder.ll_panel = (LinearLayout) view.findViewById(R.id.ll_panel);
                holder.head = (ImageView) view.findViewById(R.id.iv_head);
                holder.name = (TextView) view.findViewById(R.id.tv_name);
                holder.source = (TextView) view.findViewById(R.id.tv_source);
                holder.tv_added = (TextView) view.findViewById(R.id.tv_added);
                holder.tv_add = (TextView) view.findViewById(R.id.tv_add);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final DafuUser friend = friendList.get(position);
            // The name line shows the user's id, and the second line shows the title.
            holder.name.setText(friend.getId());
            holder.source.setText(friend.getTitle());

            holder.ll_panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SearchActivity.this, FindPersonDetail.class);
                    // SINGLE_TOP reuses a detail screen already at the top of the stack instead of
                    // adding a second one.
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("id", friend.getId());
                    SearchActivity.this.startActivity(i);
                }
            });

            holder.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pending label appears before the server answers; onPostExecute later
                    // decides whether it stays.
                    new AddFriendRequestTask(position)
                            .execute(new String[]{ friend.getId()});

                    holder.tv_added.setText("待验证");
                    holder.tv_added.setVisibility(View.VISIBLE);
                    holder.tv_add.setVisibility(View.GONE);
                }
            });

            // Each branch sets both views, so a recycled row never keeps the previous user's
            // state. The checks run in order and later ones win: friend status, then an accepted
            // request, then the user's own account, which hides both. Example: a non-friend at
            // position 3 whose request was accepted shows "待验证".
            if (friend.isFriend()) {
                holder.tv_added.setText("已添加");
                holder.tv_added.setVisibility(View.VISIBLE);
                holder.tv_add.setVisibility(View.GONE);
            }else {
                holder.tv_added.setVisibility(View.GONE);
                holder.tv_add.setVisibility(View.VISIBLE);
            }
            if (btnClickPositions.contains(position)) {
                holder.tv_added.setText("待验证");
                holder.tv_added.setVisibility(View.VISIBLE);
                holder.tv_add.setVisibility(View.GONE);
            }
            if (friend.getId().equals(DaFuApp.account)) {
                holder.tv_added.setVisibility(View.GONE);
                holder.tv_add.setVisibility(View.GONE);
            }

            String head = friend.getHeadimage();
            if (head == null || head.equals("")) {
                holder.head.setImageResource(R.drawable.avatar_default);
            } else {
                imageLoader.displayImage("https://img.service.example" + friend.getHeadimage(),
                        holder.head,
                        options);
            }

            return view;
        }
    }

    /**
     * Sends one add-friend request for the id in params[0]. It keeps the adapter position it came
     * from, so the reply can be tied back to that row.
     */
    public class AddFriendRequestTask extends AsyncTask<String, Void, String> {

        private int position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        public AddFriendRequestTask(int position){
            this.position = position;
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String,String> properties = new HashMap<String,String>();
            properties.put("userName",DaFuApp.account);
            properties.put("idfilters", DaFuApp.identifier);
            properties.put("userId",params[0]);
            properties.put("IsAndroid","true");
            try {
                String xmlstr = WebService.getWebServiceToString("http://member.service.example/",
                        "https://api.service.example:448/MemberWebService.asmx", properties, "AddFriend2018");
                JsonParseControl parseControl = new JsonParseControl(xmlstr);
                List<String> errorResult = parseControl.getErrorCodeList();
                // On success the getData body is returned as is. onPostExecute treats "ok" as
                // accepted and "no" as refused, and shows any other text, including the index 2
                // message, as a toast.
                if(errorResult.get(0).equals("true")) {
                    if(!errorResult.get(1).equals("") || !errorResult.get(2).equals(""))
                    {
                        return  errorResult.get(2);
                    }
                    return parseControl.getData();
                } else {
                    return "访问服务器失败";
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();

            if(result == null) {
                SingleToast.makeText(SearchActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            } else if(result.equals("ok")) {
                // This list keeps the tapped row's state when the row is bound again. Any reply
                // but "ok" leaves the position out, so the redraw below brings the add button back.
                btnClickPositions.add(position);
            } else if(result.equals("no")) {
                SingleToast.makeText(SearchActivity.this, "添加失败，请重试", Toast.LENGTH_SHORT).show();
            } else {
                SingleToast.makeText(SearchActivity.this, result, Toast.LENGTH_SHORT).show();
            }
            contactAdapter.notifyDataSetChanged();
        }
    }
}
