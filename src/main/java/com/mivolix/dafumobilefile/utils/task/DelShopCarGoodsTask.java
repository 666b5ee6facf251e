/*
 * Removes cart entries through the mall service for the signed-in user. params[0] is one string of
 * cart ids separated by commas, such as "12,15,31", and is sent unchanged. The result is the
 * reply's data string, or null after a printed exception.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.os.AsyncTask;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;

/**
 * 删除购物车中的商品AsyncTask
 */
public class DelShopCarGoodsTask extends AsyncTask<String,Void,String> {
    @Override
    protected String doInBackground(String... params) {
        /**
         *   <param name="userName">用户名</param>
         *   <param name="idfilters">身份认证</param>
         *   <param name="carIds">刪除的商品ID集合（以英文逗号隔开）</param>
         */
        String carIds = params[0];
        // Keys go to WebService.getWebServiceToString exactly as written here, together with the
        // method name.
        HashMap<String,String> pro_map = new HashMap<String,String>();
        pro_map.put("userName", DaFuApp.account);
        pro_map.put("idfilters", DaFuApp.identifier);
        pro_map.put("carIds", carIds);
        try {
            final String nameSpace = "http://ns.example/Mall/";//设置namespace
            final String methodName = "DelBuyCarGoods2018";//设置要请求的方法名
            String mEndPoint = "https://api.example:448/MallWebService.asmx";
            String jsonString = WebService.getWebServiceToString(nameSpace,mEndPoint,pro_map,methodName);
            JsonParseControl jsonParseControl = new JsonParseControl(jsonString);
            return jsonParseControl.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception. Callers see null and cannot tell a network failure from
        // a parse failure.
        return null;
    }
}
