/*
 * Shows a space found by the id passed in the launching intent and lets the user apply to join it.
 * onCreate reads the id, prepares the image loader and views, and starts GetSpaceInfoByIdTask.
 * That task calls the member web service in the background and fills the logo, name and type on
 * the main thread. Tapping submit runs ApplyMyCircleTask with the same id. On a reply of 0 it sets
 * RESULT_OK and finishes; otherwise it finishes without setting a result. The results field is
 * written on the lookup's background thread and read in its onPostExecute.
 */
package com.mivolix.dafumobilefile.common;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.CloudSpace;
import com.mivolix.dafumobilefile.cloud.utils.ImageLoaderUtil;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.avatart.RoundImageView;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanResultActivity extends Activity {

    /**
     * Static, so each new instance overwrites these in onCreate and all instances share the latest
     * values.
     */
    public static DisplayImageOptions options;
    public static ImageLoader mImaLoader;
    private RoundImageView tv_logo;
    private TextView tv_name;
    private TextView tv_type;
    private TextView tv_submit;
    private EditText et_info;
    private CloudSpace cloudSpaceInfo;
    private ImageView main_page;
    private TextView title_name;
    /**
     * Raw codes from the last lookup: index 0 is the success flag, 1 a code and 2 a message, as
     * read below.
     */
    private List<String> results;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_result_activity);
        // Null if the extra is absent; the request maps then hold null for spaceId and circleId.
        id = getIntent().getStringExtra("id");
        mImaLoader = ImageLoaderUtil.getImageLoader(getApplicationContext());
        options = ImageLoaderUtil.getDisplayImageOptions();
        initView();
        // 获取空间信息
        new GetSpaceInfoByIdTask().execute();
    }

    private void initView() {
        main_page = findViewById(R.id.main_page);
        main_page.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        title_name = findViewById(R.id.title_name);
        // The title is cleared here and never filled from the space data.
        title_name.setText("");

        tv_logo = findViewById(R.id.tv_logo);
        tv_name = findViewById(R.id.tv_name);
        tv_type = findViewById(R.id.tv_type);
        tv_submit = findViewById(R.id.tv_submit);

        //申请加圈子
        tv_submit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new task starts on every tap, so repeated taps send repeated requests.
                        new ApplyMyCircleTask().execute();
                    }
                });
    }

    /**
     * 获取空间信息
     **/
    private class GetSpaceInfoByIdTask extends AsyncTask<String, Void, List<CloudSpace>> {
        /**
         * Builds the request from the current account, identifier and id, then maps the reply. It
         * returns null for code -100 or any exception, the parsed spaces when the flag is true and
         * fields 1 and 2 are empty, or else a single CloudSpace holding only an error message.
         */
        @Override
        protected List<CloudSpace> doInBackground(String... params) {
            JsonParseControl json;
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            map.put("spaceId", id);
            try {
                json = new JsonParseControl(WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", map, "GetSpaceInfoById2018"));
                results = json.getErrorCodeList();
                // Returns null for -100; onPostExecute checks results again to tell this apart
                // from a network failure.
                if (results != null && results.size() > 1 && results.get(1).equals("-100")) {
                    return null;
                }
                // If results is null or has too few entries, get throws and the catch returns
                // null.
                if (results.get(0).equals("true")) {
                    //没有返回错误信息
                    if (results.get(1).equals("") && results.get(2).equals("")) {
                        // The parsed list may be empty; onPostExecute treats that like null.
                        return json.oldParseArray(CloudSpace.class);
                    } else {
                        // For example, results of true, 7 and msg give one entry whose errorInfo
                        // is msg.
                        CloudSpace data = new CloudSpace();
                        data.setErrorInfo(results.get(2));
                        List<CloudSpace> listInfo = new ArrayList<CloudSpace>();
                        listInfo.add(data);
                        return listInfo;
                    }

                } else {
                    // Any flag other than true gets a fixed message instead of the server's text.
                    CloudSpace data = new CloudSpace();
                    data.setErrorInfo("访问服务器失败");
                    List<CloudSpace> listInfo = new ArrayList<CloudSpace>();
                    listInfo.add(data);
                    return listInfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(List<CloudSpace> list) {
            super.onPostExecute(list);
            try {
                // Code -100 is handled before the list is read. If the IM helper is set up, it
                // logs out and clears the account. It then shows the server message and opens
                // LoginActivity with CLEAR_TOP and SINGLE_TOP, which reuses an existing instance
                // and removes the activities above it.
                if (results != null && results.size() > 1 && results.get(1).equals("-100")) {
                    if (LoginHelperIM.isInit()) {
                        LoginHelperIM.getYWIMKit().getLoginService().logout(null);
                        DaFuApp.account = null;
                    }
                    SingleToast.makeText(ScanResultActivity.this, results.get(2), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ScanResultActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    // This screen is not finished here; it only closes if it sits above an
                    // existing LoginActivity.
                    return;
                }
            } catch (Exception e) {

            }
            // Null comes from an exception in the background and empty from a parsed reply with no
            // spaces; both show the network error toast.
            if (list == null || list.isEmpty()) {
                SingleToast.makeText(ScanResultActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            } else if (list.get(0).getErrorInfo() == null) {
                // A null errorInfo marks a real parsed space rather than the error wrapper built
                // in doInBackground.
                cloudSpaceInfo = list.get(0);
                // The head URL is a path that is added to the image host prefix and shown with the
                // shared options.
                mImaLoader.displayImage("https://images.example" + cloudSpaceInfo.getSpaceHeadUrl(), tv_logo, options);
                tv_name.setText(cloudSpaceInfo.getSpaceName());
                // For example, big type A and small type B show as A/B; with no small type only A
                // is shown.
                if (cloudSpaceInfo.getSpaceSmallType() != null
                        && !cloudSpaceInfo.getSpaceSmallType().equals("")) {
                    tv_type.setText(cloudSpaceInfo.getSpaceBigType()
                            + "/" + cloudSpaceInfo.getSpaceSmallType());
                } else {
                    tv_type.setText(cloudSpaceInfo.getSpaceBigType());
                }


            } else {
                // Error wrapper: only the message is shown, and the views keep their layout
                // defaults.
                SingleToast.makeText(ScanResultActivity.this, list.get(0).getErrorInfo(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 申请加入圈子
     */
    private class ApplyMyCircleTask extends AsyncTask<String, Void, String> {
        /**
         * Sends the apply request with the reson field empty and returns the reply's data field,
         * or null on any exception.
         */
        @Override
        protected String doInBackground(String... params) {
            JsonParseControl json;
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            map.put("circleId", id);
            map.put("reson", "");
            try {
                json = new JsonParseControl(WebService.getWebServiceToString("http://Taifook.Member/", "https://api.example:448/MemberWebService.asmx", map, "ApplyMyCircle2018"));
                return json.getData();
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // TextUtils.equals accepts null, so a failed request reaches the else branch with str
            // appended to the failure text.
            if (TextUtils.equals(str, "0")) {
                SingleToast.makeText(ScanResultActivity.this, "已申请，请等待对方验证！", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // RESULT_OK tells the caller the application was sent; the empty intent carries no
                // data.
                setResult(RESULT_OK, intent);
                finish();
            } else {
                SingleToast.makeText(ScanResultActivity.this, "申请失败!" + str, Toast.LENGTH_SHORT).show();
                // Failure also closes the screen, which leaves the default canceled result.
                finish();
            }
        }
    }
}
