/*
 * Pays an order from the account balance by sending the order id and payment password, together
 * with the signed-in account, to the mall service. This runs on a background thread. It returns
 * the reply's data string and keeps the server's error message for callers.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.os.AsyncTask;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;

/**
 * 支付任务
 */
public class BalancePayTask extends AsyncTask<String,Void,String> {
    /**
     * Error message from the server reply. It is set only after the reply is parsed, so it stays
     * null if the request or parsing threw first.
     */
    protected String resultMsg;
    @Override
    protected String doInBackground(String... params) {
        //订单id
        String payId = params[0];
        //支付密码
        String payPwd = params[1];

        HashMap<String,String> pro_map = new HashMap<String,String>();
        pro_map.put("userName", DaFuApp.account);
        pro_map.put("identifier", DaFuApp.identifier);
        pro_map.put("payId", payId);
        pro_map.put("payPwd",payPwd);
        try {
            final String nameSpace = "http://ns.example/Mall/";//设置namespace
            final String methodName = "BalancePay2018";//设置要请求的方法名
            String mEndPoint = "https://api.example:448/MallWebService.asmx";
            String jsonString = WebService.getWebServiceToString(nameSpace,mEndPoint,pro_map,methodName);
            JsonParseControl jsonParseControl = new JsonParseControl(jsonString);
            resultMsg = jsonParseControl.getErrorMsg();
            return jsonParseControl.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception. The stack trace is printed and the caller receives
        // null, with resultMsg possibly unset.
        return null;
    }
}
