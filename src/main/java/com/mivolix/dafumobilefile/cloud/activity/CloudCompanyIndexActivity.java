/*
 * Shows the home screen of one cloud space, whose id arrives as the intent extra "id", and lets
 * the user handle pending join applications to it. Each resume runs GetSpaceInfoByIdTask, which
 * fills the header and then starts GetMySpaceNewFriendApplyListTask to load the applications into
 * a list. Tapping a row opens a three-option dialog, and each option sends one OpeNewMemberTask
 * operation for that row. A successful operation removes the row. The list tasks and the dialog
 * share spaceId and newFriends, and row positions index into newFriends.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.activity.commom.CustomOptionDialog;
import com.mivolix.dafumobilefile.cloud.adapter.MyNewFriendAdapter;
import com.mivolix.dafumobilefile.cloud.entity.CloudSpace;
import com.mivolix.dafumobilefile.cloud.entity.DafuUser;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.cloud.utils.NonScrollListView;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudCompanyIndexActivity extends BaseActivity {

    private LinearLayout main_page;
    private ImageView iv_company_img, iv_setting;
    private TextView tv_company, tv_lv_list_tip;
    private RelativeLayout rl_menber, rl_share, rl_manager, rl_company_info;
    /**
     * Read once in onCreate and sent with every request as spaceId or spaceid; it is also passed
     * to each sub-screen this one opens.
     */
    private String spaceId;
    /**
     * Replaced as a whole by the list task when a valid list arrives; OpeNewMemberTask reads and
     * removes entries by the row position captured when the dialog was opened.
     */
    private List<DafuUser> newFriends = new ArrayList<DafuUser>();
    /**
     * Null until the first non-empty, error-free list arrives, after which a new adapter is built
     * for each such list.
     */
    private MyNewFriendAdapter adapter;
    /**
     * One dialog instance is reused; showOptionDialog replaces its three listeners on every tap so
     * they capture the latest row.
     */
    private CustomOptionDialog dialog;
    private NonScrollListView lv_list;

    /**
     * Static, so the value outlives this activity instance; it is set only when space info loads
     * without an error item and is read by the share row.
     */
    public static CloudSpace cloudSpaceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_company_index_activity);
        // Listeners read the field when clicked, not when registered, so they see this value even
        // though they are set up afterwards.
        spaceId = getIntent().getStringExtra("id");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests rerun every time the screen comes to the front, so changes made in the
        // opened sub-screens show up on return. The space task starts the other one once the
        // session is known to be valid.
        new GetSpaceInfoByIdTask().execute();
    }

    private void initView(){
        // Clicks that reach the root layout close the screen; children with their own listeners
        // take their clicks first.
        main_page = (LinearLayout) findViewById(R.id.main_page);
        main_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_company_img = (ImageView) findViewById(R.id.iv_company_img);
        iv_company_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header image and the company info row open the same screen, both keyed by
                // "companyId".
                startActivity(new Intent(CloudCompanyIndexActivity.this, CloudCompanyInfoActivity.class).putExtra("companyId", spaceId));
            }
        });
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        tv_company = (TextView) findViewById(R.id.tv_company);
        rl_menber = (RelativeLayout) findViewById(R.id.rl_menber);
        rl_menber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the name currently shown, which is the layout's own text until space info
                // has loaded.
                startActivity(new Intent(CloudCompanyIndexActivity.this, CloudDepartmentManagerActivity.class).putExtra("spaceId", spaceId)
                        .putExtra("spaceName", tv_company.getText().toString()));
            }
        });
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share screen needs the head image path, which exists only after a successful
                // space info load.
                if (cloudSpaceInfo == null) {
                    return;
                }
                startActivity(new Intent(CloudCompanyIndexActivity.this, MyTWCodeActivity.class).putExtra("type", 3)
                        .putExtra("spaceId", spaceId).putExtra("spaceName", tv_company.getText().toString()).putExtra("spaceHeadUrl", cloudSpaceInfo.getSpaceHeadUrl()));
            }
        });
        rl_manager = (RelativeLayout) findViewById(R.id.rl_manager);
        rl_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rl_company_info = (RelativeLayout) findViewById(R.id.rl_company_info);
        rl_company_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CloudCompanyIndexActivity.this, CloudCompanyInfoActivity.class).putExtra("companyId", spaceId));
            }
        });
        lv_list = (NonScrollListView) findViewById(R.id.lv_list);
        // The position is used directly as an index into newFriends, since the adapter is built
        // from that list.
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            showOptionDialog(position);
            }
        });
        dialog = new CustomOptionDialog(this);
        tv_lv_list_tip = (TextView) findViewById(R.id.tv_lv_list_tip);
    }

    /**
     * Attaches all three listeners after show(), each bound to this position, so a later tap on
     * another row rebinds them.
     */
    private void showOptionDialog(final int position) {

        dialog.show();
        dialog.setOnTopClickListener(new CustomOptionDialog.OnTopClickListener() {
          @Override
          public void OnTopClick(View v) {
              // The three buttons differ only in the operation name sent: AgreeApplication,
              // DisAgreeApplication or GoBlankApplication.
              new OpeNewMemberTask("AgreeApplication", position).execute();
          }
        });

        dialog.setOnCenterClickListener(new CustomOptionDialog.OnCenterClickListener() {
            @Override
            public void OnCenterClick(View v) {
                new OpeNewMemberTask("DisAgreeApplication", position).execute();
            }
        });

        dialog.setOnBottomClickListener(new CustomOptionDialog.OnBottomClickListener() {
            @Override
            public void OnBottomClick(View v) {
                new OpeNewMemberTask("GoBlankApplication", position).execute();
            }
        });
    }

    /**
     * Sends one operation for one application and turns the integer reply into a toast and, on
     * success, a list update.
     */
    private class OpeNewMemberTask extends AsyncTask<Void, Void, Integer> {

        private String interFaceName;
        private int position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress indicator is shown before the request and dismissed as the first step
            // of onPostExecute.
            showProgress("", true);
        }

        public OpeNewMemberTask(String interFaceName, int position){
            this.interFaceName = interFaceName;
            this.position = position;
        }
        @Override
        protected Integer doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("accout", DaFuApp.account);
            map.put("identity", DaFuApp.identifier);
            map.put("spaceid", spaceId);
            // Runs on the background thread and identifies the application by the app id of the
            // entry at the stored position.
            map.put("id", String.valueOf(newFriends.get(position).getAppId()));
            try {
                String json = WebService.getWebServiceToString("http://Taifook.Member/", "https://apiv2.member.example:448/MemberWebService.asmx", map, interFaceName);
                    // Any failure, whether network or parsing, falls to the catch and yields null,
                    // which onPostExecute treats as failure.
                    return JsonParseTools.getInteger(json);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            dismissProgress();
            // Null and 1 both show the failure toast, and 0 counts as success. Any other value
            // shows nothing and leaves the list as it was.
            if(result == null){
                SingleToast.makeText(CloudCompanyIndexActivity.this, "操作失败，请重新操作", Toast.LENGTH_SHORT).show();
            }else{
                if(result == 1){
                    SingleToast.makeText(CloudCompanyIndexActivity.this, "操作失败，请重新操作", Toast.LENGTH_SHORT).show();
                }else if(result == 0){
                    SingleToast.makeText(CloudCompanyIndexActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    // Removes the handled row so the list matches what remains pending, then asks
                    // the adapter to redraw.
                    newFriends.remove(position);
                    adapter.notifyDataSetChanged();
                    // Once the last application is handled, both list and tip are hidden, the same
                    // state the list task shows for an empty reply.
                    if(newFriends.size() == 0){
                        lv_list.setVisibility(View.GONE);
                        tv_lv_list_tip.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 查询新朋友
     */
    private class GetMySpaceNewFriendApplyListTask extends AsyncTask<Void, Void, List<DafuUser>> {
        /**
         * Kept in a field so onPostExecute, on the UI thread, can see the error code list parsed
         * in the background.
         */
        private List<String> results;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DafuUser> doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            map.put("spaceId", spaceId);
            try {
                String json = WebService.getWebServiceToString("http://Taifook.Member/", "https://apiv2.member.example:448/MemberWebService.asmx", map, "GetSpaceNewFriendApplyListById2018");
                JsonParseControl jsoncontrol = new JsonParseControl(json);
                results = jsoncontrol.getErrorCodeList();
                // A "-100" in the second slot returns null at once, so onPostExecute sends the
                // user through the re-login path.
                if (results != null && results.size() > 1 && results.get(1).equals("-100")) {
                    return null;
                }
                // If slot 0 is "true" and slots 1 and 2 are empty, the parsed array is returned.
                // If slot 0 is "true" but either slot has text, a single item carries slot 2 as
                // its error. Any other slot 0 gives a single item with a fixed server-failure
                // message. For example, ["true","x","msg"] gives one item whose error is "msg".
                if (results.get(0).equals("true")) {
                    if (results.get(1).equals("") && results.get(2).equals("")) {
                        return jsoncontrol.oldParseArray(DafuUser.class);
                    } else {
                        DafuUser app = new DafuUser();
                        app.setErrorInfo(results.get(2));
                        List<DafuUser> list = new ArrayList<DafuUser>();
                        list.add(app);
                        return list;
                    }
                } else {
                    DafuUser app = new DafuUser();
                    app.setErrorInfo("访问服务器失败");
                    List<DafuUser> list = new ArrayList<DafuUser>();
                    list.add(app);
                    return list;
                }


            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<DafuUser> result) {
            super.onPostExecute(result);
            if (result == null) {
                try {
                    // 重新登录
                    if (results != null && results.size() > 1) {
                        if (results.get(1).equals("-100")) {
                            if (LoginHelperIM.isInit()) {
                                LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                                DaFuApp.account = null;
                            }
                            SingleToast.makeText(CloudCompanyIndexActivity.this, results.get(2), Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(CloudCompanyIndexActivity.this, LoginActivity.class));
                            return;
                        }
                    }
                } catch (Exception e) {
                }
            }


            // On an exception, or a re-login check that did not apply, the list and tip are
            // hidden, as they are for an empty list.
            if (result == null) {
                lv_list.setVisibility(View.GONE);
                tv_lv_list_tip.setVisibility(View.GONE);
            } else {
                if (result.size() > 0) {
                    // onPostExecute tells a real list from an error reply by checking whether its
                    // first item carries error text.
                    if (result.get(0).getErrorInfo() == null) {
                        // A valid list replaces newFriends and gets a fresh adapter, so positions
                        // from earlier replies no longer apply.
                        newFriends = result;
                        lv_list.setVisibility(View.VISIBLE);
                        tv_lv_list_tip.setVisibility(View.VISIBLE);
                        adapter = new MyNewFriendAdapter(CloudCompanyIndexActivity.this, newFriends, 2);
                        lv_list.setAdapter(adapter);
                    } else {
                        // 查询错误，请重新查询
                        SingleToast.makeText(CloudCompanyIndexActivity.this, result.get(0).getErrorInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    lv_list.setVisibility(View.GONE);
                    tv_lv_list_tip.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 通过ID获取空间信息
     */
    private class GetSpaceInfoByIdTask extends AsyncTask<String, Void, List<CloudSpace>> {
        private List<String> results;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This task's progress indicator covers both its own request and the moment the list
            // task is started.
            showProgress("", true);
        }

        @Override
        protected List<CloudSpace> doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            map.put("spaceId", spaceId);
            try {
                String json = WebService.getWebServiceToString("http://Taifook.Member/", "https://apiv2.member.example:448/MemberWebService.asmx", map, "GetSpaceInfoById2018");
                JsonParseControl jsoncontrol = new JsonParseControl(json);
                results = jsoncontrol.getErrorCodeList();
                // A "-100" code returns null here too, for the same re-login handling as the list
                // task.
                if (results != null && results.size() > 1 && results.get(1).equals("-100")) {
                    return null;
                }
                if (results.get(0).equals("true")) {
                    if (results.get(1).equals("") && results.get(2).equals("")) {
                        return jsoncontrol.oldParseArray(CloudSpace.class);
                    } else {
                        CloudSpace app = new CloudSpace();
                        app.setErrorInfo(results.get(2));
                        List<CloudSpace> list = new ArrayList<CloudSpace>();
                        list.add(app);
                        return list;
                    }
                } else {
                    CloudSpace app = new CloudSpace();
                    app.setErrorInfo("访问服务器失败");
                    List<CloudSpace> list = new ArrayList<CloudSpace>();
                    list.add(app);
                    return list;
                }


            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<CloudSpace> result) {
            super.onPostExecute(result);
            // The progress indicator is dismissed before any branch, so no path in onPostExecute
            // leaves it on screen.
            dismissProgress();
            try {
                // 重新登录
                if (results != null && results.size() > 1) {
                    // On re-login the return also skips starting the list task, so no application
                    // request is sent with an expired session.
                    if (results.get(1).equals("-100")) {
                        if (LoginHelperIM.isInit()) {
                            LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                            DaFuApp.account = null;
                        }
                        SingleToast.makeText(CloudCompanyIndexActivity.this, results.get(2), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(CloudCompanyIndexActivity.this, LoginActivity.class));
                        return;
                    }
                }
            } catch (Exception e) {
            }
            // The list task starts even when this result is null or an error item, before those
            // cases are reported.
            new GetMySpaceNewFriendApplyListTask().execute();

            // Null here means an exception while fetching or parsing, reported as a network
            // problem.
            if (result == null) {
                SingleToast.makeText(CloudCompanyIndexActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            } else if (result.size() > 0) {
                if (result.get(0).getErrorInfo() == null) {
                    // Only the first space in the reply is used; storing it lets the share row
                    // pass its head image path.
                    cloudSpaceInfo = result.get(0);
                   tv_company.setText(cloudSpaceInfo.getSpaceName());
                    // The same head image path, appended to a fixed image host prefix, is loaded
                    // into both the header image and the settings icon. The default avatar serves
                    // as both placeholder and error image.
                    ImageLoader.getInstance(CloudCompanyIndexActivity.this).loadImg("https://img.example" + cloudSpaceInfo.getSpaceHeadUrl(), iv_company_img, R.drawable.avatar_default, R.drawable.avatar_default);
                    ImageLoader.getInstance(CloudCompanyIndexActivity.this).loadImg("https://img.example" + cloudSpaceInfo.getSpaceHeadUrl(), iv_setting, R.drawable.avatar_default, R.drawable.avatar_default);
                    if(result.get(0).getAuthority().equals("1") || result.get(0).getAuthority().equals("2")){
                    }else if(result.get(0).getAuthority().equals("3")){

                    }
                } else {
                    // 查询错误，请重新查询
                    SingleToast.makeText(CloudCompanyIndexActivity.this, result.get(0).getErrorInfo(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
