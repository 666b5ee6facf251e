/*
 * Lets the user enter a four-digit number to look up or create a numbered group chat, then opens
 * that group's chat. Half a second after start, a timer thread posts to a main-thread handler,
 * which clicks the digit grid. Once four digits are entered, a lookup call with isAdd "false"
 * runs, and its result decides whether a group-name field is shown. Tapping the go-in button
 * repeats the call with "true". The returned IM group id feeds a member-list request, and the
 * first member's group id is stored before the tribe chat opens. isCreateCircle is shared state
 * that tells onPostExecute which mode the call ran in.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.mivolix.dafumobilefile.cloud.entity.GroupMember;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.im.LoginHelperIM;
import com.mivolix.dafumobilefile.im.SeChattingFragment;
import com.mivolix.dafumobilefile.im.SeWxChattingActvity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.passwordview.GridPasswordView;
import com.mivolix.dafumobilefile.ui.passwordview.GridTextView;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.OldErrorMsgOperate;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CreateNumberCircleActivity extends BaseActivity implements Handler.Callback, GridPasswordView.OnPasswordChangedListener {
    private GridTextView gpv;
    /**
     * Set only in onMaxLength, so before four digits are entered the number sent to the server is
     * null.
     */
    private String inputString;
    private Handler handler;
    private TextView tv_num5,tv_num6,tv_num7,tv_num8,tv_goin;
    private String groupId;
    /**
     * Holds "true" or "false" as a string; it is set before each CreateNumberCircle run and read
     * in its onPostExecute to choose the branch.
     */
    private String isCreateCircle;
    private EditText et_name;
    private String inputGroupNmae;
    private String dafuGroupId;
    private LinearLayout ll_input_number;
    private RelativeLayout ll_show_number;
    private LinearLayout main_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_number_circle_activity);

        // Bound to the main looper with this activity as callback, so the timer thread can hand UI
        // work to handleMessage.
        handler = new Handler(getMainLooper(), this);

        main_page = (LinearLayout) findViewById(R.id.main_page);
        main_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gpv = (GridTextView) findViewById(R.id.gpv);
        // One-shot delay: after 500 ms the timer posts message 0 and cancels itself, ending its
        // thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                timer.cancel();
            }
        }, 500);
        gpv.setOnPasswordChangedListener(this);


        tv_num5 = (TextView) findViewById(R.id.tv_num5);
        tv_num6 = (TextView) findViewById(R.id.tv_num6);
        tv_num7 = (TextView) findViewById(R.id.tv_num7);
        tv_num8 = (TextView) findViewById(R.id.tv_num8);
        ll_input_number = (LinearLayout) findViewById(R.id.ll_input_number);
        ll_show_number = (RelativeLayout) findViewById(R.id.ll_show_number);
        ll_show_number.setVisibility(View.GONE);
        tv_goin = (TextView) findViewById(R.id.tv_goin);
        tv_goin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In create mode the server result is treated as the IM group id in onPostExecute.
                isCreateCircle = "true";
                new CreateNumberCircle().execute();
            }
        });
        et_name = (EditText) findViewById(R.id.et_name);

    }

    @Override
    public void onChanged(String psd) {

    }

    /**
     * Runs when the grid is full; each digit is copied to its own view, e.g. "1234" fills the four
     * views with 1, 2, 3 and 4.
     */
    @Override
    public void onMaxLength(String psd) {
        inputString = gpv.getPassWord();
        tv_num5.setText(inputString.substring(0, 1));
        tv_num6.setText(inputString.substring(1, 2));
        tv_num7.setText(inputString.substring(2, 3));
        tv_num8.setText(inputString.substring(3, 4));
        // Lookup mode: the result only decides whether et_name is shown.
        isCreateCircle = "false";
        new CreateNumberCircle().execute();
        ll_input_number.setVisibility(View.GONE);
        ll_show_number.setVisibility(View.VISIBLE);
        // Hides the soft keyboard once input is complete and the digits are on display.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(gpv.getWindowToken(), 0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message triggers the click, whatever its what value; false is returned.
        gpv.performClick();
        return false;
    }




    private class CreateNumberCircle extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the UI thread before doInBackground, which must not touch views.
            inputGroupNmae = et_name.getText().toString().trim();
            showProgress("", true);
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> prop = new HashMap<>();
            prop.put("userName", DaFuApp.account);
            prop.put("idfilters", DaFuApp.identifier);
            prop.put("number", inputString);
            prop.put("groupName", inputGroupNmae);
            prop.put("isAdd",isCreateCircle);
            try {
                String resultString = WebService.getWebServiceToString(
                        "http://member.example/", "https://apiv2.member.example:448/MemberWebService.asmx",
                        prop, "CreateNumberCircle2018");
                JsonParseControl json = new JsonParseControl(resultString);
                return json.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            // Null covers any exception raised in doInBackground.
            if (result == null) {
                SingleToast.makeText(CreateNumberCircleActivity.this, "创建群聊失败", Toast.LENGTH_SHORT).show();
            } else if(isCreateCircle.equals("true")){
                groupId = result;
                new GetGroupMemberListTask().execute();
            }else if(isCreateCircle.equals("false")){
                // An empty lookup result shows the name field so a name can be entered before
                // creating; a non-empty result hides it.
                if(result.equals("")){
                    et_name.setVisibility(View.VISIBLE);
                }else {
                    et_name.setVisibility(View.GONE);
                }
            }
        }
    }

    private class GetGroupMemberListTask extends AsyncTask<String, Void, List<Object>> {
        @Override
        protected List<Object> doInBackground(String... params) {
            Map<String, String> prop = new HashMap<String, String>();
            prop.put("userName", DaFuApp.account);
            prop.put("identidiers", DaFuApp.identifier);
            prop.put("imGroupId", groupId);
            try {
                String json = WebService.getWebServiceToString(
                        "http://member.example/", "https://apiv2.member.example:448/MemberWebService.asmx", prop,
                        "GetGroupMemberListByUmengIMgId");
                OldErrorMsgOperate.getErrorInfo(json);
                // Parses the response into GroupMember objects; any exception yields null, which
                // onPostExecute reports as a missing group.
                return JsonParseTools.getObjectLists(json, GroupMember.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(List<Object> datas) {
            super.onPostExecute(datas);
            if (datas != null && !datas.isEmpty()) {
                // Only the first member's group id is kept.
                dafuGroupId =((GroupMember)datas.get(0)).getGroupId();
                try {
                    Intent intent = new Intent(CreateNumberCircleActivity.this,
                            SeWxChattingActvity.class);
                    intent.putExtra("user_context", LoginHelperIM.getYWIMKit().getUserContext());
                    // Long.parseLong throws on a non-numeric groupId; the catch below turns that
                    // into the "group does not exist" toast.
                    intent.putExtra("extraTribeId", Long.parseLong(groupId));
                    intent.putExtra("extraAppKey", DaFuApp.APPKEY);
                    intent.putExtra("conversationType",
                            YWConversationType.Tribe.getValue());
                    startActivity(intent);
                    // The static tribe id is set after the chat activity is started and before
                    // this screen finishes.
                    SeChattingFragment.ImTribeId = groupId;
                    finish();
                } catch (Exception e) {
                    SingleToast.makeText(CreateNumberCircleActivity.this, "进入的群不存在！",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                SingleToast.makeText(CreateNumberCircleActivity.this, "进入的群不存在！",
                        Toast.LENGTH_SHORT).show();
            }

        }
    }


}
