/*
 * Adds a goods item to the shopping cart through the mall web service on AsyncTask's background
 * thread. It returns whatever JsonParseControl.getData() extracts from the reply, and that value
 * is delivered to onPostExecute on the UI thread.
 */
package com.mivolix.dafumobilefile.utils.task;

import android.os.AsyncTask;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.WebService;

import java.util.HashMap;
import java.util.Map;

/**
 * 将商品加入购物车AsyncTask
 */
public class AddGoodsToCartTask extends AsyncTask<String,Void,Object> {
    @Override
    protected Object doInBackground(String... params){
        Map<String,String> pro_map = new HashMap<String,String>();
        pro_map.put("userName", DaFuApp.account);
        pro_map.put("identifiers", DaFuApp.identifier);
        // Callers must pass four strings in this order: goods id, shop id, SKU id and quantity.
        // Passing fewer throws ArrayIndexOutOfBoundsException outside the try block below.
        pro_map.put("goodId", params[0]);
        pro_map.put("shopId", params[1]);
        pro_map.put("skuid", params[2]);
        pro_map.put("number", params[3]);
        try {
            String nameSpace = "http://ns.example/Mall/";
            String mEndPoint = "https://api.example:448/MallWebService.asmx";
            final String methodName = "AddCart2018";//加入购物车
            String jsonString = WebService.getWebServiceToString(nameSpace,mEndPoint,pro_map,methodName);
            JsonParseControl jsonParseControl = new JsonParseControl(jsonString);
            return jsonParseControl.getData();
        } catch (Exception e) {
            // Any failure in the request or in parsing is dropped without logging and shows only
            // as a null result.
            return null;
        }
    }
}
