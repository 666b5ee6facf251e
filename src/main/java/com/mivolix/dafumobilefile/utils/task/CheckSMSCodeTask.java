/*
 * Checks an SMS code with the enterprise service. It takes the phone number, SMS type and the code
 * the user typed as params 0, 1 and 2. It returns the reply's data and keeps the server's error
 * message in errorMsg.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.os.AsyncTask;

import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;
import java.util.Map;

public class CheckSMSCodeTask extends AsyncTask<String,Void,String> {

    /**
     * Set during doInBackground from the parsed reply. It remains null when the call or the parse
     * throws before this point.
     */
    protected String errorMsg;

    @Override
    protected String doInBackground(String... params) {
        String phoneNum = params[0];
        String SMSType = params[1];
        String verifyCodeMsg = params[2];
        Map<String,String> pro_map = new HashMap<>();
        pro_map.put("phone", phoneNum );
        pro_map.put("SMSType",SMSType );
        pro_map.put("code", verifyCodeMsg);
        try {
            final String nameSpace = "http://ns.example/Enterprise/";//设置namespace
            final String methodName = "CheckSMSCode2018";//设置要请求的方法名
            String mEndPoint = "https://api.example:448/EnterpriseWebService.asmx";
            String jsonString = WebService.getWebServiceToString(nameSpace,mEndPoint,pro_map,methodName);
            JsonParseControl jsonParseControl = new JsonParseControl(jsonString);
            this.errorMsg = jsonParseControl.getErrorMsg();
            return jsonParseControl.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught and printed. No data is returned in that case.
        return null;
    }
}
