/*
 * Checks with the enterprise service whether a phone number is already registered. The number
 * comes from the constructor, and execute arguments are ignored.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.os.AsyncTask;

import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;

/**
 * 判断用户是否为新用户AsyncTask
 */
public class IsUserTask extends AsyncTask<String,Void,String>{

    protected String phoneNum;

    public IsUserTask(String phoneNum){
        this.phoneNum = phoneNum;
    }

    @Override
    protected String doInBackground(String... params) {
        HashMap<String,String> pro_map = new HashMap<>();
        pro_map.put("userName", phoneNum);
        try {
            String nameSpace = "http://ns.example/Enterprise/";//设置namespace
            String methodName = "CheckRegister2018";//设置要请求的方法名
            String mEndPoint = "https://api.example:448/EnterpriseWebService.asmx";
            String jsonString = WebService.getWebServiceToString(nameSpace,mEndPoint,pro_map,methodName);
            JsonParseControl jsonParseControl = new JsonParseControl(jsonString);
            return jsonParseControl.getData();
        } catch (Exception ignored) {
        }
        // Reached only after an exception, which is thrown away silently, so callers receive null.
        return null;
    }
}
