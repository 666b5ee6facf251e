/*
 * Requests an SMS code for a phone number and SMS type. It picks one of two service methods
 * depending on how many arguments were passed. With a third argument, that code is sent together
 * with DaFuApp.phoneVerifyCode to the checking method. Without one, the plain method is called.
 * The reply's error codes are kept in resultCodes for the caller.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.os.AsyncTask;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *验证码AsyncTask
 */
public class GetSMSCodeTask extends AsyncTask<String,Void,String>{

    protected List<String> resultCodes;

    @Override
    protected String doInBackground(String... params) {
        String phone_num = params[0];
        String sms_type = params[1];
        String methodName = "GetSMSCodeAndCheck";//设置要请求的方法名

        Map<String,String> pro_map = new HashMap<>();
        pro_map.put("Phone", phone_num);
        pro_map.put("SMSType", sms_type);

        try {
            // With only two params, params[2] throws ArrayIndexOutOfBoundsException before
            // anything is added. The map then keeps just Phone and SMSType, and the catch switches
            // methodName to the plain method.
            pro_map.put("verify", params[2]);
            pro_map.put("machine", DaFuApp.phoneVerifyCode);
        } catch (Exception e) {//未传入校验码时使用不带校验的接口
            methodName = "GetSMSCode2018";//设置要请求的方法名
        }

        try {
            String nameSpace = "http://ns.example/Enterprise/";//设置namespace
            String mEndPoint = "https://api.example:448/EnterpriseWebService.asmx";
            String jsonString = WebService.getWebServiceToString(nameSpace,mEndPoint,pro_map,methodName);
            JsonParseControl jsonParseControl = new JsonParseControl(jsonString);
            // Set only when the reply parses. It stays null after a failed request.
            this.resultCodes = jsonParseControl.getErrorCodeList();
            return jsonParseControl.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
