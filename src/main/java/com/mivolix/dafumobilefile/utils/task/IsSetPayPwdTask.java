/*
 * Asks the safe-centre service whether the signed-in user has set a payment password. It returns
 * the reply's data string or null. Execute arguments are ignored.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.os.AsyncTask;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;

/**
 * 判断是否设置过支付密码
 */

public class IsSetPayPwdTask extends AsyncTask<String,Void,String> {

    @Override
    protected String doInBackground(String... params) {
        HashMap<String,String> pro_map = new HashMap<>();
        pro_map.put("userName", DaFuApp.account);
        pro_map.put("identidiers", DaFuApp.identifier);
        try{
            String nameSpace = "http://ns.example/SafeCenter/";//设置namespace
            String methodName = "HasSetChangePwd2018";//设置要请求的方法名
            String mEndPoint = "https://api.example:448/SafeCenterWebService.asmx";
            String jsonString = WebService.getWebServiceToString(nameSpace,mEndPoint,pro_map,methodName);
            JsonParseControl jsonParseControl = new JsonParseControl(jsonString);
            return jsonParseControl.getData();
        }catch (Exception ignored) {
        }
        // Exceptions are thrown away without logging, so null is the only sign of failure.
        return null;
    }
}
