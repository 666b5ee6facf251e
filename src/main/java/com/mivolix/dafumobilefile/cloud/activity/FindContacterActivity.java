/*
 * Lets the signed-in user search for contacts by keyword and send friend requests to them. A
 * keyword from the search field, submitted by the keyboard's search action or the search label,
 * starts GetAllContactByKeyWord, which calls the member web service off the main thread and, on
 * success, installs a new ContactAdapter over the returned users. Tapping a row's add button runs
 * AddFriendRequestTask for that user, and on an "ok" reply records the row position in
 * btnClickPositions, which the adapter reads on every redraw to keep that row in the pending
 * state. Both tasks show the shared progress dialog before the call and dismiss it afterwards.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state is shared between the UI callbacks and the two tasks' onPostExecute methods, all of
 * which run on the main thread.
 */
public class FindContacterActivity extends BaseActivity {

    private LinearLayout main_page;
    private ClearEditText search_key;
    private TextView tv_search;
    private ContactAdapter contactAdapter;
    private List<DafuUser> friendList;
    /**
     * Row positions whose friend request got an "ok" reply; the list is recreated with each new
     * search result because positions index that result's list.
     */
    private List<Integer> btnClickPositions;
    private ListView lv_contact;
    /**
     * Static, so one value is shared by every instance of this screen; it is sent unchanged as the
     * "isAll" search parameter.
     */
    public static String isAll = "1";
    private String keyword = "";
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private LinearLayout ll_no_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_contacter);
        // The default avatar covers loading, an empty URI and a failed load; images are cached in
        // memory and on disk and drawn with rounded corners of radius 20.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.avatar_default)
                .showImageForEmptyUri(R.drawable.avatar_default)
                .showImageOnFail(R.drawable.avatar_default).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
                .build();
        initView();
    }

    /**
     * Looks up the views and attaches their listeners; it must run after setContentView, which
     * onCreate guarantees.
     */
    public void initView() {
        main_page = (LinearLayout) findViewById(R.id.main_page_);
        // A tap on the outer container closes the screen.
        main_page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search_key = (ClearEditText) findViewById(R.id.search_key);
        search_key.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole softInputMode value is compared, so the switch to pan mode happens
                // only when the mode equals exactly the hidden-state constant.
                int mode = getWindow().getAttributes().softInputMode;
                if (mode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }

            }
        });
        search_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the search action is consumed (returning true even when the keyword is
                // empty); other actions return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = search_key.getText().toString().trim();
                    if (keyword.length() > 0)
                        new GetAllContactByKeyWord().execute();
                    return true;
                }
                return false;
            }

        });
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the keyboard action, this path starts a search even when the trimmed
                // keyword is empty.
                keyword = search_key.getText().toString().trim();
                new GetAllContactByKeyWord().execute();
            }
        });
        lv_contact = (ListView) findViewById(R.id.lv_contact);
        ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);
    }

    /**
     * Binds each DafuUser to a row whose trailing area shows either an add button or a status
     * label.
     */
    class ContactAdapter extends BaseAdapter {

        private Context context;
        private List<DafuUser> friendList;

        /**
         * The adapter keeps the list reference it is given rather than a copy of its own, so it
         * reads the same list the activity stored in friendList.
         */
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
            // The position doubles as the id, since the users carry no numeric key used here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are recycled, so every bind below must reset each view's text, visibility and
            // image, otherwise state from the previous user would show through.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.contact_item, null);
                holder = new ViewHolder();
                holder.ll_panel = convertView.findViewById(R.id.ll_panel);
                holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.source = (TextView) convertView
                        .findViewById(R.id.tv_source);
                holder.tv_added = (TextView) convertView.findViewById(R.id.tv_added);
                holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final DafuUser friend = friendList.get(position);
            // The name field shows the user's id; the second line shows the title.
            holder.name.setText(friend.getId());
            holder.source.setText(friend.getTitle());
            // Listeners are reattached on each bind so they capture the current position and user
            // rather than those of an earlier use of the recycled row.
            holder.ll_panel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FindContacterActivity.this, FindPersonDetail.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("id", friend.getId());
                    startActivity(intent);
                }
            });
            final ViewHolder finalHolder = holder;
            holder.tv_add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row switches to the pending state at once, before the server answers;
                    // the position is only recorded on an "ok" reply, so the redraw at the answer
                    // shows the add button again after a failed request.
                    new AddFriendRequestTask(position).execute(friend.getId());
                    finalHolder.tv_added.setText("待验证");
                    finalHolder.tv_added.setVisibility(View.VISIBLE);
                    finalHolder.tv_add.setVisibility(View.GONE);
                }
            });
            // The checks run in order and later ones win: a request accepted in this session
            // overrides the friend flag, and the signed-in user's own row hides both controls.
            if (friend.isFriend()) {
                holder.tv_added.setText("已添加");
                holder.tv_added.setVisibility(View.VISIBLE);
                holder.tv_add.setVisibility(View.GONE);
            } else {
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
            // A null or empty image path falls back to the default avatar set explicitly, so a
            // recycled row does not keep the previous user's picture.
            if (friend.getHeadimage() != null
                    && !friend.getHeadimage().equals("")) {
                imageLoader.displayImage(
                        "https://img.example" + friend.getHeadimage(), holder.head,
                        options);
            } else {
                holder.head.setImageResource(R.drawable.avatar_default);
            }
            return convertView;
        }

        public class ViewHolder {
            LinearLayout ll_panel;
            ImageView head;
            TextView name;
            TextView source;
            TextView tv_added;
            TextView tv_add;
        }
    }

    /**
     * Searches with the current keyword field value, page 1 and page size 100, so at most one page
     * of results is requested.
     */
    private class GetAllContactByKeyWord extends
            AsyncTask<String, Void, List<DafuUser>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        @Override
        protected List<DafuUser> doInBackground(String... params) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("userName", DaFuApp.account);
                map.put("idfilters", DaFuApp.identifier);
                map.put("keyWord", keyword);
                map.put("pageIndex", "1");
                map.put("pageSize", "100");
                map.put("isAll", isAll);
                String url = "https://api.example:448/MemberWebService.asmx";
                String nameSpace = "http://Taifook.Member/";
                // The reply is read through getErrorCodeList: entry 0 is "true" when the call
                // reached the server, and entries 1 and 2 are both empty when the service reported
                // no error, in which case the data is parsed into DafuUser objects.
                String soapDetailJson = WebService.getWebServiceToString(nameSpace, url, map,
                        "GetContactByKeyWord2018");
                List<String> codeList;
                JsonParseControl wjsc = new JsonParseControl(soapDetailJson);
                codeList = wjsc.getErrorCodeList();
                if (codeList.get(0).equals("true")) {
                    if (codeList.get(1).equals("") && (codeList.get(2).equals("")))
                        return wjsc.oldParseArray(DafuUser.class);
                    else {
                        // A service-side error is passed back as a one-element list whose only
                        // user carries the error text from entry 2, so onPostExecute can tell it
                        // apart from real results.
                        DafuUser user = new DafuUser();
                        user.setErrorInfo(codeList.get(2));
                        List<DafuUser> friendList = new ArrayList<>();
                        friendList.add(user);
                        return friendList;
                    }
                } else {
                    DafuUser user = new DafuUser();
                    user.setErrorInfo("访问服务器失败");
                    List<DafuUser> friendList = new ArrayList<>();
                    friendList.add(user);
                    return friendList;
                }


            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a failed parse or a short code list, yields null, which
                // onPostExecute reports as a network error.
                return null;
            }

        }

        @Override
        protected void onPostExecute(List<DafuUser> result) {
            super.onPostExecute(result);
            dismissProgress();
            // Three outcomes: null shows a network toast; a list whose first element carries error
            // info shows that text and keeps the current list on screen; an empty list clears the
            // list and shows the no-result panel.
            if (result == null) {
                SingleToast.makeText(FindContacterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                if (result.size() > 0) {
                    if (result.get(0).getErrorInfo() == null) {
                        // Positions recorded for the previous result are dropped here because they
                        // would point at different users in the new list.
                        btnClickPositions = new ArrayList<>();
                        friendList = result;
                        contactAdapter = new ContactAdapter(FindContacterActivity.this,
                                friendList);
                        lv_contact.setAdapter(contactAdapter);
                    } else {
                        SingleToast.makeText(FindContacterActivity.this, result.get(0)
                                .getErrorInfo(), Toast.LENGTH_SHORT).show();
                    }
                    ll_no_result.setVisibility(View.GONE);
                } else {
                    lv_contact.setAdapter(null);
                    ll_no_result.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog in case a task is still running when the screen is
        // destroyed.
        dismissProgress();
    }


    /**
     * Sends one friend request; the row position given to the constructor is remembered so the
     * reply can mark that row, and the user id arrives as the first execute argument.
     */
    public class AddFriendRequestTask extends AsyncTask<String, Void, String> {

        private int position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("", true);
        }

        public AddFriendRequestTask(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("userName", DaFuApp.account);
                map.put("idfilters", DaFuApp.identifier);
                map.put("userId", params[0]);
                map.put("IsAndroid", "true");
                String url = "https://api.example:448/MemberWebService.asmx";
                String nameSpace = "http://Taifook.Member/";
                String soapDetailJson = WebService.getWebServiceToString(nameSpace, url, map,
                        "AddFriend2018");
                List<String> codeList;
                JsonParseControl wjsc = new JsonParseControl(soapDetailJson);
                codeList = wjsc.getErrorCodeList();
                // Same reply layout as the search: on success the raw data string is returned (the
                // service answers "ok" or "no"), otherwise the error text or a fixed failure
                // message is returned for display.
                if (codeList.get(0).equals("true")) {
                    if (codeList.get(1).equals("") && (codeList.get(2).equals("")))
                        return wjsc.getData();
                    else return codeList.get(2);
                } else return "访问服务器失败";
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String backStr) {
            super.onPostExecute(backStr);
            dismissProgress();
            if (backStr == null) {
                SingleToast.makeText(FindContacterActivity.this, "网络异常", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Only "ok" records the position; "no" shows a generic retry message and any other
                // string is shown as it is.
                if (backStr.equals("ok")) {
                    btnClickPositions.add(position);
                } else if (backStr.equals("no")) {
                    SingleToast.makeText(FindContacterActivity.this, "添加失败，请重试",
                            Toast.LENGTH_SHORT).show();
                } else {
                    SingleToast.makeText(FindContacterActivity.this, backStr,
                            Toast.LENGTH_SHORT).show();
                }
            }
            // Runs for every outcome, including null, so each visible row is rebound and reflects
            // whether its position was recorded.
            contactAdapter.notifyDataSetChanged();
        }
    }
}
