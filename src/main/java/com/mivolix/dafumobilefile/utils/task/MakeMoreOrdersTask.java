/*
 * Submits an order built from the shopping cart to the mall service. params[0] carries the
 * serialised order JSON, and account and identifier come from DaFuApp. It returns the reply's data
 * string, or null after any failure.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.os.AsyncTask;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeMoreOrdersTask extends AsyncTask<String,Void,String>{

    protected List<String> errorList;

    @Override
    protected String doInBackground(String... params) {
        //pJson- 	实体 RDogOuyOrder
        //IsUserFudou- 	是否使用复豆
        //IsAndroid- 	客户端[0:IOS 1:Android]
        Map<String,String> pro_map = new HashMap<>();
        pro_map.put("userName", DaFuApp.account);
        pro_map.put("identifiers", DaFuApp.identifier);
        pro_map.put("pJson", params[0]);
        // IsAndroid is always "1" and IsUserFudou is always "false" here. Callers cannot change
        // either value.
        pro_map.put("IsAndroid", "1");
        pro_map.put("IsUserFudou", "false");
        try {
            final String nameSpace = "http://ns.example/Mall/";//设置namespace
            final String methodName = "SubmitOrderByShopCart2018";//获取订单提交后的返回信息
            String mEndPoint = "https://api.example:448/MallWebService.asmx";
            String jsonString = WebService.getWebServiceToString(nameSpace,mEndPoint,pro_map,methodName);
            JsonParseControl jsonParseControl = new JsonParseControl(jsonString);
            return jsonParseControl.getData();
        } catch (Exception ignored) {}
        // Failures are thrown away without logging, so null is the only signal.
        return null;
    }
}
