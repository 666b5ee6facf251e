/*
 * Invisible helper activity that does up to two independent jobs and finishes at once. When the
 * intent carries a non-zero "TribeId", a background task asks the member web service for that IM
 * group's members. It takes the group id of the first member and opens the red-packet web page for
 * it. When other code has set the static needSendGroupHonbao flag, the activity clears the flag
 * and sends the static message to the tribe conversation whose id is sendHonbaoImId.
 */
package com.mivolix.dafumobilefile.im;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.mobileim.conversation.YWMessage;
import com.mivolix.dafumobilefile.cloud.entity.GroupMember;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.webview.MallDetailWebViewActivityWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendHonbaoActivity extends Activity {
    /**
     * These static fields are filled by the caller before starting this activity. The flag is
     * cleared on use, so each handed-over message is sent once.
     */
    public static boolean needSendGroupHonbao = false;
    public static YWMessage message;
    public static String sendHonbaoImId;
    public String imGroupId;
    private String groupId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing TribeId gives 0, which becomes "0" and skips the member lookup.
        imGroupId = String.valueOf(getIntent().getLongExtra("TribeId", 0));
        if(!imGroupId.equals("0")) {
            new GetGroupMemberListTask().execute();
        }
        if(needSendGroupHonbao){
            needSendGroupHonbao = false;
            // sendHonbaoImId must parse as a long here. The message is sent with a timeout
            // argument of 120 and no callback.
            LoginHelperIM.getYWIMKit().getConversationService().getConversationCreater().
                    createTribeConversation(Long.parseLong(SendHonbaoActivity.sendHonbaoImId)).getMessageSender().
                    sendMessage(message, 2*60, null);
        }
        // finish runs before the task completes. onPostExecute later starts the web screen using
        // this activity as its context.
        finish();
    }
    private class GetGroupMemberListTask extends AsyncTask<String, Void, List<Object>> {

        @Override
        protected List<Object> doInBackground(String... params) {
            List<Object> list = null;
            // 调用获取信息的接口的方法
            Map<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("userName", DaFuApp.account);
            hashMap.put("identidiers", DaFuApp.identifier);
            hashMap.put("imGroupId", imGroupId);
            try {
                JsonParseControl jsonParseControl = new JsonParseControl(WebService.getWebServiceToString(
                        "http://Taifook.Member/",
                        "https://apiv2.mall.example:448/MemberWebService.asmx",
                        hashMap, "GetGroupMemberListByUmengIMgId2018"));
                list = jsonParseControl.parseArray(GroupMember.class);
                return list;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Object> o) {
            super.onPostExecute(o);
            // An empty list does nothing and a null list shows a failure toast. Only the first
            // member's group id is used.
            if(o!=null && !o.isEmpty()) {
                GroupMember gp=(GroupMember)o.get(0);
                groupId=gp.getGroupId();
                Intent intent = new Intent(SendHonbaoActivity.this, MallDetailWebViewActivityWebView.class)
                        .putExtra("imagUrl","")
                        .putExtra("title","平台红包")
                        .putExtra("text", "")
                        .putExtra("loadUrl","https://a.mall.example:446//app/user_wallet/SendHongbao?flag="+groupId)
                        .putExtra("share","false")
                        .putExtra("login","0")
                        .putExtra("hideHead", "true");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                SendHonbaoActivity.this.startActivity(intent);
            } else if (o == null) {
                Toast.makeText(getApplicationContext(), "获取群成员失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
