/*
 * Shows the phone's address book, taken from the static list NewFriendsActivity.CONTACTS, and
 * marks which numbers belong to registered members. onCreate joins every number into one
 * comma-separated string and hands it to GetUsersFromPhonesTask, which queries the member web
 * service off the main thread. Its onPostExecute builds the adapter with the first page of
 * contacts and the matched members. loadMorePhone and handleMessage then form a loop through a
 * main-thread Handler that appends up to 100 contacts every 500 ms until the list is complete. The
 * right-hand letter bar jumps the list to a letter and shows it in an overlay window that
 * onDestroy removes.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.activity.commom.MyLetterListView;
import com.mivolix.dafumobilefile.cloud.adapter.PhoneContactUsersAdapter;
import com.mivolix.dafumobilefile.cloud.entity.DafuUser;
import com.mivolix.dafumobilefile.cloud.entity.PhoneContact;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Handler.Callback so the delayed messages that loadMorePhone sends come back to
 * handleMessage on the main thread.
 */
public class GetPhoneContactActivity extends BaseActivity implements Handler.Callback {
    private LinearLayout back;
    private ListView contacts_ListView;// 展现通讯录列表
    /**
     * Same list object as NewFriendsActivity.CONTACTS; paging indexes straight into it, so its
     * order is the order the rows appear.
     */
    private List<PhoneContact> contacts;// 实际通讯列表
    /**
     * Starts empty so an adapter can still be built when the server returns an empty list; on a
     * successful member reply it is replaced by the result.
     */
    private List<DafuUser> dafuUsers = new ArrayList<>();// 注册用户具体信息列表
    private PhoneContactUsersAdapter usersAdapter;
    private TextView overlay;
    private MyLetterListView rightLetterListView; // 右边字母快速导航

    /**
     * Filled in onCreate and keyed by number, so when two contacts share a number the later one
     * wins. Being static, it outlives this activity instance.
     */
    public static HashMap<String, PhoneContact> phoneUserMap;// 电话号码和通讯录联系人
    /**
     * Rebuilt on every non-null server reply, and filled only when the reply holds member records,
     * keyed by each member's phone.
     */
    public static HashMap<String, DafuUser> dfUserMap;// 电话号码和注册用户;

    /**
     * Equal to contacts.size(); stays 0 when there is no contact list.
     */
    private int count;// 记录用户联系人列表的总人数

    private Handler handler; // 启动 loadMorePhone方法
    private GetUsersFromPhonesTask getUsersTask;
    /**
     * Adapter row count when the current loadMorePhone call started; the next batch starts at this
     * index.
     */
    private int lastIndex = 0; // 上次加载最后一人(滚动前记录)
    /**
     * Batch size for the timed appends in loadMorePhone.
     */
    private int loadPhoneCount = 100; // 每次加载的数量
    /**
     * Size of the first page placed in the adapter by onPostExecute.
     */
    private static final int LOADNUM = 100;// 每次加载的数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_get_phone_contact_layout);

        initView();

        contacts = NewFriendsActivity.CONTACTS;// 实际通讯列表
        if (contacts != null) {
            count = contacts.size();
            // Joins the numbers with no trailing comma: numbers 111 and 222 give "111,222".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < contacts.size(); i++) {
                if (i == contacts.size() - 1) {
                    sb.append(contacts.get(i).getNumber());
                } else {
                    sb.append(contacts.get(i).getNumber() + ",");
                }
            }
            Log.i("json->phone", sb.toString());
            // The task starts before handler is assigned below. This works because onPostExecute,
            // which first uses handler, runs on the main thread only after onCreate returns.
            getUsersTask = (GetUsersFromPhonesTask) new GetUsersFromPhonesTask().execute(sb.toString());

            phoneUserMap = new HashMap<String, PhoneContact>(contacts.size());
            for (int i = 0; i < contacts.size(); i++) {
                phoneUserMap.put(contacts.get(i).getNumber(), contacts.get(i));
            }

        } else {
            // With no contact list the task never runs, so no adapter or letter bar is set up.
            SingleToast.makeText(this, "没有通讯录", Toast.LENGTH_SHORT).show();
        }

        // Bound to the main looper so loadMorePhone always runs on the UI thread, where the
        // adapter may be changed.
        handler = new Handler(getMainLooper(), this);

    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.layout_back);
        back.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        contacts_ListView = (ListView) findViewById(R.id.lv_contact);

        rightLetterListView = (MyLetterListView) findViewById(R.id.rightLetterListView);
    }

    /**
     * Only request code 1 is checked. If any result under it is not granted, a toast is shown and
     * super is skipped; other request codes and an empty result array fall through to super.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean flag = true;
        if (requestCode == 1 && grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    SingleToast.makeText(GetPhoneContactActivity.this, "拒绝权限将不能发送短信！", Toast.LENGTH_SHORT).show();
                    flag = false;
                    break;
                }
            }
        }
        if (flag) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask does not deliver onPostExecute, so no adapter work happens on a
        // destroyed activity.
        if (getUsersTask != null) {
            getUsersTask.cancel(true);
        }
        // Drops pending batch messages so loadMorePhone stops appending once the activity is gone.
        handler.removeCallbacksAndMessages(null);
        // The overlay was added directly to the WindowManager, so it must be removed here or its
        // window leaks.
        if (overlay != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
        }
        super.onDestroy();
        dismissProgress();
    }

    /**
     * Takes the comma-separated number string and returns the matched members. A null result means
     * an exception was caught; a one-item list whose errorInfo is set carries an error message
     * instead of data.
     */
    private class GetUsersFromPhonesTask extends AsyncTask<String, Void, List<DafuUser>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(R.string.empty_string, true);
        }

        @Override
        protected List<DafuUser> doInBackground(String... params) {
            try {
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("userName", DaFuApp.account);
                properties.put("idfilters", DaFuApp.identifier);
                properties.put("phoneslist", params[0]);
                // This first call's reply is only logged; the reply that gets parsed comes from
                // the separate GetUsersFromPhones2018 call below.
                String jsonStr = WebService
                        .getWebServiceToString(
                                "http://member-service.example/",
                                "https://api.member-service.example:448/MemberWebService.asmx",
                                properties, "GetUsersFromPhones");
                Log.i("json", jsonStr);
                JsonParseControl jp = new JsonParseControl(WebService.getWebServiceToString("http://member-service.example/",
                        "https://api.member-service.example:448/MemberWebService.asmx", properties, "GetUsersFromPhones2018"));
                List<String> erjsonList = jp.getErrorCodeList();
                // Member data is parsed only when entry 0 is "true" and entries 1 and 2 are both
                // empty. With entry 0 true but entry 1 or 2 not empty, entry 2 becomes the error
                // text.
                if (erjsonList.get(0).equals("true")) {
                    if (erjsonList.get(1).equals("") && erjsonList.get(2).equals("")) {
                        List<DafuUser> dUsers = jp.oldParseArray(DafuUser.class);
                        return dUsers;
                    } else {
                        DafuUser dUser = new DafuUser();
                        dUser.setErrorInfo(erjsonList.get(2));
                        List<DafuUser> dUsers = new ArrayList<>();
                        dUsers.add(dUser);
                        return dUsers;
                    }
                } else {
                    DafuUser dUser = new DafuUser();
                    dUser.setErrorInfo("访问服务器失败");
                    List<DafuUser> dUsers = new ArrayList<>();
                    dUsers.add(dUser);
                    return dUsers;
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
            if (null == result) {
                SingleToast.makeText(GetPhoneContactActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                contacts_ListView.setAdapter(null);
                return;
            }
            dfUserMap = new HashMap<String, DafuUser>();
            if (result.size() > 0) {
                String str = result.get(0).getErrorInfo();
                // A null errorInfo on the first item marks a real member list rather than the
                // error carrier built in doInBackground.
                if (str == null) {
                    dafuUsers = result;
                    List<PhoneContact> tempContacts = new ArrayList<>();
                    // The first page holds min(count, LOADNUM) contacts: with 250 contacts, rows 0
                    // to 99 go in here.
                    if (count > LOADNUM) {
                        for (int i = 0; i < LOADNUM; i++) {
                            tempContacts.add(contacts.get(i));
                        }
                    } else {
                        for (int i = 0; i < count; i++) {
                            tempContacts.add(contacts.get(i));
                        }
                    }

                    usersAdapter = new PhoneContactUsersAdapter(GetPhoneContactActivity.this, tempContacts,
                            dafuUsers);
                    contacts_ListView.setAdapter(usersAdapter);
                    // Called at once, so a second batch is appended immediately and the timed loop
                    // starts; with 250 contacts this adds rows 100 to 199.
                    loadMorePhone();
                    rightLetterListView
                            .setOnTouchingLetterChangedListener(new LetterListViewListener(usersAdapter));
                    rightLetterListView.setVisibility(View.VISIBLE);
                    // initOverlay must run before setShowTextView, since overlay stays null until
                    // then.
                    initOverlay();
                    rightLetterListView.setShowTextView(overlay);

                    for (int i = 0; i < dafuUsers.size(); i++) {
                        dfUserMap.put(dafuUsers.get(i).getPhone(), dafuUsers.get(i));
                    }
                } else {
                    SingleToast.makeText(GetPhoneContactActivity.this, result.get(0).getErrorInfo(), Toast.LENGTH_SHORT)
                            .show();
                }

            } else {
                // An empty reply means no contact is a member, so the same paging and letter bar
                // are set up with the still-empty dafuUsers.
                List<PhoneContact> tempContacts = new ArrayList<>();
                if (count > LOADNUM) {
                    for (int i = 0; i < LOADNUM; i++) {
                        tempContacts.add(contacts.get(i));
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        tempContacts.add(contacts.get(i));
                    }
                }

                usersAdapter = new PhoneContactUsersAdapter(GetPhoneContactActivity.this, tempContacts, dafuUsers);
                contacts_ListView.setAdapter(usersAdapter);
                loadMorePhone();
                rightLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener(usersAdapter));
                rightLetterListView.setVisibility(View.VISIBLE);
                initOverlay();
                rightLetterListView.setShowTextView(overlay);
            }

        }

    }

    /**
     * Appends the next batch after the adapter's current rows and reschedules itself through
     * handler until the last contact is in. For 250 contacts: with 200 rows present it adds rows
     * 200 to 249 and schedules again, since 200 < 249. That next call finds 250 rows, adds
     * nothing, and stops because 250 < 249 fails. With 0 contacts nothing is added or scheduled.
     */
    private void loadMorePhone() {

        lastIndex = usersAdapter.getCount();

        // A full batch is added only if it ends before count; otherwise the rest up to
        // contacts.size() is taken.
        if ((lastIndex + loadPhoneCount) < count) {
            for (int i = lastIndex; i < (lastIndex + loadPhoneCount); i++) {
                usersAdapter.addItem(contacts.get(i));
            }
        } else {
            for (int i = lastIndex; i < (contacts.size()); i++) {
                usersAdapter.addItem(contacts.get(i));
            }
        }

        usersAdapter.notifyDataSetChanged();
        if (lastIndex < count - 1) {
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The message content is ignored; each message just triggers the next batch.
        loadMorePhone();
        return false;
    }

    /**
     * Creates the letter popup as its own application window that takes neither focus nor touches,
     * so taps still reach the list. It starts invisible and is handed to the letter bar through
     * setShowTextView.
     */
    private void initOverlay() {
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    /**
     * Moves the list to the first row for the touched letter, using the adapter's section lookup.
     */
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        private PhoneContactUsersAdapter adapter;

        public LetterListViewListener(PhoneContactUsersAdapter adapter) {
            this.adapter = adapter;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onTouchingLetterChanged(final String s) {
            overlay.setText(s);
            char[] arr = s.toCharArray();
            // Only the first character of s is used, so s must not be empty. A result of -1 means
            // no row has that letter, and the list stays where it is.
            int position = adapter.getPositionForSection(arr[0]);
            if (position != -1) {
                contacts_ListView.setSelection(position);
            }
        }
    }

}
