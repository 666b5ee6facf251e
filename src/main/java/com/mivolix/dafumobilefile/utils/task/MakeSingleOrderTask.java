/*
 * Submits one serialised order, passed as params[0], to the mall service. The reply is parsed with
 * JsonParseTools: its error codes and messages go into errorList, and the result string is
 * returned.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.os.AsyncTask;

import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体RDogOyuOrder提交订单
 * 当用户生成订单时,或者生成多个订单时,客户端调用该接口将实体序列化后传给服务
 * 用于提交订单的异步处理
 */
public class MakeSingleOrderTask extends AsyncTask<String,Void,String>{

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
        pro_map.put("IsAndroid", "1");
        // Fixed values: the client is marked as Android and IsUserFudou is always false.
        pro_map.put("IsUserFudou", "false");
        try {
            final String nameSpace = "http://ns.example/Mall/";//设置namespace
            final String methodName = "SubmitSingleOrder";//获取订单提交后的返回信息
            String mEndPoint = "https://api.example:448/MallWebService.asmx";
            String jsonString = WebService.getWebServiceToString(nameSpace,mEndPoint,pro_map,methodName);
            // errorList is filled before the result string is read. If getString throws, errorList
            // still holds the parsed errors while the task returns null.
            this.errorList = JsonParseTools.getResult_ECode_EMsg(jsonString);
            return JsonParseTools.getString(jsonString);
        } catch (Exception e) {return null;}
    }
}
