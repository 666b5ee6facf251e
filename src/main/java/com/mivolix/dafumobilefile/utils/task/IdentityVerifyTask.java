/*
 * Sends an ID card number, passed as params[0], to the service and returns the reply's data
 * string, or null after a printed exception.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.os.AsyncTask;

import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取实时身份证号验证结果
 */
public class IdentityVerifyTask extends AsyncTask<String,Void,String> {

    /**
     * Assigned before the request is made, so it keeps the submitted number even when the call
     * fails.
     */
    protected String idCardNumber;
    private static final String interfaceName = "CheckIdCard2018";

    @Override
    protected String doInBackground(String... params) {
        idCardNumber = params[0];

        Map<String,String> pro_map = new HashMap<>();
        pro_map.put("IdCard", idCardNumber);
        try {
            final String nameSpace = "http://ns.example/FuBao/";//设置namespace
            final String methodName = interfaceName;//设置要请求的方法名
            String mEndPoint = "https://api.example:448/FuBaoWebService.asmx";
            String jsonString = WebService.getWebServiceToString(nameSpace,mEndPoint,pro_map,methodName);
            JsonParseControl jsonParseControl = new JsonParseControl(jsonString);
            return jsonParseControl.getData();
        } catch (Exception e) { e.printStackTrace();}
        return null;
    }
}
